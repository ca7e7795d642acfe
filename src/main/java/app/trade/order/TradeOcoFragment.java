/*
 * Concrete fragment that shows both legs of an OCO order in read-only text views for
 * OcoOrderFragment. onCreate reads viewModelKey from the arguments while its own view binder
 * registry is current, then lets the superclass create. onCreateView inflates the OCO layout if
 * the superclass supplies none. onViewCreated binds the header and, for each leg, the type, side,
 * quantity, condition, rate, period, order time, status and executed-quantity views, and bindViews
 * ends with refreshViews. onDestroyView clears those references, and a nested builder passes the
 * key through the arguments.
 */
package app.trade.order;

import org.androidannotations.api.builder.FragmentBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;


public final class TradeOcoFragment extends OcoOrderFragment implements ViewFinder, ViewBindable {
    /**
     * Current registry only while onCreate runs; registerBinder(this) is called during that window
     * and bindAll uses it after the view exists.
     */
    private final ViewBinderRegistry bindingHelper = new ViewBinderRegistry();
    private final Map<Class<?>, Object> viewCache = new HashMap<>();

    /**
     * Holds the inflated view from onCreateView until onDestroyView; findView returns null while
     * it is null.
     */
    private View rootView;

    public static TradeOcoFragmentBuilder builder() {
        return new TradeOcoFragmentBuilder();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so viewModelKey is already set when the
        // superclass runs; the earlier registry is put back afterwards.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(bindingHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        readArguments();
    }

    /**
     * A missing bundle or a missing key leaves viewModelKey unchanged.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("viewModelKey")) {
                this.viewModelKey = args.getString("viewModelKey");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after super.onViewCreated has run.
        bindingHelper.bindAll(this);
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        // The OCO layout is inflated only when the superclass returns no view, and it is not
        // attached to the container here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(
                R.layout.trade_change_oco_fragment,
                container,
                false);
        }
        return rootView;
    }

    /**
     * Every bound text view is nulled so nothing keeps the destroyed hierarchy alive between
     * onDestroyView and a later onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;

        headerTextView = null;
        oco1TypeTextView = null;
        oco1BuySellTypeTextView = null;
        oco1QuantityView = null;

        oco1ConditionTypeTextView = null;
        oco1RateView = null;
        oco1EffectivePeriodView = null;
        oco1OrderDatetimeView = null;
        oco1StatusView = null;

        oco2TypeTextView = null;
        oco2BuySellTypeTextView = null;
        oco2QuantityView = null;

        oco2ConditionTypeView = null;
        oco2RateView = null;
        oco2EffectivePeriodView = null;
        oco2OrderDatetimeView = null;
        oco2StatusView = null;

        oco1ExecutionQuantityView = null;
        oco2ExecutionQuantityView = null;
    }

    /**
     * Stores viewModelKey in the arguments bundle so that readArguments finds it when the built
     * fragment is created.
     */
    public static class TradeOcoFragmentBuilder
        extends FragmentBuilder<TradeOcoFragmentBuilder, OcoOrderFragment> {

        @Override
        public OcoOrderFragment build() {
            TradeOcoFragment fragment = new TradeOcoFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public TradeOcoFragmentBuilder setViewModelKey(String value) {
            args.putString("viewModelKey", value);
            return this;
        }
    }

    /**
     * No buttons are wired here, and a view missing from the layout is stored as null.
     * refreshViews runs last so it sees every assigned view.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        headerTextView = (TextView)finder.findView(R.id.oco_target_text_view);
        oco1TypeTextView = (TextView)finder.findView(R.id.one_order_type_text_view);
        oco1BuySellTypeTextView =
            (TextView)finder.findView(R.id.one_buy_sell_type_text_view);
        oco1QuantityView =
            (NumberTextView)finder.findView(R.id.one_order_quantity_text_view);

        oco1ConditionTypeTextView =
            (TextView)finder.findView(R.id.one_execution_condition_type_text_view);
        oco1RateView = (NumberTextView)finder.findView(R.id.one_order_rate_text_view);
        oco1EffectivePeriodView =
            (DateTextView)finder.findView(R.id.one_effective_period_text_view);
        oco1OrderDatetimeView =
            (DateTextView)finder.findView(R.id.one_order_datetime_text_view);
        oco1StatusView = (TextView)finder.findView(R.id.one_order_status_text_view);

        oco2TypeTextView = (TextView)finder.findView(R.id.two_order_type_text_view);
        oco2BuySellTypeTextView =
            (TextView)finder.findView(R.id.two_buy_sell_type_text_view);
        oco2QuantityView =
            (NumberTextView)finder.findView(R.id.two_order_quantity_text_view);

        oco2ConditionTypeView =
            (TextView)finder.findView(R.id.two_execution_condition_type_text_view);
        oco2RateView = (NumberTextView)finder.findView(R.id.two_order_rate_text_view);
        oco2EffectivePeriodView =
            (DateTextView)finder.findView(R.id.two_effective_period_text_view);
        oco2OrderDatetimeView =
            (DateTextView)finder.findView(R.id.two_order_datetime_text_view);
        oco2StatusView = (TextView)finder.findView(R.id.two_order_status_text_view);

        oco1ExecutionQuantityView =
            (NumberTextView)finder.findView(R.id.one_execution_quantity_text_view);
        oco2ExecutionQuantityView =
            (NumberTextView)finder.findView(R.id.two_execution_quantity_text_view);

        refreshViews();
    }

    /**
     * The unchecked cast means a wrong widget type fails at the caller's assignment, not inside
     * this method.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T)rootView.findViewById(id);
    }
}
