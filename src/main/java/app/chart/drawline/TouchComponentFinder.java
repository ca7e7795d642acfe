/*
 * Hit-tests a touch event by passing its x and y, with the controller's context, to the
 * controller's layer manager and returning the component found there.
 */
package app.chart.drawline;

import android.view.MotionEvent;

import drawline.DrawComponent;

public class TouchComponentFinder implements ComponentHitTester {

    @Override
    public DrawComponent hitTest(DrawLineController drawLineController, MotionEvent e) {
        return drawLineController.getLayerManager().findComponentAt(drawLineController.getContext(), e.getX(), e.getY());
    }
}
