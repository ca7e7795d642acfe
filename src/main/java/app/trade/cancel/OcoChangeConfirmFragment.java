/*
 * Shows a confirmation dialog for changing one leg of an OCO order. bindOrderDetails fills the
 * OCO1 and OCO2 view sets from the inherited orders list through findOrder. It then sets the title
 * from the edited order's composite type and its ex and close flags, and replaces the rate and
 * expiry in the set of the edited leg. View fields must be assigned beforehand, which
 * OcoChangeConfirmScreen does in bindViews. The button handlers forward to the base dialog.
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
 * OCO注文の変更確認ダイアログ
 */
public class OcoChangeConfirmFragment extends AbstractOrderConfirmDialog {

    /**
     * 銘柄
     */
    protected SymbolNameView symbolView;

    /**
     * 変更対象
     */
    protected TextView titleView;

    /**
     * 注文種類（OCO1）
     */
    protected TextView oco1OrderTypeView;

    /**
     * 注文種類（OCO2）
     */
    protected TextView oco2OrderTypeView;

    /**
     * 売買（OCO1）
     */
    protected TextView oco1BuySellView;

    /**
     * 売買（OCO2）
     */
    protected TextView oco2BuySellView;

    /**
     * 注文数量（OCO1）
     */
    protected NumberTextView oco1OrderQuantityView;

    /**
     * 注文数量（OCO2）
     */
    protected NumberTextView oco2OrderQuantityView;

    /**
     * 約定数量（OCO1）
     */
    protected NumberTextView oco1ExecutionQuantityView;

    /**
     * 約定数量（OCO2）
     */
    protected NumberTextView oco2ExecutionQuantityView;

    /**
     * 執行条件（OCO1）
     */
    protected TextView oco1ExecutionConditionView;

    /**
     * 執行条件（OCO2）
     */
    protected TextView oco2ExecutionConditionView;

    /**
     * 注文レート（OCO1）
     */
    protected NumberTextView oco1OrderRateView;

    /**
     * 注文レート（OCO2）
     */
    protected NumberTextView oco2OrderRateView;

    /**
     * 有効期限（OCO1）
     */
    protected DateTextView oco1EffectivePeriodView;

    /**
     * 有効期限（OCO2）
     */
    protected DateTextView oco2EffectivePeriodView;

    /**
     * 注文日時（OCO1）
     */
    protected DateTextView oco1DatetimeView;

    /**
     * 注文日時（OCO2）
     */
    protected DateTextView oco2DatetimeView;

    /**
     * 注文状態（OCO1）
     */
    protected TextView oco1OrderStatusView;

    /**
     * 注文状態（OCO2）
     */
    protected TextView oco2OrderStatusView;

    /**
     * コンストラクタ
     */
    public OcoChangeConfirmFragment() {
        // Layout id for the base dialog; OcoChangeConfirmScreen falls back to inflating this same
        // layout.
        super(R.layout.trade_change_oco_confirm_dialog_fragment);
    }

    /**
     * 「発注」ボタンが押下された時の処理です。
     */
    protected void onOrderChangeClicked() {
        // Forwards only the edited leg, not the OCO pair, to the base order handling.
        super.onOrderClicked(order);
    }

    /**
     * 「キャンセル」ボタンが押下された時の処理です。
     */
    protected void onCancelButtonClicked() {
        // Cancel handling lives entirely in the base dialog.
        super.onCancelClicked();
    }

    /**
     * 注文詳細をバインドします。
     */
    protected void bindOrderDetails() {
        // 銘柄
        this.symbolView.setSymbol(order.getSymbol());

        // OCO1注文の設定
        this.bindOco1Order();
        // OCO2注文の設定
        this.bindOco2Order();

        // 複合注文タイプ
        String compositeOrderText = TradeDisplayUtils.getCompositeOrderText(getContext(), order.getCompositeOrderType(), order.isExOrder(),
                order.isCloseOrder());
        // Unlike the IFO dialog, the title here comes from TradeDisplayUtils, so it reflects the
        // ex and close flags as well as the type.
        this.titleView.setText(compositeOrderText);

        // Any type other than OCO1 takes the else branch and overwrites the OCO2 set. For example,
        // an edited OCO2 order with rateModified true leaves the OCO1 set as listed, and shows its
        // own rate in bold and its own expiry in the OCO2 set. Both set bindings above must run
        // first, or they would undo this overwrite.
        if (order.getCompositeOrderType() == CompositeOrderType.OCO1) {
            // 注文レート
            if (this.rateModified) {
                TradeDisplayUtils.setBoldTypeface(this.oco1OrderRateView);
            }
            // Replaces the list rate that bindOco1Order set with the edited order's rate.
            this.oco1OrderRateView.setValue(order.getOrderRate());
            // 期限
            TradeDisplayUtils.setEffectivePeriodView(getContext(), this.oco1EffectivePeriodView, order.getEffectivePeriodType(),
                    order.getEffectivePeriodDatetime());
        } else {
            if (this.rateModified) {
                TradeDisplayUtils.setBoldTypeface(this.oco2OrderRateView);
            }
            // Replaces the list rate that bindOco2Order set with the edited order's rate.
            this.oco2OrderRateView.setValue(order.getOrderRate());
            // 期限
            TradeDisplayUtils.setEffectivePeriodView(getContext(), this.oco2EffectivePeriodView, order.getEffectivePeriodType(),
                    order.getEffectivePeriodDatetime());
        }
    }

    /**
     * OCO1注文の情報を表示します。
     */
    private void bindOco1Order() {
        // The OCO1 leg from the list. A null result would throw at the next getter, so orders must
        // contain this leg.
        final Order oco1Order = this.findOrder(CompositeOrderType.OCO1);

        // 注文種類
        String compositeOrderText = TradeDisplayUtils.getCompositeOrderText(getContext(), oco1Order.getCompositeOrderType(), oco1Order.isExOrder(),
                oco1Order.isCloseOrder());
        // Each set gets its own order-type label, computed the same way as the title but from that
        // leg's fields.
        this.oco1OrderTypeView.setText(compositeOrderText);

        // 売買
        TradeDisplayUtils.setBuySellText(this.oco1BuySellView, oco1Order.getBuySellType());

        // 注文数量
        this.oco1OrderQuantityView.setValue(oco1Order.getOrderQuantity());

        // 約定数量
        this.oco1ExecutionQuantityView.setValue(oco1Order.getExecutionQuantityValue());

        // 執行条件
        this.oco1ExecutionConditionView.setText(ResourceUtils.getEnumString(getContext(), oco1Order.getExecutionConditionType()));

        // 注文レート
        this.oco1OrderRateView.setValue(oco1Order.getOrderRate());

        // 注文状態
        this.oco1OrderStatusView.setText(ResourceUtils.getEnumString(getContext(), oco1Order.getOrderStatusType()));

        // 期限
        TradeDisplayUtils.setEffectivePeriodView(getContext(), this.oco1EffectivePeriodView, oco1Order.getEffectivePeriodType(),
                oco1Order.getEffectivePeriodDatetime());

        // 注文日時
        this.oco1DatetimeView.setDate(oco1Order.getOrderDatetime());
    }

    /**
     * OCO2注文の情報を表示します。
     */
    private void bindOco2Order() {

        // OCO2注文
        final Order oco2Order = this.findOrder(CompositeOrderType.OCO2);

        // 注文種類
        String compositeOrderText = TradeDisplayUtils.getCompositeOrderText(getContext(), oco2Order.getCompositeOrderType(), oco2Order.isExOrder(),
                oco2Order.isCloseOrder());
        // Same label for the OCO2 leg, whose lookup above must also find a non-null order.
        this.oco2OrderTypeView.setText(compositeOrderText);

        // 売買
        TradeDisplayUtils.setBuySellText(this.oco2BuySellView, oco2Order.getBuySellType());

        // 注文数量
        this.oco2OrderQuantityView.setValue(oco2Order.getOrderQuantity());

        // 約定数量
        this.oco2ExecutionQuantityView.setValue(oco2Order.getExecutionQuantityValue());

        // 執行条件
        this.oco2ExecutionConditionView.setText(ResourceUtils.getEnumString(getContext(), oco2Order.getExecutionConditionType()));

        // 注文レート
        this.oco2OrderRateView.setValue(oco2Order.getOrderRate());

        // 注文状態
        this.oco2OrderStatusView.setText(ResourceUtils.getEnumString(getContext(), oco2Order.getOrderStatusType()));

        // 期限
        TradeDisplayUtils.setEffectivePeriodView(getContext(), this.oco2EffectivePeriodView, oco2Order.getEffectivePeriodType(),
                oco2Order.getEffectivePeriodDatetime());

        // 注文日時
        this.oco2DatetimeView.setDate(oco2Order.getOrderDatetime());
    }
}
