/*
 * Base of the order history detail dialog. A subclass assigns orderHistory and the view fields,
 * and each onResume copies the history's values into those views. showOrderHistory opens
 * OrderHistoryDetailFragment with the history under the "orderHistory" argument, unless
 * isRegistered() reports true.
 */
package app.orderhistory;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ResourceUtils;
import app.trade.FullScreenWidthDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.OrderHistory;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 注文履歴詳細ダイアログの基底クラスです。表示する注文履歴を受け取り、ビューへ反映します。
 */
public abstract class TradeRateHeaderBase extends FullScreenWidthDialogFragment {

    /** 表示する注文履歴 */
    protected OrderHistory orderHistory;

    /**
     * The subclass assigns these when it binds its views. bindOrderHistory takes a null symbolView
     * to mean that no views are assigned yet, and it uses the others without a check.
     */
    protected SymbolNameView symbolView;
    protected TextView buySellType;
    protected TextView closeOrder;
    protected TextView orderType;
    protected TextView executionCondition;
    protected NumberTextView quantity;
    protected NumberTextView orderRate;
    protected NumberTextView executionQuantity;
    protected NumberTextView executionRate;
    protected NumberTextView slippage;
    protected DateTextView orderDatetime;
    protected DateTextView expirationDate;
    protected TextView orderStatusType;
    protected TextView orderNo;
    protected LinearLayout executionPosition;
    /**
     * bindOrderHistory does not write executionTime, executionNo or positionExecutionRate; it only
     * hides executionPosition.
     */
    protected DateTextView executionTime;
    protected TextView executionNo;
    protected NumberTextView positionExecutionRate;

    /**
     * 注文履歴詳細ダイアログを表示します。
     *
     * @param history 注文履歴
     */
    public void showOrderHistory(OrderHistory history) {
        if (isRegistered()) {
            return;
        }
        // The history travels in the new fragment's arguments Bundle under "orderHistory", and
        // showIfNotShowing receives those arguments. It is not stored in this instance's
        // orderHistory field.
        showIfNotShowing(OrderHistoryDetailFragment.builder().arg("orderHistory", history).args());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding here rather than at view creation refills the views each time the dialog returns
        // to the foreground, after super.onResume has run.
        bindOrderHistory();
    }

    private void bindOrderHistory() {
        // Returns early when there is no history or the views have not been looked up, so an
        // onResume that comes before the subclass binds its views does nothing.
        if (orderHistory == null || symbolView == null) {
            return;
        }
        OrderHistory h = orderHistory;
        symbolView.setSymbol(h.getSymbol());
        TradeDisplayUtils.setBuySellText(buySellType, h.getBuySellType());
        // The activity is the context for the text lookups, and it is present while the fragment
        // is resumed.
        closeOrder.setText(TradeDisplayUtils.getOrderActionText(getActivity(), h.isExOrder(), h.isCloseOrder()));
        orderType.setText(ResourceUtils.getEnumString(getActivity(), h.getOrderType()));
        executionCondition.setText(ResourceUtils.getEnumString(getActivity(), h.getExecutionCondition()));
        quantity.setValue(h.getOrderAmount());
        orderRate.setValue(h.getOrderPrice());
        executionQuantity.setValue(h.getExecutionAmount());
        executionRate.setValue(h.getExecutionPrice());
        slippage.setValue(h.getSlippage());
        orderDatetime.setDate(h.getOrderDatetime());
        expirationDate.setDate(h.getExpirationDatetime());
        orderStatusType.setText(ResourceUtils.getEnumString(getActivity(), h.getOrderStatusType()));
        // The order number is shown as the C-order id string exactly as given.
        orderNo.setText(h.getCOrderId());
        // 建玉情報は注文履歴に含まれないため表示しません。
        executionPosition.setVisibility(View.GONE);
    }

    /**
     * 閉じるボタンが押されたときに実行されます。
     */
    protected void onClose() {
        // Closing only dismisses the dialog; orderHistory stays set on this instance.
        dismiss();
    }
}
