/*
 * Computes the difference of the two exponential averages returned by
 * MovingAverage.computeDoubleEma (first minus second), a signal line from MovingAverage.computeEma
 * over that difference, and their histogram. The result lists hold matching value and signal
 * pairs, and each row's macd, macdSignal and macdHistogram fields are written or cleared. The
 * output loop reads both the EMA and signal arrays, so they must be built first.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RankDivergence
{
	public static class RankDivergenceResult
	{
		public Date date = null;
		public List<ValueSample> values = new ArrayList<>();
		public List<ValueSample> signals = new ArrayList<>();
	}

	public static RankDivergenceResult divergence(OhlcItem[] items,
												  int uBound,
												  int uFast,
												  int uSlow,
												  int uSignal)
	{
		int uCount = items.length;

		RankDivergenceResult result = new RankDivergenceResult();
		MovingAverage.EmaPoint[] aEma = null;
		// Both branches pass the smaller period first; when there are fewer bars than the larger
		// period, every row is cleared and an empty result is returned.
		if (uFast > uSlow)
		{
			if (items.length < uFast)
			{
				for (int u = 0; u < items.length; u += 1)
				{
					TechnicalIndicatorRow row = (TechnicalIndicatorRow)items[u];

					clearValues(row);
				}

				return result;
			}
			aEma = MovingAverage.computeDoubleEma(items, uSlow, uFast);
		}
		else
		{
			if (items.length < uSlow)
			{
				for (int u = 0; u < items.length; u += 1)
				{
					TechnicalIndicatorRow row = (TechnicalIndicatorRow)items[u];
					clearValues(row);
				}

				return result;
			}

			aEma = MovingAverage.computeDoubleEma(items, uFast, uSlow);
		}

		// Holds first minus second where both averages exist, and NaN otherwise.
		double[] values = new double[uCount];
		for (int u = 0; u < uCount; u += 1)
		{
			MovingAverage.EmaPoint x = aEma[u];

			double value = Double.NaN;
			if (x.first != null && x.second != null)
			{
				value = x.first.value - x.second.value;
			}

			values[u] = value;
		}

		MovingAverage.EmaPoint[] aSignal = null;
		// Leading NaNs become 0.0 up to the first real value, so the series given to computeEma
		// has no leading NaN; later NaNs remain. With either period at 0, aSignal stays null and
		// the signal stays NaN.
		if (uFast != 0 && uSlow != 0)
		{
			for (int u = 0; u < uCount; u++)
			{
				if (Double.isNaN(values[u]))
				{
					values[u] = 0.0;
				}
				else
				{
					break;
				}
			}

			aSignal = MovingAverage.computeEma(
				values,
				uSignal,
				uFast);
		}

		double fSignal = Double.NaN;
		for (int u = uBound; u < uCount; u += 1)
		{
			if (u < 0)
			{
				clearValues((TechnicalIndicatorRow)items[u]);

				continue;
			}

			MovingAverage.EmaPoint x = aEma[u];

			if (x.first == null || x.second == null)
			{
				clearValues((TechnicalIndicatorRow)items[u]);

				continue;
			}

			double fValue = x.first.value - x.second.value;

			// A missing signal point counts as 0.0.
			if (aSignal != null)
			{
				MovingAverage.EmaPoint anPoint = aSignal[u];

				if (anPoint == null)
				{
					fSignal = 0.0;
				}
				else
				{
					fSignal = anPoint.first.value;
				}
			}

			// Both lists gain an entry only when value and signal are both numbers, so they stay
			// the same length.
			if (Double.isNaN(fValue) || Double.isNaN(fSignal))
			{}
			else
			{
				result.values.add(new ValueSample(fValue));
				result.signals.add(new ValueSample(fSignal));

				if (result.date == null)
				{
					result.date = items[u].date;
				}
			}

			TechnicalIndicatorRow resultItem = (TechnicalIndicatorRow)items[u];
			resultItem.macd = Double.isNaN(fValue) ? null : fValue;
			resultItem.macdSignal = Double.isNaN(fSignal) ? null : fSignal;

			// NaN counts as 0 in the histogram, so value 1.5 and signal 1.2 give 0.3, and a
			// histogram of exactly 0.0 is stored as null.
			if (Double.isNaN(fValue))
			{
				fValue = 0.0;
			}

			if (Double.isNaN(fSignal))
			{
				fSignal = 0.0;
			}

			double fHistogram = fValue - fSignal;
			resultItem.macdHistogram = fHistogram == 0.0 ? null : fHistogram;
		}

		return result;
	}

	private static void clearValues(TechnicalIndicatorRow item)
	{
		item.macd = null;
		item.macdSignal = null;
		item.macdHistogram = null;
	}
}
