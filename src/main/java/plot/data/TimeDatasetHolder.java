/*
 * Wraps a non-null AbstractTimeDataset as a DatasetProvider; getDataset narrows the return type,
 * so callers need no cast.
 */
package plot.data;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * {@link DatasetProvider} の実装クラスです。 X軸に時間軸を持つデータセットを扱うために使用します。
 *
 */
public class TimeDatasetHolder implements DatasetProvider {

    /** データセット */
    private AbstractTimeDataset dataset;

    /**
     * 新しいインスタンスを生成します。
     * @param dataset データセット
     */
    public TimeDatasetHolder(AbstractTimeDataset dataset) {
        // Null is rejected here, so getDataset never returns null.
        if (dataset == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'dataset'");
        }
        this.dataset = dataset;
    }

    @Override
    public AbstractTimeDataset getDataset() {
        return dataset;
    }

}
