package simplex.macaron.chart.axis;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import formatter.DomainAxisFormatter;
import app.chart.series.DateSample;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.ChartUpdateListener;
import simplex.macaron.chart.IAxis$TickMarkType;
import simplex.macaron.chart.TimeAxisFormat;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;
import simplex.macaron.chart.data.TimeSeriesDataset;
import simplex.macaron.chart.util.TextUtility;
import simplex.macaron.chart.util.TextUtility.HorizontalAlignment;
import simplex.macaron.chart.util.TextUtility.VerticalAlignment;

/**
 * A concrete axis based on {@link DateAxis}.
 * The tick label text format is chosen by the domain axis formatter from the dataset's interval.
 */
public class DateTimeAxis extends DateAxis implements ChartUpdateListener {
    /**
     * The alignment for the tick labels image.
     */
    private HorizontalAlignment alignment;

    /**
     * The domain axis formatter.
     */
    private DomainAxisFormatter domainFormatter;

    /**
     * The gap between ajacent tick labels in pixel units.
     * This property is used to control the frequency of tick labels.
     */
    private float labelGap;

    /**
     * Constructs an axis based on {@link DateAxis}, using default settings.
     */
    public DateTimeAxis() {
        super();
        this.alignment = HorizontalAlignment.CENTER;
        // Minimum horizontal space in pixels kept between adjacent tick labels. A larger value
        // shows fewer labels.
        this.labelGap = 5.0f;
        // Default formatter. notifyChange can replace it with any non-null DomainAxisFormatter.
        this.domainFormatter = new TimeAxisFormat();
    }

    /*************************************************************************************/

    // Tick components related methods

    /**
     * Evaluates the space required for the tick labels within the specified area.
     *
     * @param upper the axis upper bound.
     * @param lower the axis lower bound.
     *
     * @return The label height measured in pixel units.
     */
    private float measureLabelHeight(double upper, double lower) {
        // Stays 0 when there is no dataset or it is empty, so getRequiredSpace then reserves only
        // the padding. The dataset must be an AbstractTimeDataset, or the cast fails.
        float measuredHeight = 0.0f;
        if (dataset != null) {
            if (dataset.getItemCount() != 0) {
                AbstractTimeDataset timeDataset = (AbstractTimeDataset) dataset;
                Interval interval = timeDataset.getInterval();
                DateFormat format = domainFormatter.getFormat(interval);
                formatCache.setFormat(format);
                // The label of the first item stands in for every label's height.
                DateSample maxItem = timeDataset.getItemAt(0);
                String maxString = formatCache.formatValue(maxItem.date);
                measuredHeight = TextUtility.getTextHeight(maxString, tickLabelPaint);
            }
        }
        return measuredHeight;
    }

    /**
     * Converts tick index to data index.
     *
     * @param index The index of tick.
     *
     * @return The index of date.
     */
    private int tickIndexToDataIndex(int index) {

        // Offset of the tick index from the lower bound, clamped to at most 0. For rangeLower 10.5
        // and index 8, mcr is -2.5 and the int cast gives -2, so the result is 10, or 11 when
        // there is more than one item.
        double mcr = (index - rangeLower);
        if (mcr > 0.0) {
            mcr = 0.0;
        }
        int result;
        if (mcr < 0.0) {
            result = index - (int) mcr;
            if (dataset.getItemCount() > 1) {
                result++;
            }
        } else {
            // If the index is at or past the lower bound, the result is the first item kept under
            // the max item count. For example, 120 items with a max of 100 gives 20, and it is
            // never negative.
            result = Math.max(dataset.getItemCount() - dataset.getMaxItemCount(), 0);
        }
        return result;
    }

    @Override
    public float valueToCoordinate(double dataValue, RectF drawArea) {
        if (drawArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'drawArea'");
        }
        if (Double.isNaN(dataValue)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'dataValue'");
        }

        // Linear map from index space to pixels. For range 0 to 100 and an area from 0 to 400, the
        // value 25 maps to 100. setRange must run first, because with both bounds at 0 the scale
        // becomes infinite. Values are not clamped to drawArea.
        double range = rangeUpper - rangeLower;
        float length = drawArea.right - drawArea.left;
        return (float) (drawArea.left + (dataValue - rangeLower) * (float) (length / range));

    }

    @Override
    public float dateToCoordinate(Date dataValue, RectF drawArea) {
        if (dataValue == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'dataValue'");
        }
        if (drawArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'drawArea'");
        }

        // Convert date to data value.
        TimeSeriesDataset timeSeriesDataset = (TimeSeriesDataset) dataset;
        // The dataset index of the date, not its time value, is what gets placed on the axis.
        return valueToCoordinate(timeSeriesDataset.indexOfDate(dataValue), drawArea);
    }

    /**
     * Gets the current domain axis formatter.
     *
     * @return The current domain axis formatter.
     */
    public DomainAxisFormatter getDomainFormatter() {
        return domainFormatter;
    }

    /**
     * Computes the positions of the ticks for the axis.
     *
     * @param dataset The dataset used as data source for drawing chart.
     * @param dataArea Area in which the plot is being drawn.
     *
     * @return A list of computed ticks.
     */
    protected List<Tick> computeTicks(AbstractTimeDataset dataset, RectF dataArea) {
        Interval interval = dataset.getInterval();
        DateFormat format = domainFormatter.getFormat(interval);
        formatCache.setFormat(format);

        List<Tick> result = new ArrayList<Tick>();
        float beforePos = 0.0f;
        // Loop from the rightmost of the data.
        int index = dataset.getItemCount() - 1;
        float beforeLabelLength = 0.0f;
        while (index >= rangeLower && index >= 0) {
            Date date = dataset.getItemAt(index).date;
            Date nextDate;
            if (index == 0) {
                // For the first item there is no earlier item, so the previous date is taken as
                // the date itself.
                nextDate = date;
            } else {
                nextDate = dataset.getItemAt(index - 1).date;
            }

            if (domainFormatter.isTickVisible(index, date, nextDate, interval)) {
                float position = valueToCoordinate(index, dataArea);
                String text = formatCache.formatValue(date);
                float currentLabelLength = TextUtility.getTextWidth(text, tickLabelPaint);
                // If between label and previous label have no intersection, then we draw this label.
                if (!(beforeLabelLength > 0.0f && position + currentLabelLength / 2 + labelGap > beforePos - beforeLabelLength / 2)) {
                    // Ticks past rangeUpper are not emitted, but they still become the spacing
                    // reference, so labels just inside the right edge are spaced against them.
                    if (index <= rangeUpper) {
                        Tick tick = new Tick();
                        tick.date = date;
                        tick.coordinate = position;

                        result.add(tick);
                    }

                    beforePos = position;
                    beforeLabelLength = currentLabelLength;
                }

            }

            index--;
        }


        // if no tick labels be calculated, then we calculate the leftmost label as default.
        if (result.size() == 0 && dataset.getItemCount() > 0) {
            // Fallback so a non-empty dataset always gets at least one label. The lower bound is
            // clamped to 0 and to the first item kept under the max item count.
            int defaultIndex = Math.max((int) (rangeLower < 0.0 ? 0.0 : rangeLower),
                    this.dataset.getItemCount() - this.dataset.getMaxItemCount());
            float position = valueToCoordinate(defaultIndex, dataArea);
            DateSample sample = dataset.getItemAt(defaultIndex);
            if (sample != null) {
                Tick tick = new Tick();
                tick.date = sample.date;
                tick.coordinate = position;
                result.add(tick);
            }

        }

        return result;
    }

    /**
     * Sets the domain range of this plot.
     *
     * @param upper the upper bound.
     * @param lower the lower bound.
     */
    public void setRange(double upper, double lower) {
        // NaN fails every comparison, so it passes this check and is caught by the next two. A
        // strictly positive range keeps the conversions from dividing by zero.
        if (upper <= lower) {
            throw new IllegalArgumentException("'upper <= lower' is not permitted.");
        }
        if (Double.isNaN(upper)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'upper'");
        }
        if (Double.isNaN(lower)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'lower'");
        }

        this.rangeUpper = upper;
        this.rangeLower = lower;
    }

    /**
     * Sets the horizontal alignment for the tick labels.
     *
     * @param alignment the alignment (null not permitted).
     */
    public void setAlignment(HorizontalAlignment alignment) {
        if (alignment == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'alignment'");
        }
        this.alignment = alignment;
    }

    /*************************************************************************************/

    // domain formatter related methods

    @Override
    public void notifyChange(DomainAxisFormatter domainAxisFormatter) {
        if (domainAxisFormatter == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'domainAxisFormatter'");
        }
        this.domainFormatter = domainAxisFormatter;
    }

    @Override
    public float getRequiredSpace() {
        float space = 0.0f;

        // GONE reserves no space for the title or the tick labels. INVISIBLE still reserves the
        // full height.
        if (tickLabelVisibility != Visibility.GONE) {
            if (titleVisible && title != null) {
                // calculate the height of title
                float titleLabelHeight = TextUtility.getTextHeight(title, titlePaint);
                space += (titleLabelHeight + titlePadding[1] + titlePadding[3]);
            }
            // calculate the height of tick label
            float labelHeight = measureLabelHeight(rangeUpper, rangeLower);
            space += (labelHeight + tickLabelPadding[1] + tickLabelPadding[3]);
        }

        return space;
    }

    /*************************************************************************************/

    // Axis line components related methods

    @Override
    public double coordinateToValue(float coordinate, RectF drawArea) {
        if (drawArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'drawArea'");
        }
        if (Float.isNaN(coordinate)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'coordinate'");
        }

        double range = rangeUpper - rangeLower;
        // Inverse of valueToCoordinate. In the same example, pixel 100 maps back to 25.
        double result = rangeLower + ((coordinate - drawArea.left) * (float) (range / (drawArea.right - drawArea.left)));

        return result;
    }

    @Override
    public void drawAxisLine(Canvas canvas, RectF axisArea) {
        if (canvas == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }
        if (axisArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'axisArea'");
        }

        // The axis line runs along the top edge of the axis area.
        if (axisLineVisible) {
            canvas.drawLine(axisArea.left, axisArea.top, axisArea.right, axisArea.top, axisPaint);
        }

    }

    @Override
    public void drawGridLines(Canvas canvas, RectF dataArea) {
        if (canvas == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }
        if (dataArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'dataArea'");
        }
        // An empty dataset draws no grid lines.
        if (dataset.getItemCount() == 0) {
            return;
        }

        // get ticks
        List<Tick> ticks = computeTicks((AbstractTimeDataset)dataset, dataArea);

        // draw all grid lines in a single path object.
        int tickNumber = ticks.size();
        // All grid lines go into one Path, so a single drawPath call renders them.
        Path vechicle = new Path();
        for (int i = 0; i < tickNumber; i++) {
            vechicle.moveTo(ticks.get(i).coordinate, dataArea.top);
            vechicle.lineTo(ticks.get(i).coordinate, dataArea.bottom);
        }
        vechicle.close();
        canvas.drawPath(vechicle, gridLinePaint);

    }

    @Override
    public void drawTickLabels(Canvas canvas, RectF axisArea) {
        if (canvas == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }
        if (axisArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'axisArea'");
        }

        // The clip limits drawing vertically to the axis band but spans the full canvas width. The
        // restore at the end must pair with this save.
        canvas.save();
        canvas.clipRect(0, axisArea.top, canvas.getWidth(), axisArea.bottom);

        // draw title
        float usedHeight = 0.0f; // height taken by the title
        if (titleVisible && title != null) {
            float titleLabelHeight = TextUtility.getTextHeight(title, titlePaint);
            // The title occupies the bottom of the band, and the tick label bounds below shrink by
            // this height.
            usedHeight += (titleLabelHeight + titlePadding[3] + titlePadding[1]);
            TextUtility.drawText(canvas, title, axisArea.centerX(), axisArea.bottom - titlePadding[3], (short) 8, titlePaint);
        }

        VerticalAlignment valign = VerticalAlignment.BOTTOM;
        if (tickLabelPosition == 1) {
            valign = VerticalAlignment.TOP;
        } else if (tickLabelPosition == 2) {
            valign = VerticalAlignment.CENTER;
        }

        List<Tick> ticks = computeTicks((AbstractTimeDataset) dataset, axisArea);
        // The bounds are given zero width at each tick's coordinate. Horizontal placement around
        // that point comes from the alignment field.
        RectF bounds = new RectF(0, axisArea.top + tickLabelPadding[1], 0,
                axisArea.bottom - usedHeight - tickLabelPadding[3]);
        Interval interval = ((AbstractTimeDataset) dataset).getInterval();
        DateFormat format = domainFormatter.getFormat(interval);
        formatCache.setFormat(format);
        for (Tick tick : ticks) {
                bounds.left = tick.coordinate;
                bounds.right = bounds.left;
                String text = formatCache.formatValue(tick.date);
                TextUtility.drawAlignedText(canvas, text, bounds, valign, alignment, tickLabelPaint);
        }

        canvas.restore();

    }

    @Override
    public void drawTickMarks(Canvas canvas, RectF dataArea) {
        if (canvas == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }
        if (dataArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'dataArea'");
        }
        // if tick marks will not be visible, there's nothing to do...
        if (tickMarkType == IAxis$TickMarkType.NONE) {
            return;
        }
        // A length of 0 would produce zero-length lines, so drawing is skipped.
        if (tickMarkLength == 0) {
            return;
        }
        if (dataset.getItemCount() == 0) {
            return;
        }

        float tickTop;
        float tickBottom;
        // INSIDE draws above the top of the data area, OUTSIDE draws below it, and any other type
        // spans both sides. With a length of 3, the crossing type runs from top - 3 to top + 3.
        if (tickMarkType == IAxis$TickMarkType.INSIDE) {
            tickTop = -tickMarkLength;
            tickBottom = 0;
        } else if (tickMarkType == IAxis$TickMarkType.OUTSIDE) {
            tickTop = 0;
            tickBottom = tickMarkLength;
        } else {
            tickTop = -tickMarkLength;
            tickBottom = tickMarkLength;
        }

        List<Tick> ticks = computeTicks((AbstractTimeDataset)dataset, dataArea);
        int tickNumber = ticks.size();
        // Four floats per mark: x0, y0, x1 and y1.
        float[] lines = new float[tickNumber * 4];
        for (int i = 0; i < tickNumber; i++) {
            lines[i * 4] = ticks.get(i).coordinate;
            lines[i * 4 + 1] = dataArea.top + tickTop;
            lines[i * 4 + 2] = ticks.get(i).coordinate;
            lines[i * 4 + 3] = dataArea.top + tickBottom;
        }

        canvas.drawLines(lines, 0, tickNumber * 4, axisPaint);

    }

    /**
     * Returns an array of double containing upper and lower range of the axis.
     *
     * @return the data range.
     */
    @Override
    public double[] getDataRange() {
        // Upper bound first, then lower, matching the setRange argument order.
        return new double[]{rangeUpper, rangeLower};
    }

    /*************************************************************************************/

    /**
     * A class repsents the tick element of a axis.
     */
    public class Tick {
        public Date date;
        public float coordinate;
    }

}
