/*
 * A stochastic oscillator: the close's position within the trailing high-low range, scaled to
 * 0..100. After a warm-up, K moves halfway toward each new raw value, and D is
 * MovingAverage2.average over the last dPeriod K values. Raw, D and K values go to the result
 * lists, and rsiSmoothed, stochasticK and stochasticD on each row.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Stochastic
{
	public static class StochasticResult
	{
		public Date date;
		public List<ValueSample> values = new ArrayList<>();
		public List<ValueSample> smoothed = new ArrayList<>();
		public List<ValueSample> signals = new ArrayList<>();
		public List<Boolean> flags = new ArrayList<>();
	}

	public static StochasticResult stochastic(OhlcItem[] items, int unUsed, int uHorizon, int kPeriod, int dPeriod)
	{
		int uCount = items.length;

		StochasticResult result = new StochasticResult();

		double[] aStochastics = new double[uCount];
		double[] aK = new double[uCount];
		double[] aD = new double[uCount];

		for (int u = 0; u < uCount; u++)
		{
			// Bars without a full window get null fields.
			double[] aHighLow = highLowRange(items, u, uHorizon);
			if (aHighLow == null)
			{
				((TechnicalIndicatorRow)items[u]).rsiSmoothed = null;
				((TechnicalIndicatorRow)items[u]).stochasticK = null;
				((TechnicalIndicatorRow)items[u]).stochasticD = null;

				continue;
			}

			double fH = aHighLow[0];
			double fL = aHighLow[1];

			double fSCloseOverRange = 0.0;
			// A flat range yields 0 instead of a division by zero; with high 12, low 8 and close
			// 11, the value is 75.
			if (fH - fL > 0)
			{
				fSCloseOverRange = ((items[u].close - fL) / (fH - fL)) * 100;
			}

			aStochastics[u] = fSCloseOverRange;
			// Until index uHorizon + kPeriod - 1, K equals the raw value; after that, K moves
			// halfway from the previous K, so 60 and a raw value of 80 give 70.
			if (u < uHorizon + (kPeriod - 1))
			{
				aK[u] = aStochastics[u];
			}
			else
			{
				aK[u] = aK[u - 1] + (aStochastics[u] - aK[u - 1]) * (1.0 / (double)2);
			}

			// Output starts one bar before the index at which K switches to smoothing.
			if (u < (uHorizon - 1) + (kPeriod - 1))
			{
				((TechnicalIndicatorRow)items[u]).rsiSmoothed = null;
				((TechnicalIndicatorRow)items[u]).stochasticK = null;
				((TechnicalIndicatorRow)items[u]).stochasticD = null;

				continue;
			}

			double fAverage = MovingAverage2.average(aK, u, dPeriod);
			aD[u] = fAverage;

			// values holds the raw figure, smoothed holds D and signals holds K, and all three
			// grow only where D is a number.
			if (!Double.isNaN(aD[u]))
			{
				result.values.add(new ValueSample(aStochastics[u]));
				result.smoothed.add(new ValueSample(aD[u]));
				result.signals.add(new ValueSample(aK[u]));

				if (result.date == null)
				{
					result.date = items[u].date;
				}
			}

			((TechnicalIndicatorRow)items[u]).rsiSmoothed = Double.isNaN(aStochastics[u]) ? null : aStochastics[u];
			((TechnicalIndicatorRow)items[u]).stochasticK = Double.isNaN(aK[u]) ? null : aK[u];
			((TechnicalIndicatorRow)items[u]).stochasticD = Double.isNaN(aD[u]) ? null : aD[u];
		}

		return result;
	}

	/**
	 * Returns {high, low} across bars uBar back through uHorizon bars, starting from bar uBar's
	 * own values, or null if index 0 is passed first.
	 */
	private static double[] highLowRange(OhlcItem[] items, int uBar, int uHorizon)
	{
		double fHigh = items.length <= 0 ? 0.0 : items[uBar].high;
		double fLow = items.length <= 0 ? 0.0 : items[uBar].low;
		int uDays = 0;
		while (uBar >= 0 && uDays < uHorizon)
		{
			double fValue = items[uBar].high;
			if (fValue > fHigh)
			{
				fHigh = fValue;
			}

			fValue = items[uBar].low;
			if (fValue < fLow)
			{
				fLow = fValue;
			}

			uDays += 1;
			uBar -= 1;
		}

		if (uDays < uHorizon)
		{
			return null;
		}

		return new double[] { fHigh, fLow };
	}
}
