/*
 * Shows the three legs of an IFO order group, namely the IFO order and its THEN_OCO1 and THEN_OCO2
 * orders, in a cancel confirmation layout. The protected view fields are left unset here and a
 * subclass's binding assigns them. refreshViews then writes the symbol from the single order and,
 * for each leg, the order found by composite type into its own set of fields. The two button hooks
 * forward to the inherited cancel and order actions.
 */
package app.trade.cancel;

import android.widget.TextView;

import com.dmm.DMMBitcoin.R;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import app.theme.ResourceUtils;

/**
 * IFO注文取消の確認画面。
 */
public class CancelIfoSingleConfirmDialog extends AbstractOrderDialog {

    protected SymbolNameView symbolView;

    /**
     * buySellTextView and the new* fields show the IFO leg; updateIfoViews fills them.
     */
    protected TextView buySellTextView;

    protected AppNumberTextView2 newOrderQuantityView;

    protected AppNumberTextView2 newExecutionQuantityView;

    protected TextView newExecutionConditionView;

    protected NumberTextView newOrderRateView;

    protected DateTextView newEffectivePeriodView;

    protected DateTextView newOrderDatetimeView;

    protected TextView newOrderStatusView;

    /**
     * The close* fields show the THEN_OCO1 leg; updateOneViews fills them.
     */
    protected TextView closeBuySellView;

    protected AppNumberTextView2 closeOrderQuantityView;

    protected AppNumberTextView2 closeExecutionQuantityView;

    protected TextView closeExecutionConditionView;

    protected NumberTextView closeOrderRateView;

    protected DateTextView closeEffectivePeriodView;

    protected DateTextView closeOrderDatetimeView;

    protected TextView closeOrderStatusView;

    /**
     * The two* fields show the THEN_OCO2 leg; updateTwoViews fills them.
     */
    protected TextView twoBuySellView;

    protected AppNumberTextView2 twoOrderQuantityView;

    protected AppNumberTextView2 twoExecutionQuantityView;

    protected TextView twoExecutionConditionView;

    protected NumberTextView twoOrderRateView;

    protected DateTextView twoEffectivePeriodView;

    protected DateTextView twoOrderDatetimeView;

    protected TextView twoOrderStatusView;

    /**
     * コンストラクタ。
     */
    public CancelIfoSingleConfirmDialog() {
        // The subclass's onCreateView inflates this same layout when the parent returns no view, so both ids
        // must stay the same.
        super(R.layout.trade_cancel_ifo_confirm_dialog_fragment);
    }

    /**
     * Preconditions are that every view field is bound and order is set. The symbol comes from the
     * single order, while each section draws the leg that findOrder returns for its composite
     * type.
     */
    protected void refreshViews() {
        symbolView.setSymbol(order.getSymbol());

        updateIfoViews();
        updateOneViews();
        updateTwoViews();
    }

    /**
     * IFO新規注文の表示内容を変更します。
     */
    private void updateIfoViews() {
        // Every value below is read from this one leg, so all nine IFO fields describe the same
        // order.
        Order ifo = findOrder(CompositeOrderType.IFO);
        TradeDisplayUtils.setBuySellText(buySellTextView, ifo.getBuySellType());
        newOrderQuantityView.setValue(ifo.getOrderQuantity());
        newExecutionQuantityView.setValue(ifo.getExecutionQuantityValue());
        // Enum labels are resolved through getActivity, so this must run while the fragment is
        // attached.
        newExecutionConditionView.setText(ResourceUtils.getEnumString(getActivity(), ifo.getExecutionConditionType()));
        newOrderRateView.setValue(ifo.getOrderRate());
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), newEffectivePeriodView, ifo.getEffectivePeriodType(),
                ifo.getEffectivePeriodDatetime());
        newOrderDatetimeView.setDate(ifo.getOrderDatetime());
        newOrderStatusView.setText(ResourceUtils.getEnumString(getActivity(), ifo.getOrderStatusType()));
    }

    /**
     * IFO -> OCO1の表示内容を変更します。
     */
    private void updateOneViews() {
        // Same steps as the IFO section, but for THEN_OCO1 and into the close* fields.
        Order one = findOrder(CompositeOrderType.THEN_OCO1);
        TradeDisplayUtils.setBuySellText(closeBuySellView, one.getBuySellType());
        closeOrderQuantityView.setValue(one.getOrderQuantity());
        closeExecutionQuantityView.setValue(one.getExecutionQuantityValue());
        closeExecutionConditionView.setText(ResourceUtils.getEnumString(getActivity(), one.getExecutionConditionType()));
        closeOrderRateView.setValue(one.getOrderRate());
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), closeEffectivePeriodView, one.getEffectivePeriodType(),
                one.getEffectivePeriodDatetime());
        closeOrderDatetimeView.setDate(one.getOrderDatetime());
        closeOrderStatusView.setText(ResourceUtils.getEnumString(getActivity(), one.getOrderStatusType()));
    }

    /**
     * IFO -> OCO2の表示内容を変更します。
     */
    private void updateTwoViews() {
        // Same steps again, for THEN_OCO2 and into the two* fields.
        Order two = findOrder(CompositeOrderType.THEN_OCO2);
        TradeDisplayUtils.setBuySellText(twoBuySellView, two.getBuySellType());
        twoOrderQuantityView.setValue(two.getOrderQuantity());
        twoExecutionQuantityView.setValue(two.getExecutionQuantityValue());
        twoExecutionConditionView.setText(ResourceUtils.getEnumString(getActivity(), two.getExecutionConditionType()));
        twoOrderRateView.setValue(two.getOrderRate());
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), twoEffectivePeriodView, two.getEffectivePeriodType(),
                two.getEffectivePeriodDatetime());
        twoOrderDatetimeView.setDate(two.getOrderDatetime());
        twoOrderStatusView.setText(ResourceUtils.getEnumString(getActivity(), two.getOrderStatusType()));
    }

    /**
     * Hook for the cancel button wired by a subclass; it only forwards to the inherited
     * onCancelClicked.
     */
    protected void onCancelButtonClicked() {
        onCancelClicked();
    }

    protected void onOrderCancelClicked() {
        // Passes the single order field, not the orders list, to the inherited order action.
        onOrderClicked(order);
    }
}
