/*
 * Chart bar that carries BigDecimal open, high, low and close values beside the double values it
 * passes to TechnicalIndicatorRow.
 */
package jp.co.alravel.macaron.ark.models;

import java.math.BigDecimal;
import java.util.Date;

import app.indicator3.TechnicalIndicatorRow;

public class ExtendedChartBar extends TechnicalIndicatorRow {
    // extra data
    public BigDecimal extraOpen;
    public BigDecimal extraHigh;
    public BigDecimal extraLow;
    public BigDecimal extraClose;

    /**
     * The extras are stored as given, possibly null, in public fields that callers can reassign at
     * any time.
     */
    public ExtendedChartBar(
            Date date,
            double open,
            double high,
            double low,
            double close,
            double stdDevMultiplier,
            BigDecimal extraOpen,
            BigDecimal extraHigh,
            BigDecimal extraLow,
            BigDecimal extraClose) {
        super(date, open, high, low, close, stdDevMultiplier);
        this.extraOpen = extraOpen;
        this.extraHigh = extraHigh;
        this.extraLow = extraLow;
        this.extraClose = extraClose;
    }
}
