/*
 * A radio group that selects and reports its checked button by the string value of its
 * ValueRadioButton children instead of by view id. setCheckedValue turns a value into a child's id
 * through findButtonByValue and checks that child. getCheckedValue maps the checked id back to
 * that button's value. Children of any other type are skipped in both directions.
 */
package jp.co.alravel.macaron.viewcomponents.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class ValueRadioGroup extends RadioGroup
{
    public ValueRadioGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Scans direct children only and returns the first ValueRadioButton whose value equals the
     * argument, so duplicate values resolve to the earliest child. A null argument returns null at
     * once.
     */
    private View findButtonByValue(String value)
    {
        if (value == null)
        {
            return null;
        }

        int numButtons = getChildCount();
        View btnView;
        for (int i = 0; i < numButtons; i++)
        {
            btnView = this.getChildAt(i);
            if (btnView != null && btnView instanceof ValueRadioButton)
            {
                if (value.equals(((ValueRadioButton)btnView).getValue()))
                {
                    return btnView;
                }
            }
        }
        return null;
    }

    public void setCheckedValue(String value)
    {
        String checkedValue = getCheckedValue();
        // A null value, or one that is already checked, is ignored, so null never clears the
        // selection. A value that matches no child leaves the current check unchanged.
        if (value != null && !value.equals(checkedValue))
        {
            View btnView = findButtonByValue(value);
            if (btnView != null)
            {
                this.check(btnView.getId());
            }
        }
    }

    public String getCheckedValue()
    {
        int checkedButtonId = getCheckedRadioButtonId();
        if (checkedButtonId == View.NO_ID)
        {
            return null;
        }

        // findViewById searches the whole subtree, so a checked view that is not a
        // ValueRadioButton yields null rather than a value.
        View btnView = findViewById(checkedButtonId);
        if (btnView != null && btnView instanceof ValueRadioButton)
        {
            return ((ValueRadioButton)btnView).getValue();
        }

        return null;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Pushes the same state to every direct child, so the buttons are enabled or disabled
        // together with the group.
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
