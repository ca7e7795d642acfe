package plot.data;

import app.chart.series.ItemSeries;

/**
 * {@link DatasetProvider} の実装クラスです。
 *
 */
public final class DatasetHolder implements DatasetProvider {

    /** 所持するデータセット */
    private ItemSeries dataset;

    /**
     * 新しいインスタンスを生成します。
     * @param dataset データセット
     * @throws IllegalArgumentException dataset が null の場合
     */
    public DatasetHolder(ItemSeries dataset) {
        super();
        // Null is rejected here, so getDataset never returns null for this holder.
        if (dataset == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'dataset'");
        }
        this.dataset = dataset;
    }

    /**
     * Returns the narrower ItemSeries type, so callers get it without a cast.
     */
    @Override
    public ItemSeries getDataset() {
        return dataset;
    }
}
