/*
 * Defines the contract the chart uses for drawing tools: touch handling, a pluggable hit tester,
 * two draw passes, creating, removing and restoring components per layer, and reacting to chart
 * mode changes. DrawLineController implements it fully and NoDrawLineController as a no-op.
 */
package app.chart.drawline;

import android.graphics.Canvas;

import simplex.macaron.chart.ChartData;
import simplex.macaron.chart.ChartMode;
import simplex.macaron.chart.TouchHandler;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.model.ComponentStyle;
import simplex.macaron.chart.drawline.model.DrawLineModel;

import drawline.DrawComponent;

public interface DrawLineHandler extends TouchHandler {
    void setHitTester(ComponentHitTester hitTester);
    boolean isHandling();

    /**
     * drawBelow and drawAbove are separate passes, so one set of layers can draw before the chart
     * content and another after it.
     */
    void drawBelow(Canvas canvas, ChartData plotState);
    void drawAbove(Canvas canvas, ChartData plotState);

    void createComponent(ComponentLayer layer, DrawLineType drawLineType, ComponentStyle drawLineArgument);
    void removeComponent(ComponentLayer layer, DrawComponent component);

    DrawComponent getSelectedComponent();
    void restoreModels(ComponentLayer layer, DrawLineModel models);
    DrawLineModel getModel(ComponentLayer layer);

    void clearLayerAndNotify(ComponentLayer layer);
    void onChartModeChanged(ChartMode chartMode);

    ComponentLayer getCurrentLayer();
}
