/*
 * A position row view that builds its own child views. The constructor registers the view as a
 * binder in a registry private to this instance. build, or the framework after XML inflation, then
 * calls onFinishInflate. On its first run that inflates the cell layout into this LinearLayout and
 * runs bindAll with this view as the finder, which fills the fields PositionCellView.bind reads.
 */
package app.position;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

public final class InflatingPositionCellView extends PositionCellView implements ViewFinder, ViewBindable {
    /**
     * Guards onFinishInflate so the layout is inflated and bound at most once per instance.
     */
    private boolean $initInject;
    private final ViewBinderRegistry $binder;

    public InflatingPositionCellView(Context context) {
        super(context);
        this.$initInject = false;
        this.$binder = new ViewBinderRegistry();
        this.$bindInjector();
    }

    public InflatingPositionCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.$initInject = false;
        this.$binder = new ViewBinderRegistry();
        this.$bindInjector();
    }

    private void $bindInjector() {
        // swapCurrent returns the registry that was current. Registration lands in this view's own
        // registry, and the old registry is put back so other registrations are unaffected.
        ViewBinderRegistry tmp = ViewBinderRegistry.swapCurrent(this.$binder);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(tmp);
    }

    /**
     * Use build rather than the bare constructor outside XML inflation. The constructor alone
     * leaves the children uninflated and the fields null.
     */
    public static PositionCellView build(Context context) {
        InflatingPositionCellView instance = new InflatingPositionCellView(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PositionCellView build(Context context, AttributeSet attrs) {
        InflatingPositionCellView instance = new InflatingPositionCellView(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.symbolView = (SymbolNameView) finder.findView(R.id.symbol_view);
        this.buySellTypeView = (TextView) finder.findView(R.id.buy_sell_type);
        this.executionDateView = (DateTextView) finder.findView(R.id.execution_datetime);
        this.quantityView = (NumberTextView) finder.findView(R.id.quantity);
        this.orderableQuantityView = (NumberTextView) finder.findView(R.id.orderable_quantity);
        this.executionRateView = (NumberTextView) finder.findView(R.id.execution_rate);
        this.evaluationRateView = (NumberTextView) finder.findView(R.id.evaluation_rate);
        this.spotPlView = (NumberTextView) finder.findView(R.id.spot_pl);
        this.totalPlView = (NumberTextView) finder.findView(R.id.total_pl);
        this.divider = finder.findView(R.id.divider);
    }

    @Override
    public <T extends View> T findView(int resourceId) {
        // Searches this view's subtree, which after inflation holds the cell layout's children. An
        // id not found there yields null.
        return this.findViewById(resourceId);
    }

    @Override
    public void onFinishInflate() {
        // A repeated call skips inflation and goes straight to super, so children are never added
        // twice.
        if (!this.$initInject) {
            this.$initInject = true;
            // With this as root, the layout's children are attached under this view. Binding must
            // follow, because findView only sees attached children.
            inflate(this.getContext(), R.layout.position_positionlist_cell_view, this);
            this.$binder.bindAll(this);
        }

        super.onFinishInflate();
    }
}
