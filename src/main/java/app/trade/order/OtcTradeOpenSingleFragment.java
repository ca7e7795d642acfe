/*
 * Concrete open-single order screen on top of TradeOpenSingleFragment. It inflates its own layout
 * when the parent supplies none, and once the view exists it binds widgets by resource id through
 * its ViewBinderRegistry and wires the confirm button to placeOrderOrLogin. The view model key
 * arrives in fragment arguments written by the Builder. The four orders being confirmed (single,
 * IFD, OCO, IFO) are written to the saved-instance Bundle and read back on recreation, and the
 * view references are set to null in onDestroyView.
 */
package app.trade.order;

import android.view.View;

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

public final class OtcTradeOpenSingleFragment
        extends TradeOpenSingleFragment
        implements ViewFinder, ViewBindable {

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> componentMap = new HashMap<>();

    private View rootView;

    private void injectAndRestore(android.os.Bundle savedInstanceState) {
        // Runs while this fragment's injector is current and before super.onCreate, so the key and
        // the restored orders are already set when the parent's onCreate runs.
        ViewBinderRegistry.registerBinder(this);
        restoreViewModelKey();
        restoreConfirmingOrders(savedInstanceState);
    }

    private void restoreViewModelKey() {
        android.os.Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("viewModelKey")) {
            this.viewModelKey = arguments.getString("viewModelKey");
        }
    }

    private void restoreConfirmingOrders(android.os.Bundle savedInstanceState) {
        // On a first creation there is nothing to restore, and the last* fields keep their current
        // values.
        if (savedInstanceState == null) {
            return;
        }
        // The keys match onSaveInstanceState; a missing key gives null from getSerializable, which
        // the casts accept.
        this.lastSingleOrder = (SingleOrder) savedInstanceState.getSerializable("confirmingSingleOrder");
        this.lastIfdOrder = (OTCFXIfdOrder) savedInstanceState.getSerializable("confirmingIfdOrder");
        this.lastOcoOrder = (OcoOrder) savedInstanceState.getSerializable("confirmingOcoOrder");
        this.lastIfoOrder = (OTCFXIfoOrder) savedInstanceState.getSerializable("confirmingIfoOrder");
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("confirmingSingleOrder", this.lastSingleOrder);
        outState.putSerializable("confirmingIfdOrder", this.lastIfdOrder);
        outState.putSerializable("confirmingOcoOrder", this.lastOcoOrder);
        outState.putSerializable("confirmingIfoOrder", this.lastIfoOrder);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until here because findView needs rootView, which onCreateView has already
        // set.
        this.injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.buySellRadioView = finder.findView(R.id.buy_sell_radio_view);
        this.lotNumberPicker = finder.findView(R.id.lot_number_picker);
        this.slippageNumberPicker = finder.findView(R.id.execution_condition_radio_view);
        this.rateNumberPicker = finder.findView(R.id.order_rate_number_picker);
        this.summaryView = finder.findView(R.id.approximate_pl_view);
        android.view.View confirm_buttonView = finder.findView(R.id.confirm_button);
        // A layout without the button leaves it unwired instead of failing.
        if (confirm_buttonView != null) {
            confirm_buttonView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    placeOrderOrLogin();
                }
            });
        }
        // reinitialize and setupViews run only after every field above has been assigned.
        reinitialize();
        setupViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends android.view.View> T findView(int id) {
        // Returns null before onCreateView and after onDestroyView; the unchecked cast leaves the
        // type check to the caller's assignment.
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Register with this fragment's registry while creating, then put the previous one back
        ViewBinderRegistry previousRegistry = ViewBinderRegistry.swapCurrent(this.injector);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public android.view.View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {
        // Prefers a view built by the parent, and inflates the fixed layout without attaching it
        // to the container only when the parent returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.otcex_trade_open_single_fragment, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.buySellRadioView = null;
        this.lotNumberPicker = null;
        this.slippageNumberPicker = null;
        this.rateNumberPicker = null;
        this.summaryView = null;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder
            extends FragmentBuilder<Builder, TradeOpenSingleFragment> {

        @Override
        public TradeOpenSingleFragment build() {
            OtcTradeOpenSingleFragment fragment = new OtcTradeOpenSingleFragment();
            // The key given to setViewModelKey travels in these args and is read back by
            // restoreViewModelKey on each creation.
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setViewModelKey(String viewModelKey) {
            // Stored under the same key that restoreViewModelKey checks.
            args.putString("viewModelKey", viewModelKey);
            return this;
        }
    }
}
