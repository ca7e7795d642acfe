/*
 * Keeps a TextView's text size fitted to its width while font fit is on. AutoFitHelper holds the
 * fit switch and the minimum and maximum sizes, and fit() asks it for the fitted size whenever the
 * view's size or text changes. A size set through setTextSize becomes the new maximum. fit()
 * writes its result through super.setTextSize, so a fitted size is never taken as the maximum.
 */
package fontfit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import widget.text.AutoFitHelper;

/**
 * A TextView that shrinks its text (down to the minimum size) so it fits its width while font fit is on.
 */
public class FontFitTextView extends AppCompatTextView {

    private AutoFitHelper autoFit;

    public FontFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // autoFit is null until this line, so the null checks in setTextSize and fit() keep calls
        // made while the superclass is being built from failing.
        autoFit = new AutoFitHelper(context, attrs, this);
    }

    public boolean isFontFit() {
        return autoFit.isFontFit();
    }

    public void setFontFit(boolean fontFit) {
        autoFit.setFontFit(fontFit);
    }

    public void setMinTextSize(float size) {
        autoFit.setMinFontSize(size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (autoFit != null) {
            // getTextSize() returns pixels, so the maximum is stored in px whatever unit was
            // passed; for example, 14sp at 2 px per sp stores 28.
            autoFit.setMaxTextSize(getTextSize());
        }
    }

    private void fit() {
        if (autoFit != null && autoFit.isFontFit()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, autoFit.getFittedTextSize(this));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fitting only happens while isFontFit() is true; otherwise the current size is left
        // untouched.
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fit();
    }
}
