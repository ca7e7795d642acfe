/*
 * Abstract multi-series plot base that gives subclasses start and end line series plus min and max
 * index fields.
 */
package simplex.macaron.chart;

import app.chart.series.LineSeries;
import app.chart.series.MultiSeriesPlot;

public abstract class AbstractBoundedPlot extends MultiSeriesPlot {
  protected LineSeries endValue;
  protected LineSeries startValue;
  protected int maxIndex;
  protected int minIndex;
}
