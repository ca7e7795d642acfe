/*
 * Binds the two-leg change confirmation of ChangeIfdConfirmBase to its layout and supplies its
 * inputs. A Builder writes an order, an order list and two booleans into the argument Bundle.
 * onCreate, with this dialog's ViewBinderRegistry current, registers the dialog and restores those
 * four values into inherited fields. onViewCreated calls bindAll on the registry. bindViews
 * assigns the symbol view, the change-target label, eight new* views, eight close* views and two
 * buttons, then calls refreshOrderView. onDestroyView nulls every one of those references.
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

public final class ChangeIfdConfirmDialog extends ChangeIfdConfirmBase implements ViewFinder, ViewBindable {
    /**
     * Set in onCreateView and cleared in onDestroyView. findView returns null while it is null.
     */
    private View rootView;
    /**
     * A separate registry per dialog. onCreate makes it current while restoring arguments, and
     * onViewCreated calls bindAll on it.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> instanceMap = new HashMap<>();
    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        // This runs within onCreate ahead of super.onCreate, so the restored fields are set before
        // the parent's onCreate.
        restoreArguments();
    }
    private void restoreArguments() {
        final Bundle args = getArguments();

        // With no arguments, all four restored fields keep their previous values.
        if (args == null) {
            return;
        }
        // Each key is copied only if present. An absent key leaves its field unchanged, whether it
        // is an object or one of the two flags.
        if(args.containsKey("order")) {
            order  = (jp.co.alravel.macaron.ark.models.Order) args.getSerializable("order");
        }
        
        if(args.containsKey("orderList")) {
            orders  = (java.util.ArrayList<jp.co.alravel.macaron.ark.models.Order>) args.getSerializable("orderList");
        }
        
        // getBoolean reads the flag that setRateModified stored. refreshOrderView uses
        // rateModified to decide whether the changed leg's rate is bolded.
        if(args.containsKey("isRateModified")) {
            rateModified  = args.getBoolean("isRateModified");
        }
        if(args.containsKey("isEffectivePeriodModified")) {
            effectivePeriodModified  = args.getBoolean("isEffectivePeriodModified");
        }
        
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated finishes before the injector binds this dialog.
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    /**
     * build returns the base type, but the instance is always this subclass, so its binding and
     * lifecycle code runs.
     */
    public static class Builder extends FragmentBuilder<ChangeIfdConfirmDialog.Builder, ChangeIfdConfirmBase> {

        @Override
        public ChangeIfdConfirmBase build() {
            final ChangeIfdConfirmBase fragment = new ChangeIfdConfirmDialog();

            // restoreArguments reads this Bundle during onCreate, so every setter must be called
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
        
        /**
         * The setter name differs from its key, "isRateModified". restoreArguments reads the key,
         * so the two names must stay paired as here. setEffectivePeriodModified below does the
         * same with "isEffectivePeriodModified".
         */
        public Builder setRateModified(final boolean rateModified) {
            this.args.putBoolean("isRateModified", rateModified);
            return this;
        }

        public Builder setEffectivePeriodModified(final boolean isEffectivePeriodModified) {
            this.args.putBoolean("isEffectivePeriodModified", isEffectivePeriodModified);
            return this;
        }

    }
    
    /**
     * A lookup that yields null still overwrites its field with null. Each cast must match the
     * view class in the layout, or a ClassCastException is thrown.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        
        {
            View view = finder.findView(R.id.symbol_view);
            symbolView = (SymbolNameView) view;
        }
        {
            // change_target_text_view receives the label that refreshOrderView picks for whichever
            // leg order is.
            View view = finder.findView(R.id.change_target_text_view);
            changeTargetText = (TextView) view;
        }
        {
            View view = finder.findView(R.id.new_buy_sell_text_view);
            newBuySellText = (TextView) view;
        }
        {
            View view = finder.findView(R.id.new_order_quantity_text_view);
            newOrderQuantityText = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.new_execution_quantity_text_view);
            newExecutionQuantityText = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.new_execution_condition_type_text_view);
            newExecutionConditionText = (TextView) view;
        }
        {
            View view = finder.findView(R.id.new_order_rate_text_view);
            newOrderRateText = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.new_effective_period_type_text_view);
            newEffectivePeriodText = (DateTextView) view;
        }
        {
            View view = finder.findView(R.id.new_order_status_text_view);
            newOrderStatusText = (TextView) view;
        }
        {
            View view = finder.findView(R.id.new_datetime_text_view);
            newDatetimeText = (DateTextView) view;
        }
        {
            View view = finder.findView(R.id.close_buy_sell_text_view);
            closeBuySellText = (TextView) view;
        }
        {
            View view = finder.findView(R.id.close_order_quantity_text_view);
            closeOrderQuantityText = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.close_execution_quantity_text_view);
            closeExecutionQuantityText = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.close_execution_condition_type_text_view);
            closeExecutionConditionText = (TextView) view;
        }
        {
            View view = finder.findView(R.id.close_order_rate_text_view);
            closeOrderRateText = (NumberTextView) view;
        }
        {
            View view = finder.findView(R.id.close_effective_period_type_text_view);
            closeEffectivePeriodText = (DateTextView) view;
        }
        {
            View view = finder.findView(R.id.close_order_status_text_view);
            closeOrderStatusText = (TextView) view;
        }
        {
            View view = finder.findView(R.id.close_datetime_text_view);
            closeDatetimeText = (DateTextView) view;
        }
        {
            // Each listener is attached only when its button exists. cancel_button leads to
            // cancelOrder, which calls onCancelClicked. order_change_button leads to bindOrder,
            // which passes order to onOrderClicked.
            final View cancelButton = finder.findView(R.id.cancel_button);
            final View orderChangeButton = finder.findView(R.id.order_change_button);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChangeIfdConfirmDialog.this.cancelOrder();
                    }
                });
            }
            if (orderChangeButton != null) {
                orderChangeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChangeIfdConfirmDialog.this.bindOrder();
                    }
                });
            }
        }
        // This runs after every field is assigned, because refreshOrderView dereferences
        // symbolView, changeTargetText and both legs' views. It also needs order restored, since
        // it reads order's symbol and composite type first.
        refreshOrderView();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is current only for the restore and super.onCreate. The previous registry is put
        // back afterwards.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from super.onCreateView wins. The layout is inflated only when super returns null, and it
        // is not attached to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The view is inflated without attaching it to container, and findView searches under
            // it.
            rootView = inflater.inflate(R.layout.trade_change_ifd_confirm_dialog_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first, then every view reference is cleared so none is held afterwards.
        // bindViews assigns them again.
        super.onDestroyView();

        this.rootView = null;
        this.symbolView = null;
        this.changeTargetText = null;
        this.newBuySellText = null;
        this.newOrderQuantityText = null;
        this.newExecutionQuantityText = null;
        this.newExecutionConditionText = null;
        this.newOrderRateText = null;
        this.newEffectivePeriodText = null;
        this.newOrderStatusText = null;
        this.newDatetimeText = null;
        this.closeBuySellText = null;
        this.closeOrderQuantityText = null;
        this.closeExecutionQuantityText = null;
        this.closeExecutionConditionText = null;
        this.closeOrderRateText = null;
        this.closeEffectivePeriodText = null;
        this.closeOrderStatusText = null;
        this.closeDatetimeText = null;
        
    }
}
