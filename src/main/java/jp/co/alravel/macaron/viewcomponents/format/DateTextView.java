/*
 * A text view that shows a Date using a SimpleDateFormat pattern in the Japanese locale, or a
 * configurable null string when the date is null. setDate stores the date and writes the text;
 * setFormat and setNullString replace their setting and then re-render through setDate. When text
 * freezing is on, the pattern and date are saved in a Bundle that wraps the parent's state, and
 * they are unwrapped again before that parent state is handed back.
 */
package jp.co.alravel.macaron.viewcomponents.format;

import com.dmm.DMMBitcoin.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


import app.util.BundleHelper;

public class DateTextView extends MacaronTextView
{
    protected Date date;

    protected SimpleDateFormat format;

    /**
     * Text shown for a null date. Unless the dateNullString attribute or setNullString provides
     * one, it stays null, and a null date then sets null text.
     */
    protected String nullString;

    public DateTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DateTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DateTextView);
        String format = "yyyy/MM/dd";

        if (ta.hasValue(R.styleable.DateTextView_dateFormat))
        {
            format = ta.getString(R.styleable.DateTextView_dateFormat);
        }
        // The attribute pattern, when present, replaces the default yyyy/MM/dd before the
        // formatter is built.
        this.format = new SimpleDateFormat(format, Locale.JAPAN);

        if (ta.hasValue(R.styleable.DateTextView_dateNullString))
        {
            nullString = ta.getString(R.styleable.DateTextView_dateNullString);
        }

        ta.recycle();
    }

    public Date getDate()
    {
        return date;
    }

    public String getFormat()
    {
        return this.format.toPattern();
    }

    public String getNullString()
    {
        return nullString;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle)state;
            format = new SimpleDateFormat(bundle.getString("format"), Locale.JAPAN);
            // A null date is saved with no entry, which reads back as 0 and leaves the current
            // date untouched. A date exactly at epoch 0 is therefore restored as absent too.
            long dateLong = bundle.getLong("value", 0);
            if (dateLong != 0)
            {
                date = new Date(dateLong);
            }
            state = BundleHelper.getParcelable(bundle, "instanceState");
        }
        // Only the fields are restored here; the shown text comes back through the parent state,
        // not through a setDate call.
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // The parent returns MacaronTextView's own Bundle, which is nested under instanceState so
        // that each class unwraps only its own layer on restore.
        Parcelable superState = super.onSaveInstanceState();
        // Without freezesText nothing extra is saved, so the format and date return to their
        // construction values after the view is recreated.
        if (!getFreezesText())
        {
            return superState;

        }

        Bundle ss = new Bundle();
        ss.putParcelable("instanceState", superState);
        ss.putString("format", format.toPattern());
        if (date != null)
        {
            ss.putLong("value", date.getTime());
        }
        return ss;

    }

    public void setDate(Date date)
    {
        this.date = date;
        // The text is rewritten on every call, even when the date has not changed.
        super.setText((date == null) ? nullString : format.format(date));
    }

    public void setFormat(String format)
    {
        this.format = new SimpleDateFormat(format, Locale.JAPAN);
        // Re-renders the current date, or the null string, with the new pattern.
        setDate(this.date);
    }

    public void setNullString(String nullString)
    {
        this.nullString = nullString;
        setDate(this.date);
    }
}
