/*
 * Detail dialog for one position, wiring views without reflection. onCreate registers the dialog
 * as a binder in its own registry and reads position from the arguments. onCreateView keeps the
 * root view, taking super's if one is given and otherwise inflating the detail layout.
 * onViewCreated runs bindAll, whose bindViews looks up each view under the root, wires the close
 * button and fills the views. onDestroyView drops the root and every view reference, and the
 * Builder packs the position into the arguments.
 */
package app.position;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

public final class PositionDetailDialog extends PositionDetailBase implements ViewFinder, ViewBindable {
    private final ViewBinderRegistry $binder;
    private final Map<Class<?>, Object> savedObjects;
    /**
     * Set in onCreateView and cleared in onDestroyView; findView depends on it.
     */
    private View rootView;

    public PositionDetailDialog() {
        this.$binder = new ViewBinderRegistry();
        this.savedObjects = new HashMap();
    }

    /**
     * Used by PositionDetailBase.showPosition to build the argument bundle.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The bundle parameter is not read. position comes only from the fragment arguments.
     */
    private void injectFromBundle(Bundle bundle) {
        // Registers this dialog in whichever registry is current; onCreate makes that this dialog's own
        // one.
        ViewBinderRegistry.registerBinder(this);
        this.readPositionArgument();
    }

    private void readPositionArgument() {
        Bundle bundle = this.getArguments();
        // With no arguments or no "position" key, position keeps its value, null on a new dialog,
        // and bindPosition then throws.
        if (bundle != null && bundle.containsKey("position")) {
            // The cast expects the Serializable stored by Builder.setPosition.
            this.position = (Position) bundle.getSerializable("position");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so rootView, set in onCreateView, is in place when findView is called
        // during binding.
        this.$binder.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder viewFinder) {
        this.symbolView = (SymbolNameView) viewFinder.findView(R.id.symbol_view);
        this.buySellTypeView = (TextView) viewFinder.findView(R.id.buy_sell_type);
        this.quantityView = (NumberTextView) viewFinder.findView(R.id.quantity);
        this.orderableQuantityView = (NumberTextView) viewFinder.findView(R.id.orderable_quantity);
        this.executionRateView = (NumberTextView) viewFinder.findView(R.id.execution_rate);
        this.evaluationRateView = (NumberTextView) viewFinder.findView(R.id.evaluation_rate);
        this.spotPlView = (NumberTextView) viewFinder.findView(R.id.spot_pl);
        this.positionPlView = (NumberTextView) viewFinder.findView(R.id.position_pl);
        this.swapAmountView = (NumberTextView) viewFinder.findView(R.id.swap_amount);
        this.approximatePlView = (NumberTextView) viewFinder.findView(R.id.total_pl_summary);
        this.executionDateView = (DateTextView) viewFinder.findView(R.id.execution_datetime);
        this.orderNoView = (TextView) viewFinder.findView(R.id.order_no);
        this.requiredMarginView = (NumberTextView) viewFinder.findView(R.id.position_require_margin);
        // When the layout has no close_button view, no click handler is set.
        View view = viewFinder.findView(R.id.close_button);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PositionDetailDialog.this.onCloseButton();
                }
            });
        }
        // Fills the views right after finding them, so position must already have been read in onCreate.
        bindPosition();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before the view is created and after onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registry is swapped only around registration and super.onCreate, then the previous one is
        // restored.
        ViewBinderRegistry tmp = ViewBinderRegistry.swapCurrent(this.$binder);
        this.injectFromBundle(savedInstanceState);
        // Registration and reading position both happen before super.onCreate, and so before any
        // view callback needs them.
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(tmp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes precedence; the dialog's own layout is inflated only
        // when super returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            this.rootView = inflater.inflate(R.layout.position_list_detail_dialog, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the root cleared, findView returns null. Nulling the fields drops references to
        // destroyed views; a later onCreateView and onViewCreated bind fresh ones.
        this.rootView = null;
        this.symbolView = null;
        this.buySellTypeView = null;
        this.quantityView = null;
        this.orderableQuantityView = null;
        this.executionRateView = null;
        this.evaluationRateView = null;
        this.spotPlView = null;
        this.positionPlView = null;
        this.swapAmountView = null;
        this.approximatePlView = null;
        this.executionDateView = null;
        this.orderNoView = null;
        this.requiredMarginView = null;
    }

    /**
     * Builds the dialog typed as PositionDetailBase, attaching the args bundle that setPosition
     * fills.
     */
    public static class Builder extends FragmentBuilder<Builder, PositionDetailBase> {
        public Builder() {
        }

        @Override
        public PositionDetailBase build() {
            PositionDetailDialog f = new PositionDetailDialog();
            // The args bundle carries the position set through setPosition.
            f.setArguments(this.args);
            return f;
        }

        public Builder setPosition(Position position) {
            // Stored under the key that readPositionArgument looks up.
            this.args.putSerializable("position", position);
            return this;
        }
    }
}
