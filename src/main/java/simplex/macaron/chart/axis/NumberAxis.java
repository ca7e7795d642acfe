/*
 * Maps numeric data values onto a vertical pixel range, with upperBound at the top of a draw area
 * and lowerBound at the bottom, and draws the axis line, grid lines, tick marks, tick labels,
 * title and markers for that range. The bounds, tick gap and first tick are set directly or
 * derived from series minima and maxima through a pluggable range formatter. They must be in place
 * before any drawing or measuring, because every tick loop reads them. Each tick loop starts at
 * getFirstTick and adds tickGap until it passes upperBound. getAxisWidth and getTickLabelWidth
 * measure title and label text so layout can reserve horizontal space.
 */
package simplex.macaron.chart.axis;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;

import formatter.RangeAxisFormatter;
import chart.CachedFormatter;
import app.chart.series.ChartSeries;
import chart.marker.ChartMarker;
import simplex.macaron.chart.ChartTag;
import simplex.macaron.chart.DecimalTickCalculator;
import simplex.macaron.chart.IAxis$TickMarkType;
import simplex.macaron.chart.util.TextUtility;

public final class NumberAxis extends AbstractAxis implements ChartTag {
    /**
     * One formatter instance is shared by every axis that keeps the default.
     */
    private static final RangeAxisFormatter DEFAULT_FORMATTER = new DecimalTickCalculator();

    /**
     * Holds the NumberFormat used both to draw tick labels and to measure their widths;
     * setNumberFormat swaps the format inside it.
     */
    private CachedFormatter<NumberFormat, Double> numberFormatCache;
    private double upperBound;
    private double lowerBound;
    /**
     * When non-null, label width is measured from this pattern text alone rather than from each
     * formatted tick. Only setFormatString sets it, and setNumberFormat clears it.
     */
    private String formatString = null;
    /**
     * With value 1 the axis line is drawn on the right edge of the draw area and the title sits on
     * the left of the axis area; any other value mirrors both. setPosition accepts only 1 or 2.
     */
    protected short position = 1;
    /**
     * NaN means getFirstTick derives the first tick from lowerBound. setLowerTickValue rejects
     * NaN, so once a value is set the derived mode cannot be restored.
     */
    private double lowerTickValue = Double.NaN;
    /**
     * Kept strictly positive by setTickGap, which stops the tick loops from running forever.
     */
    private double tickGap = 1f;
    private ArrayList<ChartMarker> markers;
    private RangeAxisFormatter rangeFormatter;

    public NumberAxis() {
        gridVisible = false;
        reversed = true;
        titleVisible = false;
        numberFormatCache = new CachedFormatter<>(new DecimalFormat("##0.00"));
        markers = new ArrayList<>();
        rangeFormatter = DEFAULT_FORMATTER;
    }

    /**
     * Steps through the same ticks that drawTickLabels draws and returns the widest formatted
     * label. For example, bounds 0 to 10 with step 5 and the default "##0.00" format measure
     * "0.00", "5.00" and "10.00".
     */
    private float measureMaxLabelWidth(final double upperLimit, final double lowerLimit, final double tickStep) {
        float max = 0f;
        if (formatString == null)
            for (double tick = getFirstTick(); tick <= upperBound; tick += tickStep) {
                float width = TextUtility.getTextWidth(numberFormatCache.formatValue(tick), tickLabelPaint);
                if (width > max) {
                    max = width;
                }
            }
        else {
            return TextUtility.getTextWidth(formatString, tickLabelPaint);
        }
        return max;
    }

    /**
     * Uses the title's text height because the title is drawn rotated by 90 degrees, so its height
     * becomes horizontal width. Padding elements 0 and 2 are added, and the result is zero when
     * the title is hidden or null.
     */
    private float getTitleWidth() {
        float max = 0f;
        if (titleVisible && title != null) {
            float width = TextUtility.getTextHeight(title, titlePaint);
            max = width + titlePadding[0] + titlePadding[2];
        }
        return max;
    }

    @Override
    public float valueToCoordinate(double dataValue, RectF drawArea) {
        if (drawArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'drawArea'");
        }

        if (Double.isNaN(dataValue)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'dataValue'");
        }

        // Linear map from value to pixel. With bounds 0 to 100 and an area with top 0 and bottom
        // 200, the value 25 scales to 50 pixels and returns y 150.
        double scaledValue = (dataValue - lowerBound) * (float) (drawArea.height() / (upperBound - lowerBound));
        return (float) (drawArea.bottom - scaledValue);
    }


    public void addMarker(ChartMarker marker) {
        if (marker == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'marker'");
        }

        // The axis is attached before the marker is stored, so every marker in the list refers
        // back to this axis.
        marker.setAxis(this);
        markers.add(marker);
    }

    public void autoConfigureRangeWithin(Collection<ChartSeries> datasets, double low, double high, RectF drawArea) {
        if (datasets == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'datasets'");
        }

        double overallMin;
        double overallMax;
        // With no series the loop never runs, so the range stays 0 to 1 and the infinity check
        // below does not fire.
        if (datasets.size() == 0) {
            overallMin = 0d;
            overallMax = 1d;
        } else {
            overallMin = Double.POSITIVE_INFINITY;
            overallMax = Double.NEGATIVE_INFINITY;
        }

        for (ChartSeries series : datasets) {
            low = Math.round(low);
            high = Math.round(high);
            high = low < high ? low : high;
            // Empty series are skipped. If every series is empty, the extremes stay infinite and
            // are reset to 0 and 0 below.
            if (series.getItemCount() == 0) {
                continue;
            }
            double tempMax = series.getMaxValueInRange(low, high);
            double tempMin = series.getMinValueInRange(low, high);

            if (overallMax < tempMax) {
                overallMax = tempMax;
            }

            if (overallMin > tempMin) {
                overallMin = tempMin;
            }
        }

        if (overallMin == Double.POSITIVE_INFINITY || overallMax == Double.NEGATIVE_INFINITY) {
            overallMax = 0D;
            overallMin = 0D;
        }

        // The first tick and the gap are set before the range. setRange runs last and throws if
        // the formatter's ceiling is below its floor.
        setLowerTickValue(rangeFormatter.roundToStep(overallMax, overallMin, drawArea));
        // setTickGap rejects zero, so a zero step becomes 1 when all data is equal, and the data
        // span otherwise.
        double tickGap = rangeFormatter.getTickStep(overallMax, overallMin, drawArea);
        if (tickGap == 0D) {
            if (overallMax == overallMin) {
                tickGap = 1D;
            } else {
                tickGap = overallMax - overallMin;
            }
        }
        setTickGap(tickGap);
        setRange(rangeFormatter.ceilToStep(overallMax, overallMin, drawArea), rangeFormatter.floorToStep(overallMax, overallMin, drawArea));
    }

    /**
     * Works like autoConfigureRangeWithin but takes each series' overall minimum and maximum. It
     * passes the formatter's step straight to setTickGap, so a zero or negative step throws
     * IllegalArgumentException.
     */
    public void autoConfigureRange(Collection<ChartSeries> datasets, RectF drawArea) {
        if (datasets == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'datasets'");
        }

        double overallMin;
        double overallMax;
        if (datasets.size() == 0) {
            overallMin = 0f;
            overallMax = 1f;
        } else {
            overallMin = Double.POSITIVE_INFINITY;
            overallMax = Double.NEGATIVE_INFINITY;
        }

        for (ChartSeries data : datasets) {
            if (data.getItemCount() == 0) {
                continue;
            }

            double tempMax = data.getMaxValue();
            double tempMin = data.getMinValue();

            if (overallMax < tempMax) {
                overallMax = tempMax;
            }

            if (overallMin > tempMin) {
                overallMin = tempMin;
            }
        }

        if (overallMin == Double.POSITIVE_INFINITY || overallMax == Double.NEGATIVE_INFINITY) {
            overallMax = 0D;
            overallMin = 0D;
        }

        setLowerTickValue(rangeFormatter.roundToStep(overallMax, overallMin, drawArea));
        setTickGap(rangeFormatter.getTickStep(overallMax, overallMin, drawArea));
        setRange(rangeFormatter.ceilToStep(overallMax, overallMin, drawArea), rangeFormatter.floorToStep(overallMax, overallMin, drawArea));
    }

    /**
     * Sum of the title width and the widest tick label plus padding elements 0 and 2. It returns
     * zero whenever tick labels are GONE, even if a title is visible.
     */
    public float getAxisWidth() {
        float width = 0f;
        if (tickLabelVisibility != Visibility.GONE) {
            if (titleVisible && title != null) {
                float length = TextUtility.getTextHeight(title, titlePaint);
                width += length + titlePadding[0] + titlePadding[2];
            }

            width += measureMaxLabelWidth(upperBound, lowerBound, tickGap) + tickLabelPadding[0] + tickLabelPadding[2];
        }
        return width;
    }

    public void clearMarkers() {
        // Each marker is detached before the list is emptied, so none keeps a reference to this
        // axis.
        for (ChartMarker marker : markers) {
            marker.setAxis(null);
        }
        markers.clear();
    }

    public void drawMarkers(Canvas canvas, RectF drawArea) {
        int numMarkers = markers.size();
        // Markers are drawn in the order they were added, so later ones paint over earlier ones.
        for (int i = 0; i < numMarkers; i++) {
            ChartMarker marker = markers.get(i);
            marker.draw(canvas, drawArea);
        }
    }

    public short getPosition() {
        return position;
    }

    // Without an explicit lower tick value, the first tick is the lowest multiple of the gap not below the lower bound.
    public double getFirstTick() {
        if (Double.isNaN(lowerTickValue)) {
            double scale = tickGap;
            // Java's % keeps the sign of lowerBound. With gap 5 and lowerBound 7, temp is 2 and
            // the result is 10. With lowerBound -7, temp is -2, value is -5 and the result is -5.
            // With lowerBound 10, temp is 0 and the result is 10.
            double temp = (lowerBound % scale);
            double value = lowerBound - temp;

            return temp <= 0d ? value : value + scale;
        }
        return lowerTickValue;
    }

    public NumberFormat getNumberFormat() {
        return numberFormatCache.getFormat();
    }

    public float getTickLabelWidth() {
        // Removes the title's share from the full axis width, leaving the width given to labels
        // and their padding.
        return getAxisWidth() - getTitleWidth();
    }

    public void setPosition(short position) {
        // Only 1 and 2 pass this check.
        if (position <= 0 || position >= 3) {
            throw new IllegalArgumentException("position of axis must be left or right");
        }
        this.position = position;
    }

    public void setLowerTickValue(double lowerTickValue) {
        if (Double.isNaN(lowerTickValue)) {
            throw new IllegalArgumentException("NaN is not permitted. : 'lowerTickLabelValue'");
        }

        this.lowerTickValue = lowerTickValue;
    }

    /**
     * Clearing formatString makes width measurement go back to formatting each tick with the new
     * format.
     */
    public void setNumberFormat(NumberFormat numberFormat) {
        if (numberFormat == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'format'");
        }

        numberFormatCache.setFormat(numberFormat);
        formatString = null;
    }

    public void setRange(double upperBound, double lowerBound) {
        // NaN compares false here, so a NaN bound passes this check and is caught by the checks
        // that follow. Equal bounds are accepted.
        if (upperBound < lowerBound) {
            throw new IllegalArgumentException("'upper < lower' is not permitted.");
        }

        if (Double.isNaN(upperBound)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'upper'");
        }

        if (Double.isNaN(lowerBound)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'lower'");
        }

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public void setRangeFormatter(RangeAxisFormatter rangeAxisFormatter) {
        if (rangeAxisFormatter == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'rangeAxisFormatter'");
        }

        this.rangeFormatter = rangeAxisFormatter;
        // Replacing the range formatter also replaces the label format with the one the formatter
        // creates.
        setNumberFormat(rangeAxisFormatter.createNumberFormat());
    }

    public void setFormatString(String format) {
        if (format == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'formatString'");
        }

        // setNumberFormat clears formatString, so the pattern has to be stored after this call or
        // it would be lost.
        setNumberFormat(new DecimalFormat(format));
        this.formatString = format;
    }

    @Override
    public float getRequiredSpace() {
        // Returns the unrotated title width, and only when labels are not GONE and a title is
        // visible and non-null.
        if (tickLabelVisibility == Visibility.GONE || !titleVisible || title == null) {
            return 0;
        }
        return TextUtility.getTextWidth(title, titlePaint);
    }

    public void setTickGap(double gap) {
        // NaN fails the comparison above and gets past it, which is why it needs its own check.
        if (gap <= 0d) {
            throw new IllegalArgumentException("'gap <= 0' is not permitted.");
        }

        if (Double.isNaN(gap)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'gap'");
        }

        tickGap = gap;
    }

    @Override
    public double coordinateToValue(float coordinate, RectF drawArea) {
        if (drawArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'drawArea'");
        }

        if (Float.isNaN(coordinate)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'coordinate'");
        }

        // Inverse of valueToCoordinate: top maps to upperBound and bottom to lowerBound. With
        // bounds 0 to 100 and top 0, bottom 200, y 150 gives offset 150 times 0.5, so the result
        // is 100 minus 75, which is 25.
        float offset = coordinate - drawArea.top;
        double valueRange = upperBound - lowerBound;
        double pixelRange = drawArea.bottom - drawArea.top;
        return upperBound - offset * (float) (valueRange / pixelRange);
    }

    @Override
    public void drawAxisLine(Canvas canvas, RectF drawArea) {
        if (canvas == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }
        if (drawArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'axisArea'");
        }
        // Position 1 puts the line on the right edge of the draw area; other positions put it on
        // the left.
        float x = position == 1 ? drawArea.right : drawArea.left;
        canvas.drawLine(x, drawArea.top, x, drawArea.bottom, axisPaint);
    }

    @Override
    public void drawGridLines(Canvas canvas, RectF drawArea) {
        if (canvas == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }

        if (drawArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'dataArea'");
        }

        // The save is matched by a restore on both the early return and the normal exit.
        canvas.save();
        canvas.clipRect(drawArea);
        int visibleTickCount = 0;
        double[] range = getDataRange();

        // Counts ticks with the same loop as the label drawing, so grid lines and labels stay in
        // step.
        for (double value = getFirstTick(); value <= upperBound; value += tickGap) {
            visibleTickCount++;
        }

        if (visibleTickCount == 0) {
            canvas.restore();
            return;
        }

        // range[0] minus range[1] is upper minus lower, so this is pixels per data unit. With
        // bounds 0 to 100, height 200 and gap 25, this gives 2 pixels per unit and 50 pixels per
        // gap, and the lines fall at y 200, 150, 100, 50 and 0.
        float stepPixels = (float) ((drawArea.bottom - drawArea.top) / (range[0] - range[1]));
        float firstTickPixel = valueToCoordinate(getFirstTick(), drawArea);
        float majorStepPixels = stepPixels * (float) tickGap;
        Path path = new Path();
        float currentPixelY = firstTickPixel;

        for (int i = 0; i < visibleTickCount; i++) {
            path.moveTo(drawArea.left, currentPixelY);
            path.lineTo(drawArea.right, currentPixelY);
            currentPixelY -= majorStepPixels;
        }

        path.close();
        canvas.drawPath(path, gridLinePaint);
        canvas.restore();
    }

    @Override
    public void drawTickLabels(Canvas canvas, RectF axisArea) {
        if (canvas == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }

        if (axisArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'axisArea'");
        }

        canvas.save();
        // Only the horizontal extent is clipped to the axis area, so labels centred near its top
        // or bottom are limited by the canvas height instead.
        canvas.clipRect(axisArea.left, 0, axisArea.right, canvas.getHeight());
        // The rotated title's height is its horizontal footprint, and half of it centres the title
        // within that space.
        float titleWidth = titleVisible && title != null ? TextUtility.getTextHeight(title, titlePaint) : 0;
        float halfTitleWidth = 0.5f * titleWidth;
        float cursor;
        RectF labelArea;
        float[] labelPadding;
        // Position 1 draws the title on the left rotated -90 degrees, with labels to its right.
        // Other positions draw it on the right rotated 90 degrees and end the label area before
        // it.
        if (position == 1) {
            if (titleVisible && title != null) {
                cursor = titlePadding[0];
                TextUtility.drawRotatedText(canvas, title, axisArea.left + cursor + halfTitleWidth, axisArea.centerY(), -90f, titlePaint);
            }

            cursor = axisArea.left + getTitleWidth() + tickLabelPadding[0];
            labelPadding = tickLabelPadding;
            labelArea = new RectF(cursor, axisArea.top, axisArea.right - labelPadding[2], axisArea.bottom);
        } else {
            if (titleVisible && title != null) {
                cursor = titlePadding[2];
                TextUtility.drawRotatedText(canvas, title, axisArea.right - cursor - halfTitleWidth, axisArea.centerY(), 90f, titlePaint);
            }

            cursor = axisArea.left + tickLabelPadding[0];
            labelPadding = tickLabelPadding;
            labelArea = new RectF(cursor, axisArea.top, axisArea.right - getTitleWidth() - labelPadding[2], axisArea.bottom);
        }

        short labelPosition = tickLabelPosition;
        // tickLabelPosition 1 aligns labels left, 2 centres them, and any other value aligns them
        // right.
        TextUtility.HorizontalAlignment alignment = labelPosition == 1 ? TextUtility.HorizontalAlignment.LEFT
                : labelPosition == 2 ? TextUtility.HorizontalAlignment.CENTER : TextUtility.HorizontalAlignment.RIGHT;

        // A zero-height rectangle is moved to each tick's y so that vertically centred text sits
        // on the tick.
        RectF r = new RectF(labelArea.left, 0, labelArea.right, 0);
        Rect canvasClip = canvas.getClipBounds();
        for (double value = getFirstTick(); value <= upperBound; value += tickGap) {
            // labelArea shares its top and bottom with axisArea, so labels line up with the tick
            // marks.
            cursor = valueToCoordinate(value, labelArea);
            r.top = cursor;
            r.bottom = cursor;
            float offset = TextUtility.getTextHeight(numberFormatCache.formatValue(value), tickLabelPaint) * 0.5f;

            // A label is skipped when half its height would cross the top or bottom of the current
            // clip bounds.
            if (offset < (canvasClip.bottom - cursor) && offset < (cursor - canvasClip.top)) {
                TextUtility.drawAlignedText(canvas, numberFormatCache.formatValue(value), r, TextUtility.VerticalAlignment.CENTER, alignment, tickLabelPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public void drawTickMarks(Canvas canvas, RectF axisArea) {
        if (canvas == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }

        if (axisArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'dataArea'");
        }

        canvas.save();
        canvas.clipRect(axisArea);
        int visibleTickCount = 0;
        double[] range = getDataRange();

        for (double value = getFirstTick(); value <= upperBound; value += tickGap) {
            visibleTickCount++;
        }

        if (visibleTickCount == 0) {
            canvas.restore();
            return;
        }

        // Each mark runs from axisCoordinate plus startOffset to axisCoordinate plus endOffset.
        // For example, with position 1, OUTSIDE and length 5, it spans from x to x minus 5. Any
        // type other than INSIDE or OUTSIDE extends to both sides.
        float startOffset = 0f;
        float endOffset = 0f;
        if (position == 1) {
            if (tickMarkType == IAxis$TickMarkType.INSIDE) {
                startOffset = tickMarkLength;
            } else if (tickMarkType == IAxis$TickMarkType.OUTSIDE) {
                endOffset = -tickMarkLength;
            } else {
                startOffset = tickMarkLength;
                endOffset = -tickMarkLength;
            }
        } else {
            if (tickMarkType == IAxis$TickMarkType.INSIDE) {
                endOffset = -tickMarkLength;
            } else if (tickMarkType == IAxis$TickMarkType.OUTSIDE) {
                startOffset = tickMarkLength;
            } else {
                startOffset = tickMarkLength;
                endOffset = -tickMarkLength;
            }
        }

        float axisCoordinate = position == 1 ? axisArea.right : axisArea.left;
        // drawLines reads four floats per segment: start x, start y, end x and end y.
        float[] temp = new float[visibleTickCount * 4];
        float stepPixels = (float) ((axisArea.bottom - axisArea.top) / (range[0] - range[1]));
        float firstTickPixel = valueToCoordinate(getFirstTick(), axisArea);
        float majorStepPixels = stepPixels * (float) tickGap;
        float currentPixelY = firstTickPixel;

        for (int i = 0; i < visibleTickCount; i++) {
            temp[i * 4] = axisCoordinate + startOffset;
            temp[i * 4 + 1] = currentPixelY;
            temp[i * 4 + 2] = axisCoordinate + endOffset;
            temp[i * 4 + 3] = currentPixelY;
            currentPixelY -= majorStepPixels;
        }

        canvas.drawLines(temp, axisPaint);
        canvas.restore();
    }

    @Override
    public double[] getDataRange() {
        return new double[]{upperBound, lowerBound};
    }
}
