package plot.data;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * {@link AbstractTimeDataset} を使用したデータセットクラスです。
 * @see AbstractTimeDataset
 *
 */
public final class TimeDatasetSeries extends TimeDatasetHolder {

    /** 系列インデックス */
    private int seriesIndex;

    /**
     * 新しいインスタンスを生成します。
     * @param dataset 基底データセット
     * @param seriesIndex 系列インデックス
     */
    public TimeDatasetSeries(AbstractTimeDataset dataset, int seriesIndex) {
        // The null check runs in the super constructor; seriesIndex is stored as given and never
        // checked against the dataset.
        super(dataset);
        this.seriesIndex = seriesIndex;
    }

    /**
     * 基底データセットの系列インデックスを返します。
     * @return 系列インデックス
     */
    public int getSeriesIndex() {
        return seriesIndex;
    }

}
