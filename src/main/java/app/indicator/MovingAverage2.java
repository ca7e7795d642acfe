/*
 * Simple moving averages over trailing windows of closes. movingAverage calls filledAverage for
 * each bar and writes the result to the result list and to one of three row fields chosen by
 * method, while average is a plain window mean over a double array.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MovingAverage2
{
	public static class AverageResult
	{
		public Date date = null;
		public List<ValueSample> values = new ArrayList<>();
	}

	/**
	 * Sums aC from uBar back through uPeriod entries and returns NaN when index 0 is reached
	 * first: aC = {2, 4, 6}, uBar 2, period 2 gives (6 + 4) / 2 = 5; a period of 0 gives 0/0,
	 * which is NaN.
	 */
	public static double average(double[] aC, int uBar, int uPeriod)
	{
		int uBarCount = 0;
		double fSum = 0.0;

		while (uBar >= 0 && uBarCount < uPeriod)
		{
			double fValue = aC[uBar];

			fSum += fValue;

			uBarCount += 1;
			uBar -= 1;
		}

		if (uBarCount < uPeriod)
		{
			return Double.NaN;
		}

		return fSum / uBarCount;
	}

	/**
	 * Bars before unUsed are not touched; method 1, 2 or 3 picks sma, smaShort or smaLong, and any
	 * other method writes no row field.
	 */
	public static AverageResult movingAverage(OhlcItem[] items, int unUsed, int uHorizon, int method)
	{
		AverageResult result = new AverageResult();

		for (int u = unUsed; u < items.length; u++)
		{
			double fValue = filledAverage(items, u, uHorizon);
			if (!Double.isNaN(fValue))
			{
				result.values.add(new ValueSample(fValue));

				if (result.date == null)
				{
					result.date = items[u].date;
				}

				if (method == 1)
				{
					((TechnicalIndicatorRow)items[u]).sma = Double.isNaN(fValue) ? null : fValue;
				}
				else if (method == 2)
				{
					((TechnicalIndicatorRow)items[u]).smaShort = Double.isNaN(fValue) ? null : fValue;
				}
				else if (method == 3)
				{
					((TechnicalIndicatorRow)items[u]).smaLong = Double.isNaN(fValue) ? null : fValue;
				}
			}
			else if (method == 1)
			{
				((TechnicalIndicatorRow)items[u]).sma = null;
			}
			else if (method == 2)
			{
				((TechnicalIndicatorRow)items[u]).smaShort = null;
			}
			else if (method == 3)
			{
				((TechnicalIndicatorRow)items[u]).smaLong = null;
			}
		}

		return result;
	}

	/**
	 * Walking backwards, a NaN close takes the close of the later bar visited just before it:
	 * closes {1, NaN, 3} at uBar 2 with horizon 3 give (3 + 3 + 1) / 3; a NaN close on the newest
	 * bar makes the sum NaN.
	 */
	public static double filledAverage(OhlcItem[] items, int uBar, int uHorizon)
	{
		double fSum = 0.0;
		int uDays = 0;
		double fPrior = Double.NaN;
		while (uBar >= 0 && uDays < uHorizon)
		{
			if (!Double.isNaN(items[uBar].close))
			{
				fPrior = items[uBar].close;
			}

			fSum += fPrior;

			uDays += 1;
			uBar -= 1;
		}

		if (uDays < uHorizon)
		{
			return Double.NaN;
		}

		return fSum / uDays;
	}
}
