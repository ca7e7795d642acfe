/*
 * Draws a fixed-size rectangle centred on one chart value and treats touches inside an enlarged
 * copy of it as hits. getRect maps the value to pixels and createRect builds the box, so
 * subclasses can change the mapping and keep the sizing. Width and height come from the style in
 * applyAttrs.
 */
package app.chart.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.chart.draw.ShapeTypeDrawer;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.RectComponent;
import chart.geometry.RectGeometry;
import observable.ObservableValue;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.drawline.ShapeType;
import simplex.macaron.chart.drawline.model.ColorSet;

public class RectSeries extends AbstractSeries implements ValueSource {
    private float width;
    private float height;
    public final ObservableValue<DataPoint> series = new ObservableValue<>();
    /**
     * The shape drawer is fixed to rectangles; the colour, stroke and style setters below
     * configure it.
     */
    private final ShapeTypeDrawer shape = new ShapeTypeDrawer(ShapeType.RECTANGLE);

    public RectSeries(ChartContext chartContext) {
        super(chartContext);
    }

    @Override
    public boolean hitTest(ChartContext chartContext, float x, float y) {
        if (isEmpty()) {
            return false;
        }
        // Hits use the drawn box grown by expandRect with twice the tolerance on both axes, so
        // touches just outside the edge still count.
        return RectGeometry.expandRect(getRect(chartContext), this.tolerance * 2.0f, 2.0f * this.tolerance).contains(x, y);
    }

    @Override
    public void draw(ChartContext chartContext, Canvas canvas) {
        if (!isDrawable()) {
            return;
        }
        this.shape.drawShape(canvas, getRect(chartContext));
    }

    @Override
    public DataPoint getValue() {
        return this.series.get();
    }

    @Override
    public boolean isEmpty() {
        return DataPoint.isEmptyPoint(this.series.get());
    }

    public <T extends RectSeries> T applyStyleAttrs(RectComponent.RectModel rectModel) {
        super.applyStyle(rectModel);
        return (T) this;
    }

    public <T extends RectSeries> T applyAttrs(RectComponent.RectStyle rectStyle) {
        super.applyFlags(rectStyle);
        setOutline(rectStyle.getBaseModel());
        setStrokeWidth(rectStyle.getStrokeWidth());
        // A null paint style leaves the shape's current style in place.
        if (rectStyle.getPaintStyle() != null) {
            setStyle(rectStyle.getPaintStyle());
        }
        setWidth(rectStyle.getWidth());
        setHeight(rectStyle.getHeight());
        return (T) this;
    }

    public List<ObservableValue<DataPoint>> getSeries() {
        List<ObservableValue<DataPoint>> list = new ArrayList<>();
        list.add(this.series);
        return list;
    }

    // rectangle of the configured size centred on the point
    protected RectF createRect(PointF pointF) {
        RectF rectF = new RectF(pointF.x, pointF.y, pointF.x + this.width, pointF.y + this.height);
        // Shifting by half the size centres the box. Example: point (100,50), width 20 and height
        // 10 give left 90, top 45, right 110, bottom 55.
        rectF.offset((-this.width) / 2.0f, (-this.height) / 2.0f);
        return rectF;
    }

    /**
     * Maps the value through the overlay; PixelRectSeries overrides this to skip the mapping.
     */
    protected RectF getRect(ChartContext chartContext) {
        return createRect(chartContext.getOverlay().toPixelPoint(this.series.get(), chartContext.getSettings()));
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setOutline(ColorSet colorSet) {
        this.shape.setModel(colorSet);
    }

    public void setStyle(Paint.Style style) {
        this.shape.setStyle(style);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.shape.setStrokeWidth(strokeWidth);
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
