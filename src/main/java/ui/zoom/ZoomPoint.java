/*
 * Holds one immutable x/y pair in view coordinates; instances come only from the static factory.
 */
package ui.zoom;

/**
 * A point in view coordinates.
 */
public final class ZoomPoint {
    public final float x;
    public final float y;

    private ZoomPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static ZoomPoint of(float x, float y) {
        return new ZoomPoint(x, y);
    }
}
