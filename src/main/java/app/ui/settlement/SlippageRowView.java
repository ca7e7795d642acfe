/*
 * A row with title and value text views whose title, value and text size come from layout
 * attributes read once in the constructor; applyText pushes them onto the views.
 */
package app.ui.settlement;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;


public class SlippageRowView extends LinearLayout {

    protected TextView titleView;
    protected TextView valueView;

    String title;
    String value;
    float textSize;

    public SlippageRowView(Context context) {
        this(context, null, 0);
    }

    public SlippageRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlippageRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs,
            R.styleable.SlippageRowView);
        // Indexes follow the order of the SlippageRowView styleable; title and value stay null
        // when absent.
        if (array.hasValue(1)) {
            this.title = array.getString(1);
        }
        if (array.hasValue(2)) {
            this.value = array.getString(2);
        }
        if (array.hasValue(0)) {
            // getDimension already returns pixels, which matches the pixel unit used in applyText.
            this.textSize = array.getDimension(0, getDefaultTextSize());
        } else {
            this.textSize = getDefaultTextSize();
        }

        // The TypedArray must be recycled after use, and nothing reads it after this point.
        array.recycle();
    }

    /**
     * Truncates the resource dimension to whole pixels, so 13.5 px becomes 13.
     */
    private int getDefaultTextSize() {
        Resources res = getResources();
        return (int) res.getDimension(R.dimen.slippage_text_size);
    }

    protected void applyText() {
        titleView.setText(title);
        valueView.setText(value);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Changes only the displayed value; the value field keeps its old text.
     */
    public void setText(CharSequence text) {
        valueView.setText(text);
    }
}
