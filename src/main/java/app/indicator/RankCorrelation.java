/*
 * Spearman rank correlation between time order and close price over a trailing window, scaled to
 * the range -100..100 for each bar. sumSquaredRankDiffs ranks the window by time, sorts it by
 * close and sums the squared rank differences, and toCorrelation turns that sum into the scaled
 * value. rankCorrelation stores each value in the result list and in one of three row fields
 * chosen by method.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class RankCorrelation
{
	public static class RankCorrelationResult
	{
		public Date date = null;
		public List<ValueSample> values = new ArrayList<>();
	}

	/**
	 * Computes Spearman sum( (yr-xr)^2, where xr and yr are rank positions
	 * of N elements sorted into data sequences X and Y respectively
	 */
	private static double sumSquaredRankDiffs(OhlcItem[] items, int uBar, int uHorizon)
	{
		// The first value comes at bar uHorizon-1, the first index with a full window.
		if (uBar < uHorizon - 1)
		{
			return Double.NaN;
		}

		List<RankedBar> data = new ArrayList<>(uHorizon);
		// Time rank 1 is the newest bar and rank uHorizon the oldest.
		for (int u = uBar, r = 1; u > uBar - uHorizon; u--, r++)
		{
			data.add(new RankedBar(items[u], r));
		}

		// Closes sort in descending order, and because the sort is stable, equal closes keep
		// newest-first order; signum keeps the int cast to -1, 0 or 1.
		Collections.sort(data, new Comparator<RankedBar>()
		{
			@Override
			public int compare(RankedBar item1, RankedBar item2)
			{
				return (int)Math.signum(item2.bar.close - item1.bar.close);
			}
		});

		// A bar's position after sorting is its price rank; with steadily rising closes the newest
		// bar is highest, every rank matches its position, and the sum is 0.
		int r = 1;
		int sumSquaredRankDiffs = 0;
		for (RankedBar item : data)
		{
			sumSquaredRankDiffs += ((item.rank - r) * (item.rank - r));
			r++;
		}

		return sumSquaredRankDiffs;
	}

	/**
	 * For n = 5 a sum of 0 gives 100, and a fully reversed order sums to 16+4+0+4+16 = 40, giving
	 * (1 - 240/120) * 100 = -100; n = 1 gives 0/0, which is NaN.
	 */
	private static double toCorrelation(double sumSquaredRankDiffs, int n)
	{
		return (1 - ((6.0 * sumSquaredRankDiffs) / (n * (n * n - 1)))) * 100;
	}

	/**
	 * unUsed is not read; with method 1, 2 or 3, every bar's atr, adx or obv field is written, and
	 * it is null where there is no value.
	 */
	public static RankCorrelationResult rankCorrelation(OhlcItem[] items, int unUsed, int uHorizon, int method)
	{
		RankCorrelationResult result = new RankCorrelationResult();

		for (int u = 0; u < items.length; u++)
		{
			double fValue = sumSquaredRankDiffs(items, u, uHorizon);
			if (!Double.isNaN(fValue))
			{
				fValue = toCorrelation(fValue, uHorizon);

				if (result.date == null)
				{
					result.date = items[u].date;
				}

				result.values.add(new ValueSample(fValue));
			}
			else
			{
				fValue = Double.NaN;
			}

			if (method == 1)
			{
				((TechnicalIndicatorRow)items[u]).atr = Double.isNaN(fValue) ? null : fValue;
			}
			else if (method == 2)
			{
				((TechnicalIndicatorRow)items[u]).adx = Double.isNaN(fValue) ? null : fValue;
			}
			else if (method == 3)
			{
				((TechnicalIndicatorRow)items[u]).obv = Double.isNaN(fValue) ? null : fValue;
			}
		}

		return result;
	}

	/**
	 * Pairs a bar with its time rank so the rank survives the sort by close.
	 */
	private static class RankedBar
	{
		OhlcItem bar;
		int rank;

		RankedBar(OhlcItem item, int rank)
		{
			this.bar = item;
			this.rank = rank;
		}
	}
}
