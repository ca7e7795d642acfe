/*
 * Base list cell that copies one Order's symbol, side, action, order type, execution condition,
 * status, expiration, quantity and rate into its views. The view fields are only declared here. A
 * subclass such as OrderListCellView must assign them after inflating its layout; if bindOrder
 * runs first, it fails with a NullPointerException.
 */
package order.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.theme.ResourceUtils;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 注文一覧のセルの共通部品
 */
public class OrderCellView extends LinearLayout {
    /** 銘柄 */
    protected SymbolNameView symbolView;
    /** 取引種別 */
    protected TextView buySellTypeView;
    /** 決済 */
    protected TextView closeOrderView;
    /** 注文数量 */
    protected NumberTextView quantityView;
    /** 注文レート */
    protected NumberTextView orderRateView;
    /** 執行条件 */
    protected TextView executionTypeView;
    /** 取引 */
    protected TextView orderTypeView;
    /** ステータス */
    protected TextView statusView;
    /** 有効期限 */
    protected TextView expirationView;
    
    /**
     * Neither constructor inflates anything or assigns the view fields; that is left to
     * subclasses.
     */
    public OrderCellView(Context context) {
        super(context);
    }

    public OrderCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * セルに注文情報をバインドします。
     *
     * @param order 注文情報
     */
    public void bindOrder(Order order) {
        // Every field is overwritten on each call, so a recycled cell shows nothing left over from
        // the previous order.
        symbolView.setSymbol(order.getSymbol());
        TradeDisplayUtils.setBuySellText(buySellTypeView, order.getBuySellType());
        // The action text is chosen from the ex-order and close-order flags together, not from
        // either one alone.
        closeOrderView.setText(TradeDisplayUtils.getOrderActionText(getContext(), order.isExOrder(), order.isCloseOrder()));
        orderTypeView.setText(ResourceUtils.getEnumString(getContext(), order.getCompositeOrderType()));
        executionTypeView.setText(ResourceUtils.getEnumString(getContext(), order.getExecutionConditionType()));
        statusView.setText(ResourceUtils.getEnumString(getContext(), order.getOrderStatusType()));
        // Expiration uses the hour-minute format here, while the detail dialog uses a
        // year-to-second format.
        expirationView.setText(TradeDisplayUtils.getEffectivePeriodText(getContext(), order.getEffectivePeriodType(), order.getEffectivePeriodDatetime(), R.string.datetime_format_hm));
        quantityView.setValue(order.getOrderQuantity());
        orderRateView.setValue(order.getOrderRate());
    }
}
