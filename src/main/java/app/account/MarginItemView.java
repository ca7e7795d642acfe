/*
 * Label, value and optional unit row used by the margin breakdown lists. The two shorter setters
 * delegate to setAllFields with null for what they lack, so all display logic lives there. The
 * view fields are assigned from outside and must be set before any setter runs.
 */
package app.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class MarginItemView extends LinearLayout {

    /**
     * 項目名
     */
    protected TextView labelView;

    /**
     * 値
     */
    protected NumberTextView valueView;

    /**
     * 単位
     */
    protected TextView unitView;

    public MarginItemView(Context context) {
        super(context);
    }

    public MarginItemView(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ラベルと値の２項目を設定する
     *
     * @param label 左側のラベル
     * @param amount 右側の値
     */
    public void setLabelAndValue(
            CharSequence label,
            BigDecimal amount) {
        // The null unit hides the unit view, so a reused cell does not keep a unit from an earlier
        // call.
        this.setAllFields(label, amount, null, null);
    }

    /**
     * ラベルと値と単位の３項目を設定する
     *
     * @param label 左側のラベル
     * @param value 右側の値
     * @param unit 右端の単位
     */
    public void setLabelValueAndUnit(
            CharSequence label,
            BigDecimal value,
            CharSequence unit) {
        this.setAllFields(label, value, null, unit);
    }

    /**
     * ラベル・値・単位を設定する（百分比は表示に使われない）
     *
     * @param label 左側のラベル
     * @param value 右側の値
     * @param percentage 百分比
     * @param unit 右端の単位。nullなら単位を隠す
     */
    public void setAllFields(
            CharSequence label,
            BigDecimal value,
            BigDecimal percentage,
            CharSequence unit) {
        this.labelView.setText(label);
        this.valueView.setValue(value);

        // Both branches set visibility explicitly, so each call fully decides the unit's state.
        // For example, setLabelValueAndUnit followed by setLabelAndValue on one cell ends with the
        // unit GONE.
        if (unit != null) {
            this.unitView.setText(unit);
            this.unitView.setVisibility(View.VISIBLE);
        } else {
            this.unitView.setVisibility(View.GONE);
        }
    }
}
