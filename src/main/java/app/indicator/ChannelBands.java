/*
 * Computes Bollinger-style bands from the close and writes them into each row's bollinger* fields.
 * A rolling average of the closes gives the middle line, and a rolling standard deviation from
 * StandardDeviation is scaled by three multipliers to give three band pairs. A warm-up stretch of
 * numPeriods - 1 bars carries the average but NaN bands. Every element of prices must be a
 * TechnicalIndicatorRow because of the casts.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bollinger Bands: simple rolling average of the close with upper/lower bands at three
 * multiples of the rolling standard deviation.
 * Populates the bollinger* fields on each TechnicalIndicatorRow.
 */
public final class ChannelBands {

    /**
     * When there are at least numPeriods bars, each list gets exactly one entry per bar. Otherwise
     * every list stays empty.
     */
    public static class ChannelBandsResult {
        /** Date of the first bar added to the result (null if no data). */
        public Date date = null;
        public List<ValueSample> middle  = new ArrayList<>();
        public List<ValueSample> upperOne  = new ArrayList<>();
        public List<ValueSample> lowerOne  = new ArrayList<>();
        public List<ValueSample> upperTwo  = new ArrayList<>();
        public List<ValueSample> lowerTwo  = new ArrayList<>();
        public List<ValueSample> upperThree = new ArrayList<>();
        public List<ValueSample> lowerThree  = new ArrayList<>();
    }

    /**
     * Compute Bollinger Bands over {@code numPeriods} bars, with the bands placed at
     * {@code s}, {@code m} and {@code l} standard deviations from the average.
     * {@code movingAverageType} is not used.
     */
    public static ChannelBandsResult computeChannel(OhlcItem[] prices, int movingAverageType, int numPeriods, int s, int m, int l) {
        ChannelBandsResult retval = new ChannelBandsResult();

        int pricesLen = prices.length;

        // Only bollingerUpper and bollingerLower are cleared here. The other bollinger fields keep
        // whatever values the rows already held, and the result comes back empty with a null date.
        if (pricesLen < numPeriods) {
            // Not enough data — clear the first band
            for (int i = 0; i < prices.length; i++) {
                ((TechnicalIndicatorRow) prices[i]).bollingerUpper = null;
                ((TechnicalIndicatorRow) prices[i]).bollingerLower = null;
            }
            return retval;
        }

        double[] closes = new double[pricesLen];
        double[] averages = new double[pricesLen];

        for (int i = 0; i < pricesLen; i++) {
            closes[i] = prices[i].close;
        }

        for (int i = 0; i < pricesLen; i++) {
            // MovingAverage2.average supplies the average for the window ending at i. A NaN
            // average is stored in the row as null.
            averages[i] = MovingAverage2.average(closes, i, numPeriods);
            ((TechnicalIndicatorRow) prices[i]).bollingerMiddle = Double.isNaN(averages[i]) ? null : averages[i];
        }

        // SMA needs (numPeriods - 1) periods before any standard deviation can be computed
        int warmUp = numPeriods - 1;
        // k is shared by both loops, so the band loop resumes exactly at index warmUp.
        int k;
        for (k = 0; k < warmUp; k++) {
            // Warm-up bars still get their average in the middle list, with NaN for every band.
            // Only bollingerUpper and bollingerLower are nulled on the row, and the other band
            // fields are not written.
            retval.middle.add(new ValueSample(averages[k]));
            retval.upperOne.add(new ValueSample(Double.NaN));
            retval.lowerOne.add(new ValueSample(Double.NaN));
            retval.upperTwo.add(new ValueSample(Double.NaN));
            retval.lowerTwo.add(new ValueSample(Double.NaN));
            retval.upperThree.add(new ValueSample(Double.NaN));
            retval.lowerThree.add(new ValueSample(Double.NaN));
            if(retval.date == null)
                retval.date = prices[k].date;
            ((TechnicalIndicatorRow) prices[k]).bollingerUpper = null;
            ((TechnicalIndicatorRow) prices[k]).bollingerLower = null;
        }

        for (; k < pricesLen; k++) {
            // Standard deviation over the numPeriods bars ending at k, as computed by
            // StandardDeviation.
            double mult = StandardDeviation.windowStandardDeviation(prices, k, numPeriods);
            double mid = averages[k];

            // Example: mid 100, deviation 2, s = 1, m = 2, l = 3 gives bands 102/98, 104/96 and
            // 106/94.
            double m1posVal = mid + (s * mult);
            double m1negVal = mid - (s * mult);
            double m2posVal = mid + (m * mult);
            double m2negVal = mid - (m * mult);
            double m3posVal = mid + (l * mult);
            double m3negVal = mid - (l * mult);

            // On the row, the s-band pair goes to bollingerUpper/Lower, the m-band pair to
            // bollingerBandwidth/PercentB, and the l-band pair to bollingerStdDev/Squeeze, each as
            // null when NaN.
            retval.middle.add(new ValueSample(mid));
            retval.upperOne.add(new ValueSample(m1posVal));
            retval.lowerOne.add(new ValueSample(m1negVal));
            retval.upperTwo.add(new ValueSample(m2posVal));
            retval.lowerTwo.add(new ValueSample(m2negVal));
            retval.upperThree.add(new ValueSample(m3posVal));
            retval.lowerThree.add(new ValueSample(m3negVal));

            // The first pass through either loop sets this, so it holds bar 0's date.
            if(retval.date == null)
                retval.date = prices[k].date;

            ((TechnicalIndicatorRow) prices[k]).bollingerUpper = Double.isNaN(m1posVal) ? null : m1posVal;
            ((TechnicalIndicatorRow) prices[k]).bollingerLower = Double.isNaN(m1negVal) ? null : m1negVal;
            ((TechnicalIndicatorRow) prices[k]).bollingerBandwidth = Double.isNaN(m2posVal) ? null : m2posVal;
            ((TechnicalIndicatorRow) prices[k]).bollingerPercentB = Double.isNaN(m2negVal) ? null : m2negVal;
            ((TechnicalIndicatorRow) prices[k]).bollingerStdDev = Double.isNaN(m3posVal) ? null : m3posVal;
            ((TechnicalIndicatorRow) prices[k]).bollingerSqueeze = Double.isNaN(m3negVal) ? null : m3negVal;
        }
        return retval;
    }
}
