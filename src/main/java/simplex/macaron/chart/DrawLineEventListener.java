/*
 * Callbacks for drawn line components on a ChartView. They cover the full model list after an
 * update, drag start and end, selection and deselection, the touch down, move, up and cancel
 * phases with the raw MotionEvent, and selection of a component layer. Every callback carries the
 * ChartView as its first argument, so one listener can serve several views.
 */
package simplex.macaron.chart;

import android.view.MotionEvent;

import java.util.List;

import app.chart.drawline.ComponentLayer;
import drawline.DrawComponent;
import simplex.macaron.chart.drawline.model.DrawLineComponentModel;

public interface DrawLineEventListener {
    void onModelsUpdated(final ChartView chartView, final List<DrawLineComponentModel> models);
    void onDragStart(final ChartView chartView, final DrawComponent srcComponent);
    void onDragEnd(final ChartView chartView, final DrawComponent srcComponent);
    void onTouchDown(final ChartView chartView, final DrawComponent srcComponent, MotionEvent motionEvent);
    void onSelected(final ChartView chartView, final DrawComponent srcComponent);
    void onTouchMove(final ChartView chartView, final DrawComponent srcComponent, MotionEvent motionEvent);
    void onTouchUp(final ChartView chartView, final DrawComponent srcComponent, MotionEvent motionEvent);
    void onTouchCancel(final ChartView chartView, final DrawComponent srcComponent, MotionEvent motionEvent);
    void onFieldSelected(final ChartView chartView, final ComponentLayer srcLayer);
    void onDeselected(final ChartView chartView, final DrawComponent srcComponent);
}
