/*
 * Holds one date's open, high, low and close values, and counts as empty when any of the four is
 * NaN. With normalize set, high and low are widened to cover open and close.
 */
package app.chart.series;

import java.util.Date;

/**
 * OHLCアイテム。
 */
public class OhlcItem extends DateSample {

	/** 四本値。 */
	public final double open, high, low, close;

	/** 四本値に{@link Double#NaN}が含まれるかどうか。 */
	private final boolean hasNaN;

	/**
	 * コンストラクタ。
	 *
	 * @param date
	 * @param open
	 * @param high
	 * @param low
	 * @param close
	 * @param normalize ハイローが四本値を含まない値を含む場合、四本値を含むように修正する
	 */

	public OhlcItem(Date date, double open, double high, double low,
					double close, boolean normalize) {

		super(date);
		// The NaN check uses the raw inputs, before normalizing.
		hasNaN = Double.isNaN(open) || Double.isNaN(high) || Double.isNaN(low) || Double.isNaN(close);
		if (date == null) {

			throw new IllegalArgumentException(
					"Null is not permitted. : 'date'");
		}
		// Example: open 10, close 12 and high 11 give high 12; a low of 13 gives low 10.
		double highIn = normalize && ((high < open) || (high < close)) ? Math.max(open, close) : high;
		double lowIn = normalize && ((low > open) || (low > close)) ? Math.min(open, close) : low;

		this.open = open;
		this.high = highIn;
		this.low = lowIn;
		this.close = close;
	}

	@Override
	public boolean isEmpty() {

		return hasNaN;
	}

}
