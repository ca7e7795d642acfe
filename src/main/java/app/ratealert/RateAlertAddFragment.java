/*
 * Concrete add-alert screen that wires views to the base fragment's fields. onCreate registers
 * this fragment for binding inside its own view registry and restores the chosen symbol,
 * onCreateView keeps the root view, onViewCreated binds every widget and click handler through
 * findView and then calls initialize, and onDestroyView drops those references again. The selected
 * symbol survives recreation through the saved-state bundle.
 */
package app.ratealert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Concrete implementation for {@link RateAlertAddBaseFragment}.
 */
public final class RateAlertAddFragment extends RateAlertAddBaseFragment
        implements ViewFinder, ViewBindable {

    /** Rate alert add fragment builder. */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Per-instance registry that collects this fragment's binder in onCreate and binds its views
     * in onViewCreated.
     */
    private final ViewBinderRegistry viewInjector;
    private final Map<Class<?>, Object> extras;

    /**
     * Root of the inflated layout; findView depends on it, and it is null before onCreateView and
     * after onDestroyView.
     */
    private View rootView;

    public RateAlertAddFragment() {
        this.viewInjector = new ViewBinderRegistry();
        this.extras = new HashMap<>();
        /* Required constructor. */
    }

    /* --------------------------------------------------------------------
     * State
     * -------------------------------------------------------------------- */

    private void restoreState(Bundle savedInstanceState) {
        // Runs while this fragment's registry is current, so the registration lands in
        // viewInjector.
        ViewBinderRegistry.registerBinder(this);
        restoreSelectedSymbol(savedInstanceState);
    }

    private void restoreSelectedSymbol(Bundle savedInstanceState) {
        Symbol userData;

        // A fresh start keeps symbol as is, leaving setUpViews to fall back to the default symbol.
        if (savedInstanceState == null) {
            return;
        }

        userData = (Symbol) savedInstanceState.getSerializable(
                "selectedSymbol");
        this.symbol = userData;
    }

    /* --------------------------------------------------------------------
     * Lifecycle
     * -------------------------------------------------------------------- */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that restoreSelectedSymbol reads, so the symbol picked before
        // recreation is shown again instead of the default.
        outState.putSerializable("selectedSymbol", this.symbol);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views can only be found once onCreateView has stored rootView, which is why binding
        // happens here rather than in onCreate.
        viewInjector.bindAll(this);
    }

    /* --------------------------------------------------------------------
     * View injection
     * -------------------------------------------------------------------- */

    @Override
    public void bindViews(ViewFinder finder) {
        this.changeText = (TextView) finder.findView(R.id.change_text_view);
        this.highText = (TextView) finder.findView(R.id.high_text_view);
        this.lowText = (TextView) finder.findView(R.id.low_text_view);
        this.bidPriceView = (NumberTextView) finder.findView(R.id.rate_alert_bid_price);
        this.askPriceView = (NumberTextView) finder.findView(R.id.rate_alert_ask_price);
        this.bidRadio = (RadioButton) finder.findView(R.id.rate_alert_bid_price_radio);
        this.askRadio = (RadioButton) finder.findView(R.id.rate_alert_ask_price_radio);
        this.symbolView = (SymbolNameView) finder.findView(R.id.symbol_view);
        this.tickerSymbolView = (TextView) finder.findView(R.id.ticker_symbol_view);
        this.ratePicker = (RateNumberPicker) finder.findView(R.id.rate_alert_add_rate_edit);
        this.registerButton = (Button) finder.findView(R.id.register_button);
        View symbolAreaBtn = finder.findView(R.id.symbol_area_view);
        View cancelButton = finder.findView(R.id.cancel_button);

        // Each lookup may return null if the layout lacks the id, so listeners are attached only
        // to views that were found.
        if (symbolAreaBtn != null) {
            symbolAreaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSymbolSelector();
                }
            });
        }


        if (this.bidRadio != null) {
            this.bidRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking bid clears ask and clicking ask clears bid, keeping the two radios
                    // mutually exclusive in code.
                    uncheckAsk();
                }
            });
        }

        if (this.askRadio != null) {
            this.askRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uncheckBid();
                }
            });
        }

        if (this.registerButton != null) {
            this.registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRegisterClicked();
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClicked();
                }
            });
        }
        // initialize runs only after all fields and listeners are set, so anything it starts can
        // use the bound views.
        initialize();
    }

    /* --------------------------------------------------------------------
     * ViewFinder
     * -------------------------------------------------------------------- */

    @Override
    public <T extends View> T findView(int id) {
        final View rootView = this.rootView;
        // Returns null instead of searching when no view exists yet, so bindings made too early
        // yield null fields.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    /* --------------------------------------------------------------------
     * Base lifecycles
     * -------------------------------------------------------------------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous current registry is held and swapped back afterwards, so the swap does not
        // reach beyond this call; state is restored before the base class's onCreate runs.
        ViewBinderRegistry holdViewInjector = ViewBinderRegistry.swapCurrent(this.viewInjector);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(holdViewInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        final int layout = R.layout.generic_setting_rate_alert_add_fragment;
        // The parent's view, if any, is used as is; otherwise the alert layout is inflated without
        // attaching, since the container adds the returned view itself.
        View view = (this.rootView = super.onCreateView(inflater, container,
                savedInstanceState));
        this.rootView = (view == null
                ? inflater.inflate(layout, container, false) : view);

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference keeps the fragment from holding the old hierarchy;
        // onViewCreated binds fresh ones for the next view.
        this.rootView = null;
        this.changeText = null;
        this.highText = null;
        this.lowText = null;
        this.bidPriceView = null;
        this.askPriceView = null;
        this.bidRadio = null;
        this.askRadio = null;
        this.symbolView = null;
        this.tickerSymbolView = null;
        this.ratePicker = null;
        this.registerButton = null;
    }

    /* --------------------------------------------------------------------
     * Builder
     * -------------------------------------------------------------------- */

    /** Rate alert add fragment builder. */
    public static class Builder extends FragmentBuilder<Builder, RateAlertAddBaseFragment> {

        @Override
        public RateAlertAddBaseFragment build() {
            // Always builds the concrete subclass and hands it the arguments collected by the
            // builder.
            RateAlertAddFragment fragment = new RateAlertAddFragment();
            fragment.setArguments(args);
            return fragment;
        }

    }

}
