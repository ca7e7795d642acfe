/*
 * Computes price-midpoint lines over trailing windows of bars, a lagging close series and two
 * leading series, then copies them into result lists and onto each bar as a TechnicalIndicatorRow.
 * ichimoku uses uTradingDaysPerMonth as the conversion window and as all three shifts, then
 * forwards to ichimokuCore. The core fills six parallel arrays of length n in a fixed order: the
 * conversion, base and raw span-B windows first, then the lagging series, then span A, which reads
 * the conversion and base arrays, then shifted span B, which reads the raw span-B array. NaN marks
 * a bar with no value and becomes null on the row; every item must be a TechnicalIndicatorRow or
 * the cast throws.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.RangeSample;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Ichimoku
{
	/**
	 * The three value lists get one entry per bar, NaN included, while spans only starts once both
	 * leading shifts are reached; date is taken from the first bar whose date is not null.
	 */
	public static class IchimokuResult
	{
		public Date date = null;
		public List<ValueSample> values = new ArrayList<>();
		public List<ValueSample> conversionValues = new ArrayList<>();
		public List<ValueSample> baseValues = new ArrayList<>();
		public List<RangeSample> spans = new ArrayList<>();
	}

	/**
	 * For example (items, 0, 26, 9, 52) gives a conversion window of 9, a base window of 26, a
	 * span-B window of 52 and shifts of 9.
	 */
	public static IchimokuResult ichimoku(OhlcItem[] items, int unUsed, int uBaseHorizon, int uTradingDaysPerMonth, int uSpanBHorizon)
	{
		return ichimokuCore(items,
			unUsed,
			uTradingDaysPerMonth,
			uBaseHorizon,
			uTradingDaysPerMonth,
			uTradingDaysPerMonth,
			uSpanBHorizon,
			uTradingDaysPerMonth);
	}

	/**
	 * Window lengths and shifts are counted in bars, and a value of zero or less turns the
	 * matching series into all NaN; unUsed is not read.
	 */
	public static IchimokuResult ichimokuCore(OhlcItem[] items,
		int unUsed,
		int uConversionHorizon,
		int uBaseHorizon,
		int uLaggingSpanShift,
		int uLeadingSpanShift,
		int uSpanBHorizon,
		int uSpanBShift)
	{
		int n = items.length;

		IchimokuResult result = new IchimokuResult();

		double[] aConversionValues = new double[n];
		double[] aBaseValues = new double[n];
		double[] aLaggingSpan = new double[n];
		double[] aLeadingSpanA = new double[n];
		double[] aLeadingSpanB = new double[n];
		double[] aLeadingSpanBShifted = new double[n];

		double fMax, fMin;
		int t;

		if (uConversionHorizon > 0)
		{
			// The scan runs from the last bar backwards so that invalid bars can be skipped by
			// stepping t down inside the inner loop.
			t = n - 1;
			while (t >= uConversionHorizon - 1)
			{
				// Bars with an infinite close get NaN and are passed over; only the bar ending a
				// window is checked, so a window can still span invalid bars.
				while (isInvalid(items[t]))
				{
					aConversionValues[t] = Double.NaN;
					t--;
					if (t < 0)
					{
						break;
					}
				}

				// If skipping invalid bars pushed t below the first full window, the scan stops
				// here.
				if (t < uConversionHorizon - 1)
				{
					// bad data
					for (int tt = t; tt > 0; tt--)
					{
						aConversionValues[tt] = Double.NaN;
					}
					break;
				}

				fMin = Double.MAX_VALUE;
				fMax = Double.MIN_VALUE;
				// Midpoint of the highest high and lowest low over bars t-h+1..t: with a window of
				// 3, highs 10, 12, 11 and lows 8, 9, 7 give (12 + 7) / 2 = 9.5.
				for (int uH = 0; uH < uConversionHorizon; uH++)
				{
					int tt = t - uH;

					if (items[tt].high > fMax)
					{
						fMax = items[tt].high;
					}

					if (items[tt].low < fMin)
					{
						fMin = items[tt].low;
					}
				}

				aConversionValues[t] = (fMax + fMin) / 2.0;
				t--;
			}

			// Bars before the first full window get NaN. When n equals the horizon, the one value
			// computed above is kept.
			if (n > uConversionHorizon - 1)
			{
				for (int tt = uConversionHorizon - 2; tt >= 0; tt--)
				{
					aConversionValues[tt] = Double.NaN;
				}
			}
			else
			{
				for (int tt = n - 1; tt >= 0; tt--)
				{
					aConversionValues[tt] = Double.NaN;
				}
			}
		}
		else
		{
			for (int tt = 0; tt < n; tt++)
			{
				aConversionValues[tt] = Double.NaN;
			}
		}

		// The base line repeats the conversion procedure with uBaseHorizon.
		if (uBaseHorizon > 0)
		{
			t = n - 1;
			while (t >= uBaseHorizon - 1)
			{
				while (isInvalid(items[t]))
				{
					aBaseValues[t] = Double.NaN;
					t--;
					if (t < 0)
					{
						break;
					}
				}

				if (t < uBaseHorizon - 1)
				{
					// bad data
					for (int tt = t; tt > 0; tt--)
					{
						aBaseValues[tt] = Double.NaN;
					}
					break;
				}

				fMin = Double.MAX_VALUE;
				fMax = Double.MIN_VALUE;
				for (int uH = 0; uH < uBaseHorizon; uH++)
				{
					int tt = t - uH;

					if (items[tt].high > fMax)
					{
						fMax = items[tt].high;
					}

					if (items[tt].low < fMin)
					{
						fMin = items[tt].low;
					}
				}

				aBaseValues[t] = (fMax + fMin) / 2.0;
				t--;
			}

			if (n > uBaseHorizon - 1)
			{
				for (int tt = uBaseHorizon - 2; tt >= 0; tt--)
				{
					aBaseValues[tt] = Double.NaN;
				}
			}
			else
			{
				for (int tt = n - 1; tt >= 0; tt--)
				{
					aBaseValues[tt] = Double.NaN;
				}
			}
		}
		else
		{
			for (int tt = 0; tt < n; tt++)
			{
				aBaseValues[tt] = Double.NaN;
			}
		}


		// Raw span B repeats the same procedure with uSpanBHorizon; the test is the same as
		// uSpanBHorizon > 0.
		if (uSpanBHorizon - 1 >= 0)
		{
			t = n - 1;
			while (t >= uSpanBHorizon - 1)
			{
				while (isInvalid(items[t]))
				{
					aLeadingSpanB[t] = Double.NaN;
					t--;
					if (t < 0)
					{
						break;
					}
				}

				if (t < uSpanBHorizon - 1)
				{
					// bad data
					for (int tt = t; tt > 0; tt--)
					{
						aLeadingSpanB[tt] = Double.NaN;
					}
					break;
				}

				fMin = Double.MAX_VALUE;
				fMax = Double.MIN_VALUE;
				for (int uH = 0; uH < uSpanBHorizon; uH++)
				{
					int tt = t - uH;

					if (items[tt].high > fMax)
					{
						fMax = items[tt].high;
					}

					if (items[tt].low < fMin)
					{
						fMin = items[tt].low;
					}
				}

				aLeadingSpanB[t] = (fMax + fMin) / 2.0;
				t--;
			}

			if (n > uSpanBHorizon - 1)
			{
				for (int tt = uSpanBHorizon - 2; tt >= 0; tt--)
				{
					aLeadingSpanB[tt] = Double.NaN;
				}
			}
			else
			{
				for (int tt = n - 1; tt >= 0; tt--)
				{
					aLeadingSpanB[tt] = Double.NaN;
				}
			}
		}
		else
		{
			for (int tt = 0; tt < n; tt++)
			{
				aLeadingSpanB[tt] = Double.NaN;
			}
		}

		// Bar tt takes the close of bar tt + shift - 1, so closes are pulled back in time: with a
		// shift of 26, bar 0 shows bar 25's close.
		if (uLaggingSpanShift - 1 >= 0)
		{
			for (int tt = 0; tt < n - uLaggingSpanShift + 1; tt++)
			{
				if (isInvalid(items[tt + (uLaggingSpanShift - 1)]))
				{
					aLaggingSpan[tt] = Double.NaN;
				}
				else
				{
					aLaggingSpan[tt] = items[tt + (uLaggingSpanShift - 1)].close;
				}
			}

			// The last shift-1 bars have no later close and get NaN; the tt >= 0 test skips
			// negative indexes when the shift exceeds n + 1.
			int tt = n - uLaggingSpanShift + 1;
			while (tt < n)
			{
				if (tt >= 0)
				{
					aLaggingSpan[tt] = Double.NaN;
				}
				tt++;
			}
		}
		else
		{
			for (int tt = 0; tt < n; tt++)
			{
				aLaggingSpan[tt] = Double.NaN;
			}
		}

		// Span A is the mean of conversion and base at the same index, and NaN if either is NaN,
		// so 9.5 and 10.5 give 10.0; only the first shift-1 bars are blanked.
		if (uLeadingSpanShift - 1 >= 0)
		{
			t = n - 1;
			while (t >= uLeadingSpanShift - 1)
			{
				aLeadingSpanA[t] = (aConversionValues[t] + aBaseValues[t]) / 2.0;
				t--;
			}

			int tt = 0;
			while (tt < uLeadingSpanShift - 1 && tt < n)
			{
				aLeadingSpanA[tt] = Double.NaN;
				tt++;
			}
		}
		else
		{
			for (int tt = 0; tt < n; tt++)
			{
				aLeadingSpanA[tt] = Double.NaN;
			}
		}

		// Shifted span B copies raw span B at the same index and blanks the first shift-1 bars.
		if (uSpanBShift - 1 >= 0)
		{
			t = n - 1;
			while (t >= uSpanBShift - 1)
			{
				aLeadingSpanBShifted[t] = aLeadingSpanB[t];
				t--;
			}

			int tt = 0;
			while (tt < uSpanBShift - 1 && tt < n)
			{
				aLeadingSpanBShifted[tt] = Double.NaN;
				tt++;
			}
		}
		else
		{
			for (int tt = 0; tt < n; tt++)
			{
				aLeadingSpanBShifted[tt] = Double.NaN;
			}
		}

		for (int u = 0; u < n; u += 1)
		{
			// values takes the conversion array, conversionValues the base array and baseValues
			// the lagging array.
			result.values.add(new ValueSample(aConversionValues[u]));
			result.conversionValues.add(new ValueSample(aBaseValues[u]));
			result.baseValues.add(new ValueSample(aLaggingSpan[u]));

			// With both shifts at 9, the first range is added at bar 8, so spans is shorter than
			// the other lists by that many entries.
			if (u >= uLeadingSpanShift - 1 && u >= uSpanBShift - 1)
			{
				result.spans.add(new RangeSample(aLeadingSpanA[u], aLeadingSpanBShifted[u]));
			}

			if (result.date == null)
			{
				result.date = items[u].date;
			}

			TechnicalIndicatorRow row = (TechnicalIndicatorRow)items[u];
			row.spanModelFast = Double.isNaN(aConversionValues[u]) ? null : aConversionValues[u];
			row.spanModelSlow = Double.isNaN(aBaseValues[u]) ? null : aBaseValues[u];
			row.spanModelLead = Double.isNaN(aLaggingSpan[u]) ? null : aLaggingSpan[u];
			row.spanModelLag = Double.isNaN(aLeadingSpanA[u]) ? null : aLeadingSpanA[u];
			row.spanModelCloud = Double.isNaN(aLeadingSpanBShifted[u]) ? null : aLeadingSpanBShifted[u];
		}

		return result;
	}

	/**
	 * Only an infinite close marks a bar invalid; a NaN close passes.
	 */
	private static boolean isInvalid(OhlcItem item)
	{
		return Double.isInfinite(item.close);
	}
}
