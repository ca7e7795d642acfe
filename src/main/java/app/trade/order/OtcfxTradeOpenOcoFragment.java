/*
 * Adds view wiring and state saving to the OCO open-order screen in TradeOpenOcoFragment2.
 * onCreate makes this fragment's ViewBinderRegistry current, registers the fragment, copies the
 * "viewModelKey" argument into tradeSessionKey and restores the orders that were being confirmed.
 * After that the superclass onCreate runs with those fields already set. onCreateView supplies the
 * root view, findView resolves ids against it, and bindViews assigns widget fields and click
 * handlers before it calls initializeViews. onDestroyView clears every view reference again.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import org.androidannotations.api.builder.FragmentBuilder;

public final class OtcfxTradeOpenOcoFragment extends TradeOpenOcoFragment2 implements ViewFinder, ViewBindable {
    private View rootView;
    private final Map<Class<?>, Object> injectedObjects = new HashMap<>();
    private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();

    private void initialize(Bundle savedInstanceState) {
        // Registered while this fragment's own registry is current, because onCreate swaps it in
        // before calling initialize.
        ViewBinderRegistry.registerBinder(this);
        restoreViewModelKey();
        restoreOrders(savedInstanceState);
    }

    @Override
    public void bindViews(ViewFinder viewFinder) {
        // Each lookup goes through the ViewFinder it is given. With this fragment as the finder,
        // an id missing from rootView leaves the field null.
        this.scrollView = (ScrollView) viewFinder.findView(R.id.root_scroll_view);
        this.oco1Pane = (LinearLayout) viewFinder.findView(R.id.oco_order_one_container);
        this.oco2Pane = (LinearLayout) viewFinder.findView(R.id.oco_order_two_container);
        this.buySellRadioView = (BuySellView) viewFinder.findView(R.id.one_buy_sell_radio_view);
        this.lotNumberPicker = (SymbolQuantityView) viewFinder.findView(R.id.one_quantity_entry_view);
        this.executionConditionRadioView = (ExecutionConditionView) viewFinder.findView(R.id.one_execution_condition_radio_view);
        this.orderRateNumberPicker = (RateNumberPicker) viewFinder.findView(R.id.one_order_rate_number_picker);
        this.buySellRadioView2 = (BuySellView) viewFinder.findView(R.id.two_buy_sell_radio_view);
        this.lotNumberPicker2 = (SymbolQuantityView) viewFinder.findView(R.id.two_quantity_entry_view);
        this.executionConditionRadioView2 = (ExecutionConditionView) viewFinder.findView(R.id.two_execution_condition_radio_view);
        this.orderRateNumberPicker2 = (RateNumberPicker) viewFinder.findView(R.id.two_order_rate_number_picker);
        this.quantityTextView = (NumberTextView) viewFinder.findView(R.id.one_lot_number_text_view);
        final View input1Button = viewFinder.findView(R.id.input_oco1_button);
        final View input2Button = viewFinder.findView(R.id.input_oco2_button);
        final View confirmButton = viewFinder.findView(R.id.confirm_button);
        // The buttons are optional. If an id is absent, that button simply gets no listener.
        if (input1Button != null) {
            input1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both pane buttons share one handler, which gets the clicked view to tell
                    // them apart.
                    OtcfxTradeOpenOcoFragment.this.onSelectPane(view);
                }
            });
        }
        if (input2Button != null) {
            input2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtcfxTradeOpenOcoFragment.this.onSelectPane(view);
                }
            });
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtcfxTradeOpenOcoFragment.this.submitOco();
                }
            });
        }
        // Runs only after every field above is assigned, so it can use the widgets.
        initializeViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in restoreOrders, or the orders are lost on
        // recreation.
        outState.putSerializable("confirmingSingleOrder", lastSingleOrder);
        outState.putSerializable("confirmingIfdOrder", lastIfdOrder);
        outState.putSerializable("confirmingOcoOrder", lastOcoOrder);
        outState.putSerializable("confirmingIfoOrder", lastIfoOrder);
    }

    private void restoreViewModelKey() {
        final Bundle args = getArguments();
        // The key is the one written by Builder.setViewModelKey. Without it, tradeSessionKey keeps
        // its previous value.
        if (args != null
                && args.containsKey("viewModelKey")) {
            this.tradeSessionKey =
                    args.getString("viewModelKey");
        }
    }

    private void restoreOrders(Bundle savedInstanceState) {
        // A null bundle means a first creation with nothing to restore.
        if (savedInstanceState == null) {
            return;
        }
        // A key missing from the bundle gives null, so that order field is cleared.
        this.lastSingleOrder =
                (jp.co.alravel.macaron.ark.models.SingleOrder)
                        savedInstanceState.getSerializable("confirmingSingleOrder");
        this.lastIfdOrder =
                (jp.co.alravel.macaron.ark.models.OTCFXIfdOrder)
                        savedInstanceState.getSerializable("confirmingIfdOrder");
        this.lastOcoOrder =
                (jp.co.alravel.macaron.ark.models.OcoOrder)
                        savedInstanceState.getSerializable("confirmingOcoOrder");
        this.lastIfoOrder =
                (jp.co.alravel.macaron.ark.models.OTCFXIfoOrder)
                        savedInstanceState.getSerializable("confirmingIfoOrder");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view exists, because findView returns null while rootView is
        // unset.
        viewBinder.bindAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's registry current only while initialize and super.onCreate run, then puts
        // back whichever registry was current before.
        final ViewBinderRegistry beforeBinderRegistry = ViewBinderRegistry.swapCurrent(viewBinder);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(beforeBinderRegistry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority. Inflating happens only when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            return rootView;
        }
        // attachToRoot is false because the fragment container adds the returned view itself.
        return rootView = inflater.inflate(R.layout.otcfx_trade_open_oco_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references keeps a fragment that outlives its view from holding the old
        // hierarchy. findView returns null from here on.
        rootView = null;
        scrollView = null;
        oco1Pane = null;
        oco2Pane = null;
        buySellRadioView = null;
        lotNumberPicker = null;
        executionConditionRadioView = null;
        orderRateNumberPicker = null;
        buySellRadioView2 = null;
        lotNumberPicker2 = null;
        executionConditionRadioView2 = null;
        orderRateNumberPicker2 = null;
        quantityTextView = null;
    }

    @Override
    public <T extends View> T findView(final int id) {
        // The cast is unchecked, so asking for the wrong view type fails only where the result is
        // used.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends FragmentBuilder<Builder, app.trade.order.TradeOpenOcoFragment2> {
        @Override
        public TradeOpenOcoFragment2 build() {
            // Returns the concrete subclass under the base type, with arguments collected by
            // FragmentBuilder.
            final OtcfxTradeOpenOcoFragment fragment = new OtcfxTradeOpenOcoFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setViewModelKey(final String key) {
            args.putString("viewModelKey", key);
            return this;
        }
    }
}
