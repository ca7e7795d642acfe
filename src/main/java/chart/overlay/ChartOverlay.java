/*
 * Contract for layers drawn over a chart: hit testing, drawing, ordering priority and visibility.
 */
package chart.overlay;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface ChartOverlay {
    boolean contains(float f, float f2);

    void draw(Canvas canvas, RectF rectF, double d, double d2, double d3, double d4);

    int getPriority();

    boolean isVisible();
}
