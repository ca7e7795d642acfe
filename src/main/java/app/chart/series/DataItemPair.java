package app.chart.series;

/**
 * Holds two items. The constructor accepts null for either one.
 */
public abstract class DataItemPair {

	/** 一つ目のアイテム。 */
	public final DataItem first;

	/** 二番目のアイテム。 */
	public final DataItem second;

	/**
	 * コンストラクタ
	 *
	 * @param first
	 * @param second
	 */
	public DataItemPair(DataItem first, DataItem second) {
		this.first = first;
		this.second = second;
	}
}
