/*
 * One list row showing a cashflow record's event date and time, type, currency, amount and
 * balance. The view fields start null. A subclass must assign them, as CashflowListItemViewImpl
 * does in bindViews, before bind is first called. After that, bind can run again for each record
 * the row is reused for.
 */
package app.cashflow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.models.CashflowList;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public class CashflowListItemView extends LinearLayout {

    protected DateTextView dateView;
    protected DateTextView timeView;
    protected TextView typeView;
    protected MacaronTextView currencyView;
    protected AppNumberTextView2 amountView;
    protected AppNumberTextView2 balanceView;

    /**
     * Constructor.
     *
     * @param context            the Context.
     */
    public CashflowListItemView(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context            the Context.
     * @param attrs              the AttributeSet.
     */
    public CashflowListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * データ部を初期化します
     * @param cl CashflowList
     */
    public void bind(CashflowList cl) {
        // Both date views receive the same event timestamp.
        dateView.setDate(cl.getEventDatetime());
        timeView.setDate(cl.getEventDatetime());
        typeView.setText(ResourceUtils.getEnumString(getContext(), cl.getCashflowType()));
        // getCurrency() must not return null here.
        currencyView.setText(cl.getCurrency().getCurrencyName());
        amountView.setValue(cl.getCashflowAmount());
        balanceView.setValue(cl.getCashBalance());
    }
}
