/*
 * Computes RSI from close-to-close changes, keeping the last period gains and losses in two
 * sliding arrays that shiftGains moves left by one and refills at the end. Rows up to period-1
 * only warm the arrays up and get a null field. From row period on, each row takes the ratio of
 * average gain to average gain plus loss, stores it on the TechnicalIndicatorRow field chosen by
 * indicType and appends it to the result.
 */
package app.chart.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * RSI（Relative Strength Index）計算ユーティリティクラスです。
 * 
 */
public final class RelativeStrengthIndex {
  /**
   * RSI指標計算結果の保持クラスです。
   */
  public static class RsiResult {
    /** date */
    public Date date;

    /** 計算値 */
    public List<ValueSample> values;
    /**
     * One false entry is added per value, so flags and values keep the same length.
     */
    public List<Boolean> flags;

    /**
     * コンストラクタです。
     */
    public RsiResult() {
      date = null;
      values = new ArrayList<ValueSample>();
      flags = new ArrayList<Boolean>();
    }
  }

  /**
   * 指定された配列のRSI（Relative Strength Index）を計算します。
   * 
   * @param data ローソク足のチャートデータ
   * @param valueType ローソク足の値のタイプ
   * @param period 期間
   * @param indicType 生成する指標のタイプ
   * @return RSI
   */
  public static RsiResult compute(
      OhlcItem[] data,
      int valueType,
      int period,
      int indicType) {

    RsiResult result = new RsiResult();

    // With no more rows than the period there are not enough changes. All three fields are nulled
    // on every row, indicType is not checked, and the result stays empty.
    if (data.length <= period) {
      for (OhlcItem datum : data) {
        TechnicalIndicatorRow entry = (TechnicalIndicatorRow) datum;
        entry.rsi = null;
        entry.rsiAverageGain = null;
        entry.rsiAverageLoss = null;
      }
    }
    else {
      double[] gains = new double[period];
      double[] losses = new double[period];

      gains[gains.length - 1] = 0.0;
      losses[losses.length - 1] = 0.0;
      // Warm-up rows 0..period-1 null the chosen field, and rows 1..period-1 also fill the windows.
      // An indicType other than 1 to 3 throws IllegalArgumentException.
      for (int i = 0; i < period; i++) {
        TechnicalIndicatorRow entry = (TechnicalIndicatorRow) data[i];
        if (i > 0) {
          shiftGains(data[i], data[i - 1], gains, losses);
        }

        switch (indicType) {
        case 1:
          entry.rsi = null;
          break;
        case 2:
          entry.rsiAverageGain = null;
          break;
        case 3:
          entry.rsiAverageLoss = null;
          break;
        default:
          throw new IllegalArgumentException();
        }
      }

      for (int i = period; i < data.length; i++) {
        TechnicalIndicatorRow entry = (TechnicalIndicatorRow) data[i];
        shiftGains(data[i], data[i - 1], gains, losses);
        // Both averages are divided by the same period, so the ratio below does not change.
        // Example with period 3: gains 2, 0, 1 and losses 0, 1, 0 give sums 3 and 1, and RSI 100 *
        // 3 / 4 = 75.
        double ag = MovingAverages.average(gains);
        ag /= period;
        double al = MovingAverages.average(losses);
        al /= period;

        double rsi;
        // No change at all across the window gives 0 rather than 0/0.
        if ((ag + al) != 0.0) {
          rsi = 100.0 * (ag / (ag + al));
        }
        else {
          rsi = 0.0;
        }

        result.flags.add(Boolean.valueOf(false));
        result.values.add(new ValueSample(rsi));
        if (result.date == null) {
          result.date = entry.date;
        }
        switch (indicType) {
        case 1:
          entry.rsi = Double.isNaN(rsi) ? null : Double.valueOf(rsi);
          break;
        case 2:
          entry.rsiAverageGain = Double.isNaN(rsi) ? null : Double.valueOf(rsi);
          break;
        case 3:
          entry.rsiAverageLoss = Double.isNaN(rsi) ? null : Double.valueOf(rsi);
          break;
        default:
          throw new IllegalArgumentException();
        }
      }
    }

    return result;
  }

  /**
   * Drops the oldest slot and writes the change from cd2 to cd1 into the last. A zero change
   * counts as a gain of 0 and a loss of 0.
   */
  private static void shiftGains(OhlcItem cd1, OhlcItem cd2, double[] gains, double losses[]) {
    System.arraycopy(gains, 1, gains, 0, gains.length - 1);
    System.arraycopy(losses, 1, losses, 0, losses.length - 1);
    int last = gains.length - 1;
    double diff = cd1.close - cd2.close;
    if (diff >= 0.0) {
      gains[last] = diff;
      losses[last] = 0.0;
    }
    else {
      gains[last] = 0.0;
      losses[last] = -diff;
    }
  }
}
