package app.chart.indicator;

import app.chart.series.OhlcItem;

/**
 * 移動平均（Moving Averages）計算ユーティリティクラスです。
 * 
 */
public final class MovingAverages {
  /**
   * 指定された配列の平均を計算します。
   * 
   * @param data データ配列
   * @return 平均
   */
  public static double average(double[] data) {
    // The whole array is one window. An empty array gives 0 / 0, which is NaN.
    return movingAverageAt(data, data.length - 1, data.length);
  }

  /**
   * 指定された期間より移動平均を計算します。
   * 
   * @param data データ配列
   * @param index 計算対象のインデックス
   * @param period 期間
   * @return 移動平均
   */
  public static double movingAverageAt(
      double[] data,
      int index,
      int period) {

    // The window is data[index - period + 1 .. index]. For example, index 4 with period 3 averages
    // data[2..4].
    int startIndex = index - (period - 1);
    // NaN when the window would start before index 0. A NaN anywhere inside the window also makes
    // the result NaN.
    if (index > data.length || startIndex < 0) {
      return Double.NaN;
    }

    double result = 0.0;
    for (int i = index; i >= startIndex; i--) {
      if (Double.isNaN(data[i])) {
        return Double.NaN;
      }
      result += data[i];
    }
    return result / period;
  }

  /**
   * 指定された配列の移動平均を計算します。
   * 全データが移動平均計算の対象となります。
   * 計算対象のデータ配列で移動平均が計算できるのに充分な幅がなければ
   * すべてNaNの配列が返却されます。
   * 
   * @param data データ配列
   * @param period 期間
   * @return 移動平均配列（非対象となる幅はNaN）
   */
  public static double[] movingAverages(double[] data, int period) {
    return movingAveragesRange(data, 0, data.length - 1, period);
  }

  /**
   * 指定された配列，範囲の移動平均を計算します。
   * 計算対象のデータ配列で移動平均が計算できるのに充分な幅がなければ
   * すべてNaNの配列が返却されます。
   * 
   * @param data データ配列
   * @param first 1番目の計算対象インデックス
   * @param last 最後尾の計算対象インデックス
   * @param period 期間
   * @return 移動平均配列（非対象となる範囲はNaN）
   */
  public static double[] movingAveragesRange(
      double[] data,
      int first,
      int last,
      int period) {

    // result[0] corresponds to data[first], so the caller must offset indices by first.
    double[] result = new double[last - first + 1];
    for (int i = first; i <= last; i++) {
      result[i - first] = movingAverageAt(data, i, period);
    }
    return result;
  }

  /**
   * 最高値・最安値取得の戻り値格納用です。
   */
  public static class HighLow {
    /** 最高値 */
    public double high;
    /** 最安値 */
    public double low;
  }

  /**
   * 指定された期間から最高値、最安値を取得します。
   * 外部指定されたindexから過去にさかのぼって指定された期間の最高値と最安値を計算して返却します。
   * また、最高値、最安値の取得ができない場合はfalseを返却します。
   * 
   * @param data ローソク足のチャートデータ
   * @param index 計算対象となるデータ配列のインデックス
   * @param period 期間
   * @param out 他数値計算クラスと合わせるため最高値・最安値を直接代入しております
   * @return 最高値、最安値の取得ができた場合true
   */
  public static boolean fillHighLow(OhlcItem[] data, int index, int period, HighLow out) {
    // Uses the same window as movingAverageAt. On false, out is left unchanged.
    int startIndex = index - (period - 1);
    // データサイズと期間から計算が可能かチェック
    if (index > data.length || startIndex < 0) {
      return false;
    }

    double highest = Double.MIN_VALUE;
    double lowest = Double.MAX_VALUE;
    for (int i = index; i >= startIndex; i--) {
      double high = data[i].high;
      if (high > highest) {
        highest = high;
      }
      double low = data[i].low;
      if (low < lowest) {
        lowest = low;
      }
    }
    out.high = highest;
    out.low = lowest;
    return true;
  }

}
