/*
 * Computes the population standard deviation of closes over the period rows ending at an index,
 * dividing by the count, not count-1.
 */
package app.chart.indicator;

import app.chart.series.OhlcItem;

/**
 * 標準偏差（Standard Deviations）計算ユーティリティクラスです。
 * 
 */
public class StandardDeviations {
  /**
   * 指定された配列の終値の標準偏差を計算して返却します。
   * 
   * @param data ローソク足データ配列
   * @return 標準偏差
   */
  private static double deviation(OhlcItem data[]) {
    int length = data.length;

    // Fewer than two closes give NaN. Example: closes 1 and 3 give mean 2, squared deviations 1
    // and 1, and sqrt(2 / 2) = 1.
    if (length < 2) {
      return Double.NaN;
    }

    double total = 0.0;
    for (OhlcItem datum : data) {
      total += datum.close;
    }

    double mean = total / length;

    double sum = 0.0;
    for (int i1 = 0; i1 < data.length; i1++) {
      sum += Math.pow(data[i1].close - mean, 2.0);
    }

    return Math.sqrt(sum / length);
  }

  /**
   * 指定されたインデックスから過去にさかのぼって期間分の標準偏差を計算して返却します。
   * 期間分のデータがない場合はNaNを返却します。
   * 
   * @param data ローソク足のチャートデータ
   * @param index 対象地となるデータ配列のインデックス
   * @param period 期間
   * @return 標準偏差
   */
  public static double deviationAt(
      OhlcItem[] data,
      int index,
      int period) {
    OhlcItem[] source = new OhlcItem[period];
    int i, k;
    // Copies rows backwards from index, so source[0] is data[index]. If index is below period-1
    // the copy stops early and NaN is returned.
    for (i = index, k = 0; i >= 0 && k < period; i--, k++) {
      source[k] = data[i];
    }
    if (k < period) {
      return Double.NaN;
    }
    return deviation(source);
  }
}
