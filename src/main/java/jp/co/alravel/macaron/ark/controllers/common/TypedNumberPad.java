/*
 * Number pad whose enabled keys follow the value being typed, the param's max, min and step, and a
 * NumberPadType. applyParam adds a text watcher that calls refreshButtons on each change. It then
 * shows or hides the 00 and decimal keys by type and runs a first refresh. updateButtonStates
 * enables every key, then turns some off: the dot when the step has no decimals, done on a null
 * value or a zero quantity, and more keys on zero, on a dot, or when the digit limits in
 * updateLimits are reached. The TechnicalNegative type builds its value negative from the first
 * digit.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.NumberPadType;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.viewcomponents.dialog.NumberPad;

public class TypedNumberPad extends NumberPad {

    Button dotButton;
    Button button00;

    Button button1;

    Button button2;

    Button button3;

    Button button4;

    Button button5;

    Button button6;

    Button button7;

    Button button8;

    Button button9;

    Button button0;

    Button doneButton;
    private NumberPadType numberPadType;

    /**
     * Counts significant digits, but counts a leading zero for values between 0 and 1, e.g. 0.05
     * has scale 2 and gives 3, while 123.45 gives precision 5; 0 at scale 0 and null give 0.
     */
    private int precisionOf(BigDecimal value) {
        // equals also compares scale, so 0.00 does not match here; it falls to precision() and
        // gives 1.
        if (value == null || value.equals(BigDecimal.ZERO)) {
            return 0;
        }
        BigDecimal abs = value.abs();
        if (abs.compareTo(BigDecimal.ONE) < 0 && abs.compareTo(BigDecimal.ZERO) > 0) {
            return value.scale() + 1;
        } else {
            return value.precision();
        }
    }

    /**
     * Digits after the point, e.g. 1.25 gives 2; null and a scale-0 zero give 0.
     */
    private int scaleOf(BigDecimal value) {
        if (value == null || value.equals(BigDecimal.ZERO)) {
            return 0;
        }
        return value.scale();
    }

    private void configureButtons(NumberPadType numberPadType) {
        this.numberPadType = numberPadType;

        View pad = getView();

        // These lookups must run before any refresh, because the enable helpers call setEnabled on
        // every field.
        button0 = (Button) pad.findViewById(R.id.digit0Button);
        button1 = (Button) pad.findViewById(R.id.digit1Button);
        button2 = (Button) pad.findViewById(R.id.digit2Button);
        button3 = (Button) pad.findViewById(R.id.digit3Button);
        button4 = (Button) pad.findViewById(R.id.digit4Button);
        button5 = (Button) pad.findViewById(R.id.digit5Button);
        button6 = (Button) pad.findViewById(R.id.digit6Button);
        button7 = (Button) pad.findViewById(R.id.digit7Button);
        button8 = (Button) pad.findViewById(R.id.digit8Button);
        button9 = (Button) pad.findViewById(R.id.digit9Button);
        button00 = (Button) pad.findViewById(R.id.doubleZeroButton);
        doneButton = (Button) pad.findViewById(R.id.confirmButton);
        dotButton = (Button) pad.findViewById(R.id.decimalPointButton);

        switch (numberPadType) {
        // Technical types show 00 disabled and hide the decimal key; all other types hide 00 and
        // show the decimal key.
        case TechnicalNegative:
        case Technical:
            button00.setEnabled(false);
            button00.setVisibility(View.VISIBLE);
            dotButton.setVisibility(View.GONE);
            break;
        default:
            button00.setVisibility(View.GONE);
            dotButton.setVisibility(View.VISIBLE);
            break;
        }

    }

    private void setAllButtonsEnabled(boolean enabled) {
        View[] buttons = { button1, button2, button3, button4, button5, button6,
            button7, button8, button9, doneButton, button0, button00, dotButton };
        setButtonsEnabled(buttons, enabled);
    }

    private void setDigitButtonsEnabled(boolean enabled) {
        View[] buttons = { button1, button2, button3, button4, button5, button6,
            button7, button8, button9 };
        setButtonsEnabled(buttons, enabled);
    }

    private void setButtonsEnabled(View[] buttons, boolean enabled) {
        for (View button : buttons) {
            button.setEnabled(enabled);
        }
    }

    private void updateLimits(BigDecimal value, boolean hasDot) {
        int digits = precisionOf(value);
        // For example, a max of 999.99 gives maxDigits 5 and maxScale 2.
        int maxDigits = precisionOf(getParam().getMaxValue());
        // 負数の場合は対象のMax値を負数に変更する。
        if (value.signum() < 0) {
            // A negative value is bounded by the min instead, so its digit count is used.
            maxDigits = precisionOf(getParam().getMinValue());
        }

        // With max 999.99, the value 123.45 has 5 digits, so 0, 00 and 1 to 9 all go off.
        if (digits >= maxDigits) {
            // １桁すら入力する余地がなければ
            // 0
            // 00
            // 1～9
            // ボタンを一切non-enableにする。
            button0.setEnabled(false);
            button00.setEnabled(false);
            setDigitButtonsEnabled(false);
        } else if (maxDigits - digits < 2) {
            // もし一桁分しか空き余地がなければ
            // 00ボタンをenable化しない
            button00.setEnabled(false);
        }

        // 次に最大値の小数点以下の桁数の分も見る。
        int maxScale = scaleOf(getParam().getMaxValue());
        int currentScale = scaleOf(value);
        // Compares integer-part lengths, e.g. value 123 gives 3 - 0 = 3 against 5 - 2 = 3, so the
        // integer part is full.
        if (digits - currentScale >= maxDigits - maxScale) {
            // 整数部の桁数が上限に達していて、
            // 小数点が未入力か最大値の小数点以下の桁数=0の場合は
            // non-enable化。
            if (maxScale > 0 && !hasDot || maxScale == 0) {
                setDigitButtonsEnabled(false);
                button0.setEnabled(false);
            }
        }
        // 小数点以下の桁数が最大値。
        if (maxScale > 0 && currentScale >= maxScale) {
            // nonenable
            setDigitButtonsEnabled(false);
            button0.setEnabled(false);
        }

    }

    private void refreshButtons() {
        BigDecimal value = numberPadView.getValue();
        updateButtonStates(value);
    }

    private void updateButtonStates(BigDecimal value) {
        // Everything starts enabled, so each rule below only turns keys off and earlier results
        // never carry over.
        setAllButtonsEnabled(true);

        // ステップの小数点以下の桁数=0の場合について
        // .ボタンをnon-enable化。
        if (scaleOf(getParam().getStep()) == 0) {
            dotButton.setEnabled(false);
        }
        // 数量の入力の場合、0の場合は完了ボタンをnon-enable化。
        if (numberPadType == NumberPadType.Quantity && (value == null || value.signum() == 0)) {
            doneButton.setEnabled(false);
        }
        if (value == null) {
            doneButton.setEnabled(false);
            return;
        }
        String text = numberPadView.getText().toString();
        // The dot is read from the text because a value like 12 shown as "12." has no scale to
        // reveal the typed point.
        boolean hasDot = text.contains(".");

        // On a zero value, "0" cannot take another 0 and "0." cannot take a second dot; 00 is off
        // in both cases.
        if (value.equals(BigDecimal.ZERO)) {
            button00.setEnabled(false);
            (hasDot ? dotButton : button0).setEnabled(false);
            return;
        }
        // Once the point is typed, a second dot and 00 are off.
        if (hasDot) {
            dotButton.setEnabled(false);
            button00.setEnabled(false);
        }
        updateLimits(value, hasDot);
    }

    @Override
    protected void onDoubleZeroClick(View v) {
        super.onDoubleZeroClick(v);
        refreshButtons();
    }

    @Override
    protected Param getParam() {
        // Reads the param back from the fragment arguments on every call, so it reflects the
        // arguments stored under "param".
        return (Param) getArguments()
            .getSerializable("param");
    }

    @Override
    protected void appendDigit(String digitString) {
        // Grouping commas are removed so the text can be parsed by BigDecimal.
        String text = numberPadView.getText()
            .toString()
            .replaceAll(",", "");
        if (numberPadType == NumberPadType.TechnicalNegative) {
            // Starting from empty or "0", the first digit is stored negated, e.g. 5 gives -5; a
            // following 3 parses "-53".
            if (numberPadView.getValue() == null || "0".equals(text)) {
                numberPadView.setValue(new BigDecimal(digitString).negate());
            } else {
                BigDecimal newValue = new BigDecimal(text + digitString);
                numberPadView.setValue(newValue);
            }
        } else if ("0".equals(text)) {
            // Replaces a lone zero so typing 3 yields 3 rather than 03.
            numberPadView.setValue(new BigDecimal(digitString));
        } else {
            super.appendDigit(digitString);
        }
    }

    @Override
    protected void backspace() {
        String currentText = numberPadView.getText()
            .toString()
            .replaceAll(",", "");
        if (TextUtils
            .isEmpty(currentText)) {
            return;
        }
        // Drops the last character, e.g. "12.5" becomes "12." and "-5" becomes "-".
        String newText = TextUtils.substring(currentText, 0, currentText
            .length() - 1);
        if (TextUtils.isEmpty(newText)) {
            numberPadView.setValue(null);
            return;
        }
        // A trailing point survives through the unit, since new BigDecimal("12.") parses to 12 and
        // would lose it.
        String unit = newText.indexOf(".") == (newText.length() - 1)
            ? "." : null;
        numberPadView.setUnit(unit);
        // A lone minus sign cannot be parsed, so it clears the value instead.
        if (newText.equals("-")) {
            numberPadView.setValue(null);
        } else {
            numberPadView.setValue(new BigDecimal(newText));
        }
    }

    @Override
    protected void applyParam() {
        super.applyParam();
        Param param = getParam();
        // Every text change, including ones made here by setValue, re-runs the enable rules.
        numberPadView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshButtons();
            }
        });
        // The casts require the pad's number view to be a TypedNumberPicker.
        AppUtils2.styleNumberPad((TypedNumberPicker) numberPadView);
        ((TypedNumberPicker) numberPadView).setNumberPadType(param.getNumberPadType());
        // 各々のボタンの表示をするかどうかを決める
        configureButtons(param.getNumberPadType());

        // First pass so keys match the initial value before any press.
        refreshButtons();
    }

    @Override
    protected void onBackspaceClick(View v) {
        super.onBackspaceClick(v);
        refreshButtons();
    }

    @Override
    protected void onClearClick(View v) {
        super.onClearClick(v);
        refreshButtons();
    }

    @Override
    protected void onDecimalClick(View v) {
        super.onDecimalClick(v);
        // Each click override lets the base change the value first, then recomputes key states
        // from the result.
        refreshButtons();
    }

    @Override
    protected void onDigitClick(View v) {
        super.onDigitClick(v);
        refreshButtons();
    }

    /**
     * Adds the pad type to the base parameters; it reaches the pad through the serialized "param"
     * argument.
     */
    public static class Param
        extends NumberPad.Param {

        private NumberPadType numberPadType;

        public NumberPadType getNumberPadType() {
            return numberPadType;
        }

        public void setNumberPadType(NumberPadType numberPadType) {
            this.numberPadType = numberPadType;
        }

    }

}
