/*
 * Draws a circle at one chart value and reports touches within tolerance of its centre. getPoint
 * maps the value to pixels and is the one place subclasses override to move the circle; drawing
 * and hit testing both go through it. applyAttrs copies visibility, colours, stroke, an optional
 * paint style and the radius from a circle style.
 */
package app.chart.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import app.chart.draw.CircleDrawer;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.CircleComponent;
import chart.geometry.SegmentMath;
import observable.ObservableValue;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.drawline.model.ColorSet;

public class PointSeries extends AbstractSeries implements ValueSource {
    private float radius;
    public final ObservableValue<DataPoint> series = new ObservableValue<>();
    private final CircleDrawer painter = new CircleDrawer();

    public PointSeries(ChartContext chartContext) {
        super(chartContext);
    }

    @Override
    public boolean hitTest(ChartContext chartContext, float x, float y) {
        if (isEmpty()) {
            return false;
        }
        PointF point = getPoint(chartContext);
        // Distance is measured to the centre, not the rim, so with tolerance 10 a touch 10 px from
        // the centre hits whatever the radius.
        return SegmentMath.distance(x, y, point.x, point.y) <= this.tolerance;
    }

    @Override
    public void draw(ChartContext chartContext, Canvas canvas) {
        if (!isDrawable()) {
            return;
        }
        this.painter.drawCircleAt(canvas, getPoint(chartContext), this.radius);
    }

    @Override
    public DataPoint getValue() {
        return this.series.get();
    }

    @Override
    public boolean isEmpty() {
        return DataPoint.isEmptyPoint(this.series.get());
    }

    public <T extends PointSeries> T applyStyleAttrs(CircleComponent.CircleModel circleModel) {
        super.applyStyle(circleModel);
        return (T) this;
    }

    public <T extends PointSeries> T applyAttrs(CircleComponent.CircleStyle circleStyle) {
        super.applyFlags(circleStyle);
        setOutline(circleStyle.getBaseModel());
        setStrokeWidth(circleStyle.getStrokeWidth());
        // A null paint style keeps the drawer's current style instead of overwriting it.
        if (circleStyle.getPaintStyle() != null) {
            setStyle(circleStyle.getPaintStyle());
        }
        setRadius(circleStyle.getRadius());
        return (T) this;
    }

    public List<ObservableValue<DataPoint>> getSeries() {
        List<ObservableValue<DataPoint>> list = new ArrayList<>();
        list.add(this.series);
        return list;
    }

    /**
     * Converts through the context's overlay and settings; PixelPointSeries overrides this to use
     * the raw value.
     */
    protected PointF getPoint(ChartContext chartContext) {
        return chartContext.getOverlay().toPixelPoint(this.series.get(), chartContext.getSettings());
    }

    public void setOutline(ColorSet colorSet) {
        this.painter.setModel(colorSet);
    }

    public void setStyle(Paint.Style style) {
        this.painter.setStyle(style);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.painter.setStrokeWidth(strokeWidth);
    }
}
