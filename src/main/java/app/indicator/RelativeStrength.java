/*
 * An RSI-style ratio of average gain to total average movement from close-to-close changes, in the
 * range 0..100. rsi seeds the averages from the first changes, then updates them recursively bar
 * by bar. Each value goes to the result lists and to one row field chosen by method.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RelativeStrength
{
	public static class RsiResult
	{
		public Date date = null;
		public List<ValueSample> values = new ArrayList<>();
		public List<Boolean> flags = new ArrayList<>();
	}

	public static RsiResult rsi(OhlcItem[] items, int unUsed, int uPeriod, int method)
	{
		RsiResult result = new RsiResult();

		// With uPeriod bars or fewer, all three fields are nulled and an empty result is returned.
		if (items.length <= uPeriod)
		{
			for (int u = 0; u < items.length; u++)
			{
				TechnicalIndicatorRow resultItem = (TechnicalIndicatorRow)items[u];
				resultItem.rsi = null;
				resultItem.rsiAverageGain = null;
				resultItem.rsiAverageLoss = null;
			}

			return result;
		}

		double fValue;
		double fAverageGain = 0;
		double fAverageLoss = 0;
		double fChangeFromUpperToLower;

		// The first uPeriod bars get no value; only the field chosen by method is cleared.
		for (int u = 0; u < uPeriod; u++)
		{
			TechnicalIndicatorRow resultItem = (TechnicalIndicatorRow)items[u];
			if (method == 1) resultItem.rsi = null;
			else if (method == 2) resultItem.rsiAverageGain = null;
			else if (method == 3) resultItem.rsiAverageLoss = null;
		}

		// The uPeriod-1 changes between bars 0 and uPeriod-1 are summed, and the sums are then
		// divided by uPeriod.
		for (int u = 1; u <= uPeriod - 1; u++)
		{
			fChangeFromUpperToLower = items[u].close - items[u - 1].close;
			if (fChangeFromUpperToLower >= 0)
			{
				fAverageGain += fChangeFromUpperToLower;
			}
			else
			{
				fAverageLoss -= fChangeFromUpperToLower;
			}
		}

		fAverageGain = fAverageGain / uPeriod;
		fAverageLoss = fAverageLoss / uPeriod;

		for (int u = uPeriod; u < items.length; u++)
		{
			fChangeFromUpperToLower = items[u].close - items[u - 1].close;
			double fGain = fChangeFromUpperToLower >= 0 ? fChangeFromUpperToLower : 0;
			double fLoss = fChangeFromUpperToLower >= 0 ? 0 : -fChangeFromUpperToLower;

			// At u == uPeriod the new change adds gain/uPeriod on top; after that, period 14,
			// average gain 1.0 and gain 2.8 give (13 + 2.8) / 14 ≈ 1.129.
			if (u > uPeriod)
			{
				fAverageGain = (fAverageGain * (uPeriod - 1) + fGain) / uPeriod;
				fAverageLoss = (fAverageLoss * (uPeriod - 1) + fLoss) / uPeriod;
			}
			else
			{
				fAverageGain = (fAverageGain * uPeriod + fGain) / uPeriod;
				fAverageLoss = (fAverageLoss * uPeriod + fLoss) / uPeriod;
			}

			// Zero total movement yields 0 rather than a division by zero.
			if (fAverageGain + fAverageLoss != 0)
			{
				fValue = fAverageGain / (fAverageGain + fAverageLoss) * 100;
			}
			else
			{
				fValue = 0;
			}

			// flags receives false once for each value.
			result.flags.add(false);
			result.values.add(new ValueSample(fValue));

			if (result.date == null)
			{
				result.date = items[u].date;
			}

			if (method == 1)
			{
				((TechnicalIndicatorRow)items[u]).rsi = Double.isNaN(fValue) ? null : fValue;
			}
			else if (method == 2)
			{
				((TechnicalIndicatorRow)items[u]).rsiAverageGain = Double.isNaN(fValue) ? null : fValue;
			}
			else if (method == 3)
			{
				((TechnicalIndicatorRow)items[u]).rsiAverageLoss = Double.isNaN(fValue) ? null : fValue;
			}
		}

		return result;
	}
}
