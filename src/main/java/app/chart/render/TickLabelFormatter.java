/*
 * Formats a tick label from an exact BigDecimal value by passing it to a shared decimal-formatting
 * helper with fixed options.
 */
package app.chart.render;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.utils.StringUtils;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class TickLabelFormatter extends ValueFormatter {

    public String format(BigDecimal value) {
        return StringUtils.formatDecimalWithFallback(value, true, "");
    }
}
