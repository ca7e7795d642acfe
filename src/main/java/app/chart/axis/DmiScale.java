/*
 * Range scaling for the DMI indicator axis. The upper and lower bounds add 15% of the data span
 * above and below it, and labels are whole numbers. The base value is an integer read from the
 * chart resource under a key that depends on the current bar interval.
 */
package app.chart.axis;

import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.ValueFormatter;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class DmiScale extends IndicatorScale {

  private ChartResource chart;
  private IndicatorManager settings;

  public DmiScale(ChartResource chart, IndicatorManager settings) {
    this.chart = chart;
    this.settings = settings;
  }

  /**
   * Passes the name and the current bar interval to ValueFormatter.withIntervalSuffix to build the
   * key, then reads that key as an integer from the chart resource.
   */
  private int lookupSetting(String name) {
    AbstractTimeDataset.Interval interval = settings.getSetting().getBarType();
    name = ValueFormatter.withIntervalSuffix(interval, name);
    return chart.getInt(name);
  }

  @Override
  public double ceilToStep(double upper, double lower, RectF limit) {
    // Example: with upper 60 and lower 10 the span is 50, so this gives 67.5 and floorToStep gives
    // 2.5.
    return upper + 0.15 * (upper - lower);
  }

  @Override
  public NumberFormat createNumberFormat() {
    return new DecimalFormat("##0");
  }

  @Override
  public double floorToStep(double upper, double lower, RectF limit) {
    return lower - 0.15 * (upper - lower);
  }

  @Override
  public double roundToStep(double upper, double lower, RectF limit) {
    return lookupSetting("DMI_BASELINE_VALUE");
  }
}
