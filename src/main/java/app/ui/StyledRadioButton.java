/*
 * A radio button that can switch to a configured typeface style while it is checked. The style is
 * read once from the StyledRadioButton XML attributes. setUpCheckListener attaches a listener only
 * when that attribute was given, and the listener applies the style on check and style 0 on
 * uncheck.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.dmm.DMMBitcoin.R;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton;

public class StyledRadioButton extends ValueRadioButton {

    private Integer typeface;

    public StyledRadioButton(Context context) {
        this(context, null);
    }

    public StyledRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StyledRadioButton);

        if (a.hasValue(0)) {
            // typeface stays null when the attribute is absent, and setUpCheckListener uses that
            // null to decide whether to attach a listener.
            typeface = a.getInt(0, 0);
        }

        a.recycle();

    }

    private void applyTypeface(CompoundButton buttonView, boolean isChecked) {
        // A null Typeface with a style asks the widget for the default typeface in that style.
        buttonView.setTypeface(null, isChecked ? typeface : 0);
    }

    protected void setUpCheckListener() {
        if (typeface != null) {
            // This replaces any checked-change listener already set on this button.
            setOnCheckedChangeListener(this::applyTypeface);
        }
    }
}
