package app.chart.axis;

import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A fixed axis from -15 to 115 with ticks every 25, whatever the data: 0..100 with 15 of margin on
 * each side.
 */
public class FixedRangeScale extends IndicatorScale {

  @Override
  public double getTickSpacing(double upper, double lower, RectF limit) {
    return 25.0;
  }

  @Override
  public double getUpperBound(double upper, double lower, RectF limit) {
    return 100 + 15;
  }

  @Override
  public NumberFormat getNumberFormat() {
    return new DecimalFormat("##0");
  }

  @Override
  public double getLowerBound(double upper, double lower, RectF limit) {
    return -15;
  }

  @Override
  public double getBaseline(double upper, double lower, RectF limit) {
    return 0;
  }
}
