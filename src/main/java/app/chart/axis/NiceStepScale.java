/*
 * getTickStep scales the maximum to an integer by 10^decimals, halves it, and rounds that half up
 * to 2, 5 or 10 times a power of ten. ceilToStep adds half of that step above the maximum. The
 * lower bound and the base value stay at 0, and lower is never read.
 */
package app.chart.axis;

import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import formatter.RangeAxisFormatter;
import jp.co.alravel.pharos.ValueFormatter;

/**
 * 0から最大値までの幅で目盛の間隔を求めるRangeAxisFormatter。
 * 指定された小数桁数を超える目盛の間隔は取らない。
 * 0から最大値までを2目盛に分けた幅を、きりのよい間隔に丸める。
 * また最大値は表示幅の上端に半目盛の余裕を持たせる。
 * 最小値は0とする。
 */

public class NiceStepScale implements RangeAxisFormatter {

  private int decimals;

  public NiceStepScale(int decimals) {
    this.decimals = decimals;
  }

  @Override
  public double getTickStep(double upper, double lower, RectF limit) {
    // For a non-positive maximum the step is 1, with no scaling by decimals.
    if (upper <= 0)
      return 1;

    double factor = Math.pow(10, (double) decimals);

    double targetMin = 0;

    double yMax = upper * factor;
    double yMin = targetMin * factor;

    //0から最大値までを2目盛に分ける
    double marginSpacesCount = 2;
    double yRange = yMax - yMin;
    double minSpace = yRange / marginSpacesCount;

    // magnitude is the digit count of minSpace's integer part, for example 3 when minSpace is 250.
    int magnitude = (int) (Math.log10(minSpace) + 1);
    // Stays 1 when minSpace is below 1, so the step becomes 10^-decimals.
    int niceSpace = 1;

    // 先頭の桁が1以上2.5未満なら2、2.5以上5未満なら5、5以上なら10の位取りに丸める
    if (minSpace < 1) {

    } else if (minSpace / Math.pow(10, magnitude - 1) >= 1 && minSpace / Math.pow(10, magnitude - 1) < 2.5) {
      // Example: with decimals 2 and upper 3.7, yMax is 370 and minSpace is 185. magnitude is 3
      // and the leading ratio is 1.85, so niceSpace is 200, the step is 2.0 and ceilToStep returns
      // 4.7.
      niceSpace = 2 * (int) Math.pow(10, magnitude - 1);
    } else if (minSpace / Math.pow(10, magnitude - 1) >= 2.5 && minSpace / Math.pow(10, magnitude - 1) < 5) {
      niceSpace = 5 * (int) Math.pow(10, magnitude - 1);
    } else if (minSpace / Math.pow(10, magnitude - 1) >= 5 && minSpace / Math.pow(10, magnitude - 1) < 10) {
      niceSpace = 1 * (int) Math.pow(10, magnitude);
    }

    return niceSpace / factor;
  }

  @Override
  public double ceilToStep(double upper, double lower, RectF limit) {
    double tickSpacing = getTickStep(upper, lower, limit);

    // 最大値の余白は半目盛とする
    return upper + (tickSpacing / 2.0);
  }

  @Override
  public NumberFormat createNumberFormat() {
    String pattern = ValueFormatter.fixedDecimalPattern(decimals);
    return new DecimalFormat(pattern);
  }

  @Override
  public double floorToStep(double upper, double lower, RectF limit) {
    // 最小値は0
    return 0;
  }

  @Override
  public double roundToStep(double upper, double lower, RectF limit) {
    return 0;
  }
}
