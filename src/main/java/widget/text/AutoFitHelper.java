package widget.text;

import com.dmm.DMMBitcoin.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;


/**
 * Picks a text size that keeps the text on one line within the view's inner width. It steps down
 * from maxTextSize and stops at minFontSize.
 */
public class AutoFitHelper {
    private WeakReference<TextView> textViewRef;

    // minimum font size
    private float minFontSize;

    // auto fit font size enable flag (true:enable/false:disable)
    private boolean autoFit;

    // default font size
    private float maxTextSize = 0;

    // constructor
    public AutoFitHelper(Context context, AttributeSet attrs, TextView textView) {
        // Held weakly so this helper does not keep the view alive.
        textViewRef = new WeakReference<>(textView);
        // Captured before the attributes load, so fitting starts from the view's size at
        // construction.
        maxTextSize = textView.getTextSize();
        // This must follow the textViewRef assignment, because loadAttributes calls setFontFit,
        // which reads it.
        loadAttributes(context, attrs);
    }

    /**
     * @param text  text
     * @param width width
     * @param tf    typeface
     * @return an optimal size of text
     */
    private float computeFittedSize(final String text, final int width, final Typeface tf) {
        // determines valid font size
        float paramSize = maxTextSize;
        Paint paint = new Paint();
        paint.setTextSize(paramSize);
        paint.setTypeface(tf);

        // Shrinks by one per pass. With max 20, min 12.5 and no fit, it tries 20 down to 13, then
        // clamps to 12.5. Empty text measures 0 and keeps the max.
        while (width < paint.measureText(text)) {
            if (minFontSize >= paramSize) {
                paramSize = minFontSize;
                break;
            }
            paramSize -= 1;
            paint.setTextSize(paramSize);
        }
        return paramSize;
    }

    public float getFittedTextSize(TextView tv) {
        if (autoFit) {
            // Compound padding covers the drawables too. Before layout the width is 0, so this
            // goes negative and the result falls to the minimum.
            final int width = tv.getWidth() - tv.getCompoundPaddingLeft() - tv.getCompoundPaddingRight() ;
            return computeFittedSize(tv.getText().toString(), width, tv.getTypeface());
        } else {
            // if 'auto fit' is disabled, return default size
            return tv.getTextSize();
        }
    }

    /**
     * @return font size default font size
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinFontSize() {
        return minFontSize;
    }

    /**
     * @param context context
     * @param attrs   property set of attributes
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoFitText);
        autoFit = a.getBoolean(R.styleable.AutoFitText_autoFitEnabled, false);
        setFontFit(autoFit);
        // Defaults to 1 px when the attribute is absent.
        minFontSize = a.getDimension(R.styleable.AutoFitText_autoFitMinTextSize, 1);
        a.recycle();
    }

    public boolean isFontFit() {
        return autoFit;
    }

    /**
     * Restores the attributes(fields).
     *
     * @param bundle bundle
     */
    public void restoreState(final Bundle bundle) {
        // Missing keys give false and 0. setFontFit is not called, so the view's single-line
        // setting is left as is.
        autoFit = bundle.getBoolean("isFontFit");
        minFontSize = bundle.getFloat("minFontSize");
    }

    /**
     * Stores the attributes(fields).
     *
     * @param bundle bundle
     * @return Parcelable Parcelable
     */
    public Parcelable saveState(final Bundle bundle) {
        bundle.putBoolean("isFontFit", autoFit);
        bundle.putFloat("minFontSize", minFontSize);
        return bundle;
    }

    /**
     * @param fontFit true:auto fit font size / false:do not 'auto fit' font size
     */
    public void setFontFit(boolean fontFit) {
        TextView textView = textViewRef.get();
        // With the view gone, the flag keeps its old value.
        if(textView == null) return;

        autoFit = fontFit;
        // Fitting measures a single line, so single-line mode follows the flag.
        textView.setSingleLine(fontFit);
    }

    /**
     * set default font size
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     * set minimum font size
     */
    public void setMinFontSize(float minTextSize) {
        this.minFontSize = minTextSize;
    }
}
