/*
 * Rate picker whose limits, step and decimal scale come from a Symbol, and whose rate, trailing
 * value and enablement come from an optional delegate. The always-present valueDelegate forwards
 * each query to that delegate with this picker as sender, or falls back to a default, and it is
 * the object handed to the number pad. Each setUnit or setValue re-checks the shown text and
 * re-applies the value if it holds more than one decimal point. A held spin button moves ten base
 * steps per call once pressState passes 10. The Symbol is saved in a Bundle that wraps the base
 * view's state.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.viewcomponents.dialog.NumberPad;
import app.theme.ResourceUtils;

public class RateNumberPicker extends NumberPickerView {

    /**
     * Non-null forwarder, so the pad never needs a null check: with no delegate set it answers a
     * null rate, the base class's empty default as trail value, and enabled.
     */
    RateNumberPickerDelegate valueDelegate = new RateNumberPickerDelegate() {

        @Override
        public BigDecimal getRateValue(Object sender) {
            if (delegate != null) {
                return delegate.getRateValue(RateNumberPicker.this);
            }
            return null;
        }

        @Override
        public BigDecimal getTrailValue(Object sender) {
            if (delegate != null) {
                return delegate.getTrailValue(RateNumberPicker.this);
            }
            // This must be super's version: getEmptyDefault is overridden here to call this
            // method, so calling the override with no delegate would recurse until the stack
            // overflows.
            return RateNumberPicker.super.getEmptyDefault();
        }

        @Override
        public boolean isRateEnabled(Object sender) {
            if (delegate != null) {
                return delegate.isRateEnabled(RateNumberPicker.this);
            }
            return true;
        }

    };

    private RateNumberPickerDelegate delegate;

    private Symbol symbol;

    public RateNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the attribute-based constructor changes the null string; the other constructor
        // keeps whatever the base sets.
        setNullString("");
    }

    public RateNumberPicker(Context context, boolean numberPadDisabled) {
        super(context, numberPadDisabled);
        // The stored flag is the inverse of the argument, so passing true turns the number pad
        // off.
        this.numberPadEnabled = !numberPadDisabled;
    }

    private void trimExtraDecimalPoints() {
        String value = numberTextView.getText().toString();
        // More than one decimal point: drop the unit and re-apply the value
        int chars = value.length() - value.replace(".", "").length();
        if (chars > 1) {
            numberTextView.setUnit(null);
            numberTextView.setValue(numberTextView.getValue());
        }
    }

    @Override
    protected BigDecimal getEmptyDefault() {
        // Lets the delegate choose what an empty field falls back to; without one this resolves to
        // the base default.
        return valueDelegate.getTrailValue(this);
    }

    public Symbol getSymbol() {
        return symbol;
    }

    @Override
    public void setUnit(String unit) {
        super.setUnit(unit);
        trimExtraDecimalPoints();
    }

    @Override
    public void setValue(BigDecimal value) {
        super.setValue(value);
        // Same ordering as setUnit: the check runs on the text the base just applied.
        trimExtraDecimalPoints();
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs, boolean applying) {
        super.readAttributes(context, attrs, false);

        // Theme attributes are resolved after the base has read the XML attributes, so these
        // backgrounds replace any the base applied.
        incrementButton.setBackgroundResource(
            ResourceUtils.getResourceIdFromAttr(context, R.attr.numberPickerIncrementBackground));
        decrementButton.setBackgroundResource(
            ResourceUtils.getResourceIdFromAttr(context, R.attr.numberPickerDecrementBackground));
        setBackgroundResource(ResourceUtils.getResourceIdFromAttr(context, R.attr.numberPickerBackground));

        // Resource id 0 removes the text view's own background so the picker background set above
        // shows through.
        numberTextView.setBackgroundResource(0);
        ResourceUtils.setTextColorFromAttr(numberTextView, R.attr.widgetTextColor);
        numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.quantity_number_picker_text_size));
        numberTextView.setGravity(Gravity.CENTER);
        numberTextView.setFontFit(true);
        numberTextView.setEllipsize(null);

        // The cast requires the text view's parent to be a LinearLayout; the existing params
        // object is changed in place.
        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) numberTextView.getLayoutParams();
        tvParams.leftMargin = (int) getResources().getDimension(R.dimen.quantity_number_picker_margin);
        tvParams.rightMargin = (int) getResources().getDimension(R.dimen.quantity_number_picker_margin);
        tvParams.height = (int) getResources().getDimension(R.dimen.quantity_number_picker_input_field_height);
        tvParams.width = (int) getResources().getDimension(R.dimen.quantity_number_picker_input_field_width);

        // One params object is shared by both buttons, so both get the same size and vertical
        // centring.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            (int) getResources().getDimension(R.dimen.quantity_number_picker_button_width),
            (int) getResources().getDimension(R.dimen.quantity_number_picker_button_height));
        params.gravity = Gravity.CENTER_VERTICAL;

        incrementButton.setLayoutParams(params);
        decrementButton.setLayoutParams(params);

    }

    @Override
    protected NumberPad createNumberPad() {
        // The pad is reused if one already exists; the valueDelegate is passed so the pad reads
        // rates through this picker's fallbacks.
        RateAndTrailNumberPad pad = findOrCreateNumberPad(RateAndTrailNumberPad.class);
        pad.setListener(this);
        pad.setOnDismissListener(this);
        pad.setRateDelegate(valueDelegate);
        return pad;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unwrapped; the symbol is applied first
        // so the limits exist before the base restores the value.
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            Symbol symbol = (Symbol) b
                .getSerializable("symbol");
            if (symbol != null) {
                setSymbol(symbol);
            }
            state = b.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable("instanceState", super
            .onSaveInstanceState());
        // Symbol goes in through Serializable and may be null, which the restore path skips.
        b.putSerializable("symbol", getSymbol());
        return b;
    }

    public void setRateNumberPickerDelegate(RateNumberPickerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Null is ignored and an equal symbol is a no-op, so limits and value are only re-applied on a
     * real change.
     */
    public void setSymbol(Symbol symbol) {
        if (symbol == null) {
            return;
        }
        if (!symbol.equals(this.symbol)) {
            onSymbolChanged(symbol);
        }
    }

    @Override
    protected void spinDecrement() {
        // Past a press count of 10 each call moves ten steps, e.g. a step of 0.5 moves the value
        // by 5.0.
        if (pressState > 10) {
            for (int i = 0; i < 10; i++) {
                super.spinDecrement();
            }
        } else {
            super.spinDecrement();
        }
    }

    @Override
    protected void spinIncrement() {
        if (pressState > 10) {
            for (int i = 0; i < 10; i++) {
                super.spinIncrement();
            }
        } else {
            super.spinIncrement();
        }
    }

    private void onSymbolChanged(Symbol symbol) {
        this.symbol = symbol;
        // Limits, step and scale are set before re-applying the current value so it is clamped and
        // scaled under the new symbol, which also runs the decimal-point check.
        setMaxValue(symbol.getRateMax());
        setMinValue(symbol.getRateMin());
        setStep(symbol.getRateUnit());
        setScale(symbol.getRateDecimalDigits());
        setValue(getValue());
    }

}
