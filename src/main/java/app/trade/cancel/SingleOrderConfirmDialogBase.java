/*
 * Shows a single order in a non-cancelable dialog sized by ScreenWidthDialog and sends the user's
 * answer to a SingleOrderListener. setOrder wraps the order in a Bundle under "singleOrder" for
 * showIfNotShowing; the subclass reads it back into order in onCreate, and bindOrderData fills the
 * views once they are bound. Cancel dismisses and then notifies; the order button only notifies.
 */
package app.trade.cancel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 通常注文の注文情報表示を担当するダイアログ。
 */
public class SingleOrderConfirmDialogBase extends ScreenWidthDialog {
    /**
     * 通常注文リスナー。
     */
    protected SingleOrderListener listener;
    /**
     * 銘柄表示コントロール。
     */
    protected SymbolNameView symbolView;
    /**
     * 注文種別表示コントロール。
     */
    protected TextView orderTypeText;
    /**
     * 売買区分表示コントロール。
     */
    protected TextView buySellTypeText;
    /**
     * ロット数表示コントロール。
     */
    protected NumberTextView lotNumber;
    /**
     * 執行条件表示コントロール。
     */
    protected TextView executionConditionText;
    /**
     * 注文レート表示コントロール。
     */
    protected NumberTextView rate;
    /**
     * 有効期限表示コントロール。
     */
    protected DateTextView effectivePeriod;
    /**
     * 注文情報。
     */
    SingleOrder order;

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Width is MATCH_PARENT here, and ScreenWidthDialog.onActivityCreated sets the window width to 95% of the
        // display width.
        Dialog dialog = new Dialog(getActivity(), 0);
        // Same layout that SingleOrderConfirmDialog.onCreateView inflates when its super call
        // returns no view.
        dialog.setContentView(R.layout.trade_order_single_confirm_dialog_fragment);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside touches do not dismiss the dialog; onCancelClicked dismisses it
        // itself.
        setCancelable(false);
    }

    /**
     * 画面に表示する字定数にデータをバインドします。
     */
    public void bindOrderData() {
        // A null order means no view is touched. Otherwise each view field used below must be
        // bound, or the first setter throws NullPointerException. The type text is built from
        // CompositeOrderType.SINGLE plus the order's EX and close flags.
        if (order == null) {
            return;
        }
        // 銘柄
        symbolView.setSymbol(order.getSymbol());

        // 注文種別
        orderTypeText.setText(TradeDisplayUtils.getCompositeOrderText(getActivity(),
                CompositeOrderType.SINGLE, order.isExOrder(), order.getIsCloseOrder()));
        // 売買区分
        TradeDisplayUtils.setBuySellText(buySellTypeText, order.getBuySellType());
        // ロット数を表示
        lotNumber.setValue(order.getOrderQuantity());

        // 執行条件を表示
        executionConditionText.setText(
                ResourceUtils.getEnumString(getActivity(), order.getExecutionConditionType()));

        // 注文レートを表示
        rate.setValue(order.getOrderRate());

        // 有効期間
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), effectivePeriod,
                order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());
    }

    /**
     * キャンセルボタンクリックのハンドラーです。
     */
    protected void onCancelClicked() {
        // Cancel calls dismiss before notifying the listener, while the order button path only
        // notifies.
        dismiss();
        // Runs after dismiss, so the dialog closes whether or not a listener is set.
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 注文ボタンクリックのハンドラーです。
     */
    protected void onOrderClicked() {
        if (listener != null) {
            // order is passed as is, and can be null when no argument was read.
            listener.onConfirm(order);
        }
    }

    /**
     * リスナーをセットします。
     *
     * @param listener リスナー
     */
    public void setListener(SingleOrderListener listener) {
        // Kept only in this field, not in the argument Bundle that carries the order.
        this.listener = listener;
    }

    /**
     * 注文情報をセットします。
     *
     * @param order 通常注文
     */
    public void setOrder(SingleOrder order) {
        Bundle args = new Bundle();
        // Key must match the one SingleOrderConfirmDialog.readOrderArgument reads.
        args.putSerializable("singleOrder", order);
        // The order field is not set here; the subclass's onCreate assigns it from this argument.
        showIfNotShowing(args);
    }

    /**
     * 通常注文リスナー。
     */
    public interface SingleOrderListener {

        /**
         * 注文を実行する場合にコールされます。
         *
         * @param order 通常注文
         */
        void onConfirm(SingleOrder order);

        /**
         * キャンセルする場合にコールされます。
         */
        void onCancel();
    }
}
