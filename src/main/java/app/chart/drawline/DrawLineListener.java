/*
 * Receives every drawing event from a DrawLineHandler, with the handler passed first so one
 * listener can serve several charts.
 */
package app.chart.drawline;

import android.view.MotionEvent;

import java.util.List;

import simplex.macaron.chart.drawline.model.DrawLineComponentModel;

import drawline.DrawComponent;

public interface DrawLineListener {
    void onComponentRemoved(DrawLineHandler handler, DrawComponent component);
    void onComponentAttached(DrawLineHandler handler, DrawComponent component);
    /**
     * The controller passes the models it could not restore here, and only when at least one
     * failed.
     */
    void onComponentsRestored(DrawLineHandler handler, List<DrawLineComponentModel> components);
    void onComponentPressed(DrawLineHandler handler, DrawComponent component, MotionEvent event);
    void onComponentDragged(DrawLineHandler handler, DrawComponent component, MotionEvent event);
    void onComponentSelecting(DrawLineHandler handler, DrawComponent component);
    void onComponentReleased(DrawLineHandler handler, DrawComponent component, MotionEvent event);
    void onComponentLongPressed(DrawLineHandler handler, DrawComponent component, MotionEvent event);
    void onLayerCleared(DrawLineHandler handler, ComponentLayer layer);
    void onSelectionChanged(DrawLineHandler handler, DrawComponent component);
}
