/*
 * Keeps a list of DataItems aligned to positions in a time dataset: list index i stands for
 * dataset position firstIndex + i, and firstDate records the date at firstIndex. insertItems
 * places new items by looking up their dates in the dataset and pads the front with empty items
 * when they land before the list. The range helpers turn axis ranges and the maxItemCount window
 * into list indices. setTimeDataset has to be called before inserting or querying ranges, because
 * those paths read the dataset. After each insert, subclasses get onItemsChanged and listeners
 * receive a DatasetHolder wrapping this series.
 */
package app.chart.series;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import plot.data.DatasetHolder;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * アイテムのリストを保持するグラフの基底クラス。
 *
 */
public abstract class ItemSeries extends ChartSeries {

	/** 描画するアイテムのリスト。 */
	protected List<DataItem> items;

	/** {@link ItemSeries#items}の先頭に対応する{@link AbstractTimeDataset}上のインデックス。 */
	protected int firstIndex;

	/** firstIndexに対応する {@link Date}。 */
	protected Date firstDate;

	/** このデータセットの {@link AbstractTimeDataset}。 */
	protected AbstractTimeDataset timeDataset;

	public ItemSeries(String datasetName) {

		super(datasetName);
		this.items = new ArrayList<>();
	}

	/**
	 * 先頭に欠損値のアイテムを指定数追加する。
	 */
	private void prependEmptyItems(final int count) {
		// One shared empty instance fills every padded slot, and each insert at index 0 shifts the
		// whole list.
		DataItem emptyItem = new DataItem() {
			@Override
			public boolean isEmpty() {
				return true;
			}
		};
		for (int i = 0; i < count; i++) {
			items.add(0, emptyItem);
		}
	}

	/**
	 * end is inclusive. Positions already in the list are overwritten and later ones appended, so
	 * dataItems needs at least end - start + 1 entries. Example: start 3, end 5 on a list of 4
	 * sets index 3, then adds 4 and 5.
	 */
	private void replaceItems(int start, int end, List<? extends DataItem> dataItems) {
		int length = end - start;
		for (int i = 0; i <= length; i++) {
			int index = start + i;
			if (index < items.size()) {
				items.set(index, dataItems.get(i));
			} else {
				items.add(index, dataItems.get(i));
			}

		}
	}

	/**
	 * アイテムが変更された時に呼ばれる。
	 *
	 * @param start 変更された最初のアイテムの{@link AbstractTimeDataset}上のインデックス。
	 * @param stop  変更された最後のアイテムの{@link AbstractTimeDataset}上のインデックス。
	 */
	protected abstract void onItemsChanged(int start, int stop);

	/**
	 * Empties the list and puts the dataset offset back to 0.
	 */
	public void clear() {
		items.clear();
		this.firstIndex = 0;
	}

	/**
	 * 指定した範囲を{@link ItemSeries#items}のインデックスの範囲に丸める。
	 *
	 * @param xMax 範囲の上限。
	 * @param xMin 範囲の下限。
	 * @return {上限, 下限} の順のインデックス。
	 */
	protected int[] toIndexRange(double xMax, double xMin) {

		// 指定位置からitems.sizeの範囲だけ検索しまーす。
		double value = Math.min(xMax, items.size() - 1);
		double move = Math.max(xMin, 0);

		// Example: with 10 items, xMax 12.6 clamps to 9 and xMin -2 clamps to 0, giving {9, 0}.
		int xMaxInt = (int) (double) Math.round(value);
		int xMinInt = (int) (double) Math.round(move);

		return new int[]{xMaxInt, xMinInt};
	}

	/**
	 * 表示されるアイテムの{@link ItemSeries#items}でのインデックスの範囲を返す。
	 *
	 * @return {上限, 下限} の順のインデックス。範囲が無ければnull。
	 */
	protected int[] getVisibleIndexRange() {

		if (items.size() == 0) {

			return null;
		}

		// The window covers the last maxItemCount dataset positions. Example: 100 dataset items
		// with maxItemCount 30 give positions 70 to 99; with firstIndex 60 and 50 items the result
		// is {39, 10}.
		int maxIndex = timeDataset.getItemCount() - 1;
		int minIndex = Math.max(maxIndex - (this.maxItemCount - 1), 0);

		// The window starts after the last held item, so there is nothing to show.
		if (minIndex - firstIndex > items.size() - 1) {
			return null;
		}

		return new int[]{Math.min(maxIndex - firstIndex, items.size() - 1), Math.max(minIndex - firstIndex, 0)};
	}

	public AbstractTimeDataset getTimeDataset() {
		return this.timeDataset;
	}

	/**
	 * 欠損値を除いた描画対象のアイテムを返す。
	 *
	 * @param xmax 日付軸の最大値。
	 * @param xmin 日付軸の最小値。
	 */
	protected List<VisibleItem> getVisibleItems(double xmax, double xmin) {

		// Each returned entry keeps its list index, so callers add firstIndex to get a dataset
		// position.
		int[] range = findDrawableRange(xmax, xmin);

		if (range == null || items.size() == 0) {

			return new ArrayList<VisibleItem>();
		}

		int maxIndex = range[0];
		int minIndex = range[1];
		List<VisibleItem> visibleItems = new ArrayList<>();

		DataItem item = null;

		for (int i = minIndex; i <= maxIndex; i++) {

			item = items.get(i);

			// 欠損値は描く必要がない Double.Nan は描画しない
			if (item.isEmpty()) {
				continue;
			}

			{
				visibleItems.add(new VisibleItem(item, i));
			}
		}

		return visibleItems;
	}

	/**
	 * チャートに描ける{@link ItemSeries#items}のインデックスの範囲を返す。
	 *
	 * @param xmax 日付軸の最大値。
	 * @param xmin 日付軸の最小値。
	 * @return {上限, 下限} の順のインデックス。
	 */
	protected int[] findDrawableRange(double xmax, double xmin) {
		// このregionの座標は、左からのインデックスでしかない注意
		int currentIndex = timeDataset.getItemCount() - 1;
		// Upper bound: the requested xmax, capped at the dataset's last position. Lower bound:
		// xmin, raised to the start of the maxItemCount window. Both are still dataset positions
		// at this point.
		int minIndex = Math.max(timeDataset.getItemCount() - this.maxItemCount, 0);
		int itemsindex = items.size() - 1;
		int startIndex = Math.max(Math.min(currentIndex, (int) Math.round(xmax)), 0);
		int endIndex = Math.max((int) Math.round(xmin), minIndex);

		// Both bounds are shifted into list indices and clamped to [0, last item].
		startIndex = Math.max(Math.min(startIndex - this.firstIndex, itemsindex), 0);
		endIndex = Math.max(Math.min(endIndex - this.firstIndex, itemsindex), 0);

		// Moves the lower bound at least one step down, to the nearest non-empty item below it or
		// to 0. Example: lower 5 with item 4 empty and item 3 filled gives 3.
		while (endIndex > 0) {
			if (!items.get(--endIndex).isEmpty()) {
				break;
			}
		}

		// Moves the upper bound up in the same way, to the nearest non-empty item above it or to
		// the last item.
		while (itemsindex > startIndex) {
			if (!items.get(++startIndex).isEmpty()) {
				break;
			}
		}

		return new int[]{startIndex, endIndex};
	}

	/**
	 * 指定した日時からアイテムを追加する。
	 *
	 * @param first     最初のアイテムの日時
	 * @param dataItems 追加するアイテム
	 */
	protected void insertItems(Date first, List<? extends DataItem> dataItems) {
		// All arguments are checked before any state changes; an empty list returns without
		// notifying anyone.
		if (first == null) {
			throw new IllegalArgumentException("Null is not permitted. : 'date'");
		}
		if (dataItems == null) {
			throw new IllegalArgumentException("Null is not permitted. : 'dataItems'");
		}
		if (dataItems.size() == 0) {
			return;
		}
		for (int i = 0; i < dataItems.size(); i++) {
			if (dataItems.get(i) == null) {
				throw new IllegalArgumentException("Null is not permitted. : 'dataItems[ " + i + " ]'");
			}
		}

		// Number of positions the dataset date of firstDate now lies past firstIndex; it is 0 when
		// nothing is held yet.
		int append = firstDate != null ? (timeDataset.indexOfDate(firstDate) - this.firstIndex) : 0;
		int firstItemIndex = timeDataset.indexOfDate(first);
		int lastItemIndex = firstItemIndex + dataItems.size() - 1;

		// The first insert into an empty series fixes the offset at the new items' position.
		if (items.size() == 0) {
			this.firstIndex = firstItemIndex;
			this.firstDate = first;
		}

		// Items dated before the first held item extend the series to the front.
		if (append == 0 && firstItemIndex < this.firstIndex) {
			// Example: firstIndex 10 and new items starting at position 7 prepend 3 empty items
			// and move firstIndex to 7.
			prependEmptyItems(this.firstIndex - firstItemIndex);
			this.firstIndex = firstItemIndex;
			this.firstDate = first;
		}

		// Offsets of the new items within the list; a position before firstIndex is clamped to 0.
		int startIndex = Math.max(firstItemIndex - firstIndex, 0);
		int lastIndex = Math.max(lastItemIndex - firstIndex, 0);


		// The shift is capped at the number of new items. That many empty items are prepended, the
		// new items are written from index 0, and firstDate is reread at firstIndex. Example: a
		// shift of 3 with 10 new items prepends 3 empties and writes indices 0 to 9.
		if (append > 0) {

			append = append > dataItems.size() ? dataItems.size() : append;
			prependEmptyItems(append);
			startIndex = 0;
			lastIndex = dataItems.size() - 1;
			this.firstDate = timeDataset.getItemAt(this.firstIndex).date;

		}


		replaceItems(startIndex, lastIndex, dataItems);

		// Subclasses see the change as dataset positions before listeners are told.
		onItemsChanged(firstItemIndex, lastItemIndex);

		notifyListeners(new DatasetHolder(this));
	}

	/**
	 * Axes are copied from the dataset at this point, so a later change of the dataset's axes does
	 * not reach this series.
	 */
	public void setTimeDataset(AbstractTimeDataset timeDataset) {
		if (timeDataset == null) {
			throw new IllegalArgumentException("Null is not permitted. : 'sourceDataset'");
		}

		this.timeDataset = timeDataset;
		this.domainAxis = this.timeDataset.getDomainAxis();
		this.rangeAxis = this.timeDataset.getRangeAxis();
	}

	/**
	 * 描画対象の{@link DataItem}とそのインデックス。
	 *
	 */
	protected class VisibleItem {

		/** 保持する{@link DataItem}。 */
		public DataItem item;

		/** 保持する{@link DataItem}が位置するインデックス。 */
		public int index;

		/**
		 * コンストラクタ。
		 *
		 * @param item  保持する{@link DataItem}。
		 * @param index 保持する{@link DataItem}が位置するインデックス。
		 */
		public VisibleItem(DataItem item, int index) {
			this.item = item;
			this.index = index;
		}

	}

	/**
	 * このデータセットが含むアイテムの数を返す。
	 *
	 * @return データセットが含むアイテムの数。
	 */
	@Override
	public int getItemCount() {
		return items.size();
	}

}
