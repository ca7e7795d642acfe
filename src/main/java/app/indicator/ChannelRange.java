/*
 * Computes a price channel from the highest high and lowest low of the bars before each bar, plus
 * their midpoint. computeChannelRange calls the two window helpers per bar, collects the three
 * lines, and writes them into each row's roc, williamsR and cci fields. Bars without a full window
 * get null fields and no list entry.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Price channel: highest high, lowest low and their midpoint over the preceding bars. */
public final class ChannelRange {

    /**
     * The window is the periods bars strictly before i, so bar i itself is excluded. For example,
     * i = 5 and periods = 3 scans bars 4, 3 and 2. The first index with a value is periods.
     */
    public static double highestHigh(OhlcItem[] v, int i, int periods) {
        if(i < periods) {
            return Double.NaN;
        }

        double high = Double.MIN_VALUE;
        for(int k = i - 1; k > i - periods - 1; k--) {
            // NaN highs are passed over, so they never win the maximum.
            if(!Double.isNaN(v[k].high)) {
                double currHigh = v[k].high;
                if(currHigh > high) {
                    high = currHigh;
                }
            }
        }
        return high;
    }

    /**
     * Mirror of highestHigh for lows: same window before i, and NaN lows are skipped.
     */
    public static double lowestLow(OhlcItem[] v, int i, int periods) {
        if(i < periods) {
            return Double.NaN;
        }

        double low = Double.MAX_VALUE;
        for(int k = i - 1; k > i - periods - 1; k--) {
            if(!Double.isNaN(v[k].low)) {
                if(v[k].low < low) {
                    low = v[k].low;
                }
            }
        }

        return low;
    }

    public static class ChannelRangeResult {
        public Date date = null;
        public List<ValueSample> upperValues = new ArrayList<>();
        public List<ValueSample> lowerValues = new ArrayList<>();
        public List<ValueSample> middleValues = new ArrayList<>();
    }

    /**
     * The scan starts at index movingAverageType, and rows before it are not touched. Entries
     * begin at max(movingAverageType, numPeriods), and date is that bar's date.
     */
    public static ChannelRangeResult computeChannelRange(OhlcItem[] prices, int movingAverageType, int numPeriods) {
        ChannelRangeResult retval = new ChannelRangeResult();

        for (int curr = movingAverageType; curr < prices.length; curr++) {
            double upper = ChannelRange.highestHigh(prices, curr, numPeriods);
            double lower = ChannelRange.lowestLow(prices, curr, numPeriods);

            if(Double.isNaN(upper) || Double.isNaN(lower)) {
                ((TechnicalIndicatorRow) prices[curr]).roc = null;
                ((TechnicalIndicatorRow) prices[curr]).williamsR = null;
                ((TechnicalIndicatorRow) prices[curr]).cci = null;
                continue;
            }

            if(retval.date == null)
                retval.date = prices[curr].date;

            // Example: upper 110 and lower 100 give middle 105. The row stores upper in roc, lower
            // in williamsR and middle in cci.
            double middle = (upper + lower) / 2.0;

            retval.upperValues.add(new ValueSample(upper));
            retval.lowerValues.add(new ValueSample(lower));
            retval.middleValues.add(new ValueSample(middle));

            ((TechnicalIndicatorRow) prices[curr]).roc = upper;
            ((TechnicalIndicatorRow) prices[curr]).williamsR = lower;
            ((TechnicalIndicatorRow) prices[curr]).cci = middle;
        }
        return retval;
    }
}
