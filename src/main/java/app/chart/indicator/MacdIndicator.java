/*
 * Computes MACD as the difference of two EMAs from MovingAverage.computeDoubleEma, a signal line
 * as a simple moving average of that difference over nPeriod rows, and a histogram as their
 * difference. Values are written onto each TechnicalIndicatorRow from startIndex on, and rows with
 * both a MACD and a signal value are appended to the result. The shorter of sPeriod and lPeriod is
 * always passed first, so MACD is the short EMA minus the long EMA whichever order the caller
 * uses.
 */
package app.chart.indicator;

import app.indicator.MovingAverage;
import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * MACD（Moving Average Convergence / Divergence）計算ユーティリティクラスです。
 * 
 */
public final class MacdIndicator {

  /**
   * Holds the MACD and signal series as parallel lists of equal length, plus the date of the first
   * row that added to them.
   */
  public static class MacdResult {
    /** date */
    public Date date;

    /** MACD */
    public List<ValueSample> macd;
    /** シグナル */
    public List<ValueSample> signal;

    /**
     * コンストラクタです。
     */
    public MacdResult() {
      date = null;
      macd = new ArrayList<ValueSample>();
      signal = new ArrayList<ValueSample>();
    }
  }

  /**
   * 指定された期間のMACDを計算します。
   * 
   * @param data ローソク足のチャートデータ
   * @param startIndex 計算を開始するインデックス
   * @param sPeriod 短期期間
   * @param lPeriod 長期期間
   * @param nPeriod シグナルの期間
   * @return 計算結果
   */
  public static MacdResult compute(
      OhlcItem[] data,
      int startIndex,
      int sPeriod,
      int lPeriod,
      int nPeriod) {

    final int size = data.length;

    MacdResult result = new MacdResult();

    // 短期移動平均、長期移動平均を求める
    MovingAverage.EmaPoint[] doubleEmas;
    // The data length is checked against the longer period; if the data is shorter, every row is
    // cleared and an empty result returned.
    if (sPeriod > lPeriod) {
      if (size < sPeriod) {
        // 期間に対してデータが足りない場合は各値をクリアする
        for (OhlcItem inData1 : data) {
          clearFields((TechnicalIndicatorRow) inData1);
        }
        return result;
      }
      doubleEmas = MovingAverage.computeDoubleEma(data, lPeriod, sPeriod);
    }
    else {
      if (size < lPeriod) {
        // 期間に対してデータが足りない場合は各値をクリアする
        for (OhlcItem inData1 : data) {
          clearFields((TechnicalIndicatorRow) inData1);
        }
        return result;
      }
      doubleEmas = MovingAverage.computeDoubleEma(data, sPeriod, lPeriod);
    }

    double[] macd = new double[size];
    // All entries are filled so that the signal average covers the whole series.
    for (int i = 0; i < size; i++) {
      double macdVal = Double.NaN;

      MovingAverage.EmaPoint point = doubleEmas[i];
      // A row lacking either EMA stays NaN in this array.
      if ((point.first != null) && (point.second != null)) {
        macdVal = point.first.value - point.second.value;
      }
      macd[i] = macdVal;
    }

    double[] signalArray = null;
    if ((sPeriod != 0) && (lPeriod != 0)) {
      // 先頭の計算できていない部分は0として扱う
      for (int i = 0; i < macd.length; i++) {
        if (Double.isNaN(macd[i])) {
          macd[i] = 0;
        }
        else {
          break;
        }
      }
      // Skipped when either period is 0, which leaves signalVal NaN for every row, so nothing is
      // added to the result and the signal field is null.
      signalArray = MovingAverages.movingAverages(macd, nPeriod);
    }

    // シグナル配列がない場合は直前の値を引き継ぐ
    double signalVal = Double.NaN;
    for (int i = startIndex; i < data.length; i++) {
      TechnicalIndicatorRow entry = (TechnicalIndicatorRow) data[i];
      double macdVal;
      if ((i < 0) || (doubleEmas[i].first == null) || (doubleEmas[i].second == null)) {
        clearFields(entry);
        continue;
      }
      macdVal = doubleEmas[i].first.value - doubleEmas[i].second.value;

      if (signalArray != null) {
        // A NaN signal, from a window reaching a NaN inside the series, is stored as 0.0.
        signalVal = (Double.isNaN(signalArray[i])) ? 0.0 : signalArray[i];
      }

      if (!Double.isNaN(macdVal) && !Double.isNaN(signalVal)) {
        result.macd.add(new ValueSample(macdVal));
        result.signal.add(new ValueSample(signalVal));
        if (result.date == null) {
          result.date = entry.date;
        }
      }

      // A NaN MACD or signal is stored as null but counted as 0 for the histogram. Example: MACD
      // 1.5 and signal 1.2 give histogram 0.3.
      if (Double.isNaN(macdVal)) {
        entry.macd = null;
        macdVal = 0;
      }
      else {
        entry.macd = macdVal;
      }
      if (Double.isNaN(signalVal)) {
        entry.macdSignal = null;
        signalVal = 0.0;
      }
      else {
        entry.macdSignal = signalVal;
      }
      double histogramValue = macdVal - signalVal;
      // A histogram of exactly zero is stored as null.
      entry.macdHistogram = histogramValue == 0.0 ? null : Double.valueOf(histogramValue);
    }

    return result;
  }

  /**
   * Nulls the three MACD fields of a row.
   */
  private static void clearFields(TechnicalIndicatorRow entry) {
    entry.macd = null;
    entry.macdSignal = null;
    entry.macdHistogram = null;
  }
}
