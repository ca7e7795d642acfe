/*
 * Draws a shape, such as a rectangle or an ellipse, inside the pixel rectangle spanned by two data
 * points held in observable values. Each draw and hit test converts the points to pixels again
 * through the context's overlay converter, so the shape follows the current layout. The apply and
 * setter methods push all styling into one ShapeTypeDrawer, and draw then uses that drawer's
 * state. Hits are measured against the outline, not the interior.
 */
package app.chart.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.chart.draw.ShapeTypeDrawer;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.ShapeComponent;
import chart.geometry.RectGeometry;
import chart.geometry.SegmentMath;
import observable.ObservableValue;
import plot.FinancePlot;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.ShapeType;
import simplex.macaron.chart.drawline.model.ColorSet;

public class LineAnnotation extends AbstractSeries {

    /**
     * Corners in data coordinates; if either holds an empty point the annotation is empty and
     * hitTest returns false.
     */
    public final ObservableValue<DataPoint> start = new ObservableValue<DataPoint>();
    public final ObservableValue<DataPoint> end = new ObservableValue<DataPoint>();

    protected final ShapeTypeDrawer lineStyle = new ShapeTypeDrawer();

    public LineAnnotation(ChartContext overlayContext) {
        super(overlayContext);
    }

    /**
     * Non-ellipse shapes are hit only within tolerance of the rectangle's border, so a tap deep
     * inside a large box misses.
     */
    @Override
    public boolean hitTest(ChartContext context, float x, float y) {
        if (isEmpty()) {
            return false;
        }

        // ellipse の場合
        if (getShapeType() == ShapeType.ELLIPSE) {
            return hitEllipse(context, x, y);
        }

        // 矩形の枠線までの距離で判定
        final PointF pt = new PointF(x, y);
        final RectF bounds = computeBounds(context);

        return SegmentMath.distanceToRectBorder(pt, bounds) <= tolerance;
    }

    @Override
    public void draw(ChartContext context, Canvas c) {
        if (!isDrawable()) {
            return;
        }
        final RectF bounds = computeBounds(context);
        lineStyle.drawShape(c, bounds);
    }

    @Override
    public boolean isEmpty() {
        return DataPoint.isEmptyPoint(start.get())
                || DataPoint.isEmptyPoint(end.get());
    }

    private RectF computeBounds(ChartContext context) {
        final PointConverter converter = context.getOverlay();
        final FinancePlot settings = context.getSettings();
        final PointF p1 = converter.toPixelPoint(start.get(), settings);
        final PointF p2 = converter.toPixelPoint(end.get(), settings);
        return RectGeometry.rectFromPoints(p1, p2);
    }

    /**
     * Squashes the long axis so the ellipse becomes a circle of the short radius, measures the
     * pointer's gap from that circle, then scales the gap back toward pixels.
     */
    private boolean hitEllipse(ChartContext context, float x, float y) {
        final RectF bounds = computeBounds(context);

        // Zero width or height flattens the ellipse to a line, so the distance to the
        // corner-to-corner segment is used instead.
        if (bounds.width() == 0f || bounds.height() == 0f) {
            // 線分の判定として
            return SegmentMath.distancePointToSegment(x, y,
                    bounds.left, bounds.top, bounds.right, bounds.bottom) <= tolerance;
        } else {

            // 縦長の時
            final PointF pt1;
            final PointF pt2;
            final double radX;
            final double radY;
            // Wide boxes swap x and y in both pointer and centre, so afterwards radX is the short
            // half-axis and the long axis always lies along y.
            if (bounds.width() <= bounds.height()) {
                pt1 = new PointF(x, y);
                pt2 = new PointF(bounds.centerX(), bounds.centerY());
                radX = bounds.width() / 2.0f;
                radY = bounds.height() / 2.0f;
            } else { // 横長の時
                pt1 = new PointF(y, x);
                pt2 = new PointF(bounds.centerY(), bounds.centerX());
                radX = bounds.height() / 2.0f;
                radY = bounds.width() / 2.0f;
            }

            // pt1, pt2 のy座標を半径の比率で縮める
            final double diff = radY / radX;
            // Dividing y by diff = radY / radX (at least 1) turns the ellipse into a circle of
            // radius radX. Example: a 40 by 100 box gives radX 20 and diff 2.5, so a point 50 px
            // above the centre lands 20 above it, on the circle.
            final PointF moved1 = new PointF(pt1.x, (float) (pt1.y / diff));
            final PointF moved2 = new PointF(pt2.x, (float) (pt2.y / diff));

            // 現地点に極めて近い原点からの長半径位置と比較
            final double dist = SegmentMath.distance(moved1, moved2);
            double distance;
            if (moved1.x != moved2.x && moved1.y != moved2.y) {
                final double angle = SegmentMath.angle(moved1, moved2);
                final double sin = Math.sin(angle);
                final double cos = Math.cos(angle);

                // 基準点からの差分
                distance = Math.abs(dist - SegmentMath.distance(radX * cos, radX * sin, 0, 0));

                // 差分の横縦微調整
                if (Math.abs(sin) > Math.sin(Math.PI / 4)) {
                    // Steep angles (over 45 degrees) add back a share of the gap weighted by sin
                    // squared, shallow ones by sin times cos; with diff 1, a circle, nothing is
                    // added.
                    distance += Math.abs((diff - 1) * distance * Math.pow(sin, 2.0));
                } else {
                    distance += Math.abs((diff - 1) * distance * sin * cos);
                }

            } else {
                // On an axis the gap is |dist - radX|, and a vertical offset is multiplied back by
                // diff. Example: in the 40 by 100 box, a point 60 px above the centre gives dist
                // 24, gap 4, times 2.5 is 10 px; the exact centre gives 20.
                distance = Math.abs(dist - radX);

                // 横のときはdiffが必要
                if (moved1.y != moved2.y) {
                    distance *= diff;
                }
            }

            // 閾値以下ならtrue
            return distance <= tolerance;
        }
    }

    /**
     * Choosing an ellipse also turns on anti-aliasing. The cast to T is unchecked, so T must match
     * the actual class or the caller gets a ClassCastException.
     */
    public <T extends LineAnnotation> T applyBuilder(ShapeComponent.ShapeModel builder) {
        super.applyStyle(builder);
        this.setShapeType(builder.getShapeType());
        if (getShapeType() == ShapeType.ELLIPSE) {
            lineStyle.setAntiAlias(true);
        }
        return (T) this;
    }

    public <T extends LineAnnotation> T applyOptions(ShapeComponent.ShapeStyle options) {
        super.applyFlags(options);
        this.setLineStyleModel(options.getBaseModel());
        this.setStrokeWidth(options.getStrokeWidth());
        this.setPathEffect(options.getPathEffect());

        // A null paint style keeps the previous mode; the other three values are applied as given.
        if (options.getPaintStyle() != null) {
            this.setPaintStyle(options.getPaintStyle());
        }
        return (T) this;
    }

    /**
     * Builds a new list on each call around the live start and end holders; editing the list
     * changes nothing, but setting a holder's value moves the annotation.
     */
    public List<ObservableValue<DataPoint>> getPoints() {
        final List<ObservableValue<DataPoint>> points = new ArrayList<ObservableValue<DataPoint>>();
        points.add(start);
        points.add(end);
        return points;
    }

    public ShapeType getShapeType() {
        return lineStyle.getShapeType();
    }

    public void setPaintStyle(Paint.Style style) {
        lineStyle.setStyle(style);
    }

    public void setPathEffect(PathEffect pathEffect) {
        lineStyle.setPathEffect(pathEffect);
    }

    public void setStrokeWidth(float width) {
        lineStyle.setStrokeWidth(width);
    }

    public void setLineStyleModel(ColorSet model) {
        lineStyle.setModel(model);
    }

    public void setShapeType(ShapeType type) {
        lineStyle.setShapeType(type);
    }
}
