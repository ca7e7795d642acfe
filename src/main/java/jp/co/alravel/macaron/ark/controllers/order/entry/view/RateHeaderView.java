/*
 * Shows a trading symbol's header: a percent-change value, high and low values, the pair name, and
 * chart and order buttons. setType decides which of these are visible. setRate and setSymbol route
 * data into the child views, and taps go to a RateHeaderListener set through setListener.
 */
package jp.co.alravel.macaron.ark.controllers.order.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.controllers.order.trade.view.TradePanelHeaderView;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class RateHeaderView extends FrameLayout {
    /**
     * Optional; when it is null, each notify method returns without doing anything.
     */
    private RateHeaderListener listener;
    /**
     * The setters below use these view fields without null checks, so the views must be bound
     * before any setter is called.
     */
    protected View symbolView;
    protected SymbolNameView symbolPanel;
    protected TextView primaryNameText;
    protected TextView secondaryNameText;
    protected NumberTextView basisValueView;
    protected View rateDetailView;
    protected AppNumberTextView highValueView;
    protected AppNumberTextView lowValueView;
    protected View placeholderView;
    protected Button orderButton;
    protected Button chartButton;

    public RateHeaderView(Context context) {
        super(context);
    }

    public RateHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void notifySecondaryTapped() {
        if (this.listener != null) {
            this.listener.onTertiaryTapped(this);
        }
    }

    protected void notifyPrimaryTapped() {
        if (this.listener != null) {
            this.listener.onPrimaryTapped(this);
        }
    }

    protected void notifyTertiaryTapped() {
        if (this.listener != null) {
            this.listener.onSecondaryTapped(this);
        }
    }

    /**
     * A null value is passed straight through, and setRate relies on this to clear the display
     * when there is no rate.
     */
    public void setBasisValue(BigDecimal value) {
        this.basisValueView.setValue(value);
    }

    /**
     * Only the order button changes state here; the chart button is left as it is.
     */
    public void setEnableSetting(boolean enable) {
        this.orderButton.setEnabled(enable);
    }

    public void setEnableSymbol(boolean enable) {
        this.symbolView.setEnabled(enable);
    }

    public void setHighValue(BigDecimal value) {
        this.highValueView.setValue(value);
    }

    public void setListener(RateHeaderListener listener) {
        this.listener = listener;
    }

    public void setLowValue(BigDecimal value) {
        this.lowValueView.setValue(value);
    }

    public void setRate(Rate rate) {
        // Starts as null so that the single setLowValue call after the branch clears the low value
        // when rate is null and shows rate.getLow() otherwise.
        BigDecimal lowValue = null;

        if (rate != null) {
            // The basis view shows the rate's percent change, not a price.
            setBasisValue(rate.getChangeByPercent());

            setHighValue(rate.getHigh());
            lowValue = rate.getLow();

        } else {
            // With no rate, the basis and high views are cleared instead of keeping stale numbers
            // from an earlier rate.
            setBasisValue(null);

            setHighValue(null);
        }

        setLowValue(lowValue);
    }

    public void setSymbol(Symbol symbol) {
        // symbol is used without a check, so passing null throws NullPointerException. Both name
        // labels get the same pair name because setType shows at most one of them.
        this.symbolPanel.setSymbol(symbol);
        this.primaryNameText.setText(symbol.getCurrencyPair().getName());
        this.secondaryNameText.setText(symbol.getCurrencyPair().getName());
    }

    public void setType(TradePanelHeaderView.ViewType type) {
        // With RATE_WITH_CHART, the chart button and secondary name are shown and the order button
        // and primary name become GONE. The detail and placeholder views become INVISIBLE, so they
        // still take up space. RATE_WITH_ORDER is the reverse. Any other type hides both buttons
        // and both names.
        this.chartButton.setVisibility((type == TradePanelHeaderView.ViewType.RATE_WITH_CHART) ? View.VISIBLE : View.GONE);
        this.orderButton.setVisibility((type == TradePanelHeaderView.ViewType.RATE_WITH_ORDER) ? View.VISIBLE : View.GONE);
        this.primaryNameText.setVisibility((type == TradePanelHeaderView.ViewType.RATE_WITH_ORDER) ? View.VISIBLE : View.GONE);
        this.secondaryNameText.setVisibility((type == TradePanelHeaderView.ViewType.RATE_WITH_CHART) ? View.VISIBLE : View.GONE);
        this.rateDetailView.setVisibility((type == TradePanelHeaderView.ViewType.RATE_WITH_ORDER) ? View.VISIBLE : View.INVISIBLE);
        this.placeholderView.setVisibility((type == TradePanelHeaderView.ViewType.RATE_WITH_ORDER) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Each callback receives the header itself, so one listener can serve several headers.
     */
    public interface RateHeaderListener {
        void onPrimaryTapped(RateHeaderView view);

        void onSecondaryTapped(RateHeaderView view);

        void onTertiaryTapped(RateHeaderView view);
    }
}
