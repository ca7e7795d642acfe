/*
 * Serves as the base row view for one cash balance. Its four subview fields are assigned by a
 * subclass, and bind copies the currency name, amount, no-settling amount and base-currency amount
 * into them.
 */
package app.cashbalance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class CashBalanceListView extends LinearLayout {

    /*
     * Subviews
     */
    protected TextView currencyNameView;
    protected NumberTextView amountView;
    protected NumberTextView noSettlingAmountView;
    protected NumberTextView baseCurrencyAmountView;

    public CashBalanceListView(Context context) {
        super(context);
    }

    public CashBalanceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The subviews must be bound first; CashBalanceListCellView does this in onFinishInflate. The
     * base amount shown is whatever updateTotalAssets last stored on the row.
     */
    public void bind(CashBalanceList cashBalanceList) {
        currencyNameView.setText(cashBalanceList.getCurrency().getCurrencyName());
        amountView.setValue(cashBalanceList.getAmount());
        noSettlingAmountView.setValue(cashBalanceList.getNoSettlingAmount());
        baseCurrencyAmountView.setValue(cashBalanceList.getBaseCurrencyAmount());

    }
}
