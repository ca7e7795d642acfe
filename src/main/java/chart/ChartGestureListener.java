package chart;

import jp.co.alravel.macaron.ark.pharos.AppChartView;

/**
 * Gestures on the app chart: slider presses, moves and releases, chart taps, and the start and
 * end of a scroll or zoom. Every method does nothing unless overridden.
 */
public interface ChartGestureListener {

    default void onHSliderPress(AppChartView chartView) {
    }

    default void onHSliderMove(AppChartView chartView) {
    }

    default void onHSliderRelease(AppChartView chartView) {
    }

    default void onVSliderPress(AppChartView chartView) {
    }

    default void onVSliderMove(AppChartView chartView) {
    }

    default void onVSliderRelease(AppChartView chartView) {
    }

    default void onChartTap(AppChartView chartView) {
    }

    default void onGestureStart(AppChartView chartView) {
    }

    default void onGestureEnd(AppChartView chartView) {
    }
}
