/*
 * Contract every chart annotation implements: drawing on a canvas, hit testing touch coordinates,
 * and reporting its name and state flags.
 */
package app.chart.annotation;

import android.graphics.Canvas;

import app.chart.drawline.ChartContext;

public interface Series {
    boolean hitTest(ChartContext chartContext, float x, float y);

    void draw(ChartContext chartContext, Canvas canvas);

    boolean isEnabled();

    boolean isHighlighted();

    boolean isInteractive();

    String getName();

    boolean isEmpty();

    boolean isVisible();
}
