/*
 * Shows both legs of an OCO order, OCO1 and OCO2, in a cancel confirmation layout, each with its
 * composite-type label and order details. The protected view fields are not assigned here, so
 * refreshViews may run only after something has bound all of them and set order. The two button
 * hooks forward to the inherited cancel and order actions.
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

/**
 * OCO注文取消の確認画面。
 */
public class CancelOcoConfirmDialog extends AbstractOrderDialog {

    protected SymbolNameView symbolView;

    /**
     * oneCompositeTypeView and the new* fields show the OCO1 leg.
     */
    protected TextView oneCompositeTypeView;

    protected TextView newBuySellView;

    protected NumberTextView newOrderQuantityView;

    protected NumberTextView newExecutionQuantityView;

    protected TextView newExecutionConditionView;

    protected NumberTextView newOrderRateView;

    protected DateTextView newEffectivePeriodView;

    protected DateTextView newOrderDatetimeView;

    protected TextView newOrderStatusView;

    /**
     * twoCompositeTypeView and the close* fields show the OCO2 leg.
     */
    protected TextView twoCompositeTypeView;

    protected TextView closeBuySellView;

    protected NumberTextView closeOrderQuantityView;

    protected NumberTextView closeExecutionQuantityView;

    protected TextView closeExecutionConditionView;

    protected NumberTextView closeOrderRateView;

    protected DateTextView closeEffectivePeriodView;

    protected DateTextView closeOrderDatetimeView;

    protected TextView closeOrderStatusView;

    /**
     * コンストラクタ。
     */
    public CancelOcoConfirmDialog() {
        // The layout id is handed to the parent constructor, so each instance uses the OCO
        // confirmation layout.
        super(R.layout.trade_cancel_oco_confirm_dialog_fragment);
    }

    protected void refreshViews() {
        // The symbol comes from the single order field, while each section below takes its own leg
        // from findOrder.
        symbolView.setSymbol(order.getSymbol());

        updateOneViews();
        updateTwoViews();
    }

    /**
     * OCO1の表示内容を変更します。
     */
    private void updateOneViews() {
        Order one = findOrder(CompositeOrderType.OCO1);
        // The label is built from the composite type together with the ex-order and close-order
        // flags of the same leg.
        oneCompositeTypeView.setText(TradeDisplayUtils.getCompositeOrderText(getActivity(),
                one.getCompositeOrderType(), one.isExOrder(), one.isCloseOrder()));
        TradeDisplayUtils.setBuySellText(newBuySellView, one.getBuySellType());
        newOrderQuantityView.setValue(one.getOrderQuantity());
        newExecutionQuantityView.setValue(one.getExecutionQuantityValue());
        // getEnumString needs getActivity, so the fragment must be attached when this runs.
        newExecutionConditionView.setText(ResourceUtils.getEnumString(getActivity(), one.getExecutionConditionType()));
        newOrderRateView.setValue(one.getOrderRate());
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), newEffectivePeriodView, one.getEffectivePeriodType(),
                one.getEffectivePeriodDatetime());
        newOrderDatetimeView.setDate(one.getOrderDatetime());
        newOrderStatusView.setText(ResourceUtils.getEnumString(getActivity(), one.getOrderStatusType()));
    }

    /**
     * OCO2の表示内容を変更します。
     */
    private void updateTwoViews() {
        Order two = findOrder(CompositeOrderType.OCO2);
        // Built the same way as the OCO1 label, from this leg's type and flags.
        twoCompositeTypeView.setText(TradeDisplayUtils.getCompositeOrderText(getActivity(),
                two.getCompositeOrderType(), two.isExOrder(), two.isCloseOrder()));
        TradeDisplayUtils.setBuySellText(closeBuySellView, two.getBuySellType());
        closeOrderQuantityView.setValue(two.getOrderQuantity());
        closeExecutionQuantityView.setValue(two.getExecutionQuantityValue());
        closeExecutionConditionView.setText(ResourceUtils.getEnumString(getActivity(), two.getExecutionConditionType()));
        closeOrderRateView.setValue(two.getOrderRate());
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), closeEffectivePeriodView, two.getEffectivePeriodType(),
                two.getEffectivePeriodDatetime());
        closeOrderDatetimeView.setDate(two.getOrderDatetime());
        closeOrderStatusView.setText(ResourceUtils.getEnumString(getActivity(), two.getOrderStatusType()));
    }

    protected void onCancelButtonClicked() {
        // Hook for a cancel button; it only forwards to the inherited onCancelClicked.
        onCancelClicked();
    }

    protected void onOrderCancelClicked() {
        // Hands the single order field, not the list, to the inherited order action.
        onOrderClicked(order);
    }
}
