/*
 * Exponential moving-average helpers over raw arrays and OHLC closes. computeEma seeds with a
 * plain average and then smooths. computeDoubleEma runs two EMAs side by side whose weights grow
 * toward their full periods. computeEmaSeries seeds through MovingAverage2.filledAverage, then
 * smooths recursively and writes one row field chosen by fillTo.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MovingAverage {

    /**
     * Example: periods 9 gives 0.2.
     */
    private static double smoothingFactor(int periods) {
        return 2.0 / (periods + 1.0);
    }

    /**
     * second stays null when a point is built with one value.
     */
    public static class EmaPoint {
        public ValueSample first;
        public ValueSample second;
        EmaPoint(double f) {
            first = new ValueSample(f);
        }
        EmaPoint(double f, double s) {
            first = new ValueSample(f);
            second = new ValueSample(s);
        }
    }

    /**
     * Input shorter than periods returns an all-null array. Otherwise slots before startIdx - 1
     * are null, the seed average sits at startIdx - 1, and smoothing uses periods rather than
     * startIdx.
     */
    public static EmaPoint[] computeEma(double[] input, int periods, int startIdx) {
        double k = smoothingFactor(periods);
        EmaPoint[] out = new EmaPoint[input.length];

        if(input.length < periods) {
            return out;
        }

        // Seed with the average of the first 'startIdx' values
        double sum = 0.0;

        int k2 = startIdx;

        for(int i = 0; i < k2; i++) {
            sum += input[i];
            out[i] = null;
        }

        // first EMA
        double ema = sum / startIdx;
        // Steps back to the last seeded index. The seed stored there is kept.
        k2 = k2 - 1;
        out[k2] = new EmaPoint(ema);

        // Smoothing starts at the bar after the seed bar
        for(int i = k2 + 1; i < input.length; i++) {
            // Same as k*x + (1-k)*ema. Example: input 1,2,3,4 with periods 3 and startIdx 3 seeds
            // 2 at index 2, and k = 0.5 gives 3 at index 3.
            ema += k * (input[i] - ema);
            out[i] = new EmaPoint(ema);
        }

        return out;
    }

    /**
     * Returns two EMAs of the close (periods openPeriod and closePeriod) per bar, or null if
     * there are fewer bars than either period. During warm-up each EMA uses the bar count as its period.
     */
    public static EmaPoint[] computeDoubleEma(OhlcItem[] prices, int openPeriod, int closePeriod) {
        double openWeight;
        double closeWeight;

        EmaPoint[] allEma = new EmaPoint[prices.length];

        if(prices.length < openPeriod || prices.length < closePeriod) {
            return null;
        }

        double ema2 = 0.0; // EMA period closePeriod
        double ema1 = 0.0; // EMA period openPeriod

        int i = 0;
        // At i = 0 the weight is 1, so both EMAs start at the first close. Both use openWeight
        // here, so they are identical in this phase.
        for(; i < openPeriod - 1; i++) {
            openWeight = 2.0 / (i + 1 + 1.0);

            ema1 = prices[i].close * openWeight + ema1 * (1.0 - openWeight);
            ema2 = prices[i].close * openWeight + ema2 * (1.0 - openWeight);
            allEma[i] = new EmaPoint(ema1, ema2);
        }

        // fast EMA uses its full period from here on
        for(; i < closePeriod - 1; i++) {
            openWeight = 2.0 / (openPeriod + 1.0);
            // The slow EMA keeps warming up with weight 2/(i+2). If openPeriod is not smaller than
            // closePeriod, this phase runs zero times.
            closeWeight = 2.0 / (i + 1 + 1.0);

            ema1 = prices[i].close * openWeight + ema1 * (1.0 - openWeight);
            ema2 = prices[i].close * closeWeight + ema2 * (1.0 - closeWeight);
            allEma[i] = new EmaPoint(ema1, ema2);
        }

        // Both EMAs now use their full weights. Every bar gets a point: first is the openPeriod
        // EMA and second is the closePeriod EMA.
        for(; i < prices.length; i++) {
            openWeight = 2.0 / (openPeriod + 1.0);
            closeWeight = 2.0 / (closePeriod + 1.0);

            ema1 = prices[i].close * openWeight + ema1 * (1.0 - openWeight);
            ema2 = prices[i].close * closeWeight + ema2 * (1.0 - closeWeight);
            allEma[i] = new EmaPoint(ema1, ema2);
        }
        return allEma;
    }

    public static class MovingAverageResult {
        public Date date = null;
        public List<ValueSample> values = new ArrayList<>();
    }

    public static MovingAverageResult computeEmaSeries(OhlcItem[] prices, int periods, int fillTo) {
        MovingAverageResult retval = new MovingAverageResult();

        double prevEma = Double.NaN;
        for(int i2 = 0; i2 < prices.length; i2++) {
            double smoothK = 2.0 / (periods + 1);

            double emaOutput = prevEma;

            if(!Double.isNaN(prevEma)) {
                emaOutput = prices[i2].close * smoothK + emaOutput * (1.0 - smoothK);
            }
            else {
                // Until a value exists, each bar is seeded from MovingAverage2.filledAverage. A
                // NaN close later makes the EMA NaN, so the next bar seeds again.
                emaOutput = MovingAverage2.filledAverage(prices, i2, periods);
            }
            prevEma = emaOutput;

            // Only non-NaN values enter the list, so it can be shorter than prices. date is the
            // first such bar's date.
            if(!Double.isNaN(emaOutput)) {
                if(retval.date == null) {
                    retval.date = prices[i2].date;
                }
                retval.values.add(new ValueSample(emaOutput));
            }

            // fillTo 1, 2 or 3 selects ema12, ema26 or momentum. Any other value leaves the rows
            // untouched.
            if(fillTo == 1) {
                ((TechnicalIndicatorRow) prices[i2]).ema12 = Double.isNaN(emaOutput) ? null : emaOutput;
            }
            else if(fillTo == 2) {
                ((TechnicalIndicatorRow) prices[i2]).ema26 = Double.isNaN(emaOutput) ? null : emaOutput;
            }
            else if(fillTo == 3) {
                ((TechnicalIndicatorRow) prices[i2]).momentum = Double.isNaN(emaOutput) ? null : emaOutput;
            }
        }
        return retval;
    }
}
