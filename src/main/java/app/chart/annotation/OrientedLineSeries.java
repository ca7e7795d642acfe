/*
 * Draws a horizontal or vertical line through one chart value, spanning the plot. createLine turns
 * the value into pixels and builds either a full-width line at its y across the plot bounds, or a
 * full-height line at its x across the item's body bounds. Drawing and hit testing both use that
 * line, so what is drawn and what can be touched match.
 */
package app.chart.annotation;

import android.graphics.Canvas;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.chart.draw.LineDrawer;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.PathEffectComponent;
import chart.geometry.SegmentMath;
import observable.ObservableValue;
import plot.FinancePlot;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.Orientation;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.model.BoundsRect;

public class OrientedLineSeries extends AbstractSeries {
    public final ObservableValue<DataPoint> series = new ObservableValue<>();
    private final LineDrawer painter = new LineDrawer();
    private final Orientation orientation;

    public OrientedLineSeries(ChartContext chartContext, Orientation orientation) {
        super(chartContext);
        this.orientation = orientation;
    }

    private BoundsRect createLine(ChartContext chartContext) {
        PointConverter overlay = chartContext.getOverlay();
        FinancePlot settings = chartContext.getSettings();
        PointF pixelPoint = overlay.toPixelPoint(this.series.get(), settings);
        // A horizontal line uses only the point's y and a vertical one only its x; the other
        // coordinate comes from the bounds.
        if (this.orientation == Orientation.HORIZONTAL) {
            RectF bounds = chartContext.getPlotBounds().getBounds();
            float y = pixelPoint.y;
            return new BoundsRect(bounds.left, y, bounds.right, y);
        }
        RectF bodyBounds = chartContext.getPlotState().getItem().getBodyBounds();
        float x = pixelPoint.x;
        return new BoundsRect(x, bodyBounds.top, x, bodyBounds.bottom);
    }

    @Override
    public boolean hitTest(ChartContext chartContext, float x, float y) {
        if (isEmpty()) {
            return false;
        }
        // A hit is a touch no more than tolerance pixels from the line.
        return SegmentMath.distanceToSegment(new PointF(x, y), createLine(chartContext)) <= this.tolerance;
    }

    @Override
    public void draw(ChartContext chartContext, Canvas canvas) {
        if (!isDrawable()) {
            return;
        }
        this.painter.drawSegment(canvas, createLine(chartContext));
    }

    @Override
    public boolean isEmpty() {
        // An empty point makes both draw and hitTest return at once.
        return DataPoint.isEmptyPoint(this.series.get());
    }

    public <T extends OrientedLineSeries> T applyStyleAttrs(PathEffectComponent.PathEffectModel pathEffectModel) {
        super.applyStyle(pathEffectModel);
        return (T) this;
    }

    /**
     * Copies visibility, colour, dash effect and stroke width, then returns this cast to the
     * caller's type for chaining.
     */
    public <T extends OrientedLineSeries> T applyAttrs(PathEffectComponent.PathEffectStyle pathEffectStyle) {
        super.applyFlags(pathEffectStyle);
        setColor(pathEffectStyle.getColor());
        setPathEffect(pathEffectStyle.getPathEffect());
        setStrokeWidth(pathEffectStyle.getStrokeWidth());
        return (T) this;
    }

    /**
     * Wraps the one observable in a new list on each call, in the same shape that multi-point
     * series return.
     */
    public List<ObservableValue<DataPoint>> getSeries() {
        List<ObservableValue<DataPoint>> list = new ArrayList<>();
        list.add(this.series);
        return list;
    }

    public void setColor(int color) {
        this.painter.setColor(color);
    }

    public void setPathEffect(PathEffect pathEffect) {
        this.painter.setPathEffect(pathEffect);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.painter.setStrokeWidth(strokeWidth);
    }

    public void setValue(DataPoint dataPoint) {
        this.series.set(dataPoint);
    }
}
