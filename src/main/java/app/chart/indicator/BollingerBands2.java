/*
 * Computes three pairs of bands around a moving average of closing prices plus a forward-shifted
 * close series, returning them as lists and also writing them into fields of each row. compute
 * makes passes in order: averages, a warm-up span with empty bands, bands from each row's standard
 * deviation times three integer multipliers, then the shifted closes. Every element must be a
 * TechnicalIndicatorRow, since each is cast to write results.
 */
package app.chart.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator.MovingAverage2;
import app.indicator3.TechnicalIndicatorRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class BollingerBands2 {

	/**
	 * One list entry per input row, aligned by index, once the series has at least maPeriod rows
	 * and maPeriod is at least 1; date holds the first non-null row date.
	 */
	public static class BollingerBandData {
		public Date date = null;
		public List<ValueSample> middleBand = new ArrayList<>();
		public List<ValueSample> upperBand = new ArrayList<>();
		public List<ValueSample> lowerBand = new ArrayList<>();

		public List<ValueSample> upperBand2 = new ArrayList<>();
		public List<ValueSample> lowerBand2 = new ArrayList<>();

		public List<ValueSample> upperBand3 = new ArrayList<>();
		public List<ValueSample> lowerBand3 = new ArrayList<>();

		public List<ValueSample> shiftedValues = new ArrayList<>();
	}

	public static BollingerBandData compute(OhlcItem[] series, int displacement, int maPeriod, int div1, int div2, int div3, int offset) {
		BollingerBandData result = new BollingerBandData();
		int size = series.length;

		// Too few rows: band fields on every row are cleared and an empty result with a null date
		// is returned.
		if (size < maPeriod) {
			for (int i = 0, len = series.length; i < len; ++i) {
				TechnicalIndicatorRow item = (TechnicalIndicatorRow) series[i];
				item.superBollingerTop = null;
				item.superBollingerCenter = null;
				item.superBollingerBottom = null;
				item.superBollingerBandwidth = null;
				item.superBollingerPercentB = null;
				item.superBollingerVolume = null;
				item.superBollingerSlope = null;
			}

			return result;
		}

		double[] closes = new double[size];
		for (int i = 0; i < size; ++i)
			closes[i] = series[i].close;

		double[] ma = new double[size];
		for (int i = 0; i < size; ++i) {
			// The average for row i is also written into the row's superBollingerTop field, with
			// NaN stored as null.
			ma[i] = MovingAverage2.average(closes, i, maPeriod);
			((TechnicalIndicatorRow) series[i]).superBollingerTop = Double.isNaN(ma[i]) ? null : ma[i];
		}

		// The first maPeriod - 1 rows get the average but NaN bands in the result and null band
		// fields on the row.
		for (int i = 0, len = maPeriod - 1; i < len; ++i) {
			TechnicalIndicatorRow item = (TechnicalIndicatorRow) series[i];
			result.middleBand.add(new ValueSample(ma[i]));
			result.upperBand.add(new ValueSample(Double.NaN));
			result.lowerBand.add(new ValueSample(Double.NaN));
			result.upperBand2.add(new ValueSample(Double.NaN));
			result.lowerBand2.add(new ValueSample(Double.NaN));
			result.upperBand3.add(new ValueSample(Double.NaN));
			result.lowerBand3.add(new ValueSample(Double.NaN));
			if (result.date == null)
				result.date = series[i].date;

			item.superBollingerCenter = null;
			item.superBollingerBottom = null;
			item.superBollingerBandwidth = null;
			item.superBollingerPercentB = null;
			item.superBollingerVolume = null;
			item.superBollingerSlope = null;
		}

		for (int i = maPeriod - 1; i < size; ++i) {
			TechnicalIndicatorRow item = (TechnicalIndicatorRow) series[i];
			double stdDev = StandardDeviations.deviationAt(series, i, maPeriod);
			// Example: ma 100, deviation 2, multipliers 1, 2 and 3 give bands 102/98, 104/96 and
			// 106/94.
			double upper = ma[i] + stdDev * div1;
			double lower = ma[i] - stdDev * div1;
			double upper2 = ma[i] + stdDev * div2;
			double lower2 = ma[i] - stdDev * div2;
			double upper3 = ma[i] + stdDev * div3;
			double lower3 = ma[i] - stdDev * div3;

			result.middleBand.add(new ValueSample(ma[i]));
			result.upperBand.add(new ValueSample(upper));
			result.lowerBand.add(new ValueSample(lower));
			result.upperBand2.add(new ValueSample(upper2));
			result.lowerBand2.add(new ValueSample(lower2));
			result.upperBand3.add(new ValueSample(upper3));
			result.lowerBand3.add(new ValueSample(lower3));
			if (result.date == null)
				result.date = series[i].date;

			// The row's six fields take upper, lower, upper2, lower2, upper3 and lower3 in that
			// order, each NaN becoming null.
			item.superBollingerCenter = Double.isNaN(upper) ? null : upper;
			item.superBollingerBottom = Double.isNaN(lower) ? null : lower;
			item.superBollingerBandwidth = Double.isNaN(upper2) ? null : upper2;
			item.superBollingerPercentB = Double.isNaN(lower2) ? null : lower2;
			item.superBollingerVolume = Double.isNaN(upper3) ? null : upper3;
			item.superBollingerSlope = Double.isNaN(lower3) ? null : lower3;
		}

		// Each row takes the close from (offset - 1) bars later; rows past the end get NaN
		offset -= 1;
		// Example: size 10 and offset 3 make offset 2 and shiftTo 8, so rows 0 to 7 take the close
		// of row i + 2, and rows 8 and 9 get NaN and a null superBollingerOffset.
		int shiftTo = size - offset;
		for (int i = 0; i < size; ++i) {
			TechnicalIndicatorRow item = (TechnicalIndicatorRow) series[i];
			if (i >= shiftTo) {
				result.shiftedValues.add(new ValueSample(Double.NaN));
				item.superBollingerOffset = null;
			}
			else {
				double x = series[i + offset].close;
				result.shiftedValues.add(new ValueSample(x));
				item.superBollingerOffset = x;
			}
		}

		return result;
	}
}
