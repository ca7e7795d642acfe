package formatter;

import android.graphics.RectF;

import java.text.NumberFormat;

/**
 * Scale policy of a value (Y) axis: tick step, upper and lower bounds and the first tick, each
 * from the data's max and min and the drawing area, and the number format of the tick labels.
 */
public interface RangeAxisFormatter {

    double getTickStep(double max, double min, RectF area);

    double ceilToStep(double max, double min, RectF area);

    double floorToStep(double max, double min, RectF area);

    double roundToStep(double max, double min, RectF area);

    NumberFormat createNumberFormat();
}
