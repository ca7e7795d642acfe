/*
 * Inflates the order history row layout, then looks up the child views once inflation finishes so
 * that the base class's bind can fill them.
 */
package app.orderhistory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.dmm.DMMBitcoin.R;

/**
 * 注文履歴一覧の行ビュー(レイアウト order_history_row)です。
 */
public final class OrderHistoryRow extends OrderHistoryRowBase {

    public OrderHistoryRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The inflated root is cast to this class, so the layout's root element must be
     * OrderHistoryRow. Inflating with a null parent leaves the root's layout params unset until
     * the row is added to a list.
     */
    public static OrderHistoryRowBase build(Context context) {
        return (OrderHistoryRow) LayoutInflater.from(context).inflate(R.layout.order_history_row, null, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must be done before bind, which uses each field without a null check.
        symbolView = findViewById(R.id.symbol_view);
        buySellType = findViewById(R.id.buy_sell_type);
        closeOrder = findViewById(R.id.order_history_close_order);
        orderStatusType = findViewById(R.id.order_history_order_status_type);
        quantity = findViewById(R.id.order_history_quantity);
        orderRate = findViewById(R.id.order_rate);
        orderDatetime = findViewById(R.id.order_datetime);
    }
}
