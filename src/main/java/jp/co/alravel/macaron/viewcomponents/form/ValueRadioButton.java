/*
 * A radio button that carries a string value, read from the radioValue layout attribute when it is
 * inflated. If the attribute is absent the value stays null, and since there is no setter the
 * value is fixed after construction.
 */
package jp.co.alravel.macaron.viewcomponents.form;

import com.dmm.DMMBitcoin.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;


public class ValueRadioButton extends RadioButton
{
    private String value;

    public ValueRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ValueRadioButton);
        if (ta.hasValue(R.styleable.ValueRadioButton_radioValue))
        {
            value = ta.getString(R.styleable.ValueRadioButton_radioValue);
        }
        ta.recycle();
    }

    public String getValue()
    {
        return value;
    }
}
