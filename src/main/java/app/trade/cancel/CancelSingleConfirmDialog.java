/*
 * Builds a confirmation dialog for one order on top of the view fields and updateViews of
 * SingleOrderConfirmDialog2. A Builder stores an order and an order list in the argument Bundle.
 * onCreate, with this dialog's ViewBinderRegistry made current, registers the dialog and copies
 * those arguments into the inherited order and orders fields. After the view exists, onViewCreated
 * calls bindAll, bindViews assigns the ten detail views and two buttons through findView and then
 * calls updateViews, and onDestroyView nulls them again.
 */
package app.trade.cancel;

import org.androidannotations.api.builder.FragmentBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import com.dmm.DMMBitcoin.R;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class CancelSingleConfirmDialog extends SingleOrderConfirmDialog2 implements ViewFinder, ViewBindable {
    /**
     * Set in onCreateView and cleared in onDestroyView. findView returns null while it is null.
     */
    private View rootView;
    /**
     * This registry is private to the instance. onCreate makes it current for argument restoring,
     * and onViewCreated calls bindAll on it.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> instanceMap = new HashMap<>();
    public static Builder builder() {
        return new Builder();
    }

    private void injectDependencies(final Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        // Called from onCreate before super.onCreate, so order and orders hold their argument
        // values by the time the parent's onCreate runs.
        restoreArguments();
    }

    private void restoreArguments() {
        final Bundle args = getArguments();

        // Without an argument Bundle, order and orders keep their prior values.
        if (args == null) {
            return;
        }

        
        // Each key is read only if present. An absent "order" leaves order as it was, and
        // updateViews then reads that value.
        if(args.containsKey("order")) {
            order  = (jp.co.alravel.macaron.ark.models.Order) args.getSerializable("order");
        }
        
        if(args.containsKey("orderList")) {
            orders  = (java.util.ArrayList<jp.co.alravel.macaron.ark.models.Order>) args.getSerializable("orderList");
        }
        
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated completes before the injector binds this dialog.
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    /**
     * build returns the parent type, but the object is always this subclass, so the binding and
     * lifecycle code here runs for it.
     */
    public static class Builder extends FragmentBuilder<CancelSingleConfirmDialog.Builder, SingleOrderConfirmDialog2> {

        @Override
        public SingleOrderConfirmDialog2 build() {
            final SingleOrderConfirmDialog2 fragment = new CancelSingleConfirmDialog();

            // This Bundle is the one restoreArguments reads in onCreate, so setters must be called
            // before build.
            fragment.setArguments(this.args);
            return fragment;
        }

        public Builder setOrder(final jp.co.alravel.macaron.ark.models.Order order) {
            this.args.putSerializable("order", order);
            return this;
        }
        
        public Builder setOrderList(final java.util.ArrayList<jp.co.alravel.macaron.ark.models.Order> orderList) {
            this.args.putSerializable("orderList", orderList);
            return this;
        }
        

    }
    
    /**
     * Lookups that return null still overwrite the field, leaving it null. Each cast must match
     * the class declared in the layout, or a ClassCastException is thrown.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        
        {
            View view = finder.findView(R.id.symbol_view);
            symbolView = (SymbolNameView) view;
        }
        {
            View view = finder.findView(R.id.order_type_text_view);
            orderTypeText = (TextView) view;
        }
        {
            View view = finder.findView(R.id.buy_sell_text_view);
            buySellText = (TextView) view;
        }
        {
            View view = finder.findView(R.id.order_quantity_text_view);
            orderQuantityText = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.execution_quantity_text_view);
            executionQuantityText = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.execution_condition_type_text_view);
            executionConditionText = (TextView) view;
        }
        {
            View view = finder.findView(R.id.order_rate_text_view);
            orderRateText = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.effective_period_text_view);
            effectivePeriodText = (DateTextView) view;
        }
        {
            View view = finder.findView(R.id.order_datetime_text_view);
            orderDatetimeText = (DateTextView) view;
        }
        {
            View view = finder.findView(R.id.order_status_text_view);
            orderStatusText = (TextView) view;
        }
        {
            // Each listener is attached only if its button exists. cancel_button leads to
            // cancelOrder, which calls onCancelClicked. order_cancel_button leads to bindOrder,
            // which passes order to onOrderClicked.
            View cancelButton = finder.findView(R.id.cancel_button);
            View orderCancelButton = finder.findView(R.id.order_cancel_button);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CancelSingleConfirmDialog.this.cancelOrder();
                    }
                });
            }
            if (orderCancelButton != null) {
                orderCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CancelSingleConfirmDialog.this.bindOrder();
                    }
                });
            }
        }
        // updateViews dereferences order and all ten detail fields, so it needs an order supplied
        // through the Builder and a layout containing every id above.
        updateViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is current only for the restore and super.onCreate. The previous registry is then
        // restored.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(this.injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only when super.onCreateView returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The layout is inflated without attaching it, and findView then searches this tree.
            rootView = inflater.inflate(R.layout.trade_cancel_single_confirm_dialog_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first, then every view reference is dropped. bindViews sets them again.
        super.onDestroyView();

        this.rootView = null;
        
        this.symbolView = null;
        
        this.orderTypeText = null;
        
        this.buySellText = null;
        
        this.orderQuantityText = null;
        
        this.executionQuantityText = null;
        
        this.executionConditionText = null;
        
        this.orderRateText = null;
        
        this.effectivePeriodText = null;
        
        this.orderDatetimeText = null;
        
        this.orderStatusText = null;
        
    }

}
