/*
 * Sample standard deviation of closing prices, over a whole array or over a trailing window copied
 * into a new array.
 */
package app.indicator;

import app.chart.series.OhlcItem;

public class StandardDeviation
{
	/**
	 * Divides by n-1: closes 2, 4, 6 have mean 4 and squared deviations 4 + 0 + 4 = 8, so the
	 * variance is 4 and the result is 2.
	 */
	public static double standardDeviation(OhlcItem[] items)
	{
		int n = items.length;
		if (n < 2)
		{
			return Double.NaN;
		}

		double sum = 0.0;
		for (int i = 0; i < n; i++)
		{
			sum += items[i].close;
		}
		double mean = sum / n;
		double sum2 = 0.0;
		for (int i = 0; i < n; i++)
		{
			double x = items[i].close;
			sum2 += Math.pow(x - mean, 2);
		}

		double sd = sum2 / (n - 1);

		return Math.sqrt(sd);
	}

	/**
	 * The window is filled newest first, which does not change the result; NaN if index 0 is
	 * reached before uHorizon bars.
	 */
	public static double windowStandardDeviation(OhlcItem[] items, int uBar, int uHorizon)
	{
		OhlcItem[] window = new OhlcItem[uHorizon];

		int uDays = 0;
		while (uBar >= 0 && uDays < uHorizon)
		{
			window[uDays] = items[uBar];

			uDays += 1;
			uBar -= 1;
		}

		if (uDays < uHorizon)
		{
			return Double.NaN;
		}

		return StandardDeviation.standardDeviation(window);
	}
}
