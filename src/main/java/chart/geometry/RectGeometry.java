/*
 * Static rectangle helpers that convert between Rect and RectF, grow rectangles and pull out
 * corner points and edges. Each edge is a BoundsRect whose topLeft and bottomRight are the
 * segment's two endpoints, which is how SegmentMath reads them for distance tests. Every helper
 * builds a new object, except normalize when its input is already ordered.
 */
package chart.geometry;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import simplex.macaron.chart.drawline.model.BoundsRect;

public class RectGeometry {

    /**
     * The growth is split evenly between the two sides. For example, dx=10 and dy=4 move left by
     * -5 and right by +5, and top by -2 and bottom by +2.
     */
    public static RectF expandRect(RectF src, float dx, float dy)
    {
        return expandRectBy(src, dx/2, dy/2, dx/2, dy/2);
    }

    /**
     * With top < bottom, positive amounts enlarge the rectangle and negative amounts shrink it.
     * Nothing reorders edges that cross.
     */
    public static RectF expandRectBy(RectF src, float left, float top, float right, float bottom)
    {
        return new RectF(
                src.left - left,
                src.top - top,
                src.right + right,
                src.bottom + bottom
        );
    }

    public static BoundsRect bottomEdge(RectF rect)
    {
        return new BoundsRect(RectGeometry.bottomLeft(rect),
                RectGeometry.bottomRight(rect));
    }

    /**
     * The order is top-left, top-right, bottom-left, bottom-right, which does not go around the
     * perimeter, so do not join the points in sequence.
     */
    public static PointF[] corners(RectF rect)
    {
        PointF topLeft = RectGeometry.topLeft(rect);
        PointF topRight = RectGeometry.topRight(rect);
        PointF bottomLeft = RectGeometry.bottomLeft(rect);
        PointF bottomRight = RectGeometry.bottomRight(rect);
        return new PointF[] {topLeft, topRight, bottomLeft, bottomRight};
    }

    public static PointF bottomLeft(RectF rect)
    {
        return new PointF(rect.left, rect.bottom);
    }

    public static PointF topLeft(RectF rect)
    {
        return new PointF(rect.left, rect.top);
    }

    public static BoundsRect leftEdge(RectF rect)
    {
        return new BoundsRect(RectGeometry.topLeft(rect),
                RectGeometry.bottomLeft(rect));
    }

    public static PointF bottomRight(RectF rect)
    {
        return new PointF(rect.right, rect.bottom);
    }

    public static PointF topRight(RectF rect)
    {
        return new PointF(rect.right, rect.top);
    }

    public static BoundsRect rightEdge(RectF rect)
    {
        return new BoundsRect(RectGeometry.topRight(rect),
                RectGeometry.bottomRight(rect));
    }

    public static BoundsRect topEdge(RectF rect)
    {
        return new BoundsRect(RectGeometry.topLeft(rect),
                RectGeometry.topRight(rect));
    }

    /**
     * <p>Returns a rectangle with left &lt;= right and top &lt;= bottom.</p>
     *
     * @return the given rectangle if it is already normalized, otherwise a sorted copy
     */
    public static Rect normalize(Rect srcRect)
    {
        // An ordered input is returned as the same instance, so a caller that changes the result
        // also changes the argument.
        if (srcRect.left <= srcRect.right && srcRect.top <= srcRect.bottom) return srcRect;
        Rect rect = new Rect(srcRect);
        rect.sort();
        return rect;
    }

    public static Rect toRect(RectF src)
    {
        // Casting truncates toward zero rather than rounding, so 2.9 becomes 2 and -1.7 becomes
        // -1.
        return new Rect((int) src.left, (int) src.top, (int) src.right, (int) src.bottom);
    }

    public static RectF rectFromPoints(PointF a, PointF b)
    {
        RectF result = new RectF(a.x, a.y, b.x, b.y);
        // Sorting lets the two points be any opposite corners in any order. For example, (5,8) and
        // (2,3) give left 2, top 3, right 5 and bottom 8.
        result.sort();
        return result;
    }

    public static RectF toRectF(Rect src)
    {
        return new RectF(src.left, src.top, src.right, src.bottom);
    }
}
