/*
 * Concrete order-detail dialog that wires the base class's view fields to the
 * order_list_detail_dialog layout and unpacks the "order" argument. In onCreate it installs its
 * own notifier, registers itself and reads the arguments, then calls super.onCreate and restores
 * the previous notifier. onCreateView keeps the root view. onViewCreated then fires the notifier,
 * which runs onViewChanged to look up every view by id through internalFindViewById. onDestroyView
 * drops the root and every view reference, so a later view can be bound again from scratch.
 */
package order.ui;

import org.androidannotations.api.builder.FragmentBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 注文詳細ダイアログ
 */
public final class OrderDetailDialog extends OrderDetailDialogBase implements HasViews, OnViewChangedListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; internalFindViewById returns null whenever
     * it is null.
     */
    private View rootView;
    /**
     * A notifier owned by this instance; onCreate makes it the current one so that
     * registerOnViewChangedListener attaches this fragment to it alone.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> objectMap = new HashMap<>();

    /**
     * builder
     *
     * @return builder
     */
    public static Builder builder() {
        // Each call returns a fresh builder with its own argument bundle.
        return new Builder();
    }

    private void restoreState(Bundle savedState) {
        // Registers on whatever notifier is current, which in onCreate is this.injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        unmarshalArguments();
    }

    private void unmarshalArguments() {
        Bundle args = this.getArguments();
        // With no arguments, order keeps its current value, which is null on a newly built
        // instance.
        if (args == null)
            return;

        // The key matches the one Builder.setOrder writes.
        if (args.containsKey("order")) {
            order = (Order) args.getSerializable("order");
        }

    }

    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Fires onViewChanged with this fragment as the finder; by this point onCreateView has
        // already set rootView.
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup yields null when the id is absent from the layout, and the cast still succeeds
        // on null.
        this.symbolView = (SymbolNameView) finder.internalFindViewById(R.id.symbol_view);
        this.buySellTypeView = (TextView) finder.internalFindViewById(R.id.buy_sell_type);
        this.closeOrderView = (TextView) finder.internalFindViewById(R.id.close_order);
        this.orderTypeView = (TextView) finder.internalFindViewById(R.id.order_type);
        this.executionTypeView = (TextView) finder.internalFindViewById(R.id.execution_type);
        this.lotView = (NumberTextView) finder.internalFindViewById(R.id.lot);
        this.orderRateView = (NumberTextView) finder.internalFindViewById(R.id.order_rate);
        this.orderTimeView = (DateTextView) finder.internalFindViewById(R.id.order_time);
        this.executionQuantityView = (NumberTextView) finder.internalFindViewById(R.id.execution_quantity);
        this.expirationView = (TextView) finder.internalFindViewById(R.id.expiration_data);
        this.statusView = (TextView) finder.internalFindViewById(R.id.status);
        this.orderNoView = (TextView) finder.internalFindViewById(R.id.order_no);
        this.executionPositionLayout = (LinearLayout) finder.internalFindViewById(R.id.execution_position);
        this.executionTimeView = (DateTextView) finder.internalFindViewById(R.id.execution_time);
        this.executionNoView = (TextView) finder.internalFindViewById(R.id.execution_no);
        this.executionRateView = (NumberTextView) finder.internalFindViewById(R.id.execution_rate);
        // The close listener is attached only when the button exists in the layout.
        View v = finder.internalFindViewById(R.id.close_button);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailDialog.this.onCloseButtonClick();
                }
            });
        }

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only the root view's hierarchy, and yields null before onCreateView and after
        // onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier; saving it here and putting it back
        // afterwards limits the registration to this instance.
        final OnViewChangedNotifier savedRegistry = OnViewChangedNotifier.replaceNotifier(this.injector);

        this.restoreState(savedInstanceState);
        // restoreState runs before super.onCreate, so order is already filled in when the
        // superclass's onCreate runs.
        super.onCreate(savedInstanceState);

        // Puts the outer notifier back so later registrations elsewhere do not attach to this
        // fragment's injector.
        OnViewChangedNotifier.replaceNotifier(savedRegistry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is kept; otherwise the layout is inflated with
        // attachToRoot false, because the fragment framework attaches the returned view itself.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.order_list_detail_dialog, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes internalFindViewById return null until a new view is created.
        this.rootView = null;

        this.symbolView = null;
        this.buySellTypeView = null;
        this.closeOrderView = null;
        this.orderTypeView = null;
        this.executionTypeView = null;
        this.lotView = null;
        this.orderRateView = null;
        this.orderTimeView = null;
        this.executionQuantityView = null;
        this.expirationView = null;
        this.statusView = null;
        this.orderNoView = null;
        this.executionPositionLayout = null;
        this.executionTimeView = null;
        this.executionNoView = null;
        this.executionRateView = null;
    }

    /**
     * This is a builder class for OrderDetailDialog.
     */
    public static class Builder extends FragmentBuilder<Builder, OrderDetailDialogBase> {
        /**
         * The argument bundle comes from FragmentBuilder; setOrder fills it.
         */
        public Builder() {
        }

        @Override
        public OrderDetailDialogBase build() {
            // Returns the concrete subclass typed as the base, so callers get the injected views
            // and the argument parsing.
            OrderDetailDialog f = new OrderDetailDialog();
            // The args are the same bundle setOrder writes to, so setOrder must be called
            // before the dialog is built.
            f.setArguments(this.args);
            return f;
        }

        public Builder setOrder(Order order) {
            // Stored under "order", the key unmarshalArguments reads back.
            this.args.putSerializable("order", order);
            return this;
        }
    }
}
