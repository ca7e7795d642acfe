/*
 * Base dialog that shows an IFO order for confirmation: a new order followed by two close legs,
 * one limit and one stop. A subclass assigns the view fields and the order and then calls
 * bindOrder, and its buttons call onCloseClicked and onOrderClicked to report to the listener.
 * Back press and outside touch do not cancel the dialog. showOrder passes the order on under key
 * "ifoOrder".
 */
package app.trade.cancel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dmm.DMMBitcoin.R;

import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

/**
 * IFO注文確認ダイアログフラグメントクラスです。
 */
public class IfoOrderConfirmFragment extends ScreenWidthDialog {

    /** ダイアログ結果リスナー. */
    protected IfoOrderConfirmListener listener;

    /** IFO注文データ. */
    OTCFXIfoOrder order;

    /** 銘柄表示. */
    protected SymbolNameView symbolView;

    /** 新規注文種別. */
    protected TextView newOrderBuySellTypeView;
    /** 新規注文数量. */
    protected AppNumberTextView2 newOrderQuantityView;
    /** 新規執行条件. */
    protected TextView newOrderExecutionConditionView;
    /** 新規注文レート. */
    protected AppNumberTextView2 newOrderRateView;
    /** 新規有効期限. */
    protected DateTextView newOrderEffectivePeriodView;

    /** 新規→LIMIT決済種別. */
    protected TextView closeOrderBuySellTypeView;
    /** LIMIT決済数量. */
    protected AppNumberTextView2 closeLimitQuantityView;
    /** LIMITレート. */
    protected AppNumberTextView2 closeLimitRateView;
    /** 決済有効期限. */
    protected DateTextView closeLimitEffectivePeriodView;

    /** 新規→STOP決済種別. */
    protected TextView closeOrderBuySellTypeSecondView;
    /** STOP決済数量. */
    protected AppNumberTextView2 closeStopQuantityView;
    /** STOPレート. */
    protected AppNumberTextView2 closeStopRateView;
    /** 決済有効期限. */
    protected DateTextView closeStopEffectivePeriodView;

    /**
     * ダイアログ作成処理です。
     * 
     * @param savedInstanceState 保存インスタンス状態
     * @return ダイアログ
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme id 0 takes the activity's default dialog theme. The window is then sized to full
        // width and content height.
        Dialog dialog = new Dialog(getActivity(), 0);
        dialog.setContentView(R.layout.trade_order_ifd_confirm_dialog_fragment);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so the only way to cancel is the cancel path, which notifies the
        // listener.
        this.setCancelable(false);
    }

    /**
     * 注文画面に値を設定する処理です。
     */
    public void bindOrder() {
        // A null order leaves every view untouched. Otherwise all thirteen view fields must be
        // assigned, since none is null-checked.
        if (order == null) {
            return;
        }

        FragmentActivity context = getActivity();

        this.symbolView.setSymbol(order.getSymbol());
        TradeDisplayUtils.setBuySellText(this.newOrderBuySellTypeView, order.getNewOrderBuySellType());
        // Both close rows take their side from getCloseOrderBuySellType, so the limit and stop
        // legs always show the same side.
        TradeDisplayUtils.setBuySellText(this.closeOrderBuySellTypeView, order.getCloseOrderBuySellType());
        TradeDisplayUtils.setBuySellText(this.closeOrderBuySellTypeSecondView, order.getCloseOrderBuySellType());
        // All three rows show getOrderQuantity, so the new, limit and stop quantities are always
        // equal.
        this.newOrderQuantityView.setValue(order.getOrderQuantity());
        this.closeLimitQuantityView.setValue(order.getOrderQuantity());
        this.closeStopQuantityView.setValue(order.getOrderQuantity());

        // Only the new order shows an execution condition; the limit and stop rows differ from
        // each other only in their rates.
        this.newOrderExecutionConditionView.setText(ResourceUtils.getEnumString(context, order.getNewOrderExecutionConditionType()));
        this.newOrderRateView.setValue(order.getNewOrderRate());
        // The limit and stop rates come from separate getters, unlike the quantities and periods.
        this.closeLimitRateView.setValue(order.getCloseLimitOrderRate());
        this.closeStopRateView.setValue(order.getCloseStopOrderRate());

        TradeDisplayUtils.setEffectivePeriodView(getActivity(), this.newOrderEffectivePeriodView,
                order.getNewOrderEffectivePeriodType(), order.getNewOrderEffectivePeriodDatetime());
        // The limit and stop periods both use the close-order period type and datetime, so the two
        // rows always match.
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), this.closeLimitEffectivePeriodView,
                order.getCloseOrderEffectivePeriodType(), order.getCloseOrderEffectivePeriodDatetime());
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), this.closeStopEffectivePeriodView,
                order.getCloseOrderEffectivePeriodType(), order.getCloseOrderEffectivePeriodDatetime());
    }

    /** キャンセルボタン押下時処理. */
    protected void onCloseClicked() {
        // Dismisses before notifying, and dismisses even when no listener is set.
        dismiss();

        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    /** 発注ボタン押下時処理. */
    protected void onOrderClicked() {

        // Does not dismiss; the listener decides what follows. Without a listener the press has no
        // effect.
        if (this.listener != null) {
            this.listener.onOrderConfirmed(order);
        }
    }

    /**
     * ダイアログの結果を受け取るインターフェイス
     */
    public interface IfoOrderConfirmListener {
        /**
         * 確認済みの注文を受け取ります。
         * 
         * @param confirmedOrder 確認済みの注文
         */
        void onOrderConfirmed(OTCFXIfoOrder confirmedOrder);

        /**
         * キャンセルを受け取ります。
         */
        void onCancel();
    }

    /**
     * Held only in this field, so it is not carried over to a new instance.
     */
    public void setListener(IfoOrderConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps the order in a new bundle under key "ifoOrder" and passes it to showIfNotShowing.
     */
    public void showOrder(OTCFXIfoOrder order) {
        Bundle args = new Bundle();
        args.putSerializable("ifoOrder", order);
        this.showIfNotShowing(args);
    }
}
