package plot.data;

import app.chart.series.ChartSeries;

/**
 * データセットを所持するオブジェクトのインターフェースです。
 *
 */
public interface DatasetProvider {

    /**
     * データセットを返します。
     * @return データセット
     */
    ChartSeries getDataset();
}
