/*
 * Draws a path through a list of chart values, optionally closed, and hit tests its segments.
 * setSeriesCount replaces the list with that many new observable slots, which callers then fill.
 * createPoints converts each non-empty value to pixels and skips gaps, and both draw and hitTest
 * use its output. The series counts as empty if any slot is empty, but drawing needs only the
 * first two points.
 */
package app.chart.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chart.draw.PathDrawer;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.PathComponent;
import chart.geometry.SegmentMath;
import observable.ObservableValue;
import plot.FinancePlot;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.model.ColorSet;

public class PolylineSeries extends AbstractSeries {
    public final List<ObservableValue<DataPoint>> series = new ArrayList<>();
    private final PathDrawer painter = new PathDrawer();
    private boolean closed = false;

    public PolylineSeries(ChartContext chartContext) {
        super(chartContext);
    }

    private PointF[] createPoints(ChartContext chartContext) {
        PointConverter overlay = chartContext.getOverlay();
        FinancePlot settings = chartContext.getSettings();
        // The array has one extra slot for the closing point; the copy at the end trims any unused
        // slots.
        PointF[] points = new PointF[this.series.size() + (this.closed ? 1 : 0)];
        int count = 0;
        for (ObservableValue<DataPoint> observableValue : this.series) {
            DataPoint dataPoint = observableValue.get();
            if (!DataPoint.isEmptyPoint(dataPoint)) {
                points[count] = overlay.toPixelPoint(dataPoint, settings);
                count++;
            }
        }
        // a closed path repeats the first point, but only when no point is missing
        if (count == this.series.size() && this.closed) {
            points[count] = overlay.toPixelPoint(this.series.get(0).get(), settings);
            count++;
        }
        // Example: three values with the middle one empty and closed set give two points and no
        // closing point, so the gap is bridged directly.
        return Arrays.copyOf(points, count, PointF[].class);
    }

    @Override
    public boolean hitTest(ChartContext chartContext, float x, float y) {
        if (isEmpty()) {
            return false;
        }
        PointF[] createPoints = createPoints(chartContext);
        // Each consecutive pair forms a segment; with fewer than two points the loop does not run
        // and the result is false.
        int length = createPoints.length - 1;
        for (int i = 0; i < length; i++) {
            PointF start = createPoints[i];
            PointF end = createPoints[i + 1];
            if (SegmentMath.distancePointToSegment(x, y, start.x, start.y, end.x, end.y) <= this.tolerance) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(ChartContext chartContext, Canvas canvas) {
        if (isDrawable()) {
            this.painter.drawPolyline(canvas, createPoints(chartContext), false);
        }
    }

    @Override
    public boolean isDrawable() {
        // At least two slots are needed and the first two must be filled; later empty slots are
        // skipped by createPoints, while isEmpty rejects any gap.
        if (this.series.size() < 2) {
            return false;
        }
        return !DataPoint.isEmptyPoint(this.series.get(0).get()) && !DataPoint.isEmptyPoint(this.series.get(1).get());
    }

    @Override
    public boolean isEmpty() {
        // An empty list is not empty by this test, though isDrawable still rejects it.
        for (ObservableValue<DataPoint> observableValue : this.series) {
            if (DataPoint.isEmptyPoint(observableValue.get())) {
                return true;
            }
        }
        return false;
    }

    public <T extends PolylineSeries> T applyStyleAttrs(PathComponent.PathModel pathModel) {
        super.applyStyle(pathModel);
        return (T) this;
    }

    public <T extends PolylineSeries> T applyAttrs(PathComponent.PathStyle pathStyle) {
        super.applyFlags(pathStyle);
        setOutline(pathStyle.getBaseModel());
        setStrokeWidth(pathStyle.getStrokeWidth());
        setPathEffect(pathStyle.getPathEffect());
        if (pathStyle.getPaintStyle() != null) {
            setStyle(pathStyle.getPaintStyle());
        }
        return (T) this;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the series.
     */
    public List<ObservableValue<DataPoint>> getSeries() {
        return this.series;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setStyle(Paint.Style style) {
        this.painter.setStyle(style);
    }

    public void setOutline(ColorSet colorSet) {
        this.painter.setModel(colorSet);
    }

    public void setPathEffect(PathEffect pathEffect) {
        this.painter.setPathEffect(pathEffect);
    }

    public void setSeriesCount(int count) {
        // Replaces every slot with a new observable, so observables obtained from the list earlier
        // no longer feed this series.
        this.series.clear();
        for (int i = 0; i < count; i++) {
            this.series.add(new ObservableValue<>());
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        this.painter.setStrokeWidth(strokeWidth);
    }
}
