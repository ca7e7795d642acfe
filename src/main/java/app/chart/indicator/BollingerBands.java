/*
 * Computes Bollinger Bands over the close of each candle. The middle band is a moving average over
 * period rows, and three pairs of upper and lower bands sit at times1, times2 and times3 multiples
 * of the population standard deviation of the same window. Every row of data is cast to
 * TechnicalIndicatorRow and gets its band fields written or nulled. The returned result collects
 * the same values as ValueSample lists, one entry per row, once the data is long enough. The
 * average comes from MovingAverage2 and the deviation from StandardDeviations.deviationAt.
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
 * ボリンジャーバンド（Bollinger Bands）計算ユーティリティクラスです。
 * 
 */
public final class BollingerBands {
  /**
   * ボリンジャーバンド指標計算結果の保持クラスです。
   */
  public static class BollingerBandsResult {
    /** date */
    public Date date;

    /** 中央 */
    public List<ValueSample> middle;

    /** 1本目のバンド 上限 */
    public List<ValueSample> upper1;
    /** 1本目のバンド 下限 */
    public List<ValueSample> lower1;
    /** 2本目のバンド 上限 */
    public List<ValueSample> upper2;
    /** 2本目のバンド 下限 */
    public List<ValueSample> lower2;
    /** 3本目のバンド 上限 */
    public List<ValueSample> upper3;
    /** 3本目のバンド 下限 */
    public List<ValueSample> lower3;

    /**
     * コンストラクタです。
     */
    public BollingerBandsResult() {
      // Each list starts empty and compute appends to all seven together, so on return they share
      // one length: either zero or data.length.
      date = null;
      middle = new ArrayList<ValueSample>();
      upper1 = new ArrayList<ValueSample>();
      lower1 = new ArrayList<ValueSample>();
      upper2 = new ArrayList<ValueSample>();
      lower2 = new ArrayList<ValueSample>();
      upper3 = new ArrayList<ValueSample>();
      lower3 = new ArrayList<ValueSample>();
    }
  }

  /**
   * 指定された期間のボリンジャーバンドを計算します。
   * 
   * @param data ローソク足データ配列
   * @param valueType OHLCの値の種類
   * @param period 期間
   * @param times1 1本目のバンドの標準偏差の倍率
   * @param times2 2本目のバンドの標準偏差の倍率
   * @param times3 3本目のバンドの標準偏差の倍率
   * @return 計算結果
   */
  public static BollingerBandsResult compute(
      OhlcItem[] data,
      int valueType,
      int period,
      int times1,
      int times2,
      int times3) {

    BollingerBandsResult result = new BollingerBandsResult();

    // With fewer rows than the period, every band field on every row is nulled and the empty
    // result, with a null date, is returned without any averaging.
    if (data.length < period) {
      for (OhlcItem datum : data) {
        TechnicalIndicatorRow entry = (TechnicalIndicatorRow) datum;
        entry.bollingerMiddle = null;
        entry.bollingerUpper1 = null;
        entry.bollingerLower1 = null;
        entry.bollingerUpper2 = null;
        entry.bollingerLower2 = null;
        entry.bollingerUpper3 = null;
        entry.bollingerLower3 = null;
      }
      return result;
    }

    double[] values = new double[data.length];
    double[] mvg = new double[data.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = data[i].close;
    }

    for (int i = 0; i < mvg.length; i++) {
      // A NaN average is stored on the row as null rather than as NaN.
      mvg[i] = MovingAverage2.average(values, i, period);
      ((TechnicalIndicatorRow) data[i]).bollingerMiddle = Double.isNaN(mvg[i]) ? null : Double.valueOf(mvg[i]);
    }

    // Warm-up rows 0..period-2 have no full window for the deviation, so they carry whatever
    // middle value the average gave but NaN for all six bands, and null band fields on the row.
    // With period 1 this loop is skipped and the date comes from the next loop.
    for (int i = 0; i < period - 1; i++) {
      TechnicalIndicatorRow entry = (TechnicalIndicatorRow) data[i];
      result.middle.add(new ValueSample(mvg[i]));
      result.upper1.add(new ValueSample(Double.NaN));
      result.lower1.add(new ValueSample(Double.NaN));
      result.upper2.add(new ValueSample(Double.NaN));
      result.lower2.add(new ValueSample(Double.NaN));
      result.upper3.add(new ValueSample(Double.NaN));
      result.lower3.add(new ValueSample(Double.NaN));
      // Only the first row processed sets the result date; later rows leave it alone.
      if (result.date == null) {
        result.date = entry.date;
      }
      entry.bollingerUpper1 = null;
      entry.bollingerLower1 = null;
      entry.bollingerUpper2 = null;
      entry.bollingerLower2 = null;
      entry.bollingerUpper3 = null;
      entry.bollingerLower3 = null;
    }
    for (int i = period - 1; i < data.length; i++) {
      TechnicalIndicatorRow entry = (TechnicalIndicatorRow) data[i];
      // Uses the period rows ending at i and divides by the count, not count-1. It gives NaN when
      // period is below 2, so then every band here is NaN and stored as null.
      double stdDev = StandardDeviations.deviationAt(data, i, period);
      double middle = mvg[i];
      // Example: middle 100, stdDev 2 and times 1, 2, 3 give bands 102/98, 104/96 and 106/94.
      double upper1 = middle + (stdDev * times1);
      double lower1 = middle - (stdDev * times1);
      double upper2 = middle + (stdDev * times2);
      double lower2 = middle - (stdDev * times2);
      double upper3 = middle + (stdDev * times3);
      double lower3 = middle - (stdDev * times3);

      result.middle.add(new ValueSample(middle));
      result.upper1.add(new ValueSample(upper1));
      result.lower1.add(new ValueSample(lower1));
      result.upper2.add(new ValueSample(upper2));
      result.lower2.add(new ValueSample(lower2));
      result.upper3.add(new ValueSample(upper3));
      result.lower3.add(new ValueSample(lower3));
      if (result.date == null) {
        result.date = entry.date;
      }
      entry.bollingerUpper1 = Double.isNaN(upper1) ? null : Double.valueOf(upper1);
      entry.bollingerLower1 = Double.isNaN(lower1) ? null : Double.valueOf(lower1);
      entry.bollingerUpper2 = Double.isNaN(upper2) ? null : Double.valueOf(upper2);
      entry.bollingerLower2 = Double.isNaN(lower2) ? null : Double.valueOf(lower2);
      entry.bollingerUpper3 = Double.isNaN(upper3) ? null : Double.valueOf(upper3);
      entry.bollingerLower3 = Double.isNaN(lower3) ? null : Double.valueOf(lower3);
    }

    return result;
  }
}
