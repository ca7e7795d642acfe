/*
 * An Android RectF that adds corner points and a test against another rectangle's edges.
 */
package simplex.macaron.chart.drawline.model;

import android.graphics.PointF;
import android.graphics.RectF;

import chart.geometry.RectGeometry;
import chart.geometry.SegmentMath;

public class BoundsRect extends RectF {

    public BoundsRect(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    /**
     * Coordinates are stored as given, not reordered, so left exceeds right when point1 lies to
     * the right of point2.
     */
    public BoundsRect(PointF point1, PointF point2) {
        super(point1.x, point1.y, point2.x, point2.y);
    }

    public PointF getTopLeft() {
        return new PointF(left, top);
    }

    public PointF getBottomRight() {
        return new PointF(right, bottom);
    }

    /**
     * True once segmentsCross reports this rectangle crossing any of range's four edges, checked
     * left, top, right, bottom, stopping at the first hit.
     */
    public boolean containsAnyCorner(RectF range) {
        return SegmentMath.segmentsCross(this, RectGeometry.leftEdge(range)) ||
                SegmentMath.segmentsCross(this, RectGeometry.topEdge(range)) ||
                SegmentMath.segmentsCross(this, RectGeometry.rightEdge(range)) ||
                SegmentMath.segmentsCross(this, RectGeometry.bottomEdge(range));
    }
}
