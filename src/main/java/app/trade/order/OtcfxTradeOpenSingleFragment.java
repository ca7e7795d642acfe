/*
 * Adds view lookup, argument handling and state saving to the single-order open screen of
 * TradeOpenSingleBaseFragment. In onCreate, restoreState reads viewModelKey from the arguments
 * and, on re-creation, the four confirming orders from the saved state, all before the superclass
 * is created. onSaveInstanceState writes those same four orders under the same keys, so a
 * re-created fragment resumes with the order it was confirming. After the view is created,
 * bindViews assigns the input views, wires the limit, stop and confirm click handlers, and then
 * runs reinitialize and setupViews. onDestroyView clears the view fields again.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;

public final class OtcfxTradeOpenSingleFragment extends TradeOpenSingleBaseFragment implements ViewFinder, ViewBindable {

    public static Builder builder() {
        return new Builder();
    }

    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private View rootView;
    private final Map<Class<?>, Object> instanceMap = new HashMap<>();

    /**
     * Order matters here: the binder is registered and both restores are done before
     * super.onCreate sees the fragment.
     */
    private void restoreState(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreViewModelKey();
        restoreConfirmingOrders(savedInstanceState);
    }

    private void restoreViewModelKey() {
        Bundle extras = getArguments();
        if (extras != null && extras.containsKey("viewModelKey")) {
            viewModelKey = extras.getString("viewModelKey");
        }
    }

    /**
     * Runs only on re-creation; each getSerializable result is cast to its order type, and a key
     * saved as null comes back as null.
     */
    private void restoreConfirmingOrders(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        lastSingleOrder = (SingleOrder) savedInstanceState.getSerializable("confirmingSingleOrder");
        lastIfdOrder = (OTCFXIfdOrder) savedInstanceState.getSerializable("confirmingIfdOrder");
        lastOcoOrder = (OcoOrder) savedInstanceState.getSerializable("confirmingOcoOrder");
        lastIfoOrder = (OTCFXIfoOrder) savedInstanceState.getSerializable("confirmingIfoOrder");
    }

    /**
     * The four keys must match those read in restoreConfirmingOrders; a key renamed on only one
     * side would lose that order across re-creation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("confirmingSingleOrder", lastSingleOrder);
        outState.putSerializable("confirmingIfdOrder", lastIfdOrder);
        outState.putSerializable("confirmingOcoOrder", lastOcoOrder);
        outState.putSerializable("confirmingIfoOrder", lastIfoOrder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Each lookup yields null if the layout lacks that id; the listener wiring below is
        // skipped for any view not found.
        buySellRadioView = finder.findView(R.id.buy_sell_radio_view);
        lotNumberPicker = finder.findView(R.id.lot_number_picker);
        slippageNumberPicker = finder.findView(R.id.execution_condition_radio_view);
        rateNumberPicker = finder.findView(R.id.order_rate_number_picker);
        lotNumberTextView = finder.findView(R.id.lot_number_text_view);
        limitSettingTextView = finder.findView(R.id.limit_setting_text_view);
        stopSettingTextView = finder.findView(R.id.stop_setting_text_view);
        // The confirm button is held only in a local variable, so it is not among the fields
        // cleared in onDestroyView.
        View confirmButton = finder.findView(R.id.confirm_button);
        if (limitSettingTextView != null) {
            limitSettingTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handlers in TradeOpenSingleBaseFragment flip profitSwitch or
                    // lossCutSwitch against the row's current activated state.
                    toggleLimit(view);
                }
            });
        }
        if (stopSettingTextView != null) {
            stopSettingTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleStop(view);
                }
            });
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // submitOrder decides between a plain, IFD or IFO order from the two switches.
                    submitOrder();
                }
            });
        }
        // Both calls come after all view fields are assigned, so they can use them.
        reinitialize();
        setupViews();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null while there is no root view.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's registry current while the superclass is created
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        // Restoring before super.onCreate means viewModelKey is already set when the superclass
        // starts observing the view model store.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass view wins when it provides one; otherwise this fragment's own layout is
        // inflated without attaching it to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.otcfx_trade_open_single_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the views so none outlives the view lifecycle; bindViews looks them up again after
        // the next onCreateView.
        rootView = null;
        buySellRadioView = null;
        lotNumberPicker = null;
        slippageNumberPicker = null;
        rateNumberPicker = null;
        lotNumberTextView = null;
        limitSettingTextView = null;
        stopSettingTextView = null;
    }

    public static class Builder extends FragmentBuilder<Builder, TradeOpenSingleBaseFragment> {
        @Override
        public TradeOpenSingleBaseFragment build() {
            OtcfxTradeOpenSingleFragment fragment = new OtcfxTradeOpenSingleFragment();
            // Builder args become the fragment's args and supply viewModelKey in
            // onCreate.
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setViewModelKey(String key) {
            args.putString("viewModelKey", key);
            return this;
        }
    }
}
