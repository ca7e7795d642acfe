/*
 * Computes the stochastic oscillator from each row's kPeriod high and low. %K is where the close
 * sits in that range. Slow K is the sum of close-minus-low over the last slowPeriod rows divided
 * by the sum of the ranges, and slow D is the moving average of slow K over dPeriod rows. The
 * sliding arrays lowCloses and diffs keep the last kPeriod of those numerators and ranges. Each
 * row's values go onto its TechnicalIndicatorRow, with %K in rsiSmoothed.
 */
package app.chart.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ストキャスティクス（Stochastic Oscillator）計算ユーティリティクラスです。
 * 
 */
public final class StochasticOscillator {
  /**
   * ストキャスティクス指標計算結果の保持クラスです。
   */
  public static class StochasticResult {
    /** date */
    public Date date;

    /** %K */
    public List<ValueSample> percentK;

    /** slowD */
    public List<ValueSample> slowD;

    /** slowK */
    public List<ValueSample> slowK;
    public List<Boolean> flags;

    /**
     * コンストラクタです。
     */
    public StochasticResult() {
      date = null;
      percentK = new ArrayList<ValueSample>();
      slowD = new ArrayList<ValueSample>();
      slowK = new ArrayList<ValueSample>();
      flags = new ArrayList<Boolean>();
    }
  }

  /**
   * 指定された期間のストキャスティクスを計算します。
   * 
   * @param data ローソク足データ配列
   * @param valueType OHLCの値の種類
   * @param kPeriod Kの期間
   * @param slowPeriod SlowK の期間
   * @param dPeriod D の期間
   * @return 計算結果
   */
  public static StochasticResult compute(
      OhlcItem[] data,
      int valueType,
      int kPeriod,
      int slowPeriod,
      int dPeriod) {

    final int size = data.length;

    StochasticResult result = new StochasticResult();

    // 計算用ワーク領域の宣言
    double[] percentK = new double[size];
    double[] slowK = new double[size];
    double[] slowD = new double[size];

    double[] lowCloses = new double[kPeriod];
    double[] diffs = new double[kPeriod];
    // kIndex is the first row with a full kPeriod window; slow K starts at slowKIndex-1 and slow D
    // at slowDIndex-1.
    int kIndex = kPeriod - 1;
    int slowKIndex = kPeriod + slowPeriod - 1;
    int slowDIndex = slowKIndex + dPeriod - 1;

    MovingAverages.HighLow hlOut = new MovingAverages.HighLow();

    for (int i = 0; i < size; i++) {
      TechnicalIndicatorRow entry = (TechnicalIndicatorRow) data[i];
      // 値をいったんクリアする
      entry.rsiSmoothed = null;
      entry.stochasticK = null;
      entry.stochasticD = null;
      // Rows before kIndex keep the three nulled fields and add nothing to the result.
      if (i >= kIndex) {
        // 期間内の最高値・最安値を取得
        MovingAverages.fillHighLow(data, i, kPeriod, hlOut);

        // 終値-最安値
        System.arraycopy(lowCloses, 1, lowCloses, 0, lowCloses.length - 1);
        lowCloses[lowCloses.length - 1] = entry.close - hlOut.low;

        // 最高値-最安値
        System.arraycopy(diffs, 1, diffs, 0, diffs.length - 1);
        diffs[diffs.length - 1] = hlOut.high - hlOut.low;
        // Example: high 110, low 100 and close 104 give 4 / 10 * 100 = 40; a zero range gives 0.
        percentK[i] = diffs[diffs.length - 1] > 0 ? lowCloses[lowCloses.length - 1] / diffs[diffs.length - 1] * 100 : 0;

        // SlowK の計算
        if (i < slowKIndex - 1) {
          slowK[i] = Double.NaN;
        }
        else {
          // At row slowKIndex-1 exactly slowPeriod entries of each array are filled. If slowPeriod
          // exceeds kPeriod, movingAverageAt finds no full window and slow K is always NaN. If
          // every range in the window is 0 the division is 0/0, which is NaN and stored as null.
          slowK[i] =
            MovingAverages.movingAverageAt(lowCloses, lowCloses.length - 1, slowPeriod)
              / MovingAverages.movingAverageAt(diffs, diffs.length - 1, slowPeriod) * 100.0;
        }

        // SlowD の計算
        if (i < slowDIndex - 1) {
          slowD[i] = Double.NaN;
        }
        else {

          // The first window here starts at the first slow K row, so it holds no warm-up NaN.
          slowD[i] = MovingAverages.movingAverageAt(slowK, i, dPeriod);

        }

        // Slow K and slow D are appended even while NaN, so the three lists stay the same length.
        if (!Double.isNaN(percentK[i])) {
          result.percentK.add(new ValueSample(percentK[i]));
          result.slowK.add(new ValueSample(slowK[i]));
          result.slowD.add(new ValueSample(slowD[i]));

          if (result.date == null) {
            result.date = entry.date;
          }
        }
        entry.rsiSmoothed = Double.isNaN(percentK[i]) ? null : Double.valueOf(percentK[i]);
        entry.stochasticK = Double.isNaN(slowK[i]) ? null : Double.valueOf(slowK[i]);
        entry.stochasticD = Double.isNaN(slowD[i]) ? null : Double.valueOf(slowD[i]);
      }
    }

    return result;
  }
}
