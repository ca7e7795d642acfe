package jp.co.alravel.macaron.viewcomponents.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import app.theme.StyleableIds;

public class ValueRadioButton extends RadioButton
{
    private String value;

    public ValueRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // value stays null when the attribute is absent, so getValue can return null; the
        // TypedArray is recycled once read.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.headerAttrs);
        if (ta.hasValue(StyleableIds.flagNone))
        {
            value = ta.getString(StyleableIds.flagNone);
        }
        ta.recycle();
    }

    public String getValue()
    {
        return value;
    }
}
