/*
 * Holds the views and the cashflow record for a full-width detail dialog, and copies each record
 * field into its view. A subclass assigns the view fields and cashflow. bindData then fills the
 * views, and showDetail hands a record to the dialog as fragment arguments.
 */
package app.cashflow.ui;

import android.widget.TextView;

import app.theme.ResourceUtils;
import app.trade.FullScreenWidthDialogFragment;
import jp.co.alravel.macaron.ark.models.CashflowList;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class CashflowListDetailBase extends FullScreenWidthDialogFragment {

    // <editor-fold desc="Injection">

    
    protected TextView typeView;
    
    protected TextView currencyView;
    
    protected NumberTextView amountView;
    
    protected NumberTextView balanceView;
    
    protected DateTextView valueDateView;
    
    protected TextView statusView;
    
    protected TextView memoView;
    
    protected DateTextView eventDateView;

    /**
     * Expects cashflow and every view field to be set. Enum values become display text through
     * ResourceUtils, with the host activity as context.
     */
    protected void bindData() {
        eventDateView.setDate(cashflow.getEventDatetime());
        typeView.setText(ResourceUtils.getEnumString(getActivity(), cashflow.getCashflowType()));
        currencyView.setText(cashflow.getCurrency().getCurrencyName());
        amountView.setValue(cashflow.getCashflowAmount());
        balanceView.setValue(cashflow.getCashBalance());
        valueDateView.setDate(cashflow.getValueYmdDate());
        statusView.setText(ResourceUtils.getEnumString(getActivity(), cashflow.getProcessStatusType()));
        memoView.setText(cashflow.getPublicMemo());
    }

    // </editor-fold>

        // <editor-fold desc="Variables">

            protected CashflowList cashflow;
        
        
        // </editor-fold>

    protected void onCloseClicked() {
        dismiss();
    }

    public void showDetail(CashflowList cashflow) {
        // Does nothing while isRegistered() is true, so a repeated call leaves the current dialog
        // as it is.
        if (isRegistered()) {
            return;
        }

        super.showIfNotShowing(CashflowListDetailFragment.builder()
                .setCashflowList(cashflow)
                .args());
    }
}
