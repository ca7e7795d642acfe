/*
 * Shows both legs of an OCO order in a non-cancelable dialog sized by ScreenWidthDialog and
 * reports the user's choice to an OcoOrderListener. setOrder sends the order in an argument Bundle
 * under "ocoOrder" to showIfNotShowing, the subclass reads it into order during onCreate, and
 * bindOrderData copies it into the view fields once they are bound. Cancel dismisses the dialog
 * and then notifies the listener; the order button only notifies.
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
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * OCO注文の注文情報表示を担当するダイアログ。
 */
public class OcoOrderConfirmDialogBase extends ScreenWidthDialog {
    /**
     * OCO注文リスナー。
     */
    protected OcoOrderListener listener;
    /**
     * 銘柄表示コントロール。
     */
    protected SymbolNameView symbolView;
    /**
     * 1番目の注文の注文種別表示コントロール。
     */
    protected TextView oco1OrderTypeText;
    /**
     * 1番目の注文の売買区分表示コントロール。
     */
    protected TextView oco1BuySellTypeText;
    /**
     * 1番目の注文のロット数表示コントロール。
     */
    protected NumberTextView oco1LotNumber;
    /**
     * 1番目の注文の執行条件表示コントロール。
     */
    protected TextView oco1ExecutionConditionText;
    /**
     * 1番目の注文の注文レート表示コントロール。
     */
    protected NumberTextView oco1Rate;
    /**
     * 1番目の注文の有効期限表示コントロール。
     */
    protected DateTextView oco1EffectivePeriod;
    /**
     * 2番目の注文の注文種別表示コントロール。
     */
    protected TextView oco2OrderTypeText;
    /**
     * 2番目の注文の売買区分表示コントロール。
     */
    protected TextView oco2BuySellTypeText;
    /**
     * 2番目の注文のロット数表示コントロール。
     */
    protected NumberTextView oco2LotNumber;
    /**
     * 2番目の注文の執行条件表示コントロール。
     */
    protected TextView oco2ExecutionConditionText;
    /**
     * 2番目の注文の注文レート表示コントロール。
     */
    protected NumberTextView oco2Rate;
    /**
     * 2番目の注文の有効期限表示コントロール。
     */
    protected DateTextView oco2EffectivePeriod;
    /**
     * 注文情報。
     */
    OcoOrder order;

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Width is MATCH_PARENT here, and ScreenWidthDialog.onActivityCreated sets the window width to 95% of the
        // display width.
        Dialog dialog = new Dialog(getActivity(), 0);
        // Same layout resource that OcoOrderConfirmDialog.onCreateView inflates when its super
        // call returns no view.
        dialog.setContentView(R.layout.trade_order_oco_confirm_dialog_fragment);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside touches then do not dismiss the dialog; the cancel button path
        // calls dismiss itself.
        setCancelable(false);
    }

    /**
     * 画面に表示する字定数にデータをバインドします。
     */
    public void bindOrderData() {
        // Without an order nothing is written and the views keep their layout contents. With one,
        // every view field used here must already be bound, or the first setter throws
        // NullPointerException. Both legs take the same order quantity and the same effective
        // period; the leg type text, buy/sell type, execution condition and rate are read per leg,
        // e.g. getOco1OrderRate for the first and getOco2OrderRate for the second.
        if (order == null) {
            return;
        }
        // 銘柄
        symbolView.setSymbol(order.getSymbol());

        ///// 1番目の注文 /////
        oco1OrderTypeText.setText(TradeDisplayUtils.getCompositeOrderText(getActivity(),
                CompositeOrderType.OCO1, order.isExOrder(), order.getIsCloseOrder()));

        // 売買区分
        TradeDisplayUtils.setBuySellText(oco1BuySellTypeText,
                order.getOco1BuySellType());

        // OCO1ロット数
        oco1LotNumber.setValue(order.getOrderQuantity());

        // OCO1執行条件
        oco1ExecutionConditionText.setText(
                ResourceUtils.getEnumString(getActivity(), order.getOco1ExecConType()));

        // OCO1注文レート
        oco1Rate.setValue(order.getOco1OrderRate());

        // OCO1有効期限
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), oco1EffectivePeriod,
                order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());

        ///// 2番目の注文 /////
        oco2OrderTypeText.setText(TradeDisplayUtils.getCompositeOrderText(getActivity(),
                CompositeOrderType.OCO2, order.isExOrder(), order.getIsCloseOrder()));

        // 売買区分
        TradeDisplayUtils.setBuySellText(oco2BuySellTypeText,
                order.getOco2BuySellType());

        // OCO2ロット数
        oco2LotNumber.setValue(order.getOrderQuantity());

        // OCO2執行条件
        oco2ExecutionConditionText.setText(
                ResourceUtils.getEnumString(getActivity(), order.getOco2ExecConType()));

        // OCO2注文レート
        oco2Rate.setValue(order.getOco2OrderRate());

        // OCO2有効期限
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), oco2EffectivePeriod,
                order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());
    }

    /**
     * キャンセルボタンクリックのハンドラーです。
     */
    protected void onCancelClicked() {
        // Cancel calls dismiss before notifying the listener, while the order button path only
        // notifies.
        dismiss();
        // dismiss has already run, so a null listener still leaves the dialog closed.
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 注文ボタンクリックのハンドラーです。
     */
    protected void onOrderClicked() {
        if (listener != null) {
            // order may be null here if no argument was read, and it is passed on as is.
            listener.onConfirm(order);
        }
    }

    /**
     * リスナーをセットします。
     *
     * @param listener リスナー
     */
    public void setListener(OcoOrderListener listener) {
        // The listener lives only in this field, while the order travels through the argument
        // Bundle.
        this.listener = listener;
    }

    /**
     * 注文情報をセットします。
     *
     * @param order 注文
     */
    public void setOrder(OcoOrder order) {
        // A fresh Bundle per call holds just the order.
        Bundle args = new Bundle();
        // This key must match the one OcoOrderConfirmDialog.readOrderArgument looks up.
        args.putSerializable("ocoOrder", order);
        // The order field is not assigned here; the subclass's onCreate assigns it from the
        // "ocoOrder" argument.
        showIfNotShowing(args);
    }

    /**
     * OCO注文リスナー。
     */
    public interface OcoOrderListener {

        /**
         * 注文を実行する場合にコールされます。
         *
         * @param order OCO注文
         */
        void onConfirm(OcoOrder order);

        /**
         * キャンセルする場合にコールされます。
         */
        void onCancel();
    }
}
