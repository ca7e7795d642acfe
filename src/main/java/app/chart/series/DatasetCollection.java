package app.chart.series;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * {@link ChartSeries}を管理するクラス。
 */
public abstract class DatasetCollection {

	/** このコレクションが関連する全データセット。 */
	protected Map<Integer, ChartSeries> datasets;

	/**
	 * コンストラクタ。
	 */
	public DatasetCollection() {
		// TreeMap keeps values() ordered by series index. Adding at an existing index replaces
		// that series.
		datasets = new TreeMap<Integer, ChartSeries>();
	}

	/**
	 * 関連する{@link ChartSeries}をすべて返す。
	 *
	 * @return 関連する{@link ChartSeries}のコレクション。
	 */
	public Collection<ChartSeries> values() {
		return datasets.values();
	}

	/**
	 * 指定したインデックスに該当する{@link ChartSeries}を削除する。
	 *
	 * @param seriesIndex 削除するデータセットのインデックス。
	 */
	public void removeDataset(int seriesIndex) {
		// Removing an index that is not present has no effect.
		datasets.remove(Integer.valueOf(seriesIndex));
	}

	/**
	 * 指定したインデックスで{@link ChartSeries}を追加する。
	 *
	 * @param seriesIndex 追加するデータセットのインデックス。
	 * @param dataset     追加する{@link ChartSeries}。
	 */
	public void addDataset(int seriesIndex, ChartSeries dataset) {
		if (dataset == null) {
			throw new IllegalArgumentException(
					"Null is not permitted. : 'dataset'");
		}

		datasets.put(seriesIndex, dataset);
	}

	/**
	 * アルファ値を設定する。
	 *
	 * @param alpha アルファ値。
	 */
	public abstract void setAlpha(float alpha);

	/**
	 * このクラスが保持する{@link ChartSeries}のマップを返す。
	 *
	 * @return
	 */
	public Map<Integer, ChartSeries> getDatasets() {
		// Returns the live map, so changes to it change this collection.
		return this.datasets;
	}
}
