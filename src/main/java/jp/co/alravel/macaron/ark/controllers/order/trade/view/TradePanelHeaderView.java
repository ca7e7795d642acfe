/*
 * Header for the trade panel that stacks a RateHeaderView and a BarInfoView and shows one of them
 * according to a ViewType. Rate, symbol, high, low and basis values go to the rate header, while
 * bar data and intervals go to the chart header; setSymbol feeds both. Both header fields start
 * null and must be assigned by a subclass that then calls initListeners, which wires the three tap
 * callbacks and applies the current type. Every forwarding method dereferences those fields, so
 * calling one before binding throws NullPointerException.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.chart.series.OhlcItem;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.chart.BarInfoView;
import jp.co.alravel.macaron.ark.controllers.order.entry.view.RateHeaderView;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;

import simplex.macaron.chart.data.AbstractTimeDataset;

public class TradePanelHeaderView extends FrameLayout {
    @SuppressWarnings({"WeakerAccess", "unused"})
    protected RateHeaderView rateHeader;
    @SuppressWarnings({"WeakerAccess", "unused"})
    protected BarInfoView chartHeader;

    /**
     * Defaults to RATE_WITH_ORDER; initListeners applies this value, so an unbound header shows
     * the rate header once wired.
     */
    private ViewType type = ViewType.RATE_WITH_ORDER;
    private Listener listener;

    public TradePanelHeaderView(Context context) {
        super(context);
    }

    public TradePanelHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradePanelHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resetChart() {
        chartHeader.clear();
    }

    public void updateChart(final AbstractTimeDataset.Interval barType, final Symbol symbol) {
        chartHeader.configure(barType, symbol);
    }

    /**
     * Unlike setType this always applies, so it also refreshes the children when the type is
     * unchanged. CHART shows only the chart header; RATE_WITH_ORDER and RATE_WITH_CHART both show
     * the rate header and hide the chart, the difference being passed on through
     * rateHeader.setType.
     */
    public void applyViewType(final ViewType type) {
        this.type = type;
        rateHeader.setType(type);

        rateHeader.setVisibility(type == ViewType.CHART ? GONE : VISIBLE);
        chartHeader.setVisibility(type == ViewType.CHART ? VISIBLE : GONE);

        // Visibility changed between GONE and VISIBLE, so the header asks for a fresh layout pass
        // to resize around the shown child.
        requestLayout();
    }

    /**
     * Requires rateHeader and chartHeader to be assigned already; taps arriving before setListener
     * are dropped by the null checks below.
     */
    protected void initListeners() {

        rateHeader.setListener(new RateHeaderView.RateHeaderListener() {
            @Override
            public void onPrimaryTapped(RateHeaderView view) {
                // Primary tap maps to onRateClick, secondary to onOrderClick and tertiary to
                // onChartClick, each passing this header rather than the inner view.
                if (listener != null) {
                    listener.onRateClick(TradePanelHeaderView.this);
                }
            }

            @Override
            public void onSecondaryTapped(RateHeaderView view) {
                if (listener != null) {
                    listener.onOrderClick(TradePanelHeaderView.this);
                }
            }

            @Override
            public void onTertiaryTapped(RateHeaderView view) {
                if (listener != null) {
                    listener.onChartClick(TradePanelHeaderView.this);
                }
            }
        });

        // Goes through applyViewType, not setType, because setType would return early when the
        // stored type equals the one passed in, leaving visibility unset.
        applyViewType(type);
    }

    public void addChartPosition(final OhlcItem item) {
        chartHeader.showBar(item);
    }

    /**
     * Passes the preceding bar as well, for display that compares the two; addChartPosition sends
     * a single bar alone.
     */
    public void addChartPair(final OhlcItem item, final OhlcItem previousItem) {
        chartHeader.showBarWithPrevious(item, previousItem);
    }

    public ViewType getType() {
        return type;
    }

    public void setBarType(final AbstractTimeDataset.Interval barType) {
        chartHeader.setBarType(barType);
    }

    public void setBasisValue(final BigDecimal baseValue) {
        rateHeader.setBasisValue(baseValue);
    }

    public void setEnableOrderSetting(final boolean enable) {
        rateHeader.setEnableSetting(enable);
    }

    public void setEnableSymbol(final boolean enable) {
        rateHeader.setEnableSymbol(enable);
    }

    public void setHighValue(final BigDecimal high) {
        rateHeader.setHighValue(high);
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public void setLowValue(final BigDecimal low) {
        rateHeader.setLowValue(low);
    }

    public void setRate(final Rate rate) {
        rateHeader.setRate(rate);
    }

    public void setSymbol(final Symbol symbol) {
        rateHeader.setSymbol(symbol);
        chartHeader.setSymbol(symbol);
    }

    /**
     * Skips the work when the type is unchanged, for example calling setType(CHART) twice changes
     * visibility only on the first call.
     */
    public void setType(final ViewType type) {
        if (this.type == type) {
            return;
        }

        applyViewType(type);
    }

    public enum ViewType {
        RATE_WITH_ORDER, RATE_WITH_CHART, CHART
    }

    public interface Listener {
        void onRateClick(final TradePanelHeaderView view);
        void onOrderClick(final TradePanelHeaderView view);
        void onChartClick(final TradePanelHeaderView view);
    }
}
