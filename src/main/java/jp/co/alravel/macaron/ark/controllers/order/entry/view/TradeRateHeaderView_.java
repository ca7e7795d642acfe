/*
 * Concrete rate header, built in code or from XML. It inflates the rate_panel_header layout into
 * itself, assigns the symbol area, name texts, change and high/low values and the two setting
 * buttons to inherited fields, and connects taps to the notify methods. Tapping the symbol area
 * calls notifyTertiaryTapped. Each constructor registers this instance with its own
 * ViewBinderRegistry, and onFinishInflate inflates and binds only on its first call. The build
 * factories make that call for views created in code.
 */
package jp.co.alravel.macaron.ark.controllers.order.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class TradeRateHeaderView_ extends RateHeaderView
    implements ViewFinder, ViewBindable {

    /**
     * Keeps inflation and binding to a single pass even when onFinishInflate runs both from build
     * and from the framework.
     */
    private boolean inflated = false;
    private final ViewBinderRegistry binderRegistry = new ViewBinderRegistry();

    public TradeRateHeaderView_(Context context) {
        super(context);
        registerBinders();
    }

    public TradeRateHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerBinders();
    }

    public TradeRateHeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerBinders();
    }

    /**
     * Factory for {@link TradeRateHeaderView_} using Android Context.
     *
     * @param context the context
     * @return the rate header view
     */
    public static RateHeaderView build(Context context) {
        // Returned as a RateHeaderView. The call below inflates the layout and fills the fields,
        // which a bare new does not.
        TradeRateHeaderView_ view_instance = new TradeRateHeaderView_(context);
        view_instance.onFinishInflate();
        return view_instance;
    }

    /**
     * Factory for {@link TradeRateHeaderView_} using Android Context and AttributeSet.
     *
     * @param context the context
     * @param attrs   the attrs
     * @return the rate header view
     */
    public static RateHeaderView build(Context context, AttributeSet attrs) {
        TradeRateHeaderView_ view_instance = new TradeRateHeaderView_(context, attrs);
        view_instance.onFinishInflate();
        return view_instance;
    }

    /**
     * Factory for {@link TradeRateHeaderView_} using Android Context and AttributeSet.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     * @return the rate header view
     */
    public static RateHeaderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TradeRateHeaderView_ view_instance = new TradeRateHeaderView_(context, attrs, defStyleAttr);
        view_instance.onFinishInflate();
        return view_instance;
    }

    private void registerBinders() {
        // Registration goes into this instance's registry only while it is swapped in. The
        // registry that was current before is put back afterwards.
        ViewBinderRegistry previousRegistry =
            ViewBinderRegistry.swapCurrent(binderRegistry);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Each cast type must match the view in the layout, or binding throws ClassCastException.
        // An absent id leaves its field null.
        this.symbolView = (View) finder.findView(R.id.symbol_area_view);
        this.symbolPanel = (SymbolNameView) finder.findView(R.id.symbol_view);
        this.primaryNameText = (TextView) finder.findView(R.id.ticker_symbol_view);
        this.secondaryNameText = (TextView) finder.findView(R.id.sub_ticker_symbol_view);
        this.basisValueView = (NumberTextView) finder.findView(R.id.change_text_view);
        this.rateDetailView = (View) finder.findView(R.id.change_text_area_view);
        this.highValueView = (AppNumberTextView) finder.findView(R.id.high_text_view);
        this.lowValueView = (AppNumberTextView) finder.findView(R.id.low_text_view);
        this.placeholderView = (View) finder.findView(R.id.high_low_text_area_view);
        this.orderButton = (Button) finder.findView(R.id.order_setting_button);
        this.chartButton = (Button) finder.findView(R.id.chart_setting_button);

        // Listeners are attached only to views that were found, so a layout without one of these
        // ids simply has no tap action for it.
        if (this.symbolView != null) {
            this.symbolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeRateHeaderView_.this.notifyTertiaryTapped();
                }
            });
        }

        if (this.orderButton != null) {
            this.orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeRateHeaderView_.this.notifyPrimaryTapped();
                }
            });
        }

        // The order button drives the primary callback and the chart button the secondary one.
        // Swapping the listeners swaps the actions the two buttons fire.
        if (this.chartButton != null) {
            this.chartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeRateHeaderView_.this.notifySecondaryTapped();
                }
            });
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends View> T findView(int id) {
        // Unchecked generic cast. The callers in bindViews cast again, so they do not rely on the
        // inferred type.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag is set first, so a repeat call goes straight to super.onFinishInflate.
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), R.layout.rate_panel_header, this);
            // Binding runs after inflation because the ids looked up in bindViews only exist once
            // the layout has been added.
            binderRegistry.bindAll(this);
        }
        super.onFinishInflate();
    }
}
