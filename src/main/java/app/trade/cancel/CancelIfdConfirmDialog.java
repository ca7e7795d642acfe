/*
 * Confirmation dialog for cancelling an IFD order pair, built on IfdCancelConfirmDialog. The
 * builder writes an Order and an order list into the fragment arguments. onCreate copies them into
 * the inherited order and orders fields while this instance's ViewBinderRegistry is swapped in as
 * current. onViewCreated hands the instance to bindAll, and bindViews then reads each view through
 * findView, which searches rootView. onDestroyView drops the root and every bound view, so binding
 * is only valid between onCreateView and onDestroyView and relies on the fragment lifecycle order
 * onCreate, onCreateView, onViewCreated.
 */
package app.trade.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;
import com.dmm.DMMBitcoin.R;
import jp.co.alravel.macaron.ark.models.Order;

/**
 * IFD新規注文＆決済注文取消の確認画面。
 */
public final class CancelIfdConfirmDialog extends IfdCancelConfirmDialog implements ViewFinder, ViewBindable {

    /**
     * Null before onCreateView runs and again after onDestroyView, so findView returns null outside that window.
     */
    private View rootView;

    /**
     * Per-instance registry made in the constructor. onCreate makes it current only for the
     * registration and super.onCreate, and onViewCreated calls bindAll on it.
     */
    private final ViewBinderRegistry injector;

    private final Map<Class<?>, Object> instanceMap;

    /**
     * Setters write into the inherited args bundle. build returns the concrete subclass typed as
     * IfdCancelConfirmDialog, so callers get the binding and layout fallback defined here.
     */
    public static class CancelIfdConfirmDialogBuilder extends FragmentBuilder<CancelIfdConfirmDialogBuilder, IfdCancelConfirmDialog> {
        public CancelIfdConfirmDialogBuilder setOrder(Order order) {
            // The key "order" must match the one restoreArguments checks, or the dialog opens
            // without its order.
            args.putSerializable("order", order);
            return this;
        }

        @Override
        public IfdCancelConfirmDialog build() {
            CancelIfdConfirmDialog fragment = new CancelIfdConfirmDialog();
            // Arguments are attached before the fragment is shown, so restoreArguments finds them
            // in onCreate and Android keeps them when the fragment is recreated.
            fragment.setArguments(args);
            return fragment;
        }

        public CancelIfdConfirmDialogBuilder setOrderList(ArrayList<Order> list) {
            // Stored under "orderList", the key restoreArguments reads into orders.
            args.putSerializable("orderList", list);
            return this;
        }
    }

    public static CancelIfdConfirmDialogBuilder builder() {
        return new CancelIfdConfirmDialogBuilder();
    }

    public CancelIfdConfirmDialog() {
        injector = new ViewBinderRegistry();
        instanceMap = new HashMap<>();
    }

    /**
     * Copies each key only when it is present, so a builder call that skipped setOrder or
     * setOrderList leaves that inherited field as it was. With no arguments at all, nothing
     * changes.
     */
    private void restoreArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("order")) {
                this.order = (Order) bundle.getSerializable("order");
            }
            if (bundle.containsKey("orderList")) {
                // The cast is unchecked because Bundle keeps no element type; setOrderList, which
                // takes ArrayList<Order>, is the writer of this key shown here.
                this.orders = (ArrayList<Order>) bundle.getSerializable("orderList");
            }
        }
    }

    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreArguments();
    }

    @Override
    public <T extends View> T findView(int resId) {
        // Also yields null for an id missing from the inflated layout; bindViews guards only the
        // two buttons against that.
        return rootView == null ? null : rootView.findViewById(resId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after the parent has finished with the view. bindViews ends in
        // bindOrder, so the args must already be restored by onCreate.
        injector.bindAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 初期化の間だけこの画面のバインダーを現在のものに差し替える
        ViewBinderRegistry orig = ViewBinderRegistry.swapCurrent(injector);
        // Runs before super.onCreate, so order and orders are already set and the registration is made
        // while this screen's injector is current.
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the registry that was current on entry, so the swap lasts only for this
        // instance's creation.
        ViewBinderRegistry.swapCurrent(orig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it builds one. The layout here is inflated only when that
        // returns null, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trade_cancel_ifd_confirm_dialog_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes findView return null until the next onCreateView. Clearing the
        // bound views stops the fragment holding the old hierarchy, and bindViews fills them again
        // on the next onViewCreated.
        rootView = null;
        this.symbolView = null;
        this.ifdBuySellTypeText = null;
        this.ifdLotNumber = null;
        this.ifdExecutedQuantity = null;
        this.ifdExecutionConditionText = null;
        this.ifdRate = null;
        this.ifdEffectivePeriod = null;
        this.ifdOrderDate = null;
        this.ifdOrderStatusText = null;
        this.thenBuySellTypeText = null;
        this.thenLotNumber = null;
        this.thenExecutedQuantity = null;
        this.thenExecutionConditionText = null;
        this.thenRate = null;
        this.thenEffectivePeriod = null;
        this.thenOrderDate = null;
        this.thenOrderStatusText = null;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // IFD-leg fields map to the new_ ids and the settlement (then) fields to the close_ ids.
        // Any id absent from the layout leaves its field null.
        this.symbolView = finder.findView(R.id.symbol_view);
        this.ifdBuySellTypeText = finder.findView(R.id.new_buy_sell_text_view);
        this.ifdLotNumber = finder.findView(R.id.new_order_quantity_text_view);
        this.ifdExecutedQuantity = finder.findView(R.id.new_execution_quantity_text_view);
        this.ifdExecutionConditionText = finder.findView(R.id.new_execution_condition_type_text_view);
        this.ifdRate = finder.findView(R.id.new_order_rate_text_view);
        this.ifdEffectivePeriod = finder.findView(R.id.new_effective_period_type_text_view);
        this.ifdOrderDate = finder.findView(R.id.new_order_datetime_text_view);
        this.ifdOrderStatusText = finder.findView(R.id.new_order_status_text_view);
        this.thenBuySellTypeText = finder.findView(R.id.close_buy_sell_text_view);
        this.thenLotNumber = finder.findView(R.id.close_order_quantity_text_view);
        this.thenExecutedQuantity = finder.findView(R.id.close_execution_quantity_text_view);
        this.thenExecutionConditionText = finder.findView(R.id.close_execution_condition_type_text_view);
        this.thenRate = finder.findView(R.id.close_order_rate_text_view);
        this.thenEffectivePeriod = finder.findView(R.id.close_effective_period_type_text_view);
        this.thenOrderDate = finder.findView(R.id.close_order_datetime_text_view);
        this.thenOrderStatusText = finder.findView(R.id.close_order_status_text_view);
        final View btnCancel = finder.findView(R.id.cancel_button);
        final View btnOrderCancel = finder.findView(R.id.order_cancel_button);
        // A missing button is skipped, not bound. The cancel button calls onCancelClicked2 and the
        // order-cancel button calls onOrderClicked, both inherited.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClicked2();
                }
            });
        }
        if (btnOrderCancel != null) {
            btnOrderCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOrderClicked();
                }
            });
        }
        // Runs last so that every field above is assigned before the order is drawn into them.
        bindOrder();
    }

}
