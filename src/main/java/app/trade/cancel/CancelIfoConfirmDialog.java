/*
 * Confirmation dialog for cancelling an IFO order group: one new order plus two linked legs, built
 * on CancelIfoSingleConfirmDialog. Its builder puts an Order and an order list into the arguments.
 * onCreate restores them into order and orders with this instance's registry briefly made current.
 * onViewCreated starts binding, and bindViews fills all twenty-five view fields through findView,
 * then draws them with refreshViews. onDestroyView nulls the root and each of those fields, so a
 * later onCreateView and onViewCreated must run before the dialog can be drawn again.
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
 * IFO注文取消の確認画面。
 */
public final class CancelIfoConfirmDialog extends CancelIfoSingleConfirmDialog implements ViewFinder, ViewBindable {

    private View rootView;

    /**
     * Registry owned by this dialog. onCreate swaps it in as current around registration and
     * super.onCreate, and onViewCreated runs bindAll on it.
     */
    private final ViewBinderRegistry injector;

    private final Map<Class<?>, Object> instanceMap;

    /**
     * build creates this subclass but returns it as CancelIfoSingleConfirmDialog. The keys written
     * here are the ones restoreArguments looks for.
     */
    public static class CancelIfoConfirmDialogBuilder extends FragmentBuilder<CancelIfoConfirmDialogBuilder, CancelIfoSingleConfirmDialog> {
        public CancelIfoConfirmDialogBuilder setOrder(Order order) {
            args.putSerializable("order", order);
            return this;
        }

        @Override
        public CancelIfoSingleConfirmDialog build() {
            CancelIfoConfirmDialog fragment = new CancelIfoConfirmDialog();
            // Setting the arguments here lets onCreate read them through getArguments, and Android
            // keeps them when it recreates the fragment.
            fragment.setArguments(args);
            return fragment;
        }

        public CancelIfoConfirmDialogBuilder setOrderList(ArrayList<Order> list) {
            // Only this setter writes "orderList", which restoreArguments casts back to
            // ArrayList<Order>.
            args.putSerializable("orderList", list);
            return this;
        }
    }

    public static CancelIfoConfirmDialogBuilder builder() {
        return new CancelIfoConfirmDialogBuilder();
    }

    public CancelIfoConfirmDialog() {
        injector = new ViewBinderRegistry();
        instanceMap = new HashMap<>();
    }

    /**
     * Each field changes only if its key is present. A builder call without setOrder keeps order
     * at its inherited value, and refreshViews reads order.getSymbol.
     */
    private void restoreArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("order")) {
                this.order = (Order) bundle.getSerializable("order");
            }
            if (bundle.containsKey("orderList")) {
                this.orders = (ArrayList<Order>) bundle.getSerializable("orderList");
            }
        }
    }

    private void injectAndRestore(Bundle savedInstanceState) {
        // Runs inside onCreate while injector is current, and before restoreArguments fills order
        // and orders.
        ViewBinderRegistry.registerBinder(this);
        restoreArguments();
    }

    @Override
    public <T extends View> T findView(int resId) {
        // Null before onCreateView and after onDestroyView, since the lookup goes through rootView.
        return rootView == null ? null : rootView.findViewById(resId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated. The binding it starts ends in refreshViews, which
        // reads order and orders, so those must already be restored by onCreate.
        injector.bindAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 初期化の間だけこの画面のバインダーを現在のものに差し替える
        ViewBinderRegistry orig = ViewBinderRegistry.swapCurrent(injector);
        // Must run before super.onCreate so order and orders are filled first. It also runs while this
        // screen's injector is swapped in as current.
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the registry that was current before onCreate, keeping the swap local to this
        // instance's creation.
        ViewBinderRegistry.swapCurrent(orig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins. The IFO layout is inflated only as a fallback, with attachToRoot
        // false since the fragment manager attaches it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trade_cancel_ifo_confirm_dialog_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, findView returns null and all bound fields are null until the view is
        // recreated and bindViews runs again.
        rootView = null;
        this.symbolView = null;
        this.buySellTextView = null;
        this.newOrderQuantityView = null;
        this.newExecutionQuantityView = null;
        this.newExecutionConditionView = null;
        this.newOrderRateView = null;
        this.newEffectivePeriodView = null;
        this.newOrderDatetimeView = null;
        this.newOrderStatusView = null;
        this.closeBuySellView = null;
        this.closeOrderQuantityView = null;
        this.closeExecutionQuantityView = null;
        this.closeExecutionConditionView = null;
        this.closeOrderRateView = null;
        this.closeEffectivePeriodView = null;
        this.closeOrderDatetimeView = null;
        this.closeOrderStatusView = null;
        this.twoBuySellView = null;
        this.twoOrderQuantityView = null;
        this.twoExecutionQuantityView = null;
        this.twoExecutionConditionView = null;
        this.twoOrderRateView = null;
        this.twoEffectivePeriodView = null;
        this.twoOrderDatetimeView = null;
        this.twoOrderStatusView = null;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // new_ ids feed the IFO order fields, one_ ids the close* fields (shown for THEN_OCO1),
        // and two_ ids the two* fields (THEN_OCO2). refreshViews writes into every one of them, so
        // each id must exist in the inflated layout.
        this.symbolView = finder.findView(R.id.symbol_view);
        this.buySellTextView = finder.findView(R.id.new_buy_sell_text_view);
        this.newOrderQuantityView = finder.findView(R.id.new_order_quantity_text_view);
        this.newExecutionQuantityView = finder.findView(R.id.new_execution_quantity_text_view);
        this.newExecutionConditionView = finder.findView(R.id.new_execution_condition_type_text_view);
        this.newOrderRateView = finder.findView(R.id.new_order_rate_text_view);
        this.newEffectivePeriodView = finder.findView(R.id.new_effective_period_type_text_view);
        this.newOrderDatetimeView = finder.findView(R.id.new_order_datetime_text_view);
        this.newOrderStatusView = finder.findView(R.id.new_order_status_text_view);
        this.closeBuySellView = finder.findView(R.id.one_buy_sell_text_view);
        this.closeOrderQuantityView = finder.findView(R.id.one_order_quantity_text_view);
        this.closeExecutionQuantityView = finder.findView(R.id.one_execution_quantity_text_view);
        this.closeExecutionConditionView = finder.findView(R.id.one_execution_condition_type_text_view);
        this.closeOrderRateView = finder.findView(R.id.one_order_rate_text_view);
        this.closeEffectivePeriodView = finder.findView(R.id.one_effective_period_type_text_view);
        this.closeOrderDatetimeView = finder.findView(R.id.one_order_datetime_text_view);
        this.closeOrderStatusView = finder.findView(R.id.one_order_status_text_view);
        this.twoBuySellView = finder.findView(R.id.two_buy_sell_text_view);
        this.twoOrderQuantityView = finder.findView(R.id.two_order_quantity_text_view);
        this.twoExecutionQuantityView = finder.findView(R.id.two_execution_quantity_text_view);
        this.twoExecutionConditionView = finder.findView(R.id.two_execution_condition_type_text_view);
        this.twoOrderRateView = finder.findView(R.id.two_order_rate_text_view);
        this.twoEffectivePeriodView = finder.findView(R.id.two_effective_period_type_text_view);
        this.twoOrderDatetimeView = finder.findView(R.id.two_order_datetime_text_view);
        this.twoOrderStatusView = finder.findView(R.id.two_order_status_text_view);
        final View btnCancel = finder.findView(R.id.cancel_button);
        final View btnOrderCancel = finder.findView(R.id.order_cancel_button);
        // A button absent from the layout is left unbound. The cancel button goes to
        // onCancelButtonClicked and the order-cancel button to onOrderCancelClicked.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelButtonClicked();
                }
            });
        }
        if (btnOrderCancel != null) {
            btnOrderCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOrderCancelClicked();
                }
            });
        }
        // Called only after all the assignments above, because refreshViews writes into every
        // bound field.
        refreshViews();
    }

}
