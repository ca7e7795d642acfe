/*
 * Supplies run-time view and argument binding to SingleOrderConfirmDialogBase for a single order.
 * An instance comes from the builder with arguments; onCreate makes this dialog's own registry
 * current, registers the dialog, reads the SingleOrder stored under "singleOrder", then restores
 * the previous registry. After onCreateView stores the root view, onViewCreated runs bindAll on
 * that registry, and the ViewBindable callback bindViews finds the display fields, wires the
 * cancel and order buttons and calls bindOrderData. onDestroyView drops the root and the fields.
 */
package app.trade.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 通常注文の注文情報表示を担当するダイアログ。
 */
public final class SingleOrderConfirmDialog extends SingleOrderConfirmDialogBase
        implements ViewFinder, ViewBindable {
    /**
     * Each dialog owns its registry. onCreate makes it current so registerBinder records this dialog
     * there, and onViewCreated later runs bindAll on it.
     */
    private final ViewBinderRegistry injector;
    private final Map<Class<?>, Object> injectedObjects;
    /**
     * Root of the view tree from onCreateView, searched by findView.
     */
    private View contentView;

    public SingleOrderConfirmDialog() {
        this.injector = new ViewBinderRegistry();
        this.injectedObjects = new HashMap<>();
    }

    /**
     * The returned builder carries the argument Bundle that build later sets on the dialog.
     */
    public static SingleOrderConfirmDialogBuilder builder() {
        return new SingleOrderConfirmDialogBuilder();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        // Reads the argument before super.onCreate, so order is in place before later lifecycle
        // steps.
        this.readOrderArgument();
    }

    private void readOrderArgument() {
        Bundle args = this.getArguments();
        // Missing arguments or key leave order null on a new instance, and bindOrderData then
        // skips all writes.
        if(args != null && args.containsKey("singleOrder")) {
            // Anything other than a SingleOrder under this key makes the cast throw
            // ClassCastException.
            this.order = (SingleOrder)args.getSerializable("singleOrder");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView reads contentView, which onCreateView sets, so binding returns null views until onCreateView has
        // run.
        this.injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Each cast assumes the id names a view of that class; a missing id yields null, which
        // passes the cast.
        this.symbolView = (SymbolNameView)finder.findView(R.id.symbol_view);
        this.orderTypeText = (TextView)finder.findView(R.id.order_type_text_view);
        this.buySellTypeText = (TextView)finder.findView(R.id.buy_sell_type_text_view);
        this.lotNumber = (NumberTextView)finder.findView(R.id.lot_number_text_view);
        this.executionConditionText = (TextView)finder.findView(R.id.execution_condition_text_view);
        this.rate = (NumberTextView)finder.findView(R.id.rate_text_view);
        this.effectivePeriod = (DateTextView)finder.findView(R.id.effective_period_text_view);
        View cancelButton = finder.findView(R.id.cancel_button);
        View orderButton = finder.findView(R.id.order_button);
        // A button absent from the layout is left without a listener.
        if(cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Base onCancelClicked dismisses first, then calls onCancel on the listener if
                    // one is set.
                    SingleOrderConfirmDialog.this.onCancelClicked();
                }
            });
        }

        if(orderButton != null) {
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Base onOrderClicked passes order to the listener's onConfirm without
                    // dismissing.
                    SingleOrderConfirmDialog.this.onOrderClicked();
                }
            });
        }

        // Called after each field above is assigned, since it writes into them.
        this.bindOrderData();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView sets contentView and after onDestroyView clears it.
        return this.contentView == null?null:this.contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialog's injector must be current while registerBinder runs, and the previous
        // registry is restored after super.onCreate.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(this.injector);
        this.injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView == null) {
            // Used only when super.onCreateView returns no view; false keeps it unattached so the
            // fragment framework can add it.
            this.contentView = inflater.inflate(R.layout.trade_order_single_confirm_dialog_fragment, container, false);
        }

        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // findView returns null from here on, and the fields release their views.
        this.contentView = null;
        this.symbolView = null;
        this.orderTypeText = null;
        this.buySellTypeText = null;
        this.lotNumber = null;
        this.executionConditionText = null;
        this.rate = null;
        this.effectivePeriod = null;
    }

    /**
     * build returns the base type, so callers see only SingleOrderConfirmDialogBase.
     */
    public static class SingleOrderConfirmDialogBuilder extends FragmentBuilder<SingleOrderConfirmDialogBuilder, SingleOrderConfirmDialogBase> {
        @Override
        public SingleOrderConfirmDialogBase build() {
            SingleOrderConfirmDialog dialog = new SingleOrderConfirmDialog();
            // The builder's args are passed to the new instance through setArguments before it is returned.
            dialog.setArguments(this.args);
            return dialog;
        }
    }
}
