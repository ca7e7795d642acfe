/*
 * Abstract base that adds nothing to MultiSeriesPlot; line indicators extend it.
 */
package app.indicator2;

import app.chart.series.MultiSeriesPlot;

public abstract class LineIndicatorBase extends MultiSeriesPlot {
}
