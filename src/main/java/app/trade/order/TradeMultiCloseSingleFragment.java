/*
 * Adds view lookup, argument handling and state saving to the multi-position close order screen of
 * MultiCloseOrderFragment. During onCreate, restoreState reads viewModelKey from the arguments
 * and, on re-creation, the four confirming orders from saved state; onSaveInstanceState writes
 * them back under the same keys. Once the view exists, injector.bindAll reaches bindViews, which
 * assigns the order panel and input views, wires the confirm button to onConfirmClicked and calls
 * setupOrderViews. onDestroyView nulls the root and every view field.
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

public final class TradeMultiCloseSingleFragment extends MultiCloseOrderFragment implements ViewFinder, ViewBindable {

    public static Builder builder() {
        return new Builder();
    }

    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private View rootView;
    private final Map<Class<?>, Object> instanceMap = new HashMap<>();

    /**
     * The binder is registered and the key and orders restored before the superclass is created.
     */
    private void restoreState(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreViewModelKey();
        restoreConfirmingOrders(savedInstanceState);
    }

    /**
     * A missing argument Bundle or key leaves viewModelKey unchanged.
     */
    private void restoreViewModelKey() {
        Bundle extras = getArguments();
        if (extras != null && extras.containsKey("viewModelKey")) {
            viewModelKey = extras.getString("viewModelKey");
        }
    }

    /**
     * A null Bundle means a first creation, so nothing is restored; otherwise each saved order is
     * cast back to its type and may be null.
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
     * Keys here must stay identical to those read in restoreConfirmingOrders.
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
        // Any id missing from the layout leaves its field null.
        orderPanel = finder.findView(R.id.settlement_target_position_view);
        buySellView = finder.findView(R.id.buy_sell_radio_view);
        firstRateView = finder.findView(R.id.position_number_text_view);
        secondRateView = finder.findView(R.id.lot_number_text_view);
        quantityEntryView = finder.findView(R.id.lot_number_picker);
        executionConditionView = finder.findView(R.id.execution_condition_radio_view);
        ratePicker = finder.findView(R.id.order_rate_number_picker);
        View confirmButton = finder.findView(R.id.confirm_button);
        // Without a confirm button in the layout, no click handler is installed and the order
        // cannot be confirmed from this screen.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onConfirmClicked();
                }
            });
        }
        // Called after every view field is assigned, so the setup can rely on them.
        setupOrderViews();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's registry current while the superclass is created
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        // Runs before super.onCreate so the superclass sees the restored key and orders.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to this class's own layout only when the superclass returns no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trade_multi_close_single_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, findView returns null until a new root is created.
        rootView = null;
        orderPanel = null;
        buySellView = null;
        firstRateView = null;
        secondRateView = null;
        quantityEntryView = null;
        executionConditionView = null;
        ratePicker = null;
    }

    public static class Builder extends FragmentBuilder<Builder, MultiCloseOrderFragment> {
        @Override
        public MultiCloseOrderFragment build() {
            TradeMultiCloseSingleFragment fragment = new TradeMultiCloseSingleFragment();
            // Arguments set through the builder become the fragment's args and are read back
            // in restoreViewModelKey.
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setViewModelKey(String key) {
            args.putString("viewModelKey", key);
            return this;
        }
    }
}
