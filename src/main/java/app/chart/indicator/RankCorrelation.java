/*
 * Computes the rank correlation index, Spearman's rho as a percentage, between time order and
 * close order over a sliding window of period rows. For each row, rankSumOfSquares ranks the
 * window by time and by close and sums the squared rank differences. spearmanPercent turns that
 * sum into a value from -100 to 100, and computeRankCorrelation stores it on the row field chosen
 * by indicType and in the result.
 */
package app.chart.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * RCI（順位相関指数）計算ユーティリティクラスです。
 * 
 */
public final class RankCorrelation {

  /**
   * Pairs a candle with its time rank in the window, where 1 is the newest row, the one at index.
   */
  private static class RankedEntry {
    OhlcItem candle;

    int rank;

    RankedEntry(OhlcItem candle, int rank) {
      this.candle = candle;
      this.rank = rank;
    }
  }

  public static class RankCorrelationResult {
    /** date */
    public Date date;

    /** 値 */
    public List<ValueSample> values;

    public RankCorrelationResult() {
      date = null;
      values = new ArrayList<ValueSample>();
    }
  }

  /**
   * 期間ごとの順位自乗合計を計算します。
   * 一段目で期間内ローソク足の終値での降順にて順位付和をして、二段目でのランクとの差を自乗合計したものを計算しています。
   * 表示データの数に満たない場合はrank計算ができないのでNaNを返却します。
   * 
   * @param data ローソク足のチャートデータ
   * @param index 対象地となるデータ配列のインデックス
   * @param period 期間
   * @return 期間毎の順位自乗合計
   */
  private static double rankSumOfSquares(OhlcItem[] data, int index, int period) {
    // Rows before index period-1 have no full window.
    if (index < period - 1) {
      return Double.NaN;
    }

    // 対象区間のデータより順位のデータを作成する。
    List<RankedEntry> entries = new ArrayList<RankedEntry>(period);
    for (int i = index, rank = 1; i > index - period; i--, rank++) {
      entries.add(new RankedEntry(data[i], rank));
    }

    // 終値の降順に並び替える。
    Collections.sort(entries, new Comparator<RankedEntry>() {
      @Override
      public int compare(RankedEntry e1, RankedEntry e2) {
        return (int) Math.signum(e2.candle.close - e1.candle.close);
      }
    });

    int sum = 0;

    // 直前の終値（先頭ではNaN）
    double lastClose = Double.NaN;

    // Equal closes share the rank of the first of their group, and the next distinct close skips
    // past them: closes 10, 9, 9, 8 get ranks 1, 2, 2, 4. pending counts how far the next distinct
    // close advances the rank.
    int rank = 0;
    int pending = 1;
    for (RankedEntry entry : entries) {
      // 終値が直前と同じ場合は同順位とする
      if (Double.compare(entry.candle.close, lastClose) != 0) {
        rank += pending;
        pending = 1;
      }
      else {
        pending++;
      }

      // 順位差の自乗を加算
      sum += (entry.rank - rank) * (entry.rank - rank);

      lastClose = entry.candle.close;
    }

    return sum;
  }

  /**
   * 期間毎の順位自乗合計よりRCI指標の値を求めます。
   * 返却するのはパーセンテージです。
   * 既に計算できない部分は被除数が必ずNaNになるのでNaNを返却します。
   * 
   * @param sum 期間毎の順位自乗合計
   * @param period 期間
   * @return RCI指標の値
   */
  private static double spearmanPercent(double sum, int period) {
    // Example: period 3 with closes rising toward index gives sum 0 and so 100. Closes falling
    // give sum 8, and 1 - 48/24 = -1, so -100. Period 1 makes this 0/0, which is NaN.
    return (1.0 - (6.0 * sum) / (period * (period * period - 1))) * 100.0;
  }

  /**
   * 順位相関係数の計算を行う。
   * 
   * @param data ローソク足のチャートデータ
   * @param valueType ローソク足の値のタイプ
   * @param period 期間
   * @param indicType 生成する指標のタイプ
   * @return 順位相関係数
   */
  public static RankCorrelationResult computeRankCorrelation(
      OhlcItem[] data,
      int valueType,
      int period,
      int indicType) {

    RankCorrelationResult result = new RankCorrelationResult();

    for (int i = 0; i < data.length; i++) {
      TechnicalIndicatorRow entry = (TechnicalIndicatorRow) data[i];

      double sum = rankSumOfSquares(data, i, period);
      double rci;
      if (Double.isNaN(sum)) {
        rci = Double.NaN;
      }
      else {
        if (result.date == null) {
          result.date = entry.date;
        }
        rci = spearmanPercent(sum, period);
        result.values.add(new ValueSample(rci));
      }

      // 1 writes atr, 2 adx and 3 obv; other indicType values write no field, though the result
      // still gets the value.
      if (indicType == 1) {
        entry.atr = Double.isNaN(rci) ? null : Double.valueOf(rci);
      }
      else if (indicType == 2) {
        entry.adx = Double.isNaN(rci) ? null : Double.valueOf(rci);
      }
      else if (indicType == 3) {
        entry.obv = Double.isNaN(rci) ? null : Double.valueOf(rci);
      }
    }

    return result;
  }
}
