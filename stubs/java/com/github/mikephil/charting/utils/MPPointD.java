// Stand-in for MPAndroidChart (not served by the registry): only what the ST charts call, drawing on a Canvas.
package com.github.mikephil.charting.utils;

public class MPPointD {
    public double x;
    public double y;

    public MPPointD(double x, double y) { this.x = x; this.y = y; }

    public static MPPointD getInstance(double x, double y) { return new MPPointD(x, y); }

    /** Pooling is not kept: the instance is left to the garbage collector. */
    public static void recycleInstance(MPPointD instance) {}
}
