/*
 * Text view for a date and time that opens a DatePickerDialogFragment on click instead of taking
 * typed input. The constructor reads a dialog title and a clearable flag from styleable attributes
 * and defaults the inherited format to date plus hours and minutes. showDialog passes the title,
 * the current date, which pickers to show (judged from the format pattern) and clearable to the
 * dialog. A selected date is set on the view and then forwarded to the DateChangedListener.
 * dialogShowing is saved with the instance state, so after restoration createDialog reattaches
 * listeners to the dialog instance the factory returns.
 */
package jp.co.alravel.macaron.ark.viewcomponents.form;

import com.dmm.DMMBitcoin.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialog.DatePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

public class DatetimePicker extends DateTextView {
    private boolean clearable;
    private boolean dialogShowing;
    private String dialogTitle;
    private DateChangedListener dateChangedListener;

    public DatetimePicker(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.editTextStyle);
    }

    public DatetimePicker(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.DatetimePicker
        );
        // Attribute index 1 gives the title; when it is absent a fixed default title is used.
        this.dialogTitle = (
                obtainStyledAttributes.hasValue(1)
              ? obtainStyledAttributes.getString(1)
              : "日時指定"
        );
        // Attribute index 0 is the clearable flag, defaulting to true when unset.
        this.clearable = obtainStyledAttributes.getBoolean(0, true);
        obtainStyledAttributes.recycle();
        // Blocks focus and keyboard input; View.setOnClickListener below makes the view clickable
        // again, so taps still open the dialog.
        this.setFocusable(false);
        this.setClickable(false);
        // Keeps the shown text in the saved view state across recreation.
        this.setFreezesText(true);
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.DateTextView
        );

        // The format is replaced only when the DateTextView attribute 0 was not given, so an
        // explicit format in the layout wins.
        if (!obtainStyledAttributes2.hasValue(0)) {
            this.format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN);
        }

        obtainStyledAttributes2.recycle();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                DatetimePicker.this.showDialog();
            }
        });
    }

    private DatePickerDialogFragment createDialog() {
        // The cast requires the view's context to be a FragmentActivity; any other context throws
        // ClassCastException. Listeners are set afresh on each call.
        final DatePickerDialogFragment datePickerDialogFragment =
                DialogFactory.getOrCreateByActivity(
                (FragmentActivity) this.getContext(),
                DatePickerDialogFragment.class
        );
        datePickerDialogFragment.setListener(new DatePickerDialogFragment.DateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Updates the view's date first, then notifies the listener with the same Date.
                setDate(date);
                if (dateChangedListener != null) {
                    dateChangedListener.onDateChanged(date);
                }
            }
        });

        datePickerDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the flag on dismiss stops a later save from reporting an open dialog.
                dialogShowing = false;
            }
        });
        return datePickerDialogFragment;
    }

    private boolean hasDatePattern(final SimpleDateFormat simpleDateFormat) {
        final String pattern = simpleDateFormat.toPattern();
        // Uses case-sensitive substring checks: "yyyy/MM/dd HH:mm" gives true for both date and
        // time, while "HH:mm" gives false here because it has no "yy", "MM" or "dd".
        return pattern.contains("yy") || pattern.contains("MM") || pattern.contains("dd");
    }

    private boolean hasTimePattern(final SimpleDateFormat simpleDateFormat) {
        final String pattern = simpleDateFormat.toPattern();
        return pattern.contains("HH") || pattern.contains("mm");
    }

    private void showDialog() {
        final DatePickerDialogFragment dialog = this.createDialog();
        // Returns early, without touching dialogShowing or the arguments, when the dialog reports
        // it is already registered.
        if (dialog.isRegistered()) {
            return;
        }

        this.dialogShowing = true;
        final Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", this.dialogTitle);
        bundle.putSerializable("initialDatetime", this.getDate());
        // The pickers shown follow the active format, so a time-only format hides the date picker.
        bundle.putBoolean("datePickerVisible", this.hasDatePattern(this.format));
        bundle.putBoolean("timePickerVisible", this.hasTimePattern(this.format));
        bundle.putBoolean("clearButtonVisible", this.clearable);
        dialog.setArguments(bundle);
        dialog.showIfAbsent();
    }

    @Override
    public void onRestoreInstanceState(final Parcelable parcelable) {
        Parcelable parcelable2 = parcelable;
        // onSaveInstanceState always wraps its state in a Bundle; any other Parcelable is passed
        // to super unchanged.
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            boolean showing = bundle.getBoolean("showDatetimePickerDialog");
            this.dialogShowing = showing;
            if (showing) {
                // Re-attach the listeners to the dialog restored with the activity
                this.createDialog();
            }

            // Unwraps the superclass state stored under the key used when saving.
            parcelable2 = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(parcelable2);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // These keys must match the ones read back in onRestoreInstanceState.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("showDatetimePickerDialog", this.dialogShowing);
        return bundle;
    }

    public void setOnDateChangedListener(final DateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
    }

    public interface DateChangedListener {
        void onDateChanged(final Date p0);
    }
}
