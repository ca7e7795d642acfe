/*
 * Stands in when the chart resources have no DRAW_LINE entry, so callers can use a DrawLineHandler
 * without null checks.
 */
package app.chart.drawline;

import android.graphics.Canvas;
import android.view.MotionEvent;

import simplex.macaron.chart.ChartData;
import simplex.macaron.chart.ChartMode;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.model.ComponentStyle;
import simplex.macaron.chart.drawline.model.DrawLineModel;

import drawline.DrawComponent;

public class NoDrawLineController implements DrawLineHandler {
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are always reported unhandled, so they pass on to other chart handling.
        return false;
    }

    @Override
    public boolean isHandling() {
        return false;
    }

    @Override
    public void restoreModels(ComponentLayer layer, DrawLineModel model) {

    }

    /**
     * Drawing, restoring, creating and clearing all do nothing, and there is never any state to
     * keep.
     */
    @Override
    public void drawBelow(Canvas canvas, ChartData plotState) {

    }

    @Override
    public void setHitTester(ComponentHitTester hitTester) {

    }

    @Override
    public void drawAbove(Canvas canvas, ChartData plotState) {

    }

    @Override
    public void removeComponent(ComponentLayer layer, DrawComponent component) {

    }

    @Override
    public DrawComponent getSelectedComponent() {
        return null;
    }

    @Override
    public void createComponent(ComponentLayer layer, DrawLineType drawLineType, ComponentStyle drawLineArgument) {

    }

    @Override
    public DrawLineModel getModel(ComponentLayer layer) {
        // Callers get null rather than an empty model, so code that stores models must check for
        // it.
        return null;
    }

    @Override
    public void clearLayerAndNotify(ComponentLayer layer) {

    }

    @Override
    public void onChartModeChanged(ChartMode mode) {

    }

    @Override
    public ComponentLayer getCurrentLayer() {
        // There is no layer, so callers that pass the current layer into other methods receive
        // null.
        return null;
    }
}
