/*
 * Base dialog that shows one order's details and keeps them current while visible. onResume
 * subscribes to the order's number through OrderDetailSubscriber. Each list the subscriber
 * delivers passes from onReceived to updateOrderDetails, which picks the entry with the same
 * number and refreshes the views; onPause unsubscribes. A lost connection or a session timeout
 * goes to the host activity as an ErrorListener, and an error also dismisses the dialog. It relies
 * on a subclass to set order and the view fields before these callbacks run.
 */
package order.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dmm.DMMBitcoin.R;

import app.trade.FullScreenWidthDialogFragment;
import app.navigation.ErrorListener;

import java.util.List;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.subscriber.OrderDetailSubscriber;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.theme.ResourceUtils;

/**
 * 注文詳細ダイアログベース
 */
public class OrderDetailDialogBase extends FullScreenWidthDialogFragment implements PollingSubscriber.Listener<List<Order>> {
    /** 銘柄 */
    protected SymbolNameView symbolView;
    /** 取引種別 */
    protected TextView buySellTypeView;
    /** 決済 */
    protected TextView closeOrderView;
    /** 注文方式 */
    protected TextView orderTypeView;
    /** 注文条件 */
    protected TextView executionTypeView;
    /** 注文Lot */
    protected NumberTextView lotView;
    /** 注文レート */
    protected NumberTextView orderRateView;
    /** 注文日時 */
    protected DateTextView orderTimeView;
    /** 約定数量 */
    protected NumberTextView executionQuantityView;
    /** 有効期限 */
    protected TextView expirationView;
    /** ステータス */
    protected TextView statusView;
    /** 注文番号 */
    protected TextView orderNoView;
    /** 約定ポジション */
    protected LinearLayout executionPositionLayout;
    /** 約定日時 */
    protected DateTextView executionTimeView;
    /** 約定番号 */
    protected TextView executionNoView;
    /** 約定レート */
    protected NumberTextView executionRateView;

    /** 注文 */
    Order order;
    /**
     * One subscriber per dialog, used by both subscribe and unsubscribe so that both calls act on
     * the same object.
     */
    private OrderDetailSubscriber orderDetailSubscriber = new OrderDetailSubscriber(2147483);

    private void updateOrderDetails(List<Order> orders) {
        Order found = null;
        // The loop does not stop at a match, so the last matching entry wins: for [A(no 1), B(no
        // 2), C(no 1)] with order no 1, found is C.
        for (Order e : orders) {
            // TextUtils.equals treats two null numbers as equal.
            if (TextUtils.equals(e.getNo(), order.getNo())) {
                // We found the order we looking
                found = e;
            }
        }

        if (found == null) {
            // With no match, the views keep whatever they showed before.
            return;
        }

        FragmentActivity ctx = getActivity();
        symbolView.setSymbol(found.getSymbol());
        TradeDisplayUtils.setBuySellText(buySellTypeView, found.getBuySellType());
        closeOrderView.setText(TradeDisplayUtils.getOrderActionText(getActivity(), found.isExOrder(), found.isCloseOrder()));
        executionTypeView.setText(ResourceUtils.getEnumString(ctx, found.getExecutionConditionType()));
        orderTypeView.setText(ResourceUtils.getEnumString(ctx, found.getCompositeOrderType()));
        statusView.setText(ResourceUtils.getEnumString(ctx, found.getOrderStatusType()));
        lotView.setValue(found.getOrderQuantity());
        orderRateView.setValue(found.getOrderRate());
        orderTimeView.setDate(found.getOrderDatetime());
        executionQuantityView.setValue(found.getExecutionQuantityValue());
        // Expiration here uses the year-to-second format.
        expirationView.setText(TradeDisplayUtils.getEffectivePeriodText(ctx, found.getEffectivePeriodType(), found.getEffectivePeriodDatetime(), R.string.datetime_format_ymd_hms));

        orderNoView.setText(found.getNo());
        // Execution fields are filled only for non-ex orders, the same case in which
        // onActivityCreated shows the execution layout.
        if (!found.isExOrder()) {
            executionTimeView.setDate(found.getOpenContractExecutionDateTime());
            String cno = found.getOpenContractCContractId();
            // A null or empty contract id shows a hyphen instead of a range.
            if (TextUtils.isEmpty(cno)) {
                executionNoView.setText(R.string.hyphen);
            } else {
                // Combines the contract id with its sub number into one displayed range.
                executionNoView.setText(TradeDisplayUtils.formatRange(cno, found.getOpenContractContractSubNo()));
            }
            executionRateView.setValue(found.getOpenContractExecutionPrice());
        }
    }

    private void subscribeToOrder() {
        // The subscription is keyed by order number, with this dialog as the listener that
        // unsubscribe later passes back.
        orderDetailSubscriber.subscribe(order.getNo(), this);
    }

    private void unsubscribeFromOrder() {
        orderDetailSubscriber.unsubscribe(order.getNo(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops updates while the dialog is not in the foreground; onResume subscribes again.
        unsubscribeFromOrder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes again on each resume, so updates restart after every pause.
        subscribeToOrder();
    }

    /**
     * Reports to the host when the subscription is not active or the exception is a session
     * timeout; a successful subscription carrying any other exception is not reported.
     */
    @Override
    public void onConnectionStateChanged(boolean subscribed, Exception exception) {
        // The result of getActivity() must implement ErrorListener, or the cast throws ClassCastException.
        if (!subscribed || AppUtils2.isSessionTimeout(exception)) {
            ((ErrorListener) getActivity()).onError(exception);
        }
    }

    @Override
    public void onError(Exception exception) {
        ((ErrorListener) getActivity()).onError(exception);
        // The dialog is dismissed only after the host has been given the error.
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Ex orders hide the execution section and keep the default size. Other orders resize the
        // window: on a 1080x2000 screen the dialog becomes 918 wide and 1800 tall.
        if (order.isExOrder()) {
            executionPositionLayout.setVisibility(View.GONE);
        } else {
            Dialog d = getDialog();
            WindowManager.LayoutParams p = d.getWindow().getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The int cast truncates, so 0.90 of 1001 pixels gives 900.
            p.height = (int) (metrics.heightPixels * 0.90);
            p.width = (int) (metrics.widthPixels * 0.85);
            d.getWindow().setAttributes(p);
            executionPositionLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 閉じるボタンをクリックされた時の処理
     */
    protected void onCloseButtonClick() {
        // Closes the dialog; onPause then ends the subscription.
        this.dismiss();
    }

    @Override
    public void onReceived(List<Order> orders) {
        // Every delivered list refreshes the views through updateOrderDetails.
        updateOrderDetails(orders);
    }

    public void showOrder(Order order) {
        // Returns early when isRegistered() is true, leaving the dialog as it is.
        if (isRegistered())
            return;

        // Not cancelable, so the back key and outside touches do not close it; only the close
        // button or an error does.
        setCancelable(false);
        // The arguments come from OrderDetailDialog's builder, so they carry the "order" key that
        // unmarshalArguments reads.
        super.showIfNotShowing(OrderDetailDialog.builder().setOrder(order).args());
    }
}
