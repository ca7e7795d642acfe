/*
 * Shows a confirmation dialog for changing one leg of an IFO composite order. bindOrderDetails
 * first fills three sets of views from the inherited orders list through findOrder: the IF leg
 * (new*), the first OCO leg (one*) and the second OCO leg (two*). It then sets the title and
 * overwrites the rate and expiry in the set that matches the edited leg, which is held in the
 * inherited order field. Every view field must be assigned before bindOrderDetails runs; the
 * IfoChangeConfirmScreen subclass assigns them in bindViews and then calls it. The two button
 * handlers only forward to the base dialog's order and cancel handling.
 */
package app.trade.cancel;

import android.content.Context;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import app.theme.ResourceUtils;

/**
 * IFO注文の変更確認ダイアログ
 */
public class IfoChangeConfirmFragment extends AbstractOrderConfirmDialog {

    /**
     * 銘柄
     */
    protected SymbolNameView symbolView;

    /**
     * 変更対象
     */
    protected TextView titleView;

    /**
     * 売買(NEW)
     */
    protected TextView newBuySellView;

    /**
     * 注文数量(NEW)
     */
    protected AppNumberTextView2 newOrderQuantityView;

    /**
     * 約定数量(NEW)
     */
    protected AppNumberTextView2 newExecutionQuantityView;

    /**
     * 執行条件(NEW)
     */
    protected TextView newExecutionConditionView;

    /**
     * 注文レート(NEW)
     */
    protected AppNumberTextView2 newOrderRateView;

    /**
     * 期限(NEW)
     */
    protected DateTextView newEffectivePeriodView;

    /**
     * 状態(NEW)
     */
    protected TextView newOrderStatusView;

    /**
     * 注文日時(NEW)
     */
    protected DateTextView newDatetimeView;

    /**
     * 売買(ONE)
     */
    protected TextView oneBuySellView;

    /**
     * 注文数量(ONE)
     */
    protected AppNumberTextView2 oneOrderQuantityView;

    /**
     * 約定数量(ONE)
     */
    protected AppNumberTextView2 oneExecutionQuantityView;

    /**
     * 執行条件(ONE)
     */
    protected TextView oneExecutionConditionView;

    /**
     * 注文レート(ONE)
     */
    protected AppNumberTextView2 oneOrderRateView;

    /**
     * 期限(ONE)
     */
    protected DateTextView oneEffectivePeriodView;

    /**
     * 状態(ONE)
     */
    protected TextView oneOrderStatusView;

    /**
     * 注文日時(ONE)
     */
    protected DateTextView oneDatetimeView;

    /**
     * 売買(TWO)
     */
    protected TextView twoBuySellView;

    /**
     * 注文数量(TWO)
     */
    protected AppNumberTextView2 twoOrderQuantityView;

    /**
     * 約定数量(TWO)
     */
    protected AppNumberTextView2 twoExecutionQuantityView;

    /**
     * 執行条件(TWO)
     */
    protected TextView twoExecutionConditionView;

    /**
     * 注文レート(TWO)
     */
    protected AppNumberTextView2 twoOrderRateView;

    /**
     * 期限(TWO)
     */
    protected DateTextView twoEffectivePeriodView;

    /**
     * 状態(TWO)
     */
    protected TextView twoOrderStatusView;

    /**
     * 注文日時(TWO)
     */
    protected DateTextView twoDatetimeView;

    /**
     * コンストラクタ
     */
    public IfoChangeConfirmFragment() {
        // The layout id goes to the base dialog. IfoChangeConfirmScreen inflates this same layout
        // itself if the base onCreateView returns null.
        super(R.layout.trade_change_ifo_confirm_dialog_fragment);
    }

    /**
     * 「発注」ボタンが押下された時の処理です。
     */
    protected void onOrderChangeClicked() {
        // Hands only the edited leg held in order to the base order handling, not the whole orders
        // list.
        super.onOrderClicked(order);
    }

    /**
     * 「キャンセル」ボタンが押下された時の処理です。
     */
    protected void onCancelButtonClicked() {
        // Cancellation is left entirely to the base dialog; no field of this class is touched
        // here.
        super.onCancelClicked();
    }

    /**
     * 注文詳細をバインドします。
     */
    protected void bindOrderDetails() {
        // 銘柄をセットします。
        this.symbolView.setSymbol(order.getSymbol());

        // IF注文の設定
        this.bindIfoOrder();
        // OCO1注文の設定
        this.bindOneOrder();
        // OCO2注文の設定
        this.bindTwoOrder();

        // The three leg bindings above must run first, because this branch replaces values they
        // set from the list. For example, with an edited THEN_OCO2 leg and rateModified true, the
        // NEW and ONE sets keep their list values. The TWO set's rate is replaced by the edited
        // rate in bold, and its expiry by the edited expiry. If the type matches none of the
        // three, titleView keeps whatever text the layout gives it and no set is overwritten.
        if (this.order.getCompositeOrderType() == CompositeOrderType.IFO) {
            this.titleView.setText(R.string.trade_ifo_new_order);
            // Overwrites the rate that bindIfoOrder set from the list with the edited order's
            // rate.
            this.newOrderRateView.setValue(this.order.getOrderRate());
            // Bold is applied only when the caller passed rateModified, so the changed rate stands
            // out from the listed values.
            if (this.rateModified) {
                TradeDisplayUtils.setBoldTypeface(this.newOrderRateView);
            }
            // 期限
            TradeDisplayUtils.setEffectivePeriodView(getContext(), this.newEffectivePeriodView, this.order.getEffectivePeriodType(),
                    this.order.getEffectivePeriodDatetime());
        } else if (this.order.getCompositeOrderType() == CompositeOrderType.THEN_OCO1) {
            // OCO1の表示
            this.titleView.setText(R.string.trade_ifo_close1_order);
            // Same overwrite as the IFO branch, aimed at the ONE set that bindOneOrder filled.
            this.oneOrderRateView.setValue(this.order.getOrderRate());
            if (this.rateModified) {
                TradeDisplayUtils.setBoldTypeface(this.oneOrderRateView);
            }
            // 期限
            TradeDisplayUtils.setEffectivePeriodView(getContext(), this.oneEffectivePeriodView, this.order.getEffectivePeriodType(),
                    this.order.getEffectivePeriodDatetime());
        } else if (this.order.getCompositeOrderType() == CompositeOrderType.THEN_OCO2) {
            // OCO2の表示
            this.titleView.setText(R.string.trade_ifo_close2_order);
            // Same overwrite again, aimed at the TWO set that bindTwoOrder filled.
            this.twoOrderRateView.setValue(this.order.getOrderRate());
            if (this.rateModified) {
                TradeDisplayUtils.setBoldTypeface(this.twoOrderRateView);
            }
            // 期限
            TradeDisplayUtils.setEffectivePeriodView(getContext(), this.twoEffectivePeriodView, this.order.getEffectivePeriodType(),
                    this.order.getEffectivePeriodDatetime());
        }
    }

    /**
     * IF注文の情報を表示します。
     */
    private void bindIfoOrder() {
        // Fetched once and reused for the two enum-to-text lookups and the expiry view below.
        final Context context = getContext();
        // findOrder, inherited from the base dialog, supplies the IF leg from the orders list. If
        // it yields null, the first getter below throws NullPointerException, so orders must
        // contain an IFO leg.
        final Order newOrder = this.findOrder(CompositeOrderType.IFO);

        // 売買
        TradeDisplayUtils.setBuySellText(this.newBuySellView, newOrder.getBuySellType());

        // 注文数量
        this.newOrderQuantityView.setValue(newOrder.getOrderQuantity());

        // 約定数量
        this.newExecutionQuantityView.setValue(newOrder.getExecutionQuantityValue());

        // 執行条件
        this.newExecutionConditionView.setText(ResourceUtils.getEnumString(context, newOrder.getExecutionConditionType()));

        // 注文レート
        this.newOrderRateView.setValue(newOrder.getOrderRate());

        // 期限
        TradeDisplayUtils.setEffectivePeriodView(context, this.newEffectivePeriodView, newOrder.getEffectivePeriodType(), newOrder.getEffectivePeriodDatetime());

        // 状態
        this.newOrderStatusView.setText(ResourceUtils.getEnumString(context, newOrder.getOrderStatusType()));

        // 注文日時
        this.newDatetimeView.setDate(newOrder.getOrderDatetime());
    }

    /**
     * ONE注文の情報を表示します。
     */
    private void bindOneOrder() {

        // ONE注文
        final Context context = getContext();
        // The ONE set always shows the THEN_OCO1 leg from the list, whichever leg is being edited;
        // bindOrderDetails may later overwrite its rate and expiry.
        final Order oneOrder = this.findOrder(CompositeOrderType.THEN_OCO1);

        // 売買
        TradeDisplayUtils.setBuySellText(this.oneBuySellView, oneOrder.getBuySellType());

        // 注文数量
        this.oneOrderQuantityView.setValue(oneOrder.getOrderQuantity());

        // 約定数量
        this.oneExecutionQuantityView.setValue(oneOrder.getExecutionQuantityValue());

        // 執行条件
        this.oneExecutionConditionView.setText(ResourceUtils.getEnumString(context, oneOrder.getExecutionConditionType()));

        // 注文レート
        this.oneOrderRateView.setValue(oneOrder.getOrderRate());

        // 期限
        TradeDisplayUtils.setEffectivePeriodView(context, this.oneEffectivePeriodView, oneOrder.getEffectivePeriodType(),
                oneOrder.getEffectivePeriodDatetime());

        // 状態
        this.oneOrderStatusView.setText(ResourceUtils.getEnumString(context, oneOrder.getOrderStatusType()));

        // 注文日時
        this.oneDatetimeView.setDate(oneOrder.getOrderDatetime());
    }

    /**
     * TWO注文の情報を表示します。
     */
    private void bindTwoOrder() {

        // TWO注文
        final Context context = getContext();
        // Same lookup for the THEN_OCO2 leg, which also must be present in orders or the next
        // getter call throws.
        final Order twoOrder = this.findOrder(CompositeOrderType.THEN_OCO2);

        // 売買
        TradeDisplayUtils.setBuySellText(this.twoBuySellView, twoOrder.getBuySellType());

        // 注文数量
        this.twoOrderQuantityView.setValue(twoOrder.getOrderQuantity());

        // 約定数量
        this.twoExecutionQuantityView.setValue(twoOrder.getExecutionQuantityValue());

        // 執行条件
        this.twoExecutionConditionView.setText(ResourceUtils.getEnumString(context, twoOrder.getExecutionConditionType()));

        // 注文レート
        this.twoOrderRateView.setValue(twoOrder.getOrderRate());

        // 期限
        TradeDisplayUtils.setEffectivePeriodView(context, this.twoEffectivePeriodView, twoOrder.getEffectivePeriodType(),
                twoOrder.getEffectivePeriodDatetime());

        // 状態
        this.twoOrderStatusView.setText(ResourceUtils.getEnumString(context, twoOrder.getOrderStatusType()));

        // 注文日時
        this.twoDatetimeView.setDate(twoOrder.getOrderDatetime());
    }
}
