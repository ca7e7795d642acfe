/*
 * Shows a confirmation dialog for changing a plain, non-composite order. bindSingleOrder fills
 * every view from the inherited order field alone, with no list lookup, and bolds the rate when
 * rateModified is set. The view fields must be assigned before it runs, and the two button
 * handlers forward to the base dialog.
 */
package app.trade.cancel;

import android.content.Context;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import app.theme.ResourceUtils;

/**
 * 通常注文の変更確認ダイアログ
 */
public class SingleChangeConfirmFragment extends AbstractOrderConfirmDialog {

    /**
     * 銘柄
     */
    protected SymbolNameView symbolView;

    /**
     * 変更対象
     */
    protected TextView titleView;

    /**
     * 注文種類
     */
    protected TextView orderTypeView;

    /**
     * 売買
     */
    protected TextView buySellView;

    /**
     * 注文数量
     */
    protected NumberTextView orderQuantityView;

    /**
     * 約定数量
     */
    protected NumberTextView executionQuantityView;

    /**
     * 執行条件
     */
    protected TextView executionConditionView;

    /**
     * 注文レート
     */
    protected NumberTextView orderRateView;

    /**
     * 有効期限
     */
    protected DateTextView effectivePeriodView;

    /**
     * 注文日時
     */
    protected DateTextView datetimeView;

    /**
     * 注文状態
     */
    protected TextView orderStatusView;

    /**
     * 「発注」ボタンが押下された時の処理です。
     */
    protected void onOrderChangeClicked() {
        // Passes the single edited order to the base order handling.
        super.onOrderClicked(order);
    }

    /**
     * 「キャンセル」ボタンが押下された時の処理です。
     */
    protected void onCancelButtonClicked() {
        super.onCancelClicked();
    }

    /**
     * コンストラクタ
     */
    public SingleChangeConfirmFragment() {
        // The layout id is handed to the base dialog, which uses it to build the view.
        super(R.layout.trade_change_single_confirm_dialog_fragment);
    }

    /**
     * 通常注文の情報を表示します。
     */
    protected void bindSingleOrder() {
        // Fetched once and reused for the order-type text, the enum lookups and the expiry view.
        final Context context = getContext();

        // 銘柄
        this.symbolView.setSymbol(this.order.getSymbol());

        // タイトル
        this.titleView.setText(R.string.trade_single);

        // 注文種類
        this.orderTypeView.setText(TradeDisplayUtils.getOrderActionText(context, this.order.isExOrder(), this.order.isCloseOrder()));

        // 売買
        TradeDisplayUtils.setBuySellText(this.buySellView, this.order.getBuySellType());

        // 注文数量
        this.orderQuantityView.setValue(this.order.getOrderQuantity());

        // 約定数量
        this.executionQuantityView.setValue(this.order.getExecutionQuantityValue());

        // 執行条件
        this.executionConditionView.setText(ResourceUtils.getEnumString(context, this.order.getExecutionConditionType()));

        // 注文レート
        this.orderRateView.setValue(this.order.getOrderRate());

        // 有効期限
        TradeDisplayUtils.setEffectivePeriodView(context, this.effectivePeriodView, this.order.getEffectivePeriodType(),
                this.order.getEffectivePeriodDatetime());

        // 注文日時
        this.datetimeView.setDate(this.order.getOrderDatetime());

        // 注文状態
        this.orderStatusView.setText(ResourceUtils.getEnumString(context, this.order.getOrderStatusType()));

        // The bold style is applied after the edited rate is shown; when rateModified is false the
        // typeface is left as the layout defines it.
        if (this.rateModified) {
            // レートを太字で表示する
            TradeDisplayUtils.setBoldTypeface(this.orderRateView);
        }
    }
}
