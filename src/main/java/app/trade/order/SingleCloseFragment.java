/*
 * Concrete single-position close fragment that wires OrderTradeFragment's fields to its layout. In
 * onCreate it reads viewModelKey from the arguments and restores the pending orders before the
 * superclass onCreate runs. onCreateView inflates the close layout when the superclass gives no
 * view. onViewCreated lets the binder registry call bindViews, which finds the widgets, wires the
 * confirm button and the position summary, then calls setupViews. Saved state holds the four
 * pending orders under fixed keys, and onDestroyView releases the view references.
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

public final class SingleCloseFragment extends OrderTradeFragment implements ViewBindable, ViewFinder {
    private final ViewBinderRegistry fragmentInjector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> instanceMap = new HashMap<>();

    private View rootView;

    /**
     * The builder puts the view model key into the arguments read in onCreate.
     */
    public static SingleCloseFragmentBuilder builder() {
        return new SingleCloseFragmentBuilder();
    }

    /**
     * Runs before the superclass onCreate so viewModelKey and the pending orders are set when it
     * starts.
     */
    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        readViewModelKey();
        restoreConfirmingOrders(savedInstanceState);
    }

    private void readViewModelKey() {
        Bundle args = this.getArguments();
        // A missing argument bundle or key leaves viewModelKey unchanged.
        if (args != null && args.containsKey("viewModelKey")) {
            this.viewModelKey = args.getString("viewModelKey");
        }
    }

    private void restoreConfirmingOrders(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // The single order is restored into pendingOrder, the same field written under this key in
        // onSaveInstanceState.
        this.pendingOrder = (SingleOrder) savedInstanceState.getSerializable("confirmingSingleOrder");
        this.lastIfdOrder = (OTCFXIfdOrder) savedInstanceState.getSerializable("confirmingIfdOrder");
        this.lastOcoOrder = (OcoOrder) savedInstanceState.getSerializable("confirmingOcoOrder");
        this.lastIfoOrder = (OTCFXIfoOrder) savedInstanceState.getSerializable("confirmingIfoOrder");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null orders are stored as null, so nothing stale is restored after recreation.
        outState.putSerializable("confirmingSingleOrder", pendingOrder);
        outState.putSerializable("confirmingIfdOrder", lastIfdOrder);
        outState.putSerializable("confirmingOcoOrder", lastOcoOrder);
        outState.putSerializable("confirmingIfoOrder", lastIfoOrder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentInjector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder view) {
        // All lookups go through findView, which searches rootView.
        tradeView = view.findView(R.id.settlement_target_position_view);
        buySellRadioView = view.findView(R.id.buy_sell_radio_view);
        amountView = view.findView(R.id.lot_number_text_view);
        lotNumberPicker = view.findView(R.id.quantity_entry_view);
        executionConditionRadioView = view.findView(R.id.execution_condition_radio_view);
        rateNumberPicker = view.findView(R.id.order_rate_number_picker);
        View confirmButton = view.findView(R.id.confirm_button);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleCloseFragment.this.onSubmitClicked();
                }
            });
        }
        // Tapping the position summary opens the position detail; a layout without it skips this
        // wiring.
        if (tradeView != null) {
            tradeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleCloseFragment.this.showPositionDetail();
                }
            });
        }
        showExTradeOnlyError();
        // setupViews depends on the fields assigned above, so it comes last.
        setupViews();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null after onDestroyView clears rootView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registry swap lasts only through creation; the previous registry comes back
        // afterwards.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(fragmentInjector);

        injectAndRestore(savedInstanceState);

        super.onCreate(savedInstanceState);

        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = v;

        // Inflated without attaching, because the fragment system adds the returned view to the
        // container.
        if (v == null) {
            this.rootView = inflater.inflate(R.layout.trade_close_single_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the view and widget references lets the destroyed views be collected while the
        // fragment survives.
        rootView = null;

        this.tradeView = null;
        this.buySellRadioView = null;
        this.amountView = null;
        this.lotNumberPicker = null;
        this.executionConditionRadioView = null;
        this.rateNumberPicker = null;
    }

    public static class SingleCloseFragmentBuilder
            extends FragmentBuilder<SingleCloseFragmentBuilder, OrderTradeFragment> {
        @Override
        public OrderTradeFragment build() {
            // Built as the concrete class but returned as OrderTradeFragment, carrying the
            // arguments set through the builder.
            SingleCloseFragment f = new SingleCloseFragment();
            f.setArguments(args);
            return f;
        }

        public SingleCloseFragmentBuilder setViewModelKey(String key) {
            args.putString("viewModelKey", key);
            return this;
        }
    }
}
