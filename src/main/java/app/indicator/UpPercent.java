/*
 * Percentage of bars in a trailing window whose close is above the previous bar's close, stored in
 * the result list and in each row's mfi field.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class UpPercent
{
	public static class UpPercentResult
	{
		public Date date = null;
		public List<ValueSample> values = new ArrayList<>();
	}

	/**
	 * uBars is not read; with a horizon of 10 and 6 up bars, the value is 60.
	 */
	public static UpPercentResult upPercent(OhlcItem[] items, int uBars, int uHorizon)
	{
		UpPercentResult result = new UpPercentResult();

		for (int u = 0; u < items.length; u++)
		{
			double fValue = countUpBars(items, u, uHorizon);
			if (!Double.isNaN(fValue))
			{
				fValue = (fValue / uHorizon) * 100;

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

			((TechnicalIndicatorRow)items[u]).mfi = Double.isNaN(fValue) ? null : fValue;
		}

		return result;
	}

	/**
	 * Each bar compares with the one before it, so uHorizon earlier bars are needed and the first
	 * value comes at bar uHorizon; an equal close does not count as up.
	 */
	private static double countUpBars(OhlcItem[] items, int uBar, int uHorizon)
	{
		if (uBar < uHorizon)
		{
			return Double.NaN;
		}

		double fUpBars = 0;
		for (int u = uBar; u > uBar - uHorizon; u--)
		{
			if (items[u].close > items[u - 1].close)
			{
				fUpBars++;
			}
		}

		return fUpBars;
	}
}
