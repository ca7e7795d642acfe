/*
 * Base listener for draw-line touch events. It redraws the chart on drag start, touch move and
 * field selection. It hides the magnifier while a touch moves and shows it again on touch up.
 * Subclasses supply the redraw and the magnifier visibility, and the remaining callbacks do
 * nothing until they are overridden.
 */
package simplex.macaron.chart;

import android.view.MotionEvent;

import java.util.List;

import drawline.DrawComponent;
import app.chart.drawline.ComponentLayer;
import simplex.macaron.chart.drawline.model.DrawLineComponentModel;

public abstract class ChartTouchAdapter implements DrawLineEventListener {
  @Deprecated
  protected abstract void refreshView(ChartView chartView);
  
  protected abstract void setMagnifyingVisible(boolean visible);

  @Override
  public void onModelsUpdated(ChartView chartView, List<DrawLineComponentModel> model) {
  }

  @Override
  public void onDragStart(ChartView chartView, DrawComponent component) {
    refreshView(chartView);
  }

  @Override
  public void onDragEnd(ChartView chartView, DrawComponent component) {
  }

  @Override
  public void onTouchDown(ChartView chartView, DrawComponent component, MotionEvent event) {
  }
  
  @Override
  public void onSelected(ChartView chartView, DrawComponent component) {
  }

  /**
   * The magnifier is hidden only when the facade reports it enabled; the redraw runs in every
   * case.
   */
  @Override
  public void onTouchMove(ChartView chartView, DrawComponent component, MotionEvent event) {
    if (chartView.drawLineFacade.isMagnifierEnabled()) {
      setMagnifyingVisible(false);
    }
    
    refreshView(chartView);
  }

  /**
   * Restores the magnifier that onTouchMove hid; nothing is redrawn here.
   */
  @Override
  public void onTouchUp(ChartView chartView, DrawComponent component, MotionEvent event) {
    if (chartView.drawLineFacade.isMagnifierEnabled()) {
      setMagnifyingVisible(true);
    }
  }

  @Override
  public void onTouchCancel(ChartView chartView, DrawComponent component, MotionEvent event) {
  }

  @Override
  public void onFieldSelected(ChartView chartView, ComponentLayer p) {
    refreshView(chartView);
  }

  @Override
  public void onDeselected(ChartView chartView, DrawComponent component) {
  }
}
