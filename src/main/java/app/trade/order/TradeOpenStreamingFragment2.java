/*
 * A concrete streaming trade fragment that finds its views by id, keeps the last confirming orders
 * across state restore, and is built with a viewModelKey argument. onCreate makes this fragment's
 * ViewBinderRegistry current while it reads arguments, restores saved orders and runs the
 * superclass onCreate, then puts the previous registry back. onCreateView keeps the superclass
 * view or inflates its own layout and stores it as rootView, which findView searches. After
 * onViewCreated hands the fragment to bindAll, bindViews fills the view fields, attaches click
 * handlers and calls initializeView, and onDestroyView clears those references again.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import app.trading.widgets.OrderAmountView;

public final class TradeOpenStreamingFragment2
        extends StreamingTradeFragment
        implements ViewFinder, ViewBindable {

    /**
     * Owns the binders for this fragment; it is made current only while onCreate runs.
     */
    private final ViewBinderRegistry bindingHelper = new ViewBinderRegistry();

    private final Map<Class<?>, Object> injectedObjects = new HashMap<>();

    private View rootView;

    public static TradeOpenStreamingBuilder builder() {
        return new TradeOpenStreamingBuilder();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Runs while this fragment's registry is current, as swapped in by onCreate.
        ViewBinderRegistry.registerBinder(this);

        // The key is read before super.onCreate, so the superclass already sees viewModelKey when
        // its own onCreate runs.
        if (this.getArguments() != null && this.getArguments().containsKey("viewModelKey")) {
            this.viewModelKey = this.getArguments().getString("viewModelKey");
        }

        if (savedInstanceState != null) {
            // The keys match those written in onSaveInstanceState; a key that is absent yields
            // null.
            lastSingleOrder = (SingleOrder) savedInstanceState.getSerializable("confirmingSingleOrder");
            lastIfdOrder = (OTCFXIfdOrder) savedInstanceState.getSerializable("confirmingIfdOrder");
            lastOcoOrder = (OcoOrder) savedInstanceState.getSerializable("confirmingOcoOrder");
            lastIfoOrder = (OTCFXIfoOrder) savedInstanceState.getSerializable("confirmingIfoOrder");
        }
    }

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
        // Runs after super.onViewCreated, when rootView from onCreateView is set, so findView can
        // resolve ids.
        this.bindingHelper.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder view) {
        this.orderForm = view.findView(R.id.buy_sell_radio_view);
        this.amountInput = view.findView(R.id.lot_number_picker);
        this.numberPicker = view.findView(R.id.slippage_number_picker);
        this.matchInfoView = view.findView(R.id.slippage_entry_group);
        this.bitMatchButton = view.findView(R.id.bit_match_text_view);
        // The view under this id must be an OrderAmountView, or the cast throws.
        this.ratePaneUpdater = (OrderAmountView) view.findView(R.id.approximate_pl_view);
        View orderButton = view.findView(R.id.order_button);
        // The order and bit-match buttons are looked up optionally; a layout without them just
        // gets no handler.
        if (orderButton != null) {
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeOpenStreamingFragment2.this.onOrderButtonClicked();
                }
            });
        }

        if (this.bitMatchButton != null) {
            this.bitMatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeOpenStreamingFragment2.this.onBitMatchToggled();
                }
            });
        }

        // Called only after every view field and handler is assigned.
        this.initializeView();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView and after onDestroyView. The cast is unchecked, so a
        // type mismatch fails where the caller uses the view.
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swapCurrent returns the registry it replaces, which is restored after super.onCreate so
        // the swap stays limited to this call.
        ViewBinderRegistry previousRegistry = ViewBinderRegistry.swapCurrent(this.bindingHelper);
        this.injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Falls back to the fragment's own layout when the superclass creates none;
            // attachToRoot is false because the fragment manager attaches the view.
            this.rootView = inflater.inflate(R.layout.otcex_trade_open_streaming_fragment, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are cleared so the destroyed view hierarchy is not kept alive while the
        // fragment itself remains.
        this.rootView = null;
        this.orderForm = null;
        this.amountInput = null;
        this.numberPicker = null;
        this.matchInfoView = null;
        this.bitMatchButton = null;
        this.ratePaneUpdater = null;
    }

    public static class TradeOpenStreamingBuilder
            extends FragmentBuilder<TradeOpenStreamingBuilder, StreamingTradeFragment> {

        @Override
        public StreamingTradeFragment build() {
            StreamingTradeFragment fragment = new TradeOpenStreamingFragment2();
            // args holds the values set through the builder, such as viewModelKey.
            fragment.setArguments(args);
            return fragment;
        }

        public TradeOpenStreamingBuilder viewModelKey(String key) {
            // Written under the same key that injectDependencies reads back.
            args.putString("viewModelKey", key);
            return this;
        }
    }

}
