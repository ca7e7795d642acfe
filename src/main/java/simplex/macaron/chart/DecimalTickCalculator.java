/*
 * Picks a decimal tick step from the width of the value range, widens or rounds axis bounds by
 * that step, and formats labels with two decimals.
 */
package simplex.macaron.chart;

import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import formatter.RangeAxisFormatter;

public final class DecimalTickCalculator implements RangeAxisFormatter {
  @Override
  public double getTickStep(double max, double min, RectF area) {
    if (Double.isNaN(max) || Double.isNaN(min) || max < min)
      return 0;

    int x;

    // x is the range in hundredths, rounded to the nearest integer. For example, max 10 and min
    // 7.5 give x 250, so the step is 0.5. NaN input or max below min yields 0.
    if ((x = (int)(100 * (max-min) + .5)) > 4000) return 10;
    if (x > 2000) return 5;
    if (x > 1500) return 3;
    if (x > 800) return 2;
    if (x > 400) return 1;
    if (x > 200) return .5;
    if (x > 80) return .25;
    if (x > 40) return .1;
    return .05;
  }

  @Override
  public double ceilToStep(double max, double min, RectF area) {
    if (Double.isNaN(max) || Double.isNaN(min) || max < min)
      return 0;

    return max + getTickStep(max, min, area);
  }

  @Override
  public NumberFormat createNumberFormat() {
    return new DecimalFormat("##0.00");
  }

  @Override
  public double floorToStep(double max, double min, RectF area) {
    if (Double.isNaN(max) || Double.isNaN(min) || max < min)
      return 0;

    return min - getTickStep(max, min, area);
  }

  @Override
  public double roundToStep(double max, double min, RectF area) {
    if (Double.isNaN(max) || Double.isNaN(min) || max < min)
      return 0;

    int x;
    double step;

    if ((x = (int)(100 * (max-min) + .5)) > 4000) step = 10;
    else if (x > 2000) step = 5;
    else if (x > 1500) step = 1;
    else if (x > 800) step = 1;
    else if (x > 400) step = 1;
    else if (x > 200) step = .5;
    else if (x > 80) step = .25;
    else if (x > 40) step = .1;
    else step = .05;

    // Rounds min toward zero to a multiple of the step: min 7.3 with step 0.5 gives 7.0. Because
    // Java's % keeps the dividend's sign, -7.3 gives -7.0.
    return min - min%step;
  }

}
