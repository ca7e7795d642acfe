/*
 * Holds the views of one order history list row and fills them from an OrderHistory in bind. The
 * view fields stay null until a subclass assigns them, as OrderHistoryRow does in onFinishInflate.
 */
package app.orderhistory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.OrderHistory;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 注文履歴一覧の1行です。
 */
public class OrderHistoryRowBase extends LinearLayout {

    /**
     * These fields are protected so that the inflating subclass can set them, and each must be
     * non-null before bind is called.
     */
    protected SymbolNameView symbolView;
    protected TextView buySellType;
    protected TextView closeOrder;
    protected TextView orderStatusType;
    protected NumberTextView quantity;
    protected NumberTextView orderRate;
    protected DateTextView orderDatetime;

    public OrderHistoryRowBase(Context context) {
        super(context);
    }

    public OrderHistoryRowBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 注文履歴を表示します。
     *
     * @param h 注文履歴
     */
    public void bind(OrderHistory h) {
        // bind rewrites every view on each call, so a reused row gets all of its views set again
        // from the new history.
        symbolView.setSymbol(h.getSymbol());
        TradeDisplayUtils.setBuySellText(buySellType, h.getBuySellType());
        // The action text comes from the ex-order and close-order flags taken together.
        closeOrder.setText(TradeDisplayUtils.getOrderActionText(getContext(), h.isExOrder(), h.isCloseOrder()));
        // The status enum is turned into text through ResourceUtils, using the row's own context.
        orderStatusType.setText(ResourceUtils.getEnumString(getContext(), h.getOrderStatusType()));
        quantity.setValue(h.getOrderAmount());
        orderRate.setValue(h.getOrderPrice());
        orderDatetime.setDate(h.getOrderDatetime());
    }
}
