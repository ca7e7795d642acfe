/*
 * Pads the data span by 15% on each side but always keeps 0 inside the range. The upper bound is
 * at least 0, the lower bound at most 0, the base value is 0, and labels are whole numbers.
 */
package app.chart.axis;

import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NonNegativeScale extends IndicatorScale {

  @Override
  public double ceilToStep(double upper, double lower, RectF limit) {
    return Math.max(upper + 0.15 * (upper - lower), 0);
  }

  @Override
  public NumberFormat createNumberFormat() {
    return new DecimalFormat("##0");
  }

  @Override
  public double floorToStep(double upper, double lower, RectF limit) {
    return Math.min(lower - 0.15 * (upper - lower), 0);
  }

  @Override
  public double roundToStep(double upper, double lower, RectF limit) {
    return 0;
  }
}
