/*
 * Quantity input row made of a number field, a picker button and a description line. The
 * constructor reads the description visibility from the view's styled attributes once. initView
 * then applies theme backgrounds, text colour, text size, dimensions and that visibility to child
 * views that must already be assigned, so initView has to run before the setters. Value, enabled
 * state and click handling are forwarded to the children, and the same click listener goes on both
 * the whole view and the picker button.
 */
package app.trading.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.QuantityDescriptionVisibility;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppConstants;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import app.theme.ResourceUtils;

public class QuantityPickerView extends LinearLayout {
    /**
     * Fixed at construction from the styled attribute; setQuantityDescriptionVisibility changes
     * the view but not this field, so another initView call restores the original visibility.
     */
    private final QuantityDescriptionVisibility descriptionVisibility;
    protected View backgroundView;

    protected AppNumberTextView2 numberInput;

    protected Button pickerButton;

    protected MacaronTextView descriptionView;

    public QuantityPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads index 0 of the QuantityPickerView styleable, falling back to the VISIBLE code when
        // the attribute is absent; the TypedArray is recycled once the value is read.
        TypedArray styledArray = context.obtainStyledAttributes(attrs, R.styleable.QuantityPickerView);
        descriptionVisibility = QuantityDescriptionVisibility.valueOf(
                styledArray.getInt(
                        0,
                        QuantityDescriptionVisibility.VISIBLE.code()
                )
        );
        styledArray.recycle();
    }

    /**
     * Both shorter constructors chain to the three-argument one, so the attribute is always read
     * and the final field is always assigned.
     */
    public QuantityPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuantityPickerView(Context context) {
        this(context, null);
    }

    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);

        Context context = getContext();

        pickerButton
                .setBackgroundResource(
                        ResourceUtils
                                .getResourceIdFromAttr(context, R.attr.editPickerButtonBackground)
                );
        backgroundView.setBackgroundResource(ResourceUtils
                .getResourceIdFromAttr(context, R.attr.editPickerBackground));
        // A resource id of 0 removes the number field's own background.
        numberInput.setBackgroundResource(0);
        ResourceUtils.setTextColorFromAttr(numberInput, R.attr.widgetTextColor);
        // Size is given in pixels because getDimension already converts the dimension resource to
        // pixels.
        numberInput
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                        R.dimen
                                .quantity_number_picker_text_size
                ));

        final Resources resources = getResources();

        // Edits the number field's existing params in place, so its parent must have given it
        // LinearLayout.LayoutParams or the cast fails; the int casts truncate the pixel floats.
        LinearLayout.LayoutParams numberTextViewParams = (LinearLayout.LayoutParams) numberInput
                .getLayoutParams();
        numberTextViewParams.leftMargin = (int) resources
                .getDimension(R.dimen.quantity_number_picker_margin);
        numberTextViewParams.rightMargin = (int) resources
                .getDimension(R.dimen.quantity_number_picker_margin);
        numberTextViewParams.height = (int) resources
                .getDimension(R.dimen.quantity_number_picker_input_field_height);
        numberTextViewParams.width = (int) resources
                .getDimension(R.dimen.quantity_number_picker_input_field_width);

        // Fresh params replace whatever the layout gave the button.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                (int) resources.getDimension(R.dimen.quantity_number_picker_button_width),
                (int) resources.getDimension(R.dimen.quantity_number_picker_button_height)
        );
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        pickerButton.setLayoutParams(buttonParams);

        setQuantityDescriptionVisibility(descriptionVisibility);
    }

    public void setDescription(Symbol symbol, boolean validMinusOrder) {
        descriptionView.setText(
                TradeDisplayUtils
                        .getOrderQuantityDescription(getContext(), symbol, validMinusOrder)
        );
    }

    public BigDecimal getValue() {
        return numberInput.getValue();
    }

    /**
     * The children are updated too, since disabling the layout alone does not disable them; both
     * are dimmed to the disabled alpha.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        this.pickerButton.setEnabled(enabled);
        this.numberInput.setEnabled(enabled);
        this.pickerButton
                .setAlpha(enabled == true ? AppConstants.OPAQUE_ALPHA : AppConstants.DIMMED_ALPHA);
        this.numberInput
                .setAlpha(enabled == true ? AppConstants.OPAQUE_ALPHA : AppConstants.DIMMED_ALPHA);
    }

    public void setNumberTextGravity(int gravity) {
        numberInput.setGravity(gravity);
    }

    /**
     * Installs the listener on the picker button as well, so tapping either the row or the button
     * fires it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        pickerButton.setOnClickListener(l);
    }

    /**
     * VISIBLE and INVISIBLE map directly; any other constant hides the description with GONE, and
     * a null argument throws from the switch.
     */
    public void setQuantityDescriptionVisibility(
            QuantityDescriptionVisibility descriptionVisibility
    ) {
        int visibility;
        switch (descriptionVisibility) {
        case VISIBLE:
            visibility = View.VISIBLE;
            break;
        case INVISIBLE:
            visibility = View.INVISIBLE;
            break;
        default:
            visibility = View.GONE;
            break;
        }
        descriptionView.setVisibility(visibility);
    }

    public void setValue(BigDecimal quantity) {
        numberInput.setValue(quantity);
    }

}
