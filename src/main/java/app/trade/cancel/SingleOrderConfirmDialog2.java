/*
 * Holds the view fields for one order's detail rows and fills them from the inherited order in
 * updateViews. Enum values become strings through ResourceUtils, and TradeDisplayUtils renders the
 * action text, buy/sell side and effective period. Subclasses must assign every field and set
 * order before calling updateViews. cancelOrder forwards to onCancelClicked, and bindOrder passes
 * order to onOrderClicked.
 */
package app.trade.cancel;

import android.widget.TextView;

import com.dmm.DMMBitcoin.R;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import app.theme.ResourceUtils;

public class SingleOrderConfirmDialog2 extends AbstractOrderDialog {
    protected SymbolNameView symbolView;
    
    protected TextView orderTypeText;
    
    protected TextView buySellText;
    
    protected NumberTextView orderQuantityText;
    
    protected NumberTextView executionQuantityText;
    
    protected TextView executionConditionText;
    
    protected NumberTextView orderRateText;
    
    protected DateTextView effectivePeriodText;

    protected DateTextView orderDatetimeText;
    
    protected TextView orderStatusText;

    public SingleOrderConfirmDialog2() {
        // This is the same layout id CancelSingleConfirmDialog inflates when super.onCreateView returns
        // null.
        super(R.layout.trade_cancel_single_confirm_dialog_fragment);
    }

    protected void updateViews() {
        symbolView.setSymbol(order.getSymbol());
        // The action text depends on order.isExOrder and order.isCloseOrder together.
        orderTypeText.setText(TradeDisplayUtils.getOrderActionText(getActivity(), order.isExOrder(), order.isCloseOrder()));
        TradeDisplayUtils.setBuySellText(buySellText, order.getBuySellType());
        orderQuantityText.setValue(order.getOrderQuantity());
        executionQuantityText.setValue(order.getExecutionQuantityValue());
        executionConditionText.setText(ResourceUtils.getEnumString(getActivity(), order.getExecutionConditionType()));
        orderRateText.setValue(order.getOrderRate());
        // The effective period view gets both the period type and its datetime, and the helper
        // decides how to render them.
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), effectivePeriodText, order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());
        orderDatetimeText.setDate(order.getOrderDatetime());
        orderStatusText.setText(ResourceUtils.getEnumString(getActivity(), order.getOrderStatusType()));
    }

    protected void cancelOrder() {
        onCancelClicked();
    }

    protected void bindOrder() {
        onOrderClicked(order);
    }
}
