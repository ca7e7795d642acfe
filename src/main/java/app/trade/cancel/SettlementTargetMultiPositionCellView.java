/*
 * A list row view for selecting a settlement position. It inflates its own layout into itself and
 * assigns the inherited row fields, such as the check box, symbol, side, date, quantities, rates
 * and profit values. Both constructors register the row with a private notifier. onFinishInflate
 * inflates the children once and fires that notifier, which calls onViewChanged to look up the
 * children inside this view. The build factories call onFinishInflate themselves, so rows created
 * in code are complete on return.
 */
package app.trade.cancel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.controllers.order.trade.dialog.SelectablePositionRowView;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

public final class SettlementTargetMultiPositionCellView extends SelectablePositionRowView
        implements HasViews, OnViewChangedListener {
    /**
     * Guards onFinishInflate so the layout is inflated into this view only once, even when
     * onFinishInflate runs more than once.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Each constructor calls init, so the listener is registered before onFinishInflate can fire
     * the notifier.
     */
    public SettlementTargetMultiPositionCellView(Context context) {
        super(context);
        init();
    }

    public SettlementTargetMultiPositionCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A row created in code gets no framework onFinishInflate call, so build calls it to inflate
     * the children and assign the fields at once.
     */
    public static SelectablePositionRowView build(Context context) {
        SettlementTargetMultiPositionCellView instance = new SettlementTargetMultiPositionCellView(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SelectablePositionRowView build(Context context, AttributeSet attrs) {
        SettlementTargetMultiPositionCellView instance = new SettlementTargetMultiPositionCellView(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Installs the private notifier only around the static registration and then restores the
     * previous one, so this row is registered on its own notifier alone.
     */
    protected void init() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through this view's own children. Several ids differ from the field names,
        // for example quantity fills unExecutedQuantityView and total_pl fills approximatePlView.
        checkBox = (CheckBox) hasViews.internalFindViewById(R.id.check_box);
        symbolView = (SymbolNameView) hasViews.internalFindViewById(R.id.symbol_view);
        buySellTypeView = (TextView) hasViews.internalFindViewById(R.id.buy_sell_type);
        dateView = (DateTextView) hasViews.internalFindViewById(R.id.execution_datetime);
        unExecutedQuantityView = (AppNumberTextView2) hasViews.internalFindViewById(R.id.quantity);
        orderableQuantityView = (AppNumberTextView2) hasViews.internalFindViewById(R.id.orderable_quantity);
        executionRateView = (AppNumberTextView2) hasViews.internalFindViewById(R.id.execution_rate);
        positionValueView = (AppNumberTextView2) hasViews.internalFindViewById(R.id.evaluation_rate);
        spotPlView = (AppNumberTextView2) hasViews.internalFindViewById(R.id.pips_pl);
        approximatePlView = (AppNumberTextView2) hasViews.internalFindViewById(R.id.total_pl);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The layout's children are attached directly to this view, so a plain findViewById covers
        // them.
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflates with this view as the parent, so the layout's children are added directly
            // under this row.
            inflate(getContext(), R.layout.settlement_target_multi_position_cell_view, this);
            // Fired only after inflation, so every lookup in onViewChanged can find its child.
            onViewChangedNotifier.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeat calls that skip inflation.
        super.onFinishInflate();
    }
}
