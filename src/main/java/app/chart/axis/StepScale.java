/*
 * Computes a tick step from the data span divided by getLabelCount, after scaling by 10^decimals,
 * and rounds it up to 0.2, 0.5 or 1 times the next power of ten. The upper and lower bounds add
 * and subtract one step. The base value rounds lower by a step multiple. Every method recomputes
 * the step, so subclasses change all of them by overriding getLabelCount.
 */
package app.chart.axis;

import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import formatter.RangeAxisFormatter;
import jp.co.alravel.pharos.ValueFormatter;

/**
 * 表示幅からやや余裕を加えた最大値・最小値を求めるRangeAxisFormatter。
 * 指定された小数桁数を超える目盛の間隔は取らない。
 */
public class StepScale implements RangeAxisFormatter {

  private int decimals;

  public StepScale(int decimals) {
    this.decimals = decimals;
  }

  @Override
  public double getTickStep(double upper, double lower, RectF limit) {
    int decimals = getDecimals();
    double factor = Math.pow(10, (double) decimals);
    double tweenedPrice = (upper * factor) - (lower * factor);

    double spacing = tweenedPrice / (double) getLabelCount(limit);
    double base;
    if (spacing < 1.0) {
      base = Math.pow(10, 0);
    } else {
      base = Math.pow(10, (int) Math.log10(spacing) + 1);
    }

    // Example: with decimals 2, upper 1.50 and lower 1.20, the span is 30 and spacing is 5, so
    // base is 10. Since 5 is not below 5, the step is 10, that is 0.10.
    double interval = spacing < 1.0 ? 1.0 :
        spacing < 0.25 * base ? 0.2 * base :
            spacing < 0.5 * base ? 0.5 * base : base;

    return interval / factor;
  }

  @Override
  public double ceilToStep(double upper, double lower, RectF limit) {
    return upper + getTickStep(upper, lower, limit);
  }

  @Override
  public NumberFormat createNumberFormat() {
    String pattern = ValueFormatter.fixedDecimalPattern(decimals);
    return new DecimalFormat(pattern);
  }

  @Override
  public double floorToStep(double upper, double lower, RectF limit) {
    return lower - getTickStep(upper, lower, limit);
  }

  @Override
  public double roundToStep(double upper, double lower, RectF limit) {
    double interval = getTickStep(upper, lower, limit);
    // lower % interval keeps the sign of lower, so negative values move toward zero: -0.25 with
    // step 0.1 gives about -0.2.
    return lower - (lower % interval);
  }

  public int getDecimals() {
    return decimals;
  }

  /**
   * Six labels by default. GuardedScale replaces this with a height-based count.
   */
  protected int getLabelCount(RectF limit) {
    return 6;
  }
}
