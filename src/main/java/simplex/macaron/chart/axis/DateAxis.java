package simplex.macaron.chart.axis;

import android.graphics.Color;
import android.graphics.RectF;

import chart.CachedFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An abstract date axis base class holding the time range of the axis.
 */
public abstract class DateAxis extends AbstractAxis {

    /**
     * A cached formatter to summary tick label repeatly.
     */
    protected CachedFormatter<DateFormat, Date> formatCache;

    /**
     * The upper bound for the axis.
     */
    protected double rangeUpper;

    /**
     * The lower bound for the axis.
     */
    protected double rangeLower;

    /**
     * A default format to use for tick labels. Default format is 'hh:mm'.
     */
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm");


    /**
     * Constructs a date axis.
     */
    public DateAxis() {
        // set grid line state
        this.gridVisible = true;

        // set axis line state
        this.axisPaint.setColor(Color.WHITE);
        // setColor also resets alpha from the color's own alpha channel, so the alpha below must
        // be set after the color.
        this.axisPaint.setStrokeWidth(2);
        // An alpha of 150 out of 255 draws the axis line partly transparent.
        this.axisPaint.setAlpha(150);

        // set reverse state of the axis
        this.reversed = false;

        // set title state
        this.titleVisible = false;

        // set tick label state
        this.tickLabelsEnabled = true;

        // Starts with the 12-hour "hh:mm" pattern. DateTimeAxis swaps in the interval's format
        // before each round of formatting.
        formatCache = new CachedFormatter<DateFormat, Date>(TIME_FORMAT);

    }

    /**
     * Converts a date value into a Java 2D coordinate, assuming that the axis runs along one edge of the specified dataArea and the
     * value is relative to that axis.
     *
     * @param dataValue the data value.
     * @param drawArea  area in which the plot is being drawn.
     *
     * @return Java 2D coordinate.
     */
    public abstract float dateToCoordinate(Date dataValue, RectF drawArea);

}
