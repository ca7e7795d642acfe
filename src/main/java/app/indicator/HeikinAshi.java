/*
 * Converts bars into a new array of Heikin-Ashi rows. Each bar is built from the real bar and the
 * previous smoothed bar, so order matters and the loop carries the last built row forward. The
 * input bars are only read.
 */
package app.indicator;

import app.chart.series.OhlcItem;
import app.indicator3.TechnicalIndicatorRow;

public class HeikinAshi {

    public static TechnicalIndicatorRow[] convert(OhlcItem[] normal) {
        TechnicalIndicatorRow[] out = new TechnicalIndicatorRow[normal.length];

        // Empty input returns an empty array without entering the loop.
        if(normal.length == 0) {
            return out;
        }

        TechnicalIndicatorRow prev = null;

        int i = 0;
        for(OhlcItem candle : normal) {
            prev = buildBar(candle, prev);
            out[i++] = prev;
        }

        return out;
    }

    private static TechnicalIndicatorRow buildBar(OhlcItem normalBar, OhlcItem prevHeiken) {
        double haOpen;

        if(prevHeiken == null) {
            // First bar: seed open with the real open
            haOpen = normalBar.open;
        } else {
            // Example: a previous smoothed open of 10 and close of 12 give an open of 11.
            haOpen = (prevHeiken.open + prevHeiken.close) / 2.0;
        }

        // Example: open 10, high 14, low 8, close 12 give a close of 11.
        double haClose = (normalBar.open + normalBar.high + normalBar.low + normalBar.close) / 4.0;
        // High and low come from the real bar, widened to include the smoothed open and close.
        double haHigh  = Math.max(normalBar.high, Math.max(haOpen, haClose));
        double haLow   = Math.min(normalBar.low, Math.min(haOpen, haClose));

        return new TechnicalIndicatorRow(normalBar.date, haOpen, haHigh, haLow, haClose, 0.0, false);
    }
}
