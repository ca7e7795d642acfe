/*
 * Concrete multi-close OCO fragment that wires the base form to its layout. In onCreate it reads
 * viewModelKey from the arguments and restores the pending orders before the base onCreate
 * registers for the view model. onCreateView inflates the layout unless the superclass supplies a
 * view. onViewCreated hands the fragment to its binder registry, whose bindViews looks up each
 * widget, wires the three buttons and calls initViews. onSaveInstanceState writes the four pending
 * orders under the same keys that onCreate reads back. onDestroyView drops every view reference,
 * and a builder stores the key in the arguments.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;

import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;

public final class MultiCloseOcoFragment extends MultiCloseOcoBaseFragment implements ViewBindable, ViewFinder {
    private final ViewBinderRegistry fragmentInjector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> instanceMap = new HashMap<>();

    private View rootView;

    /**
     * Callers set the view model key on the builder, which places it in the fragment's arguments.
     */
    public static MultiCloseOcoFragmentBuilder builder() {
        return new MultiCloseOcoFragmentBuilder();
    }

    /**
     * Must run before the base onCreate, since that method observes the store with viewModelKey.
     */
    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        readViewModelKey();
        restoreConfirmingOrders(savedInstanceState);
    }

    private void readViewModelKey() {
        Bundle args = this.getArguments();
        // Without arguments or without the key, viewModelKey keeps its current value.
        if (args != null && args.containsKey("viewModelKey")) {
            this.viewModelKey = args.getString("viewModelKey");
        }
    }

    private void restoreConfirmingOrders(Bundle savedInstanceState) {
        // On first creation there is no saved state, so the pending orders keep their defaults.
        if (savedInstanceState == null) {
            return;
        }

        // Keys match those written in onSaveInstanceState; a value of another type under a key
        // makes its cast throw.
        this.lastSingleOrder = (SingleOrder) savedInstanceState.getSerializable("confirmingSingleOrder");
        this.lastIfdOrder = (OTCFXIfdOrder) savedInstanceState.getSerializable("confirmingIfdOrder");
        this.lastOcoOrder = (OcoOrder) savedInstanceState.getSerializable("confirmingOcoOrder");
        this.lastIfoOrder = (OTCFXIfoOrder) savedInstanceState.getSerializable("confirmingIfoOrder");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each pending order is written, even when null, so a recreated fragment restores exactly
        // what was pending.
        outState.putSerializable("confirmingSingleOrder", lastSingleOrder);
        outState.putSerializable("confirmingIfdOrder", lastIfdOrder);
        outState.putSerializable("confirmingOcoOrder", lastOcoOrder);
        outState.putSerializable("confirmingIfoOrder", lastIfoOrder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment acts as both binder and finder, and its lookups go through findView against
        // rootView.
        fragmentInjector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder view) {
        rootScrollView = view.findView(R.id.root_scroll_view);
        settlementTargetView = view.findView(R.id.settlement_target_position_view);
        oco1Container = view.findView(R.id.oco_order_one_container);
        oco2Container = view.findView(R.id.oco_order_two_container);
        buySellRadio = view.findView(R.id.one_buy_sell_radio_view);
        positionNumberText = view.findView(R.id.one_position_number_text_view);
        lotNumberText = view.findView(R.id.one_lot_number_text_view);
        lotNumberPicker = view.findView(R.id.one_lot_number_picker);
        executionConditionRadio = view.findView(R.id.one_execution_condition_radio_view);
        orderRatePicker = view.findView(R.id.one_order_rate_number_picker);
        oneSettlementTargetView = view.findView(R.id.one_settlement_target_position_view);
        twoBuySellRadio = view.findView(R.id.two_buy_sell_radio_view);
        twoLotNumberPicker = view.findView(R.id.two_lot_number_picker);
        twoExecutionConditionRadio = view.findView(R.id.two_execution_condition_radio_view);
        twoOrderRatePicker = view.findView(R.id.two_order_rate_number_picker);
        twoSettlementTargetView = view.findView(R.id.two_settlement_target_position_view);
        View oco1Button = view.findView(R.id.input_oco1_button);
        View oco2Button = view.findView(R.id.input_oco2_button);
        View confirmButton = view.findView(R.id.confirm_button);
        // A button missing from the layout is left unwired instead of failing.
        if (oco1Button != null) {
            oco1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiCloseOcoFragment.this.onInputOcoClick(v);
                }
            });
        }
        if (oco2Button != null) {
            oco2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiCloseOcoFragment.this.onInputOcoClick(v);
                }
            });
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiCloseOcoFragment.this.onConfirmClick();
                }
            });
        }
        showExTradeOnlyError();
        // initViews needs every widget field assigned above, so it runs last.
        initViews();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null once rootView is cleared, so lookups after onDestroyView find nothing.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's registry is current only for the duration of creation, and the previous
        // one is restored afterwards.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(fragmentInjector);

        injectAndRestore(savedInstanceState);

        super.onCreate(savedInstanceState);

        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = v;

        // The layout is inflated only when the superclass returned no view; attachToRoot is false
        // because the fragment system adds the view itself.
        if (v == null) {
            this.rootView = inflater.inflate(R.layout.trade_multi_close_oco_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing these references keeps the destroyed view tree from being held while the
        // fragment instance lives on.
        rootView = null;

        this.rootScrollView = null;
        this.settlementTargetView = null;
        this.oco1Container = null;
        this.oco2Container = null;
        this.buySellRadio = null;
        this.positionNumberText = null;
        this.lotNumberText = null;
        this.lotNumberPicker = null;
        this.executionConditionRadio = null;
        this.orderRatePicker = null;
        this.oneSettlementTargetView = null;
        this.twoBuySellRadio = null;
        this.twoLotNumberPicker = null;
        this.twoExecutionConditionRadio = null;
        this.twoOrderRatePicker = null;
        this.twoSettlementTargetView = null;
    }

    public static class MultiCloseOcoFragmentBuilder
            extends FragmentBuilder<MultiCloseOcoFragmentBuilder, MultiCloseOcoBaseFragment> {
        @Override
        public MultiCloseOcoBaseFragment build() {
            // The result is typed as the base fragment; its arguments carry the view model key.
            MultiCloseOcoFragment f = new MultiCloseOcoFragment();
            f.setArguments(args);
            return f;
        }

        public MultiCloseOcoFragmentBuilder setViewModelKey(String key) {
            args.putString("viewModelKey", key);
            return this;
        }
    }
}
