/*
 * Draws a horizontal line across the chart area at a fixed value on a vertical number axis, with
 * an optional text label beside the axis. setAxis must be called with a non-null axis before draw.
 * That axis supplies the data range, the mapping from value to coordinate, the label font, the
 * side the label goes on, and the default alignment and number format. draw returns early when the
 * value is outside the axis range; otherwise it strokes the line and, when labels are shown,
 * drawLabel places the text just outside the area.
 */
package chart.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.NumberFormat;

import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.axis.NumberAxis;
import simplex.macaron.chart.util.TextUtility;

/**
 * 功能概要：指定した値を表す線のマーカー
 * 
 */
public final class ValueMarker implements ChartMarker {
    private double          value;
    private Paint           linePaint;
    private Paint           labelPaint;
    private boolean         showLabel;
    /**
     * When null, the axis's number format is used at draw time.
     */
    private NumberFormat    numberFormat;
    private NumberAxis      axis;
    /**
     * When null, the alignment is derived from the axis tick label position each time a label is
     * drawn.
     */
    private TextUtility.HorizontalAlignment labelAlignment;

    /**
     * コンストラクタ
     * 
     * @param v
     *            マーカー線の値
     */
    public ValueMarker(double v) {
        // NaN is refused because it has no coordinate and fails every range comparison in draw.
        if (Double.isNaN(v)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'value'");
        }
        this.value = v;

        linePaint = new Paint();

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        showLabel = true;
        numberFormat = null;
        labelAlignment = null;
    }

    private TextUtility.HorizontalAlignment resolveLabelAlignment() {
        short tickLabelPosition = this.axis.getTickLabelPosition();
        if (this.labelAlignment == null) {
            // With no explicit alignment, tick label position 1 gives LEFT, 2 gives CENTER and any
            // other value gives RIGHT.
            if (tickLabelPosition == 1) {
                return TextUtility.HorizontalAlignment.LEFT;
            } else if (tickLabelPosition == 2) {
                return TextUtility.HorizontalAlignment.CENTER;
            } else {
                return TextUtility.HorizontalAlignment.RIGHT;
            }
        } else {
            return this.labelAlignment;
        }
    }

    private NumberFormat resolveNumberFormat() {
        return this.numberFormat == null ? this.axis.getNumberFormat() : this.numberFormat;
    }

    private void drawLabel(Canvas canvas, RectF drawArea, float verticalCoordinate) {

        Paint tempLabelPaint = this.labelPaint;
        AbstractAxis.Visibility labelVisibility = this.axis.getTickLabelVisibility();
        // The axis position, not the tick label position, picks the side: 1 puts the label left of
        // drawArea and any other value puts it on the right.
        short tickLabelPosition = this.axis.getPosition();

        float[] tickLabelPadding = this.axis.getTickLabelPadding();
        float tickLabelWidth = this.axis.getTickLabelWidth();

        RectF drawRect = null;
        if (tickLabelPosition == 1) {

            // For example, with drawArea.left 100, tick label width 60 and padding [4, _, 6, _],
            // the label spans from 44 to 94.
            float tickLabelMaxRight = drawArea.left - tickLabelPadding[2];
            float drawRectLeft = drawArea.left - tickLabelWidth + tickLabelPadding[0];

            // The rectangle has zero height at the line's y, so CENTER vertical alignment centres
            // the text on the marker line.
            drawRect = new RectF(drawRectLeft, verticalCoordinate, tickLabelMaxRight, verticalCoordinate);
        } else {

            float verticalAxisRight = drawArea.right + tickLabelPadding[0];
            float drawRectRight = drawArea.right + tickLabelWidth - tickLabelPadding[2];

            drawRect = new RectF(verticalAxisRight, verticalCoordinate, drawRectRight, verticalCoordinate);

        }

        // Only GONE hides the label; every other visibility value draws it.
        if (labelVisibility != AbstractAxis.Visibility.GONE) {
            TextUtility.HorizontalAlignment tempLabelAlignment = this.resolveLabelAlignment();
            String label = resolveNumberFormat().format(this.value);

            TextUtility.drawText(
                    canvas,
                    label,
                    drawRect,
                    TextUtility.VerticalAlignment.CENTER,
                    tempLabelAlignment,
                    tempLabelPaint);
        }
    }

    @Override
    public void draw(Canvas canvas, RectF drawArea) {
        if (canvas == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }

        if (drawArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'drawArea'");
        }

        // A null axis here throws NullPointerException, so setAxis must have been given an axis
        // first.
        double[] dataRange = axis.getDataRange();
        // dataRange[0] is used as the upper bound and dataRange[1] as the lower, both inclusive.
        // With a range of {100, 0}, a value of 50 is drawn and 120 draws nothing.
        if (!(this.value <= dataRange[0] && this.value >= dataRange[1])) {
            return;
        }

        float coordinate = this.axis.valueToCoordinate(this.value, drawArea);
        float left = drawArea.left;
        float right = drawArea.right;

        canvas.drawLine(left, coordinate, right, coordinate, linePaint);

        if (showLabel) {
            drawLabel(canvas, drawArea, coordinate);
        }
    }

    @Override
    public void setAxis(NumberAxis axis) {
        this.axis = axis;

        // The text size and typeface are copied when setAxis is called, so later font changes on
        // the axis apply only after another setAxis call. A null axis leaves the label paint as it
        // was.
        if (axis != null) {
            labelPaint.setTextSize(axis.getTickLabelSize());
            labelPaint.setTypeface(this.axis.getTickLabelTypeface());
        }
    }

    public void setLabelColor(int color) {
        this.labelPaint.setColor(color);
    }

    public void setLabelVisible(boolean visible) {
        this.showLabel = visible;
    }

    public void setLineColor(int color) {
        this.linePaint.setColor(color);
    }

    public void setLineWidth(float lineWidth) {
        this.linePaint.setStrokeWidth(lineWidth);
    }

}
