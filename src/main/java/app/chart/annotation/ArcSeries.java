/*
 * Draws an arc of a pixel radius around a chart data point and decides whether a touch lands on
 * it. The centre comes from converting the stored point through the context's overlay, the angles
 * are in degrees, and the drawer holds colour, stroke and style. A touch hits if it is within
 * tolerance of either arc end, or if it lies inside the angle span and within tolerance of the
 * circle's edge.
 */
package app.chart.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.chart.draw.ArcDrawer;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.ColorComponent;
import chart.geometry.SegmentMath;
import observable.ObservableValue;
import plot.FinancePlot;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.PointConverter;

public class ArcSeries extends AbstractSeries {
    private float radius;
    private float startAngle;
    private float endAngle;
    public final ObservableValue<DataPoint> series = new ObservableValue<>();
    private final ArcDrawer painter = new ArcDrawer();

    public ArcSeries(ChartContext chartContext) {
        super(chartContext);
    }

    @Override
    public boolean hitTest(ChartContext chartContext, float x, float y) {
        if (isEmpty()) {
            return false;
        }
        PointF touchPoint = new PointF(x, y);
        PointConverter overlay = chartContext.getOverlay();
        FinancePlot settings = chartContext.getSettings();
        PointF pixelPoint = overlay.toPixelPoint(getSeries(), settings);
        // Degrees become radians, and sine is subtracted from y because screen y grows downward,
        // so 90 degrees points up. Example: centre (100,100), radius 50 and startAngle 90 give the
        // start point (100,50).
        float startRadians = (this.startAngle / 180.0f) * 3.1415927f;
        float endRadians = (this.endAngle / 180.0f) * 3.1415927f;
        double start = startRadians;
        PointF startPoint = new PointF(pixelPoint.x + (this.radius * ((float) Math.cos(start))), pixelPoint.y - (this.radius * ((float) Math.sin(start))));
        double end = endRadians;
        PointF endPoint = new PointF(pixelPoint.x + (this.radius * ((float) Math.cos(end))), pixelPoint.y - (this.radius * ((float) Math.sin(end))));
        // Touches near either end are accepted before the angle test, so a touch just past an end
        // still counts.
        if (SegmentMath.distance(startPoint, touchPoint) <= this.tolerance || SegmentMath.distance(endPoint, touchPoint) < this.tolerance) {
            return true;
        }
        // angle of the touch point around the centre in degrees, made non-negative
        float angle = (float) ((SegmentMath.angle(new PointF(pixelPoint.x, -pixelPoint.y), new PointF(touchPoint.x, -touchPoint.y)) * 180.0d) / 3.141592653589793d);
        if (angle < 0.0f) {
            angle += 360.0f;
        }
        // When endAngle exceeds startAngle the span is a plain range; otherwise it wraps past 0.
        // Example: start 300 and end 60 accept 350 and 30 but reject 180.
        if (this.endAngle > this.startAngle) {
            if (angle < this.startAngle || angle > this.endAngle) {
                return false;
            }
        } else if (!(angle >= 0.0f && angle <= this.endAngle) && !(angle >= this.startAngle && angle < 360.0f)) {
            return false;
        }
        // Inside the span the touch must lie near the circle itself: with radius 50 and tolerance
        // 5, only distances strictly between 45 and 55 from the centre hit.
        return Math.abs(SegmentMath.distance(touchPoint, pixelPoint) - this.radius) < this.tolerance;
    }

    @Override
    public void draw(ChartContext chartContext, Canvas canvas) {
        if (!isDrawable()) {
            return;
        }
        this.painter.drawArc(canvas, chartContext.getOverlay().toPixelPoint(this.series.get(), chartContext.getSettings()), this.radius, this.startAngle, this.endAngle);
    }

    @Override
    public boolean isEmpty() {
        DataPoint dataPoint = this.series.get();
        // A NaN radius or angle, or a point missing x or y, makes the arc empty, so draw and
        // hitTest both return at once.
        return dataPoint == null || !dataPoint.hasY() || !dataPoint.hasX() || Float.isNaN(this.radius) || Float.isNaN(this.startAngle) || Float.isNaN(this.endAngle);
    }

    /**
     * Returns this cast to the caller's type so configuration calls can be chained.
     */
    public <T extends ArcSeries> T applyStyleAttrs(ColorComponent.ColorComponentModel colorComponentModel) {
        super.applyStyle(colorComponentModel);
        return (T) this;
    }

    /**
     * Copies visibility, colour, stroke width and paint style from the style, then returns this
     * for chaining.
     */
    public ArcSeries applyAttrs(ColorComponent.ColorStyle colorStyle) {
        super.applyFlags(colorStyle);
        setColor(colorStyle.getColor());
        setStrokeWidth(colorStyle.getStrokeWidth());
        setStyle(colorStyle.getPaintStyle());
        return this;
    }

    public DataPoint getSeries() {
        return this.series.get();
    }

    public void setSeries(DataPoint dataPoint) {
        this.series.set(dataPoint);
    }

    public void setColor(int color) {
        this.painter.setColor(color);
    }

    public void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
    }

    public void setStyle(Paint.Style style) {
        this.painter.setStyle(style);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.painter.setStrokeWidth(strokeWidth);
    }
}
