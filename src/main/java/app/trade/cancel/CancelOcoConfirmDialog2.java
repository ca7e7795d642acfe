/*
 * Builds a confirmation dialog over two orders, showing their details in two columns of rows whose
 * ids start with one_ and two_, plus a cancel_button and an order_cancel_button. A Builder packs
 * an order and an order list into the fragment's argument Bundle. onCreate makes this dialog's own
 * ViewBinderRegistry current, registers the dialog with it and reads those arguments back into the
 * inherited order and orders fields. onCreateView keeps or inflates the root view, onViewCreated
 * calls bindAll on the registry, and bindViews fills every view field through findView before
 * calling refreshViews. onDestroyView drops every view reference so the next view starts unbound.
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

/**
 * The dialog is its own ViewFinder, so bindViews can be given this object and every lookup
 * resolves against rootView.
 */
public final class CancelOcoConfirmDialog2 extends CancelOcoConfirmDialog implements ViewFinder, ViewBindable {
    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, findView returns null for every id.
     */
    private View rootView;
    /**
     * There is one registry per dialog instance. onCreate swaps it in as current, and
     * onViewCreated calls bindAll on it.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> instanceMap = new HashMap<>();
    /**
     * Returns a new Builder. Values set on it reach a dialog only through build.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * registerBinder must run while this dialog's injector is current. onCreate arranges that before
     * calling here.
     */
    private void injectDependencies(final Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        // This runs inside onCreate before super.onCreate, so order and orders are already filled
        // when the parent's onCreate executes.
        restoreArguments();
    }

    private void restoreArguments() {
        final Bundle args = getArguments();

        // A dialog created without arguments keeps whatever order and orders values it already
        // held.
        if (args == null) {
            return;
        }

        
        // Each key is copied only when present, so a Builder on which setOrder was never called
        // leaves order untouched. The keys must match the ones the Builder setters write.
        if(args.containsKey("order")) {
            order  = (jp.co.alravel.macaron.ark.models.Order) args.getSerializable("order");
        }
        
        if(args.containsKey("orderList")) {
            orders  = (java.util.ArrayList<jp.co.alravel.macaron.ark.models.Order>) args.getSerializable("orderList");
        }
        
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated runs first, and only then does the injector bind this dialog.
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    /**
     * The Builder is typed to the parent class, so build hands callers a CancelOcoConfirmDialog
     * while the instance is this subclass, carrying the lifecycle and binding code below.
     */
    public static class Builder extends FragmentBuilder<CancelOcoConfirmDialog2.Builder, CancelOcoConfirmDialog> {

        @Override
        public CancelOcoConfirmDialog build() {
            // Creating this subclass rather than the parent is what makes onCreate, onCreateView
            // and bindViews here take effect.
            final CancelOcoConfirmDialog fragment = new CancelOcoConfirmDialog2();

            // restoreArguments reads this same Bundle in onCreate, so every setter call must
            // happen before build.
            fragment.setArguments(this.args);
            return fragment;
        }

        public Builder setOrder(final jp.co.alravel.macaron.ark.models.Order order) {
            // The value is stored under "order", the key restoreArguments looks for. setOrderList
            // below pairs with "orderList" in the same way.
            this.args.putSerializable("order", order);
            return this;
        }
        
        public Builder setOrderList(final java.util.ArrayList<jp.co.alravel.macaron.ark.models.Order> orderList) {
            this.args.putSerializable("orderList", orderList);
            return this;
        }
        

    }
    
    /**
     * Each field is assigned from the lookup even when it returns null, so an id missing from the
     * layout leaves that field null rather than stale. Every cast follows the layout: an id naming
     * a view of another class throws ClassCastException here.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        
        {
            View view = finder.findView(R.id.symbol_view);
            symbolView = (SymbolNameView) view;
        }
        {
            // The one_ ids fill oneCompositeTypeView and the new* fields, and the two_ ids fill
            // twoCompositeTypeView and the close* fields. Renaming a layout id means changing its
            // lookup here.
            View view = finder.findView(R.id.one_order_type_text_view);
            oneCompositeTypeView = (TextView) view;
        }
        {
            View view = finder.findView(R.id.one_buy_sell_text_view);
            newBuySellView = (TextView) view;
        }
        {
            View view = finder.findView(R.id.one_order_quantity_text_view);
            newOrderQuantityView = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.one_execution_quantity_text_view);
            newExecutionQuantityView = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.one_execution_condition_type_text_view);
            newExecutionConditionView = (TextView) view;
        }
        {
            View view = finder.findView(R.id.one_order_rate_text_view);
            newOrderRateView = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.one_effective_period_type_text_view);
            newEffectivePeriodView = (DateTextView) view;
        }
        {
            View view = finder.findView(R.id.one_order_datetime_text_view);
            newOrderDatetimeView = (DateTextView) view;
        }
        {
            View view = finder.findView(R.id.one_order_status_text_view);
            newOrderStatusView = (TextView) view;
        }
        {
            View view = finder.findView(R.id.two_order_type_text_view);
            twoCompositeTypeView = (TextView) view;
        }
        {
            View view = finder.findView(R.id.two_buy_sell_text_view);
            closeBuySellView = (TextView) view;
        }
        {
            View view = finder.findView(R.id.two_order_quantity_text_view);
            closeOrderQuantityView = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.two_execution_quantity_text_view);
            closeExecutionQuantityView = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.two_execution_condition_type_text_view);
            closeExecutionConditionView = (TextView) view;
        }
        {
            View view = finder.findView(R.id.two_order_rate_text_view);
            closeOrderRateView = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.two_effective_period_type_text_view);
            closeEffectivePeriodView = (DateTextView) view;
        }
        {
            View view = finder.findView(R.id.two_order_datetime_text_view);
            closeOrderDatetimeView = (DateTextView) view;
        }
        {
            View view = finder.findView(R.id.two_order_status_text_view);
            closeOrderStatusView = (TextView) view;
        }
        {
            // Listeners are attached only to buttons that exist. A layout lacking either id still
            // binds the rest, and that button simply does nothing.
            View cancelButton = finder.findView(R.id.cancel_button);
            View orderCancelButton = finder.findView(R.id.order_cancel_button);
            if (cancelButton != null) {
                // cancel_button leads to onCancelButtonClicked, and order_cancel_button leads to
                // onOrderCancelClicked. Both calls go through the dialog instance.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CancelOcoConfirmDialog2.this.onCancelButtonClicked();
                    }
                });
            }
            if (orderCancelButton != null) {
                orderCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CancelOcoConfirmDialog2.this.onOrderCancelClicked();
                    }
                });
            }
        }
        // refreshViews runs last, after every field above is assigned and both listeners are set,
        // so it works on the current view tree.
        refreshViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Searches only under this dialog's own root view. Before onCreateView or after onDestroyView, every lookup
        // yields null.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is made current for the argument restore and for super.onCreate. The previous
        // registry is put back afterwards, so an enclosing caller's registry is not lost.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(this.injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by super.onCreateView takes precedence. The layout is inflated only when super
        // returns null, and it is not attached to container here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trade_cancel_oco_confirm_dialog_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs before the references are cleared. Every view field is nulled so none is
        // held after this call; bindViews assigns them again.
        super.onDestroyView();

        this.rootView = null;
        
        this.symbolView = null;
        
        this.oneCompositeTypeView = null;
        
        this.newBuySellView = null;
        
        this.newOrderQuantityView = null;
        
        this.newExecutionQuantityView = null;
        
        this.newExecutionConditionView = null;
        
        this.newOrderRateView = null;
        
        this.newEffectivePeriodView = null;
        
        this.newOrderDatetimeView = null;
        
        this.newOrderStatusView = null;
        
        this.twoCompositeTypeView = null;
        
        this.closeBuySellView = null;
        
        this.closeOrderQuantityView = null;
        
        this.closeExecutionQuantityView = null;
        
        this.closeExecutionConditionView = null;
        
        this.closeOrderRateView = null;
        
        this.closeEffectivePeriodView = null;
        
        this.closeOrderDatetimeView = null;
        
        this.closeOrderStatusView = null;
        
    }

}
