package jp.co.alravel.macaron.ark.controllers.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.viewcomponents.dialog.NumberPad;

/**
 * レートとトレール値の指定が可能な NumberPad サブクラス
 * 
 */
public class RateAndTrailNumberPad extends NumberPad {

    /** レート値を提供するデリゲート */
    private RateNumberPickerDelegate rateDelegate;

    /**
     * The layout from onCreateView must contain current_rate and cancel, otherwise these lookups return null
     * and setting the listeners throws.
     */
    @Override
    protected void bindButtons(final View root) {
        super.bindButtons(root);

        View currentButton = root.findViewById(R.id.current_rate);
        currentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a delegate, the current-rate button does nothing.
                if (rateDelegate != null) {
                    numberPadView.setUnit(null);
                    numberPadView.setValue(rateDelegate.getRateValue(this));
                }
            }
        });

        View cancelButton = root.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateAndTrailNumberPad.this.dismiss();
            }
        });
    }

    /**
     * レートデリゲートがレート指定不可と判断した場合に、レートボタンを無効にします。<br>
     * このメソッドをオーバーライドすることで、ボタン有効・無効の処理をカスタマイズできます。
     * @param root root
     */
    protected void applyRateEnabled(final View root) {
        // The button is only ever disabled here, never re-enabled. With no delegate it keeps its
        // state from the layout.
        if (rateDelegate != null) {
            if (!rateDelegate.isRateEnabled(this)) {
                root.findViewById(R.id.current_rate).setEnabled(false);
            }
        }
    }

    /**
     * レート値を返す RateNumberPickerDelegate オブジェクトを設定します。
     * @param rateDelegate RateNumberPickerDelegate
     */
    public void setRateDelegate(RateNumberPickerDelegate rateDelegate) {
        this.rateDelegate = rateDelegate;
    }

    /**
     * 数値ピッカーにデリゲートを設定し、レートボタンの有効・無効を反映する
     */
    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // After super.onViewCreated, numberPadView must be a RateNumberPicker, or the cast throws
        // ClassCastException. A delegate set after this point never reaches the picker.
        super.onViewCreated(root, savedInstanceState);

        ((RateNumberPicker) numberPadView).setRateNumberPickerDelegate(rateDelegate);

        applyRateEnabled(root);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rate_and_trail_number_pad, container, false);
    }

    @Override
    protected void applyParam() {
        super.applyParam();

        AppUtils2.styleNumberPad((RateNumberPicker) numberPadView);
    }
}
