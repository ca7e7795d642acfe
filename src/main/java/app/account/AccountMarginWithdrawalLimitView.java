/*
 * Row view for one currency's withdrawal limit. setAccountMarginWithdrawalLimit writes the
 * currency name and limit into the label and value views and makes the unit visible for the base
 * currency. The three view fields must be assigned before a model is bound.
 */
package app.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.macaron.ark.models.AccountMarginWithdrawalLimit;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 出金可能額のセル
 */
public class AccountMarginWithdrawalLimitView extends LinearLayout {

    /**
     * 通貨の表示名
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

    public AccountMarginWithdrawalLimitView(Context context) {
        super(context);
    }

    public AccountMarginWithdrawalLimitView(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * モデルをバインドします.
     *
     * @param model モデル
     */
    public void setAccountMarginWithdrawalLimit(AccountMarginWithdrawalLimit model) {
        Currency currency = model.getCurrency();
        this.labelView.setText(currency.getCurrencyName());
        this.valueView.setValue(model.getWithdrawalLimit());

        // Visibility is only ever set to VISIBLE here; for other currencies the unit view keeps
        // the visibility it already had.
        if (currency.isBaseCurrency()) {
            this.unitView.setVisibility(View.VISIBLE);
        }
    }
}
