/*
 * Concrete IFO order fragment that supplies the layout, view lookup and argument handling for
 * OpenIfoBaseFragment. onCreate reads viewModelKey and restores any orders awaiting confirmation
 * before the base class registers with ViewModelStore. onCreateView inflates the layout when the
 * superclass returns no view. onViewCreated then binds the widgets through bindViews, which wires
 * the buttons and ends with setupViews. onDestroyView drops every view reference, and a nested
 * builder creates instances with the key stored in their arguments.
 */
package app.trade.order;

import org.androidannotations.api.builder.FragmentBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;


public final class OtcfxTradeOpenIfoFragment extends OpenIfoBaseFragment
    implements ViewFinder, ViewBindable {
    /**
     * Made the current registry only for the duration of onCreate, so registerBinder(this) runs
     * while it is current. onViewCreated later calls bindAll on it.
     */
    private final ViewBinderRegistry bindingHelper = new ViewBinderRegistry();
    private final Map<Class<?>, Object> viewCache = new HashMap<>();

    /**
     * Set in onCreateView and cleared in onDestroyView; findView returns null outside that window.
     */
    private View rootView;

    public static OtcfxTradeOpenIfoFragmentBuilder builder() {
        return new OtcfxTradeOpenIfoFragmentBuilder();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The previous registry is kept so it can be restored once injection and super.onCreate
        // are done. Injection comes first because the base onCreate needs viewModelKey.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(bindingHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        readArguments();
        restoreConfirmingOrders(savedInstanceState);
    }

    /**
     * A missing bundle or a missing key leaves viewModelKey as it was.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("viewModelKey")) {
                this.viewModelKey = args.getString("viewModelKey");
            }
        }
    }

    /**
     * Nothing is restored on a fresh start. Each key reads back null when no order of that kind
     * was saved, and the keys match those written in onSaveInstanceState.
     */
    private void restoreConfirmingOrders(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        lastSingleOrder = (SingleOrder)savedInstanceState.getSerializable(
            "confirmingSingleOrder");
        lastIfdOrder = (OTCFXIfdOrder)savedInstanceState.getSerializable(
            "confirmingIfdOrder");
        lastOcoOrder =
            (OcoOrder)savedInstanceState.getSerializable(
                "confirmingOcoOrder");
        lastIfoOrder =
            (OTCFXIfoOrder)savedInstanceState.getSerializable(
                "confirmingIfoOrder");
    }

    /**
     * Stores the four pending orders under the keys restoreConfirmingOrders reads, so a
     * confirmation in progress survives recreation of the fragment.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(
            "confirmingSingleOrder",
            lastSingleOrder);
        outState.putSerializable(
            "confirmingIfdOrder",
            lastIfdOrder);
        outState.putSerializable(
            "confirmingOcoOrder",
            lastOcoOrder);
        outState.putSerializable(
            "confirmingIfoOrder",
            lastIfoOrder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindingHelper.bindAll(this);
    }

    /**
     * Inflates the IFO layout only when the superclass supplies no view. attachToRoot is false
     * because the fragment system attaches the returned view itself.
     */
    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(
                R.layout.otcfx_trade_open_ifo_fragment,
                container,
                false);
        }
        return rootView;
    }

    /**
     * Clears every widget reference so the fragment keeps no hold on the destroyed hierarchy. The
     * base observers use the view lifecycle owner, so they stop with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;

        rootScrollView = null;

        newOrderContainer = null;
        closeOrderContainer = null;
        newBuySellRadioView = null;
        newLotNumberTextView = null;
        newLotNumberPicker = null;
        newExecutionConditionRadioView = null;
        newOrderRatePicker = null;
        closeBuySellRadioView = null;
        closeLotNumberPicker = null;
        limitOrderRatePicker = null;
        stopOrderRatePicker = null;
    }

    /**
     * setViewModelKey stores the key in the arguments bundle, build attaches those arguments to a
     * new fragment, and readArguments reads them back in onCreate.
     */
    public static class OtcfxTradeOpenIfoFragmentBuilder
        extends FragmentBuilder<OtcfxTradeOpenIfoFragmentBuilder, OpenIfoBaseFragment> {

        @Override
        public OpenIfoBaseFragment build() {
            OtcfxTradeOpenIfoFragment fragment = new OtcfxTradeOpenIfoFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public OtcfxTradeOpenIfoFragmentBuilder setViewModelKey(String value) {
            args.putString("viewModelKey", value);
            return this;
        }
    }

    /**
     * Each button is wired only if the layout contains it. Both input buttons share
     * onInputButtonClicked, which tells them apart by id. setupViews runs last because it binds
     * the view model and configures pickers that must already be assigned.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        rootScrollView = (ScrollView)finder.findView(R.id.root_scroll_view);

        newOrderContainer = (LinearLayout)finder.findView(R.id.new_order_container);
        closeOrderContainer =
            (LinearLayout)finder.findView(R.id.close_order_container);
        newBuySellRadioView =
            (BuySellView)finder.findView(R.id.new_buy_sell_radio_view);
        newLotNumberTextView =
            (NumberTextView)finder.findView(R.id.new_lot_number_text_view);
        newLotNumberPicker =
            (SymbolQuantityView)finder.findView(R.id.new_lot_number_picker);
        newExecutionConditionRadioView = (ExecutionConditionView)finder.findView(
            R.id.new_execution_condition_radio_view);
        newOrderRatePicker =
            (RateNumberPicker)finder.findView(R.id.new_order_rate_number_picker);
        closeBuySellRadioView =
            (BuySellView)finder.findView(R.id.close_buy_sell_radio_view);
        closeLotNumberPicker =
            (SymbolQuantityView)finder.findView(R.id.close_lot_number_picker);
        limitOrderRatePicker =
            (RateNumberPicker)finder.findView(R.id.limit_order_rate_number_picker);
        stopOrderRatePicker =
            (RateNumberPicker)finder.findView(R.id.stop_order_rate_number_picker);

        final View newInputButton = finder.findView(R.id.new_input_button);
        final View closeInputButton = finder.findView(R.id.close_input_button);
        final View confirmButton = finder.findView(R.id.confirm_button);

        if (newInputButton != null) {
            newInputButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInputButtonClicked(v);
                }
            });
        }

        if (closeInputButton != null) {
            closeInputButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInputButtonClicked(v);
                }
            });
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmitClicked();
                }
            });
        }

        showExTradeOnlyError();

        setupViews();
    }

    /**
     * The cast is unchecked, so a caller expecting the wrong widget type gets a ClassCastException
     * at its assignment rather than here.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T)rootView.findViewById(id);
    }
}
