/*
 * Computes +DI, -DI and an ADX-like line from consecutive bars, writing them into each row's dmi*
 * fields. Each bar from the second on gets directional movement and true range. Sliding-window
 * sums over maPeriods bars turn these into the DI values and DX, and a plain average of DX over
 * delta bars gives the smoothed line. All prices must be TechnicalIndicatorRow instances because
 * of the casts.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class OscillatorIndicator {

    /**
     * Each list gets one entry per bar from bar 1 on, so pricesLen - 1 entries. date is bar 1's
     * date.
     */
    public static class OscillatorResult {
        public Date date = null;
        public List<ValueSample> oscillatorValues = new ArrayList<>();  // +DI
        public List<ValueSample> signalValues = new ArrayList<>();  // -DI
        public List<ValueSample> smoothedValues = new ArrayList<>();  // ADX
    }

    /**
     * Compute DMI.
     * @param prices    OHLC price data
     * @param maType    not used for the calculation
     * @param maPeriods window length for summing +DM/-DM/TR
     * @param delta     window length for averaging DX into ADX
     * @return +DI, -DI and ADX series, starting at the second bar
     */
    public static OscillatorResult computeOscillator(OhlcItem[] prices, int maType, int maPeriods, int delta) {
        OscillatorResult retval = new OscillatorResult();

        int pricesLen = prices.length;
        // With too few bars all three dmi fields are nulled and the result is empty.
        if(pricesLen < maPeriods) {
            for(OhlcItem price : prices) {
                ((TechnicalIndicatorRow) price).dmiPlus = null;
                ((TechnicalIndicatorRow) price).dmiMinus = null;
                ((TechnicalIndicatorRow) price).dmiAdx = null;
            }
            return retval;
        }

        double[] pos       = new double[pricesLen];
        double[] neg       = new double[pricesLen];
        double[] tr        = new double[pricesLen];
        double[] dx        = new double[pricesLen];

        Math.max(1, maType);

        // Starts at 1 because each bar compares with the previous one. pos, neg, tr and dx at
        // index 0 stay 0 and fall into the first window.
        for(int i = 1; i < pricesLen; i++) {
            if(retval.date == null)
                retval.date = prices[i].date;
            
            // up is the rise in high and down is the fall in low.
            double up   = prices[i].high - prices[i - 1].high;
            double down = prices[i - 1].low - prices[i].low;

            // The larger move goes to its side and the other gets 0. For example, up 2 and down 1
            // give pos 2. Ties, and cases where both are negative, give 0 on both sides.
            if(up > down) {
                pos[i] = up;
                neg[i] = 0;
            }
            if(down > up) {
                pos[i] = 0;
                neg[i] = down;
            }
            if(up == down) {
                pos[i] = 0;
                neg[i] = 0;
            }
            if(up < 0 && down < 0) {
                pos[i] = 0;
                neg[i] = 0;
            }

            // True range is the largest of the bar's range and the gaps from the previous close to
            // this high and low.
            tr[i] = Math.max(prices[i].high - prices[i].low,
                    Math.max(prices[i].high - prices[i - 1].close,
                             prices[i - 1].close - prices[i].low));

            // A full maPeriods window ending at i exists from i = maPeriods - 1. Before that only
            // NaN is added.
            if(i < maPeriods - 1) {
                retval.oscillatorValues.add(new ValueSample(Double.NaN));
                retval.signalValues.add(new ValueSample(Double.NaN));
                ((TechnicalIndicatorRow) prices[i]).dmiPlus  = null;
                ((TechnicalIndicatorRow) prices[i]).dmiMinus = null;
            }
            else {
                // Sum over the last maPeriods values (sliding window)
                double tr_sum  = sumWindow(tr,  i, maPeriods);

                // A zero true-range sum would divide by zero, so both DI values and DX are set to
                // 0.
                if(tr_sum == 0.0) {
                    retval.oscillatorValues.add(new ValueSample(0.0));
                    retval.signalValues.add(new ValueSample(0.0));
                    ((TechnicalIndicatorRow) prices[i]).dmiPlus  = 0.0;
                    ((TechnicalIndicatorRow) prices[i]).dmiMinus = 0.0;
                    dx[i] = 0.0;
                }
                else {
                    // Example: pos sum 3, neg sum 1, TR sum 10 give +DI 30 and -DI 10, so DX =
                    // 20/40*100 = 50.
                    double pdi = (sumWindow(pos, i, maPeriods) / tr_sum) * 100.0;   // +DI
                    double mdi = (sumWindow(neg, i, maPeriods) / tr_sum) * 100.0;   // -DI

                    retval.oscillatorValues.add(new ValueSample(pdi));
                    retval.signalValues.add(new ValueSample(mdi));
                    ((TechnicalIndicatorRow) prices[i]).dmiPlus  = pdi;
                    ((TechnicalIndicatorRow) prices[i]).dmiMinus = mdi;

                    // DX = |+DI - -DI| / (+DI + -DI) × 100
                    dx[i] = (pdi + mdi == 0.0) ? 0.0 : (Math.abs(pdi - mdi) / (pdi + mdi)) * 100.0;
                }
            }

            // ADX: simple sliding-window average of DX over 'delta' periods.
            int adxStart = maPeriods + delta - 1;
            // adxStart is where all delta DX values in the window have been computed. For example,
            // maPeriods 14 and delta 14 give 27, averaging DX at indices 14..27.
            if(i < adxStart) {
                retval.smoothedValues.add(new ValueSample(Double.NaN));
                ((TechnicalIndicatorRow) prices[i]).dmiAdx = null;
            }
            else {
                double adxAvg = sumWindow(dx, i, delta) / delta;
                retval.smoothedValues.add(new ValueSample(adxAvg));
                ((TechnicalIndicatorRow) prices[i]).dmiAdx = adxAvg;
            }
        }

        return retval;
    }

    /**
     * Sum the 'window' most recent values up to and including index 'i'.
     */
    private static double sumWindow(double[] arr, int i, int window) {
        // Callers must keep i - window + 1 at 0 or above, or the loop reads a negative index.
        double sum = 0.0;
        for(int k = i; k > i - window; k--) {
            sum += arr[k];
        }
        return sum;
    }
}
