/*
 * A plot renderer visitor carrying label formatting: a NumberFormat, label visibility, a range
 * axis formatter style, and prefix and suffix text.
 */
package simplex.macaron.chart;

import java.text.NumberFormat;

import formatter.RangeAxisFormatter;

public interface LabelFormatVisitor extends PlotElementVisitor {
    void setNumberFormat(final NumberFormat numberFormat);
    void setLabelVisible(final boolean labelVisible);
    void setStyle(final RangeAxisFormatter rangeAxisFormatter);
    void setPrefix(String prefix);
    void setSuffix(String suffix);
}
