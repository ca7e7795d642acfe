package app.chart.render;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.utils.StringUtils;

import m1.e_2;

/**
 * Formats tick values for LinearYAxisRenderer.labelAt, which casts its formatter to this type.
 */
public class TickLabelFormatter extends e_2 {

    public String format(BigDecimal value) {
        return StringUtils.formatDecimalWithFallback(value, true, "");
    }
}
