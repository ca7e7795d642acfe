/*
 * Draws a straight line between two chart values, with optional extensions from its ends out to
 * the plot edges. createLine converts both values to pixels, and draw and hitTest both use it. A
 * hit means a touch within tolerance of the segment itself, not of the extensions. Two drawers
 * keep the line and the extensions styled apart. applyAttrs fills both from one extended-line
 * style, sharing colour and width but giving the extensions their own path effect.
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
import app.chart.drawstyle.ExtendedLineComponent;
import chart.geometry.SegmentMath;
import observable.ObservableValue;
import plot.FinancePlot;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.model.BoundsRect;

public class SegmentSeries extends AbstractSeries {
    private boolean showEndMarker;
    private boolean showStartMarker;
    public final ObservableValue<DataPoint> startSeries = new ObservableValue<>();
    public final ObservableValue<DataPoint> endSeries = new ObservableValue<>();
    private final LineDrawer linePainter = new LineDrawer();
    /**
     * A separate drawer lets the extensions use a different path effect from the main line.
     */
    private final LineDrawer markerPainter = new LineDrawer();

    public SegmentSeries(ChartContext chartContext) {
        super(chartContext);
    }

    private BoundsRect createLine(ChartContext chartContext) {
        PointConverter overlay = chartContext.getOverlay();
        FinancePlot settings = chartContext.getSettings();
        return new BoundsRect(overlay.toPixelPoint(this.startSeries.get(), settings), overlay.toPixelPoint(this.endSeries.get(), settings));
    }

    public void setMarkerWidth(float strokeWidth) {
        this.markerPainter.setStrokeWidth(strokeWidth);
    }

    public void setLineColor(int color) {
        this.linePainter.setColor(color);
    }

    public void setLinePathEffect(PathEffect pathEffect) {
        this.linePainter.setPathEffect(pathEffect);
    }

    public void setLineWidth(float strokeWidth) {
        this.linePainter.setStrokeWidth(strokeWidth);
    }

    public void setStartValue(DataPoint dataPoint) {
        this.startSeries.set(dataPoint);
    }

    public void setEndValue(DataPoint dataPoint) {
        this.endSeries.set(dataPoint);
    }

    @Override
    public boolean hitTest(ChartContext chartContext, float x, float y) {
        if (isEmpty()) {
            return false;
        }
        // Only the drawn segment between the two points counts; the extensions never register
        // hits.
        return SegmentMath.distanceToSegment(new PointF(x, y), createLine(chartContext)) <= this.tolerance;
    }

    @Override
    public void draw(ChartContext chartContext, Canvas canvas) {
        if (!isDrawable()) {
            return;
        }
        BoundsRect createLine = createLine(chartContext);
        this.linePainter.drawSegment(canvas, createLine);
        // Extensions need the plot bounds and are drawn only when containsAnyCorner matches the
        // segment against them.
        if (this.showStartMarker || this.showEndMarker) {
            RectF bounds = chartContext.getPlotBounds().getBounds();
            if (createLine.containsAnyCorner(bounds)) {
                if (this.showStartMarker) {
                    // The true flag pairs with the start extension and false with the end one when
                    // calling extendToRect.
                    this.markerPainter.drawSegment(canvas, SegmentMath.extendToRect(createLine, bounds, true));
                }
                if (this.showEndMarker) {
                    this.markerPainter.drawSegment(canvas, SegmentMath.extendToRect(createLine, bounds, false));
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Missing either end makes the whole segment empty, so nothing is drawn and nothing is
        // hit.
        return DataPoint.isEmptyPoint(this.startSeries.get()) || DataPoint.isEmptyPoint(this.endSeries.get());
    }

    public <T extends SegmentSeries> T applyStyleAttrs(ExtendedLineComponent.ExtendedLineModel extendedLineModel) {
        super.applyStyle(extendedLineModel);
        return (T) this;
    }

    public <T extends SegmentSeries> T applyAttrs(ExtendedLineComponent.ExtendedLineStyle extendedLineStyle) {
        super.applyFlags(extendedLineStyle);
        setLineColor(extendedLineStyle.getColor());
        setLineWidth(extendedLineStyle.getStrokeWidth());
        setLinePathEffect(extendedLineStyle.getPathEffect());
        // The style's start and stop extension options turn the extensions on; their colour and
        // width repeat the line's.
        setShowStartMarker(extendedLineStyle.isStartExtension());
        setShowEndMarker(extendedLineStyle.isStopExtension());
        setMarkerColor(extendedLineStyle.getColor());
        setMarkerWidth(extendedLineStyle.getStrokeWidth());
        setMarkerPathEffect(extendedLineStyle.getExtendPathEffect());
        return (T) this;
    }

    /**
     * Returns a new list holding start then end, in that order.
     */
    public List<ObservableValue<DataPoint>> getSeries() {
        List<ObservableValue<DataPoint>> list = new ArrayList<>();
        list.add(this.startSeries);
        list.add(this.endSeries);
        return list;
    }

    public DataPoint getStartValue() {
        return this.startSeries.get();
    }

    public DataPoint getEndValue() {
        return this.endSeries.get();
    }

    public void setShowStartMarker(boolean showStartMarker) {
        this.showStartMarker = showStartMarker;
    }

    public void setShowEndMarker(boolean showEndMarker) {
        this.showEndMarker = showEndMarker;
    }

    public void setMarkerColor(int color) {
        this.markerPainter.setColor(color);
    }

    public void setMarkerPathEffect(PathEffect pathEffect) {
        this.markerPainter.setPathEffect(pathEffect);
    }
}
