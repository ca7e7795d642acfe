/*
 * Holds one parameter row of the indicator editor as public fields, tied to a chart interval and
 * an indicator type. Only value and defaultValue can change after construction. value changes
 * through either setValue or setCurrentValue, which make the same assignment. getKey and getName
 * both return key, so the row has no separate display name.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import java.math.BigDecimal;

import jp.co.alravel.pharos.enums.IndicatorType;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * One editable parameter of an indicator (one row of the parameter editor): its colour, label,
 * setting key, current and default value, allowed range, step and display format.
 */
public class TechnicalDetail {
    public final AbstractTimeDataset.Interval interval;
    public final IndicatorType indicatorType;
    public final int color;
    public final String label;
    public final String key;
    public BigDecimal value;
    public BigDecimal defaultValue;
    public final BigDecimal minValue;
    public final BigDecimal maxValue;
    public final BigDecimal step;
    public final String format;

    /**
     * Each argument is stored as given. Nothing here checks for null, keeps value between minValue
     * and maxValue, or rounds it to step, so callers must pass a value already in range.
     */
    public TechnicalDetail(AbstractTimeDataset.Interval interval, IndicatorType indicatorType, int color,
                           String label, String key, BigDecimal value, BigDecimal defaultValue,
                           BigDecimal minValue, BigDecimal maxValue, BigDecimal step, String format) {
        this.interval = interval;
        this.indicatorType = indicatorType;
        this.color = color;
        this.label = label;
        this.key = key;
        this.value = value;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.format = format;
    }

    public String getKey() {
        return key;
    }

    /** The setting key (the period key of the row). */
    public String getName() {
        return key;
    }

    public BigDecimal getValue() {
        return value;
    }

    /**
     * setValue and setCurrentValue are interchangeable: both replace value with no range or step
     * check, and neither touches defaultValue.
     */
    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public void setCurrentValue(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(BigDecimal defaultValue) {
        this.defaultValue = defaultValue;
    }
}
