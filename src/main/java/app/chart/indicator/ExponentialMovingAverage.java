/*
 * Computes an exponential moving average of closes, seeding it from MovingAverage2.filledAverage
 * until that gives a number and then applying the recursive update row by row. Each row's value is
 * written to the TechnicalIndicatorRow field chosen by indicType, and the non-NaN values are
 * collected in the result.
 */
package app.chart.indicator;

import app.indicator.MovingAverage2;
import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 指数平滑移動平均（EMA : Exponential Moving Average）計算ユーティリティクラスです。
 * 
 */
public final class ExponentialMovingAverage {
  /**
   * 指数平滑移動平均計算結果の保持クラスです。
   */
  public static class EmaResult {
    /** date */
    public Date date;

    /** 計算値 */
    public List<ValueSample> values;

    /**
     * コンストラクタです。
     */
    public EmaResult() {
      date = null;
      values = new ArrayList<ValueSample>();
    }
  }

  /**
   * 指定されたOHLCデータから終値の指数平滑移動平均を計算します。
   * 
   * @param data ローソク足データ配列
   * @param period 期間
   * @param indicType 生成する指標のタイプ
   * @return 計算結果
   */
  public static EmaResult compute(
      OhlcItem[] data,
      int period,
      int indicType) {

    EmaResult result = new EmaResult();

    double previous = Double.NaN;
    for (int i = 0; i < data.length; i++) {
      // Example: period 12 gives weight 2/13, so previous 100 and close 113 yield 100 + 13 * 2/13
      // = 102.
      double weight = 2.0 / (period + 1);

      double ema;
      if (!Double.isNaN(previous)) {
        ema = previous + ((data[i].close - previous) * weight);
      }
      else {
        ema = MovingAverage2.filledAverage(data, i, period);
      }

      // NaN values are left out of the list, so it can be shorter than data and the date marks the
      // first row with a value.
      if (!Double.isNaN(ema)) {
        if (result.date == null) {
          result.date = data[i].date;
        }
        result.values.add(new ValueSample(ema));
      }

      // 1 writes ema12, 2 ema26 and 3 momentum; any other indicType writes no field.
      if (indicType == 1) {
        ((TechnicalIndicatorRow) data[i]).ema12 = Double.isNaN(ema) ? null : Double.valueOf(ema);
      }
      else if (indicType == 2) {
        ((TechnicalIndicatorRow) data[i]).ema26 = Double.isNaN(ema) ? null : Double.valueOf(ema);
      }
      else if (indicType == 3) {
        ((TechnicalIndicatorRow) data[i]).momentum = Double.isNaN(ema) ? null : Double.valueOf(ema);
      }

      // A NaN here keeps previous NaN, so the next row tries the seeding average again.
      previous = ema;
    }

    return result;
  }
}
