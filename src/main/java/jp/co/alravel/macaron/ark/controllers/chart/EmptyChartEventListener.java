package jp.co.alravel.macaron.ark.controllers.chart;

import java.util.Date;

/**
 * Implements every ChartEventListener callback as a no-op. Extend it and override only the events
 * needed.
 */
public class EmptyChartEventListener implements ChartFragment4.ChartEventListener {
    @Override
    public void onConnected() {

    }

    @Override
    public void onTimeUpdated(Date now) {

    }

    @Override
    public void onQuoteUpdated() {

    }

    @Override
    public void onRateUpdated() {

    }

    @Override
    public void onSymbolChanged() {

    }

    @Override
    public void onOrderUpdated() {

    }

    @Override
    public void onError() {

    }
}
