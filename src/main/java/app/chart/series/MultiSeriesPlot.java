/*
 * Receives dataset change events as a ChangeListener, routes them to two abstract handlers, and
 * keeps the plotted series in a map keyed by index. TimeDatasetSeries events go to onItemsAdded
 * together with their series index. TimeDatasetHolder events are unwrapped and passed to the
 * overload that takes the dataset. Any other source is ignored.
 */
package app.chart.series;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plot.data.ChangeListener;
import plot.data.DatasetProvider;
import plot.data.TimeDatasetHolder;
import plot.data.TimeDatasetSeries;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * 複数の {@link ItemSeries}で構成されたプロットの基底クラス。
 */
public abstract class MultiSeriesPlot implements ChangeListener {

	/** このプロットが持つ、プロットされた全データセットのマップ。 */
	private Map<Integer, ItemSeries> seriesMap = new HashMap<>();

	@Override
	public void onDatasetChanged(DatasetProvider source) {

		// TimeDatasetSeries is tested first, so a source matching both types goes to onItemsAdded.
		if (source instanceof TimeDatasetSeries) {

			TimeDatasetSeries insources = (TimeDatasetSeries) source;
			onItemsAdded(insources.getDataset(),
					insources.getSeriesIndex());

		} else if (source instanceof TimeDatasetHolder) {

			onDatasetChanged(((TimeDatasetHolder) source).getDataset());
		}
	}

	/**
	 * データセットが変更された時に呼ばれる。
	 *
	 * @param dataset 変更した{@link AbstractTimeDataset}。
	 */

	public abstract void onDatasetChanged(AbstractTimeDataset dataset);

	/**
	 * データセットにアイテムが追加された時に呼ばれる。
	 *
	 * @param source        アイテムが追加された{@link AbstractTimeDataset}。
	 * @param datasetIndex アイテムが追加された{@link ChartSeries}の位置。
	 */
	public abstract void onItemsAdded(AbstractTimeDataset source,
									  int datasetIndex);

	/**
	 * 自身を{@link ChartResource}と関連付ける。
	 *
	 * @param parent データセットを保持する{@link ChartResource}
	 */
	public abstract void bindChart(ChartResource parent);

	/**
	 * {@link ItemSeries} を参照するリスト.
	 *
	 * @return {@link ItemSeries} リスト
	 */
	public List<ItemSeries> getSeries() {
		// The list follows HashMap key order, which is not sorted by index.
		List<ItemSeries> result = new ArrayList<>();

		for(Integer key : seriesMap.keySet()) {
			result.add(seriesMap.get(key));
		}

		return result;
	}

	/**
	 * {@link ItemSeries}を参照するマップ.
	 *
	 * @return {@link ItemSeries}のマップ
	 */
	public Map<Integer, ItemSeries> getSeriesMap() {
		return this.seriesMap;
	}

	protected void putSeries(int index, ItemSeries series) {
		this.seriesMap.put(Integer.valueOf(index), series);
	}

	public void setMaxItemCount(int maxItemCount) {
		// Only series registered now are updated; series added later keep their own limit.
		for(ChartSeries series : this.getSeries()) {
			series.setMaxItemCount(maxItemCount);
		}
	}
}
