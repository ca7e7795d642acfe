/*
 * Fixed range axis that ignores the data: the bounds are always -15 and 115, the base value is 0,
 * the tick step is 25, and labels are whole numbers.
 */
package app.chart.axis;

import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FixedRangeScale extends IndicatorScale {

  @Override
  public double getTickStep(double upper, double lower, RectF limit) {
    return 25.0;
  }

  @Override
  public double ceilToStep(double upper, double lower, RectF limit) {
    // A span of 0 to 100 with a margin of 15 on top, matching the -15 floor.
    return 100 + 15;
  }

  @Override
  public NumberFormat createNumberFormat() {
    return new DecimalFormat("##0");
  }

  @Override
  public double floorToStep(double upper, double lower, RectF limit) {
    return -15;
  }

  @Override
  public double roundToStep(double upper, double lower, RectF limit) {
    return 0;
  }
}
