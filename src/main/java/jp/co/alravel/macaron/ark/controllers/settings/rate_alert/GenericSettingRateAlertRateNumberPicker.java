/*
 * Enlarges a RateNumberPicker for the rate-alert settings screen. It lets the parent read its
 * attributes first, then replaces the sizes with large dimension resources. These cover the number
 * field's text size, the field's height and width, and one shared size for the increment and
 * decrement buttons.
 */
package jp.co.alravel.macaron.ark.controllers.settings.rate_alert;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;

/**
 * A [RateNumberPicker] with large text, input field and buttons.
 */
public class GenericSettingRateAlertRateNumberPicker extends RateNumberPicker {

    /**
     * constructor
     *
     * @param context [Context]
     * @param attrs   [AttributeSet]
     */
    public GenericSettingRateAlertRateNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     *
     * @param context [Context]
     */
    public GenericSettingRateAlertRateNumberPicker(Context context, boolean verticalOrientation) {
        super(context, verticalOrientation);
    }

    /**
     * Read The atribute, then apply the large sizes
     * @param attrs The view default attribute
     */
    @Override
    protected void readAttributes(Context context, AttributeSet attrs, boolean isSetAttributes) {

        // The parent read runs first with the flag fixed to false, whatever the caller passed.
        // Every size set below comes after it, so these large values are the ones left in place.
        super.readAttributes(context, attrs, false);

        // getDimension returns pixels, so the unit must be COMPLEX_UNIT_PX; a scaled unit would
        // enlarge the text a second time.
        numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.quantity_number_picker_text_size_large));

        // The cast assumes the number field sits in a LinearLayout; any other parent's params
        // would throw ClassCastException. Height and width are changed on the existing params
        // object.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) numberTextView.getLayoutParams();
        layoutParams.height = (int)getResources().getDimension(R.dimen.quantity_number_picker_input_field_height_large);
        layoutParams.width = (int)getResources().getDimension(R.dimen.quantity_number_picker_input_field_width_large);

        // A single new params object, vertically centred, is handed to both buttons, so they
        // always get the same large width and height.
        layoutParams = new LinearLayout.LayoutParams(
                (int)getResources().getDimension(R.dimen.quantity_number_picker_button_width_large),
                (int)getResources().getDimension(R.dimen.quantity_number_picker_button_height_large));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        incrementButton.setLayoutParams(layoutParams);
        decrementButton.setLayoutParams(layoutParams);
    }
}
