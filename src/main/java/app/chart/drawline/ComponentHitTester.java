/*
 * Strategy the controller uses to find the drawing under a touch-down.
 */
package app.chart.drawline;

import android.view.MotionEvent;

import drawline.DrawComponent;

public interface ComponentHitTester {
    DrawComponent hitTest(DrawLineController controller, MotionEvent event);
}
