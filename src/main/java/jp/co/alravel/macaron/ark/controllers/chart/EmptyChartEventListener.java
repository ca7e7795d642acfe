/*
 * Keeps no fields, and each of its ten callbacks returns at once, so creating one needs no setup
 * and the arguments of onDefaultSymbolChanged and onLastUpdateChanged are dropped.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import java.util.Date;

import jp.co.alravel.macaron.ark.models.Symbol;

/**
 * A {@link ChartFragment4.ChartEventListener} that ignores every event; extend it and override
 * the events of interest.
 */
public class EmptyChartEventListener implements ChartFragment4.ChartEventListener {
    @Override
    public void onSymbolSelectRequested() {
    }

    @Override
    public void onSymbolDialogDismissed() {
    }

    @Override
    public void onDefaultSymbolChanged(Symbol symbol) {
    }

    @Override
    public void onOrderSettingChanged() {
    }

    @Override
    public void onOrderSettingDismissed() {
    }

    /**
     * A subclass that tracks the last update time has to override this to see the date.
     */
    @Override
    public void onLastUpdateChanged(Date date) {
    }

    @Override
    public void onChartSettingRequested() {
    }

    /**
     * Load errors vanish silently unless a subclass overrides this.
     */
    @Override
    public void onLoadError() {
    }

    @Override
    public void onChartSettingDismissed() {
    }

    @Override
    public void onSettingsRequested() {
    }
}
