/*
 * Maps data coordinates into pixel coordinates inside a RectF. X grows rightward from bounds.left,
 * and y grows upward from bounds.bottom. Both are floored to whole pixels, and offsets shift the
 * data before it is scaled.
 */
package chart;

import android.graphics.RectF;

public class ChartScale {
    public final RectF bounds;
    public final double maxX;
    public final double minX;
    public final double maxY;
    public final double minY;

    public final float unitWidth;

    private final double xScale;
    private final double yScale;
    private double offsetX;
    private double offsetY;

    public ChartScale(final RectF bounds
            , final double maxX, final double minX
            , final double maxY, final double minY) {
        this.bounds = bounds;
        this.maxX = maxX;
        this.minX = minX;
        this.maxY = maxY;
        this.minY = minY;

        // Pixels per data unit; for example, a 200-pixel width with minX 0 and maxX 100 gives 2.
        xScale = (bounds.right - bounds.left) / (maxX - minX);
        yScale = (bounds.bottom - bounds.top) / (maxY - minY);
        // Computed while offsetX is still 0, so later offset changes don't alter it; with left 10
        // and xScale 2, toPixelX(1) is 12 and toPixelX(0) is 10, giving 2.
        unitWidth = (float)Math.floor(this.toPixelX(minX + 1) - this.toPixelX(minX));
    }


    public float toPixelX(final double x) {
        return (float)Math.floor(bounds.left + xScale * (x + offsetX - minX));
    }

    public float toPixelY(final double y) {
        // Subtracting from bottom inverts the axis: minY lands on bounds.bottom and maxY on
        // bounds.top.
        return (float)Math.floor(bounds.bottom - yScale * (y + offsetY - minY));
    }

    public double getOffsetX() {
        return  offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }
}
