/*
 * Base dialog that shows one execution's details, combining fields of the Execution with those of
 * its matching Order delivered by polling. A subclass must set execution and bind the protected
 * view fields before onActivityCreated and onResume run. While resumed, the fragment subscribes to
 * OrderDetailSubscriber under the execution's contract id, and each received order list goes to
 * bindOrder, which fills the views. Connection loss, session timeouts and errors are forwarded to
 * the host activity, which must implement ErrorListener.
 */
package app.executionlist;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.navigation.ErrorListener;
import app.trade.FullScreenWidthDialogFragment;

import java.util.List;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Execution;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.subscriber.OrderDetailSubscriber;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 約定詳細ダイアログの基底クラスです。 <br>
 */
public class ExecutionDetailBaseFragment extends FullScreenWidthDialogFragment
        implements PollingSubscriber.Listener<List<Order>> {
    /** 約定情報 */
    Execution execution;

    private OrderDetailSubscriber orderDetailSubscriber =
            new OrderDetailSubscriber(2147483);

    /** 銘柄 */
    protected SymbolNameView symbolView;
    /** 売買区分 */
    protected TextView buySellTypeView;
    /** 約定数量 */
    protected NumberTextView executionQuantityView;
    /** 発注単価 */
    protected NumberTextView orderRateView;
    /** 約定単価 */
    protected NumberTextView executionRateView;
    /** ポジション評価損益 */
    protected NumberTextView positionPlView;
    /** スワップ金額 */
    protected NumberTextView swapAmountView;
    /** 手数料 */
    protected NumberTextView commissionView;
    /** 合計損益 */
    protected NumberTextView totalPlView;
    /** 約定番号 */
    protected MacaronTextView executionNoView;
    /** 約定日時 */
    protected DateTextView executionDateView;
    /** 有効期限 */
    protected MacaronTextView expiredView;
    /** 注文日時 */
    protected DateTextView orderDateView;
    /** 決済注文 */
    protected TextView closeOrderView;
    /** 建玉レイアウト */
    protected LinearLayout positionLayout;
    /** 建玉約定日時 */
    protected DateTextView positionDateView;
    /** 建玉約定番号 */
    protected TextView positionNoView;
    /** 建玉約定レート */
    protected NumberTextView positionRateView;

    /** ポジション評価損益ブロック */
    protected LinearLayout positionPlLayout;

    /** スワップ金額ブロック */
    protected LinearLayout swapAmountLayout;

    /** 合計損益ブロック */
    protected LinearLayout totalPlLayout;

    /**
     * Picks the order whose number equals the execution's contract id. The loop does not stop
     * early, so if several match, the last one wins. With no match nothing is updated and the
     * views keep their earlier values.
     */
    private void bindOrder(List<Order> orders) {
        Order order = null;
        // リストが空の可能性もあるのでnullになる
        for (Order o : orders) {
            if (TextUtils.equals(o.getNo(), execution.getContractId())) {
                order = o;
            }
        }

        if (order == null) {
            return;
        }

        // Symbol, side, action label, order rate and order date come from the order. Quantity,
        // execution rate, P/L, swap, commission and execution number come from the execution.
        symbolView.setSymbol(order.getSymbol());
        TradeDisplayUtils.setBuySellText(buySellTypeView, order.getBuySellType());
        closeOrderView.setText(TradeDisplayUtils.getOrderActionText(
                getActivity(), order.isExOrder(), order.isCloseOrder()));
        executionQuantityView.setValue(execution.getExecutionQuantity());
        orderRateView.setValue(order.getOrderRate());
        executionRateView.setValue(execution.getExecutionRate());
        positionPlView.setValue(execution.getPositionPl());
        // スワップ金額値の表示設定
        swapAmountView.setValue(execution.getSwapAmount());
        // 手数料の表示設定。
        commissionView.setValue(execution.getCommission());
        totalPlView.setValue(execution.getTotalPl());
        // The execution number is shown as a range built from the contract id and its sub number.
        executionNoView.setText(
                TradeDisplayUtils.formatRange(execution.getContractId(),
                        execution.getContractSubNo()));
        orderDateView.setDate(order.getOrderDatetime());
        executionDateView.setDate(execution.getExecutionDatetime());

        // The text is cleared in the else branch so that a later bind with the flag off removes an
        // earlier message.
        if (execution.isMpcOrderExpiredFlg()) {
            expiredView.setText(R.string.execution_mpc_order_expired_true);
        } else {
            expiredView.setText("");
        }
        // isExOrderでない注文のときだけ建玉を表示
        if (!order.isExOrder()) {
            positionDateView.setDate(order.getOpenContractExecutionDateTime());

            String openContractCContractId = order.getOpenContractCContractId();
            // A null or empty open-contract id shows a hyphen instead of a formatted range.
            if (TextUtils.isEmpty(openContractCContractId)) {
                positionNoView.setText(R.string.hyphen);
            } else {
                positionNoView.setText(
                        TradeDisplayUtils.formatRange(openContractCContractId,
                                order.getOpenContractContractSubNo()));
            }
            positionRateView.setValue(order.getOpenContractExecutionPrice());
        }
    }

    /**
     * The contract id is the subscription key, so subscribe and unsubscribe must see the same
     * execution.
     */
    private void subscribeOrder() {
        orderDetailSubscriber.subscribe(execution.getContractId(), this);
    }

    private void unsubscribeOrder() {
        orderDetailSubscriber.unsubscribe(execution.getContractId(), this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with subscribeOrder in onResume, so order updates arrive only between resume and
        // pause.
        unsubscribeOrder();
    }

    @Override
    public void onResume() {
        super.onResume();

        subscribeOrder();
    }

    @Override
    public void onConnectionStateChanged(boolean connected, Exception e) {
        // A lost connection or a session timeout is reported to the activity, but unlike onError
        // the dialog stays open. A connected state with any other exception is ignored.
        if (!connected || AppUtils2.isSessionTimeout(e)) {
            ErrorListener errorListener = (ErrorListener) getActivity();
            errorListener.onError(e);
        }

    }

    @Override
    public void onError(Exception e) {
        // getActivity is cast without a check, so a host that does not implement ErrorListener
        // causes a ClassCastException.
        ErrorListener errorListener = (ErrorListener) getActivity();
        errorListener.onError(e);
        // 表示画面を閉じる
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int visibility;
        View positionPlView;
        // Ex orders have no position, so the position, position P/L and swap blocks are hidden,
        // and the shared step below hides the total P/L block as well.
        if (execution.isExOrder()) {
            positionLayout.setVisibility(View.GONE);
            this.positionPlLayout.setVisibility(View.GONE);
            this.swapAmountLayout.setVisibility(View.GONE);

            visibility = View.GONE;
            positionPlView = this.totalPlLayout;
        } else {
            Dialog dialog = getDialog();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Example: on a 1920×1080 px screen the dialog becomes 1728 px high and 918 px wide.
            // The int casts truncate any fraction.
            params.height = (int) (metrics.heightPixels * 0.9);
            params.width = (int) (metrics.widthPixels * 0.85);

            dialog.getWindow().setAttributes(params);
            visibility = View.VISIBLE;
            positionPlView = this.positionLayout;
        }
        // The local positionPlView shadows the field of the same name. It is either the total P/L
        // block, hidden, or the position block, shown.
        positionPlView.setVisibility(visibility);
    }

    /**
     * 閉じるボタンが押されたときに実行されるメソッドです。 <br>
     */
    protected void onClose() {
        // Called by the close-button listener that ExecutionDetailFragment attaches.
        dismiss();
    }

    @Override
    public void onReceived(List<Order> orders) {
        // Each polled list reruns the whole binding, so the dialog refreshes on every delivery.
        bindOrder(orders);
    }

    /**
     * 約定詳細ダイアログを表示します。<br>
     * @param execution 約定情報
     */
    public void showExecution(final Execution execution) {
        // isRegistered comes from the superclass, and when it returns true this call returns
        // without showing anything.
        if (isRegistered()) {
            return;
        }
        // The arguments come from a new ExecutionDetailFragment builder carrying the execution and
        // are handed to the superclass's showIfNotShowing.
        super.showIfNotShowing(ExecutionDetailFragment.builder().setExecution(execution).args());
    }

}
