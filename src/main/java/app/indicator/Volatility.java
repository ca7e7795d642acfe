/*
 * Computes historical volatility of the close and stores it in each row's donchianUpper field.
 * rollingVolatility squares the percent log10 returns over a trailing window, averages them, and
 * scales the root by sqrt(250). computeVolatility nulls the warm-up rows and then evaluates each
 * later bar.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator3.TechnicalIndicatorRow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Annualised historical volatility of the close. */
public final class Volatility {

    /**
     * Uses the volDaysBack returns ending at bar i, each from its close and the previous close, so
     * i must be at least volDaysBack. Example: one 1% log10 return squared is 1.
     */
    private static double rollingVolatility(int i, int volDaysBack, OhlcItem[] v) {
        double volSum = 0;

        for (int k = i - volDaysBack + 1; k <= i; k++) {
            double returnDaily = Math.log10(v[k].close / v[k - 1].close) * 100;
            volSum += returnDaily * returnDaily;
        }
        return Math.sqrt(volSum / volDaysBack) * Math.sqrt(250);
    }

    public static class VolatilityResult {
        public Date date = null;
        public List<ValueSample> values = new ArrayList<>();
        public List<Boolean> flags = new ArrayList<>();
    }

    public static VolatilityResult computeVolatility(OhlcItem[] prices, int maPeriods, int volatilityDays) {
        VolatilityResult retval = new VolatilityResult();

        // Each return needs the prior close, so there must be more bars than volatilityDays.
        // Otherwise every row gets null.
        if(prices.length <= volatilityDays) {
            for(OhlcItem price : prices) {
                ((TechnicalIndicatorRow) price).donchianUpper = null;
            }
            return retval;
        }

        // Skip warm-up period
        int i = 0;
        for(; i < volatilityDays; i++) {
            ((TechnicalIndicatorRow) prices[i]).donchianUpper = null;
        }

        // The first value is at index volatilityDays, which is also the result date. Each value is
        // paired with a false flag, so values and flags stay the same length.
        for(; i < prices.length; i++) {
            if(retval.date == null)
                retval.date = prices[i].date;

            retval.flags.add(false);
            double val = Volatility.rollingVolatility(i, volatilityDays, prices);
            retval.values.add(new ValueSample(val));
            ((TechnicalIndicatorRow) prices[i]).donchianUpper = val;
        }
        return retval;
    }
}
