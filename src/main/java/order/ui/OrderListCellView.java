/*
 * List cell that inflates order_orderlist_cell_view into itself once and fills the inherited view
 * fields. Each constructor registers the cell on its own notifier. onFinishInflate, called by the
 * framework or by build, inflates the layout and fires that notifier. The notifier then runs
 * onViewChanged, which looks up each view in the cell's own hierarchy.
 */
package order.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 注文一覧のセル
 */
public final class OrderListCellView extends OrderCellView
        implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating twice when onFinishInflate is called more than once.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public OrderListCellView(Context context) {
        super(context);
        initInjection();
    }

    public OrderListCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjection();
    }

    private void initInjection() {
        // The current notifier is swapped for this cell's and then restored, so the registration
        // reaches only this cell's injector.
        final OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(this.injector);

        OnViewChangedNotifier.registerOnViewChangedListener(this);

        OnViewChangedNotifier.replaceNotifier(old);
    }

    public static OrderCellView build(Context context) {
        final OrderListCellView view = new OrderListCellView(context);
        // A view built in code is not inflated from XML, so build calls onFinishInflate itself to
        // inflate the layout and inject the views.
        view.onFinishInflate();
        return view;
    }

    public static OrderCellView build(Context context, AttributeSet attrs) {
        final OrderListCellView view = new OrderListCellView(context, attrs);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        symbolView = finder.internalFindViewById(R.id.symbol_view);
        buySellTypeView = finder.internalFindViewById(R.id.buy_sell_type);
        // This id is is_close_order, not the close_order id the detail dialog uses.
        closeOrderView = finder.internalFindViewById(R.id.is_close_order);
        quantityView = finder.internalFindViewById(R.id.quantity);
        orderRateView = finder.internalFindViewById(R.id.order_rate);
        executionTypeView = finder.internalFindViewById(R.id.execution_type);
        orderTypeView = finder.internalFindViewById(R.id.order_type);
        statusView = finder.internalFindViewById(R.id.status);
        expirationView = finder.internalFindViewById(R.id.expiration_data);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this cell's own hierarchy, including the children inflated in onFinishInflate.
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            // Adds the layout's views as children of this cell before the fields are looked up.
            inflate(getContext(), R.layout.order_orderlist_cell_view, this);
            this.injector.notifyViewChanged(this);
        }

        // super.onFinishInflate runs on every call, including repeat calls that skip inflation.
        super.onFinishInflate();
    }

}
