/*
 * Shows both legs of a two-part order in one layout, the IFD leg in the new* fields and the THEN
 * leg in the close* fields, each fetched with findOrder by composite type. refreshOrderView fills
 * both legs, then overwrites the rate and effective period of the leg that order itself is with
 * order's values. It bolds that rate when rateModified is set. Subclasses assign every view field
 * before calling refreshOrderView, and cancelOrder and bindOrder forward button presses to
 * onCancelClicked and onOrderClicked with order.
 */
package app.trade.cancel;

import android.widget.TextView;

import com.dmm.DMMBitcoin.R;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import app.theme.ResourceUtils;

public class ChangeIfdConfirmBase extends AbstractOrderConfirmDialog {
    protected SymbolNameView symbolView;
    
    protected TextView changeTargetText;
    
    // IFD newly ordered values
    protected TextView newBuySellText;
    
    protected NumberTextView newOrderQuantityText;
    
    protected NumberTextView newExecutionQuantityText;
    
    protected TextView newExecutionConditionText;
    
    protected NumberTextView newOrderRateText;
    
    protected DateTextView newEffectivePeriodText;
    
    protected TextView newOrderStatusText;
    
    protected DateTextView newDatetimeText;
    
    // THEN close order values
    protected TextView closeBuySellText;
    
    protected NumberTextView closeOrderQuantityText;
    
    protected NumberTextView closeExecutionQuantityText;
    
    protected TextView closeExecutionConditionText;
    
    protected NumberTextView closeOrderRateText;
    
    protected DateTextView closeEffectivePeriodText;
    
    protected TextView closeOrderStatusText;
    
    protected DateTextView closeDatetimeText;

    /**
     * This is the same layout id ChangeIfdConfirmDialog inflates when super.onCreateView returns
     * null.
     */
    public ChangeIfdConfirmBase() {
        super(R.layout.trade_change_ifd_confirm_dialog_fragment);
    }

    private void bindThenOrder() {
        // Only the close* fields are written here, and all of them must already be bound.
        final Order thenOrder = findOrder(CompositeOrderType.THEN);
        TradeDisplayUtils.setBuySellText(closeBuySellText, thenOrder.getBuySellType());
        closeOrderQuantityText.setValue(thenOrder.getOrderQuantity());
        closeExecutionQuantityText.setValue(thenOrder.getExecutionQuantityValue());
        closeExecutionConditionText.setText(ResourceUtils.getEnumString(getActivity(), thenOrder.getExecutionConditionType()));
        closeOrderRateText.setValue(thenOrder.getOrderRate());
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), closeEffectivePeriodText, thenOrder.getEffectivePeriodType(), thenOrder.getEffectivePeriodDatetime());
        closeOrderStatusText.setText(ResourceUtils.getEnumString(getActivity(), thenOrder.getOrderStatusType()));
        closeDatetimeText.setDate(thenOrder.getOrderDatetime());
    }

    private void bindIfdOrder() {
        // Only the new* fields are written here. newDatetimeText takes the IFD leg's order
        // datetime.
        final Order ifdOrder = findOrder(CompositeOrderType.IFD);
        TradeDisplayUtils.setBuySellText(newBuySellText, ifdOrder.getBuySellType());
        newOrderQuantityText.setValue(ifdOrder.getOrderQuantity());
        newExecutionQuantityText.setValue(ifdOrder.getExecutionQuantityValue());
        newExecutionConditionText.setText(ResourceUtils.getEnumString(getActivity(), ifdOrder.getExecutionConditionType()));
        newOrderRateText.setValue(ifdOrder.getOrderRate());
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), newEffectivePeriodText, ifdOrder.getEffectivePeriodType(), ifdOrder.getEffectivePeriodDatetime());
        newOrderStatusText.setText(ResourceUtils.getEnumString(getActivity(), ifdOrder.getOrderStatusType()));
        newDatetimeText.setDate(ifdOrder.getOrderDatetime());
    }

    /**
     * Both legs are first bound from findOrder. The changed leg's rate and period are then
     * overwritten with order's. Keep this order: binding the legs afterwards would put the findOrder rate
     * back.
     */
    protected void refreshOrderView() {
        // order is read before either leg is bound, so it must already be restored from arguments.
        symbolView.setSymbol(order.getSymbol());
        bindIfdOrder();
        bindThenOrder();
        // Any composite type other than IFD, THEN included, is handled as the close leg being
        // changed. For example, if order is typed IFD, newOrderRateText first shows
        // findOrder(IFD)'s rate and then order's rate.
        if(order.getCompositeOrderType() == CompositeOrderType.IFD) {
            changeTargetText.setText(R.string.trade_ifd_new_order);
             newOrderRateText.setValue(order.getOrderRate());
             // Only the rate is bolded, and only on the changed leg.
             if (rateModified) {
                 makeBold(newOrderRateText);
             }
             TradeDisplayUtils.setEffectivePeriodView(getActivity(), newEffectivePeriodText, order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());
        } else {
            changeTargetText.setText(R.string.trade_ifd_close_order);
            closeOrderRateText.setValue(order.getOrderRate());
            if (rateModified) {
                makeBold(closeOrderRateText);
            }
            TradeDisplayUtils.setEffectivePeriodView(getActivity(), closeEffectivePeriodText, order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());
        }
    }

    protected void cancelOrder() {
        onCancelClicked();
    }

    protected void bindOrder() {
        onOrderClicked(order);
    }
}
