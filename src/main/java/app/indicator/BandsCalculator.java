/*
 * Builds Ichimoku-style lines from OHLC bars and writes them into each bar's ichimoku* fields.
 * Three lines are midpoints of the highest high and lowest low over a trailing window ending at
 * each bar. A fourth is the close read lag bars ahead, so it is moved back in time. Two more are
 * moved forward: the average of the first two midpoint lines, and the third midpoint line. Every
 * intermediate array is filled at every index, with NaN wherever a value cannot be formed, before
 * the final loop copies the arrays into the result lists and the rows.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.RangeSample;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Ichimoku-style lines: midpoints of the highest high and lowest low over three lookback
 * periods, a close shifted back in time, and two series shifted forward in time.
 * Populates the ichimoku* fields on each TechnicalIndicatorRow.
 */
public final class BandsCalculator {

    /**
     * date is the first bar's date. upperBand, lowerBand and extraBand get one entry per bar.
     * ranges starts only where both forward-shifted lines exist, so it can be shorter.
     */
    public static class BandsResult {
        public Date date = null;
        public List<ValueSample> upperBand  = new ArrayList<>();
        public List<ValueSample> lowerBand  = new ArrayList<>();
        public List<ValueSample> extraBand  = new ArrayList<>();
        public List<RangeSample> ranges = new ArrayList<>();
    }

    /**
     * The window for the upper line is maType, for the lower line multiplier, and for the third
     * midpoint line period. maType also sets the close lag and both forward shifts.
     */
    public static BandsResult compute(OhlcItem[] prices, int shift, int multiplier, int maType, int period) {
      return computeBands(prices, shift, maType, multiplier, maType, maType, period, maType);
    }

    /**
     * Every element of prices must be a TechnicalIndicatorRow, because the final loop casts each
     * bar to write its fields.
     */
    public static BandsResult computeBands(OhlcItem[] prices, int high1, int high2, int low1, int low2, int low3, int high3, int low4) {
        int size = prices.length;
        BandsResult retval = new BandsResult();

        double[] low1Max = new double[size];
        double[] high1Min = new double[size];
        double[] low2Max = new double[size];
        double[] high2Min = new double[size];
        double[] low3Max = new double[size];
        double[] high3Min = new double[size];

        // Midpoint of the highest high and lowest low over the last high2 bars
        if(high2 > 0) {
            // Walks backward from the last bar. Each window covers high2 bars ending at i
            // inclusive. For example, with high2 = 3 and 5 bars, index 4 uses bars 2..4, index 2
            // uses bars 0..2, and indices 0 and 1 fall to the NaN fill below.
            for(int i = size - 1; i >= high2 - 1;) {
                // Skip bars with infinite close values
                while(isInfiniteClose(prices[i])) {
                    low1Max[i] = Double.NaN;
                    i--;
                    if(i < 0) {
                        break;
                    }
                }

                if(i >= high2 - 1) {
                    double high = Double.MIN_VALUE;
                    double low = Double.MAX_VALUE;
                    for(int k = 0; k < high2; k++) {
                        if(prices[i - k].high > high) {
                            high = prices[i - k].high;
                        }
                        if(prices[i - k].low < low) {
                            low = prices[i - k].low;
                        }
                    }
                    low1Max[i] = (high + low) / 2.0;
                    i--;
                }
                else {
                    // Reached when skipping infinite bars pushes i below the first full window.
                    // Slots down to index 1 get NaN, and the fill after the loop covers the rest.
                    for(; i > 0; i--) {
                        low1Max[i] = Double.NaN;
                    }
                    break;
                }
            }

            // New double arrays start at 0.0, so the first high2 - 1 slots must be set explicitly,
            // or every slot when there are too few bars. Otherwise 0 would read as a real
            // midpoint.
            if(size > high2 - 1) {
                for(int i = high2 - 2; i >= 0; i--) {
                    low1Max[i] = Double.NaN;
                }
            }
            else {
                for(int i = size - 1; i >= 0; i--) {
                    low1Max[i] = Double.NaN;
                }
            }
        }
        else {
            // A window of zero or less makes the whole line NaN.
            for(int i = 0; i < size; i++) {
                low1Max[i] = Double.NaN;
            }
        }

        // Midpoint of the highest high and lowest low over the last low1 bars
        if(low1 > 0) {
            // Same procedure as above with window low1, feeding lowerBand and ichimokuKijun.
            for(int i = size - 1; i >= low1 - 1;) {
                // Skip bars with infinite close values
                while(isInfiniteClose(prices[i])) {
                    high1Min[i] = Double.NaN;
                    i--;
                    if(i < 0) {
                        break;
                    }
                }

                if(i >= low1 - 1) {
                    double high = Double.MIN_VALUE;
                    double low = Double.MAX_VALUE;
                    for(int k = 0; k < low1; k++) {
                        if(prices[i - k].high > high) {
                            high = prices[i - k].high;
                        }
                        if(prices[i - k].low < low) {
                            low = prices[i - k].low;
                        }
                    }
                    high1Min[i] = (high + low) / 2.0;
                    i--;
                }
                else {
                    for(; i > 0; i--) {
                        high1Min[i] = Double.NaN;
                    }
                    break;
                }
            }

            if(size > low1 - 1) {
                for(int i = low1 - 2; i >= 0; i--) {
                    high1Min[i] = Double.NaN;
                }
            }
            else {
                for(int i = size - 1; i >= 0; i--) {
                    high1Min[i] = Double.NaN;
                }
            }
        }
        else {
            for(int i = 0; i < size; i++) {
                high1Min[i] = Double.NaN;
            }
        }

        // Midpoint of the highest high and lowest low over the last high3 bars
        if(high3 > 0) {
            // Same procedure with window high3, feeding the line that is later shifted forward by
            // low4 - 1.
            for(int i = size - 1; i >= high3 - 1;) {
                // Skip bars with infinite close values
                while(isInfiniteClose(prices[i])) {
                    low3Max[i] = Double.NaN;
                    i--;
                    if(i < 0) {
                        break;
                    }
                }

                if(i >= high3 - 1) {
                    double high = Double.MIN_VALUE;
                    double low = Double.MAX_VALUE;
                    for(int k = 0; k < high3; k++) {
                        if(prices[i - k].high > high) {
                            high = prices[i - k].high;
                        }
                        if(prices[i - k].low < low) {
                            low = prices[i - k].low;
                        }
                    }
                    low3Max[i] = (high + low) / 2.0;
                    i--;
                }
                else {
                    for(; i > 0; i--) {
                        low3Max[i] = Double.NaN;
                    }
                    break;
                }
            }

            if(size > high3 - 1) {
                for(int i = high3 - 2; i >= 0; i--) {
                    low3Max[i] = Double.NaN;
                }
            }
            else {
                for(int i = size - 1; i >= 0; i--) {
                    low3Max[i] = Double.NaN;
                }
            }
        }
        else {
            for(int i = 0; i < size; i++) {
                low3Max[i] = Double.NaN;
            }
        }

        // Close shifted back by (low2 - 1) bars
        int lag = low2 - 1;
        // With low2 = 26 the lag is 25: slot i takes the close of bar i + 25, and the last 25
        // slots get NaN.
        if(lag >= 0) {
            for(int i = 0; i < size - lag; i++) {
                if(isInfiniteClose(prices[i + lag])) {
                    low2Max[i] = Double.NaN;
                }
                else {
                    low2Max[i] = prices[i + lag].close;
                }
            }
            for(int i = size - lag; i < size; i++) {
                // When lag exceeds size, size - lag is negative, so this guard keeps the loop from
                // writing negative indices.
                if(i >= 0) {
                    low2Max[i] = Double.NaN;
                }
            }
        }
        else {
            for(int i = 0; i < size; i++) {
                low2Max[i] = Double.NaN;
            }
        }

        // Average of the first two lines, shifted forward by (low3 - 1) bars
        int shiftA = low3 - 1;
        // With low3 = 26, slot 25 averages the two midpoint lines at slot 0. A NaN in either
        // source makes the result NaN.
        if(shiftA >= 0) {
            for(int i = size - 1; i >= shiftA; i--) {
                int src = i - shiftA;
                high2Min[i] = (low1Max[src] + high1Min[src]) / 2.0;
            }
            for(int i = 0; i < shiftA && i < size; i++) {
                high2Min[i] = Double.NaN;
            }
        }
        else {
            for(int i = 0; i < size; i++) {
                high2Min[i] = Double.NaN;
            }
        }

        // Third midpoint line, shifted forward by (low4 - 1) bars
        int shiftB = low4 - 1;
        if(shiftB >= 0) {
            for(int i = size - 1; i >= shiftB; i--) {
                // Copies the third midpoint line forward. For example, with low4 = 26, slot 25
                // takes slot 0.
                high3Min[i] = low3Max[i - shiftB];
            }
            for(int i = 0; i < shiftB && i < size; i++) {
                high3Min[i] = Double.NaN;
            }
        }
        else {
            for(int i = 0; i < size; i++) {
                high3Min[i] = Double.NaN;
            }
        }

        // Result lists get raw doubles including NaN, while the row fields get null in place of
        // NaN.
        for(int i = 0; i < size; i++) {
            retval.upperBand.add(new ValueSample(low1Max[i]));
            retval.lowerBand.add(new ValueSample(high1Min[i]));
            retval.extraBand.add(new ValueSample(low2Max[i]));
            // A range pair is added only from index max(shiftA, shiftB) on. For example, with both
            // shifts at 25 and 100 bars there are 75 ranges, and the first belongs to bar 25.
            if(i >= shiftA && i >= shiftB) {
                retval.ranges.add(new RangeSample(high2Min[i], high3Min[i]));
            }

            // Set on the first pass, so it is bar 0's date. It stays null for empty input.
            if(retval.date == null)
                retval.date = prices[i].date;

            ((TechnicalIndicatorRow) prices[i]).ichimokuTenkan = Double.isNaN(low1Max[i]) ? null : low1Max[i];
            ((TechnicalIndicatorRow) prices[i]).ichimokuKijun = Double.isNaN(high1Min[i]) ? null : high1Min[i];
            ((TechnicalIndicatorRow) prices[i]).ichimokuSenkouA = Double.isNaN(low2Max[i]) ? null : low2Max[i];
            ((TechnicalIndicatorRow) prices[i]).ichimokuSenkouB = Double.isNaN(high2Min[i]) ? null : high2Min[i];
            ((TechnicalIndicatorRow) prices[i]).ichimokuChikou = Double.isNaN(high3Min[i]) ? null : high3Min[i];
        }
        return retval;
    }

    /**
     * Double.isInfinite is false for NaN, so only positive or negative infinity counts here.
     */
    private static boolean isInfiniteClose(OhlcItem bar) {
        return Double.isInfinite(bar.close);
    }
}
