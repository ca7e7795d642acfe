/*
 * Shows the two legs of an IFD composite order, the IFD order and its THEN order, in a
 * non-cancelable confirmation dialog. bindOrder writes the parent order's symbol, then fills one
 * group of view fields per leg, each leg fetched from the orders list by composite order type. The
 * two click handlers forward to AbstractOrderDialog, which passes the parent order or a cancel to
 * the listener without dismissing the dialog.
 */
package app.trade.cancel;

import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 複合注文(IFD)のキャンセル確認ダイアログです。
 */
public class IfdCancelConfirmDialog extends AbstractOrderDialog {

    /**
     * 銘柄表示コントロール。
     */
    protected SymbolNameView symbolView;
    /**
     * ＩＦＤ注文の売買区分表示コントロール。
     */
    protected TextView ifdBuySellTypeText;
    /**
     * ＩＦＤ注文のロット数表示コントロール。
     */
    protected NumberTextView ifdLotNumber;
    /**
     * ＩＦＤ注文の約定数量表示コントロール。
     */
    protected NumberTextView ifdExecutedQuantity;
    /**
     * ＩＦＤ注文の執行条件表示コントロール。
     */
    protected TextView ifdExecutionConditionText;
    /**
     * ＩＦＤ注文の注文レート表示コントロール。
     */
    protected NumberTextView ifdRate;
    /**
     * ＩＦＤ注文の有効期限表示コントロール。
     */
    protected DateTextView ifdEffectivePeriod;
    /**
     * ＩＦＤ注文の発注日時表示コントロール。
     */
    protected DateTextView ifdOrderDate;
    /**
     * ＩＦＤ注文の注文ステータス表示コントロール。
     */
    protected TextView ifdOrderStatusText;
    /**
     * ＴＨＥＮ注文の売買区分表示コントロール。
     */
    protected TextView thenBuySellTypeText;
    /**
     * ＴＨＥＮ注文のロット数表示コントロール。
     */
    protected NumberTextView thenLotNumber;
    /**
     * ＴＨＥＮ注文の約定数量表示コントロール。
     */
    protected NumberTextView thenExecutedQuantity;
    /**
     * ＴＨＥＮ注文の執行条件表示コントロール。
     */
    protected TextView thenExecutionConditionText;
    /**
     * ＴＨＥＮ注文の注文レート表示コントロール。
     */
    protected NumberTextView thenRate;
    /**
     * ＴＨＥＮ注文の有効期限表示コントロール。
     */
    protected DateTextView thenEffectivePeriod;
    /**
     * ＴＨＥＮ注文の発注日時表示コントロール。
     */
    protected DateTextView thenOrderDate;
    /**
     * ＴＨＥＮ注文の注文ステータス表示コントロール。
     */
    protected TextView thenOrderStatusText;

    /**
     * コンストラクタ。
     */
    public IfdCancelConfirmDialog() {
        // AbstractOrderDialog.onCreateDialog uses this layout for the dialog content.
        super(R.layout.trade_cancel_ifd_confirm_dialog_fragment);
    }

    /**
     * Fills the THEN group of views from the THEN leg; orders must hold such a leg and those view
     * fields must be set, or a NullPointerException is thrown.
     */
    private void bindThenOrder() {
        Order thenOrder = findOrder(CompositeOrderType.THEN);
        // 売買区分
        TradeDisplayUtils.setBuySellText(thenBuySellTypeText, thenOrder.getBuySellType());
        // ロット数を表示
        thenLotNumber.setValue(thenOrder.getOrderQuantity());
        // 約定数量を表示
        thenExecutedQuantity.setValue(thenOrder.getExecutionQuantityValue());

        // 執行条件を表示
        thenExecutionConditionText
                .setText(ResourceUtils.getEnumString(getActivity(), thenOrder.getExecutionConditionType()));

        // 注文レートを表示
        thenRate.setValue(thenOrder.getOrderRate());

        // 有効期間
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), thenEffectivePeriod,
                thenOrder.getEffectivePeriodType(), thenOrder.getEffectivePeriodDatetime());

        // 発注日時
        thenOrderDate.setDate(thenOrder.getOrderDatetime());

        // 注文ステータス
        thenOrderStatusText
                .setText(ResourceUtils.getEnumString(getActivity(), thenOrder.getOrderStatusType()));
    }

    /**
     * Same steps as bindThenOrder, applied to the IFD leg and the ifd view fields.
     */
    private void bindIfdOrder() {
        // findOrder returns the first entry whose type is IFD, or null when orders is null or has
        // none, which makes the next line throw.
        Order ifdOrder = findOrder(CompositeOrderType.IFD);
        TradeDisplayUtils.setBuySellText(ifdBuySellTypeText, ifdOrder.getBuySellType());
        // Lot number shows the ordered quantity and the next field the executed quantity of the
        // same leg.
        ifdLotNumber.setValue(ifdOrder.getOrderQuantity());
        ifdExecutedQuantity.setValue(ifdOrder.getExecutionQuantityValue());
        ifdExecutionConditionText
                .setText(ResourceUtils.getEnumString(getActivity(), ifdOrder.getExecutionConditionType()));
        ifdRate.setValue(ifdOrder.getOrderRate());
        // The period view is given both the period type and its datetime, and TradeDisplayUtils
        // decides what to show from them.
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), ifdEffectivePeriod,
                ifdOrder.getEffectivePeriodType(), ifdOrder.getEffectivePeriodDatetime());
        ifdOrderDate.setDate(ifdOrder.getOrderDatetime());
        ifdOrderStatusText
                .setText(ResourceUtils.getEnumString(getActivity(), ifdOrder.getOrderStatusType()));
    }

    /**
     * 画面に表示する字定数にデータをバインドします。
     */
    protected void bindOrder() {
        // The symbol comes from the parent order, not from either leg, so order must be set before
        // this runs.
        symbolView.setSymbol(order.getSymbol());

        // Each call reads only its own leg and writes only its own views, so the two do not depend
        // on each other.
        bindIfdOrder();
        bindThenOrder();

    }

    /**
     * キャンセルボタンクリックのハンドラーです。
     */
    protected void onCancelClicked2() {
        // Goes to AbstractOrderDialog.onCancelClicked, which notifies the listener only if one is
        // set and does not dismiss the dialog itself.
        onCancelClicked();
    }

    /**
     * 注文ボタンクリックのハンドラーです。
     */
    protected void onOrderClicked() {
        // Hands the parent order, not a single leg, to the listener's onConfirm.
        onOrderClicked(order);
    }

}
