/*
 * Step scale whose label count depends on the drawing area height, except while the bound and base
 * value calculations run. Each of those three overrides sets busy around its super call and clears
 * it in finally. The inherited getTickStep therefore sees a count of 10 only during those calls.
 */
package app.chart.axis;

import android.graphics.RectF;

/**
 * 目盛の数を表示領域の高さから求めるRangeAxisFormatter。
 * 上限・下限・基準値の計算中は目盛の数を10とする。
 */
public final class GuardedScale extends StepScale {

  private final float heightFactor;
  private boolean busy;

  public GuardedScale(int decimals, float heightFactor) {
    super(decimals);
    this.heightFactor = heightFactor;
  }

  @Override
  public double ceilToStep(double upper, double lower, RectF limit) {
    try {
      this.busy = true;
      return super.ceilToStep(upper, lower, limit);
    } finally {
      // Clearing the flag in finally means an exception from super cannot leave later
      // getLabelCount calls stuck at 10.
      this.busy = false;
    }
  }

  @Override
  public double floorToStep(double upper, double lower, RectF limit) {
    try {
      this.busy = true;
      return super.floorToStep(upper, lower, limit);
    } finally {
      this.busy = false;
    }
  }

  @Override
  public double roundToStep(double upper, double lower, RectF limit) {
    try {
      this.busy = true;
      return super.roundToStep(upper, lower, limit);
    } finally {
      this.busy = false;
    }
  }

  @Override
  protected int getLabelCount(RectF limit) {
    if (busy) {
      return 10;
    }

    // Example: a height of 300 with heightFactor 1.5 gives 300/30/1.5 = 6.67, floored to 6. Any
    // height below 30 × heightFactor floors to 0 and is raised to 1.
    int count = (int) Math.floor(limit.height() / 30F / heightFactor);
    return Math.max(1, count);
  }
}
