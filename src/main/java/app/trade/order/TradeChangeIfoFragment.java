/*
 * Concrete order detail screen built on CompositeOrderDetailFragment. onCreate makes its own
 * ViewBinderRegistry current, registers itself and reads viewModelKey from the arguments before
 * the superclass's onCreate, then restores the previous registry. Once the view exists, bindAll is
 * run with this fragment. bindViews assigns the superclass's view fields for the new order and its
 * two closing legs, then calls refresh. onDestroyView clears every one of those fields.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import com.dmm.DMMBitcoin.R;

public final class TradeChangeIfoFragment extends CompositeOrderDetailFragment implements ViewFinder, ViewBindable {

    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> components = new HashMap<>();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's registry is current while the superclass is created, then the previous one is restored.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        // Comes before super.onCreate so that registration and viewModelKey are already in place
        // while the superclass is being created.
        setUpInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    private void setUpInjection(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        readViewModelKey();
    }

    private void readViewModelKey() {
        Bundle args = getArguments();
        // If the arguments or the key are missing, viewModelKey keeps whatever value it already
        // had.
        if (args != null) {
            if (args.containsKey("viewModelKey")) {
                this.viewModelKey = args.getString("viewModelKey");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the superclass means this fragment inflates its own layout, which the
        // fragment manager attaches.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trade_change_ifo_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        // Returns null when no view exists, that is, before onCreateView or after onDestroyView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Ids map to fields by prefix: new_* ids go to the Ifo fields, close_one_* and
        // one_order_datetime go to the Oco1 fields, and close_two_* and two_order_datetime go to
        // the Oco2 fields. The three execution-quantity views are found last.
        titleView = finder.findView(R.id.ifo_target_text_view);
        buySellIfoView = finder.findView(R.id.new_buy_sell_type_text_view);
        quantityIfoView = finder.findView(R.id.new_order_quantity_text_view);
        executionConditionIfoView = finder.findView(R.id.new_execution_condition_type_text_view);
        rateIfoView = finder.findView(R.id.new_order_rate_text_view);
        effectivePeriodIfoView = finder.findView(R.id.new_effective_period_text_view);
        orderDateIfoView = finder.findView(R.id.new_order_datetime_text_view);
        orderStatusIfoView = finder.findView(R.id.new_order_status_text_view);
        buySellOco1View = finder.findView(R.id.close_one_buy_sell_type_text_view);
        quantityOco1View = finder.findView(R.id.close_one_order_quantity_text_view);
        executionConditionOco1View = finder.findView(R.id.close_one_execution_condition_type_text_view);
        rateOco1View = finder.findView(R.id.close_one_order_rate_text_view);
        effectivePeriodOco1View = finder.findView(R.id.close_one_effective_period_text_view);
        orderDateOco1View = finder.findView(R.id.one_order_datetime_text_view);
        orderStatusOco1View = finder.findView(R.id.close_one_order_status_text_view);
        buySellOco2View = finder.findView(R.id.close_two_buy_sell_type_text_view);
        quantityOco2View = finder.findView(R.id.close_two_order_quantity_text_view);
        executionConditionOco2View = finder.findView(R.id.close_two_execution_condition_type_text_view);
        rateOco2View = finder.findView(R.id.close_two_order_rate_text_view);
        effectivePeriodOco2View = finder.findView(R.id.close_two_effective_period_text_view);
        orderDateOco2View = finder.findView(R.id.two_order_datetime_text_view);
        orderStatusOco2View = finder.findView(R.id.close_two_order_status_text_view);
        executionQuantityIfoView = finder.findView(R.id.new_execution_quantity_text_view);
        executionQuantityOco1View = finder.findView(R.id.close_one_execution_quantity_text_view);
        executionQuantityOco2View = finder.findView(R.id.close_two_execution_quantity_text_view);

        // refresh comes last, so every field above is already taken from the current view when it
        // runs.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These resets match bindViews one to one, so any field added there needs a matching null
        // here.
        rootView = null;

        titleView = null;
        buySellIfoView = null;
        quantityIfoView = null;
        executionConditionIfoView = null;
        rateIfoView = null;
        effectivePeriodIfoView = null;
        orderDateIfoView = null;
        orderStatusIfoView = null;
        buySellOco1View = null;
        quantityOco1View = null;
        executionConditionOco1View = null;
        rateOco1View = null;
        effectivePeriodOco1View = null;
        orderDateOco1View = null;
        orderStatusOco1View = null;
        buySellOco2View = null;
        quantityOco2View = null;
        executionConditionOco2View = null;
        rateOco2View = null;
        effectivePeriodOco2View = null;
        orderDateOco2View = null;
        orderStatusOco2View = null;
        executionQuantityIfoView = null;
        executionQuantityOco1View = null;
        executionQuantityOco2View = null;
    }

    public static TradeChangeIfoBuilder builder() {
        return new TradeChangeIfoBuilder();
    }

    /**
     * build is declared to return CompositeOrderDetailFragment, so callers get the base type while
     * the instance is a TradeChangeIfoFragment.
     */
    public static class TradeChangeIfoBuilder extends FragmentBuilder<TradeChangeIfoBuilder, CompositeOrderDetailFragment> {
        @Override
        public CompositeOrderDetailFragment build() {
            // The builder's args become the fragment args, which readViewModelKey reads
            // during onCreate.
            TradeChangeIfoFragment fragment = new TradeChangeIfoFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The key name has to match the one readViewModelKey checks; otherwise the lookup fails
         * and viewModelKey is left unset.
         */
        public TradeChangeIfoBuilder viewModelKey(String viewModelKey) {
            args.putString("viewModelKey", viewModelKey);
            return this;
        }
    }
}
