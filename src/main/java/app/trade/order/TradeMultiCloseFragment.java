/*
 * Concrete multi-close order screen built on MultiCloseStreamingFragment. Before the superclass's
 * onCreate, it makes its own ViewBinderRegistry current, registers itself, reads viewModelKey from
 * the arguments and restores the last single, IFD, OCO and IFO orders from saved state.
 * onSaveInstanceState writes the same four orders under matching keys. bindViews assigns the
 * superclass's view fields, wires the order button to submitOrder and the bit-match text to
 * toggleBitMatch, then calls setupViews. onDestroyView clears the view fields.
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

import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;

public final class TradeMultiCloseFragment extends MultiCloseStreamingFragment implements ViewFinder, ViewBindable {
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> components = new HashMap<>();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's registry is current while the superclass is created, then the previous one is restored.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(this.injector);
        setUpInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    private void setUpInjection(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        readViewModelKey();
        // Restoring before super.onCreate means the four last* fields already hold the saved
        // orders while the superclass is created.
        restoreOrders(savedInstanceState);
    }

    private void readViewModelKey() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("viewModelKey")) {
            this.viewModelKey = args.getString("viewModelKey");
        }
    }

    private void restoreOrders(Bundle savedInstanceState) {
        // On first creation there is no saved state, and the four fields are left as they are.
        if (savedInstanceState == null) {
            return;
        }

        // Each key must match the one written in onSaveInstanceState. A missing key gives null,
        // and casting null succeeds, so an absent order simply comes back as null.
        lastSingleOrder = (SingleOrder) savedInstanceState.getSerializable("confirmingSingleOrder");
        lastIfdOrder = (OTCFXIfdOrder) savedInstanceState.getSerializable("confirmingIfdOrder");
        lastOcoOrder = (OcoOrder) savedInstanceState.getSerializable("confirmingOcoOrder");
        lastIfoOrder = (OTCFXIfoOrder) savedInstanceState.getSerializable("confirmingIfoOrder");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null order is stored as null and comes back as null in restoreOrders.
        outState.putSerializable("confirmingSingleOrder", lastSingleOrder);
        outState.putSerializable("confirmingIfdOrder", lastIfdOrder);
        outState.putSerializable("confirmingOcoOrder", lastOcoOrder);
        outState.putSerializable("confirmingIfoOrder", lastIfoOrder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trade_multi_close_streaming_fragment, container, false);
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
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Ids and field names do not always line up. For example, quantityView is found by
        // position_number_text_view, rateView by lot_number_text_view and approximatePlView by
        // lot_number_picker.
        ratePlView = finder.findView(R.id.settlement_target_position_view);
        buySellRadioView = finder.findView(R.id.buy_sell_radio_view);
        quantityView = finder.findView(R.id.position_number_text_view);
        rateView = finder.findView(R.id.lot_number_text_view);
        approximatePlView = finder.findView(R.id.lot_number_picker);
        slippageNumberPicker = finder.findView(R.id.slippage_number_picker);
        numberPickerGroup = finder.findView(R.id.status_bar_view);
        slippageEntryGroup = finder.findView(R.id.slippage_entry_group);
        bitMatchTextView = finder.findView(R.id.bit_match_text_view);

        View orderButton = finder.findView(R.id.order_button);
        // Each listener is attached only when its view exists in the layout, so a layout without
        // the order button or the bit-match text just skips it.
        if (orderButton != null) {
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOrder();
                }
            });
        }
        if (bitMatchTextView != null) {
            bitMatchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBitMatch();
                }
            });
        }

        // setupViews runs after every field is assigned and both listeners are set.
        setupViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // orderButton is a local variable rather than a field, so only the fields that bindViews
        // assigned need clearing here.
        rootView = null;

        ratePlView = null;
        buySellRadioView = null;
        quantityView = null;
        rateView = null;
        approximatePlView = null;
        slippageNumberPicker = null;
        numberPickerGroup = null;
        slippageEntryGroup = null;
        bitMatchTextView = null;
    }

    public static TradeMultiCloseBuilder builder() {
        return new TradeMultiCloseBuilder();
    }

    public static class TradeMultiCloseBuilder extends FragmentBuilder<TradeMultiCloseBuilder, MultiCloseStreamingFragment> {
        @Override
        public MultiCloseStreamingFragment build() {
            // The builder's args become the fragment args, which readViewModelKey reads
            // during onCreate.
            TradeMultiCloseFragment fragment = new TradeMultiCloseFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        /**
         * This key must match the one readViewModelKey checks; a mismatch leaves viewModelKey
         * unset.
         */
        public TradeMultiCloseBuilder viewModelKey(String viewModelKey) {
            this.args.putString("viewModelKey", viewModelKey);
            return this;
        }
    }
}
