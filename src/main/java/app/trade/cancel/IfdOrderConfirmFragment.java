/*
 * Base dialog that shows an IFD order for confirmation. It has one group of views for the new
 * order and one for the close order, and it reports the user's choice to a listener. A subclass
 * assigns the view fields and the order and then calls bindOrder, and its buttons call
 * onCloseClicked and onOrderClicked. Back press and outside touch do not cancel the dialog, so
 * closing goes through the cancel path. showOrder passes the order on under key "ifdOrder".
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
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * IFD注文確認ダイアログフラグメントクラスです。
 */
public class IfdOrderConfirmFragment extends ScreenWidthDialog {

    /** ダイアログ結果リスナー. */
    protected IfdOrderConfirmListener listener;

    /** IFD注文. */
    OTCFXIfdOrder order;

    /** 銘柄表示. */
    protected SymbolNameView symbolView;

    /** 新規注文種別. */
    protected TextView newOrderBuySellTypeView;
    /** 新規注文数量. */
    protected NumberTextView newOrderQuantityView;
    /** 新規執行条件. */
    protected TextView newOrderExecutionConditionView;
    /** 新規注文レート. */
    protected NumberTextView newOrderRateView;
    /** 新規有効期限. */
    protected DateTextView newOrderEffectivePeriodView;

    /** 決済注文種別. */
    protected TextView closeOrderBuySellTypeView;
    /** 決済注文数量. */
    protected NumberTextView closeOrderQuantityView;
    /** 決済執行条件. */
    protected TextView closeOrderExecutionConditionView;
    /** 決済注文レート. */
    protected NumberTextView closeOrderRateView;
    /** 決済有効期限. */
    protected DateTextView closeOrderEffectivePeriodView;

    /**
     * ダイアログ作成処理です。
     * 
     * @param savedInstanceState 保存インスタンス状態
     * @return ダイアログ
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme id 0 makes the dialog use the default dialog theme of the activity. setLayout
        // comes after setContentView: the window fills the screen width and wraps its content
        // height.
        Dialog dialog = new Dialog(getActivity(), 0);
        dialog.setContentView(R.layout.trade_order_ifd_confirm_dialog_fragment);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so back press and outside taps do nothing; the listener's onCancel is
        // reached only through the cancel button.
        this.setCancelable(false);
    }

    /**
     * 注文画面に値を設定する処理です。
     */
    public void bindOrder() {
        // With no order, nothing is touched and the views keep their layout defaults. Otherwise
        // every view field must already be assigned.
        if (order == null) {
            return;
        }

        // The activity resolves the enum labels and the effective-period text below.
        FragmentActivity context = getActivity();

        this.symbolView.setSymbol(order.getSymbol());
        TradeDisplayUtils.setBuySellText(this.newOrderBuySellTypeView, order.getNewOrderBuySellType());
        TradeDisplayUtils.setBuySellText(this.closeOrderBuySellTypeView, order.getCloseOrderBuySellType());
        // Both rows read getOrderQuantity, so the close leg always shows the same quantity as the
        // new leg.
        this.newOrderQuantityView.setValue(order.getOrderQuantity());
        this.closeOrderQuantityView.setValue(order.getOrderQuantity());

        this.newOrderExecutionConditionView.setText(ResourceUtils.getEnumString(context, order.getNewOrderExecutionConditionType()));
        this.closeOrderExecutionConditionView.setText(ResourceUtils.getEnumString(context, order.getCloseOrderExecutionConditionType()));

        this.newOrderRateView.setValue(order.getNewOrderRate());
        this.closeOrderRateView.setValue(order.getCloseOrderRate());

        TradeDisplayUtils.setEffectivePeriodView(context, this.newOrderEffectivePeriodView, order.getNewOrderEffectivePeriodType(),
                order.getNewOrderEffectivePeriodDatetime());
        TradeDisplayUtils.setEffectivePeriodView(context, this.closeOrderEffectivePeriodView, order.getCloseOrderEffectivePeriodType(),
                order.getCloseOrderEffectivePeriodDatetime());
    }

    /** キャンセルボタン押下時処理. */
    protected void onCloseClicked() {
        // Dismisses first, and dismisses even when no listener is set; only then is the listener
        // told.
        dismiss();

        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    /** 発注ボタン押下時処理. */
    protected void onOrderClicked() {

        // Does not dismiss. With no listener the press has no effect. The listener receives the
        // same order instance this dialog holds.
        if (this.listener != null) {
            this.listener.onOrderConfirmed(order);
        }
    }

    /**
     * ダイアログの結果を受け取るインターフェイス
     */
    public interface IfdOrderConfirmListener {
        /**
         * 確認済みの注文を受け取ります。
         * 
         * @param confirmedOrder 確認済みの注文
         */
        void onOrderConfirmed(OTCFXIfdOrder confirmedOrder);

        /**
         * キャンセルを受け取ります。
         */
        void onCancel();
    }

    /**
     * The listener is kept only in this field and is not part of the arguments, so it must be set
     * again on any new instance.
     */
    public void setListener(IfdOrderConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps the order in a fresh bundle under key "ifdOrder" and passes it to showIfNotShowing.
     */
    public void showOrder(OTCFXIfdOrder order) {
        Bundle args = new Bundle();
        args.putSerializable("ifdOrder", order);
        this.showIfNotShowing(args);
    }
}
