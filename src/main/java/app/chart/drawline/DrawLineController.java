/*
 * Coordinates chart drawings by routing edit-mode touches to a single selected component and
 * keeping that component's status (creating, selecting, dragging, idle) in step with listener
 * callbacks. It also draws the layers below and above the chart. Touch-down events are hit-tested
 * through a replaceable ComponentHitTester, while later events go straight to the selected
 * component. The selected field is the shared state, and every path that removes or clears
 * components deselects first. Drawing and restoring need a non-empty time dataset, and each draw
 * pass stores the plot state in the context before the layers read it.
 */
package app.chart.drawline;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.chart.DrawLineFactory;
import app.config.ConfigSource;
import app.config.ReferenceConfigSource;
import chart.geometry.ChartAttributeParser;
import drawline.DrawComponent;
import drawline.TouchResult;
import plot.FinancePlot;
import simplex.macaron.chart.ChartData;
import simplex.macaron.chart.ChartMode;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.ChartView;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;
import simplex.macaron.chart.drawline.model.DrawLineComponentModel;
import simplex.macaron.chart.drawline.model.DrawLineModel;

public class DrawLineController implements DrawLineHandler {
    private final DefaultChartContext context;
    private final DrawLineFactory styleManager;
    private final LayerStack layers;
    private final DrawLineListener listener;
    /**
     * Touch-down lookup strategy; setHitTester can swap it.
     */
    private ComponentHitTester hitTester = new TouchComponentFinder();
    /**
     * The one selected component, or null; selectComponent owns its status changes, and every
     * removal path clears it first.
     */
    private DrawComponent selected;
    /**
     * Renderer for the overlay drawn on the selected component while that component is handled; it
     * is prepared before it is assigned.
     */
    private ComponentRenderer dragSubject;

    /**
     * Adds a component and, if it already carries SELECTING or CREATING status, makes it the
     * selection; components with other statuses are added unselected.
     */
    private void addToLayer(ComponentLayer layer, DrawComponent component) {
        layer.addComponent(component);
        DrawComponentStatus status = component.getStatus();

        if (status == DrawComponentStatus.SELECTING || status == DrawComponentStatus.CREATING) {
            selectComponent(component, status);
        }

        invalidateView();
    }

    /**
     * Deselects before clearing when the selection lives in this layer, so selected never points
     * at a component the layer no longer holds, and the listener hears the deselection.
     */
    private void clearLayer(ComponentLayer layer) {
        if (layer.containsComponent(selected)) {
            select(null);
        }

        layer.clearComponents();
        invalidateView();
    }

    /**
     * Sets the new status and brings the component to the front of its layer even when it is
     * already selected, so a repeat call can still change its status. Only a real change of
     * selection resets the old component to IDLE, repaints and calls onSelectionChanged. A null
     * component with a null status just clears the selection.
     */
    private void selectComponent(DrawComponent component, DrawComponentStatus status) {
        if (component != null) {
            component.setStatus(status);

            ComponentLayer layer = layers.findLayerOf(component);
            if (layer != null) {
                layer.bringToFront(component);
            }
        }

        if (selected == component) {
            return;
        }

        if (selected != null) {
            selected.setStatus(DrawComponentStatus.IDLE);
        }

        selected = component;
        invalidateView();
        listener.onSelectionChanged(this, selected);
    }

    /**
     * The listener is assigned last, so the earlier steps must not reach select or any other path
     * that calls it. The magnetic position and the drag subject both read entries from the
     * DRAW_LINE resource, which createController checks for before calling this constructor.
     */
    private DrawLineController(ChartView view, DrawLineListener listener, FinancePlot plot) {
        context = new DefaultChartContext(this, view, plot);
        styleManager = createStyleManager(context, view.getChartResources());
        layers = createLayerManager();

        applyMagneticPosition(view);
        setDragSubject(new NameLabelRenderer());

        this.listener = listener;
    }

    /**
     * Starts with a single ComponentLayer.
     */
    private LayerStack createLayerManager() {
        LayerStack layerManager = new LayerStack();
        layerManager.addLayer(new ComponentLayer());
        return layerManager;
    }

    /**
     * Turns the checked JSONException from building the style factory into an unchecked exception,
     * so construction fails outright.
     */
    private DrawLineFactory createStyleManager(ChartContext context, ChartResource resources) {
        try {
            return new DrawLineFactory(context, resources);
        }
        catch (JSONException ex) {
            throw new RuntimeException("DrawLineStyleManager instancing error");
        }
    }

    /**
     * Passes the event to the component and acts on the payload of the returned touch result.
     * Payloads 1 and 3 leave the switch by break and so end with onComponentPressed; every other
     * payload, unknown ones included, returns before that call. The raw result is returned so the
     * caller can test whether the touch was handled.
     */
    private int handleTouch(DrawComponent component, MotionEvent event) {
        int result = component.onTouchEvent(context, event);

        switch (TouchResult.getPayload(result)) {
            case 1:
                listener.onComponentAttached(this, component);
                break;
            case 2:
                component.setStatus(DrawComponentStatus.SELECTING);
                listener.onComponentSelecting(this, component);
                listener.onComponentDragged(this, component, event);
                return result;
            case 3:
                component.setStatus(DrawComponentStatus.DRAGGING);
                break;
            case 4:
                listener.onComponentLongPressed(this, component, event);
                return result;
            case 5:
                // The status is settled before onComponentDragged, so listeners see it. A release
                // follows only when the status is IDLE or above and the result carries no second
                // flag.
                DrawComponentStatus status = component.getStatus();
                if (status.isGTE(DrawComponentStatus.SELECTING)) {
                    component.setStatus(DrawComponentStatus.SELECTING);
                }

                listener.onComponentDragged(this, component, event);
                if (component.getStatus().isGTE(DrawComponentStatus.IDLE) && !TouchResult.hasSecondFlag(result)) {
                    listener.onComponentReleased(this, component, event);
                }

                return result;
            case 6:
                listener.onComponentReleased(this, component, event);
                return result;
            default:
                return result;
        }

        listener.onComponentPressed(this, component, event);
        return result;
    }

    /**
     * Draws the drag subject only while the crosshair is shown and the selected component reports
     * it is being handled. The save and restore calls keep any transform or clip that the renderer
     * applies from leaking into later drawing.
     */
    private void drawSelectedComponent(Canvas canvas) {
        if (!context.isCrosshairVisible()) {
            return;
        }

        DrawComponent selected = getSelectedComponent();
        if (selected == null || !selected.isHandling()) {
            return;
        }

        canvas.save();
        dragSubject.draw(canvas, context, selected);
        canvas.restore();
    }

    /**
     * Starts from the plot's inner bounds and shrinks them past every axis marker: index 1 markers
     * push the left edge to their right side, and all others pull the right edge to their left
     * side. For example, inner bounds from 0 to 400 with a left marker ending at 40 and a right
     * marker starting at 360 give 40 to 360. Unless isPlotAreaOnly is set, the outer bounds'
     * height is also taken off the bottom, so a bottom of 300 with an outer height of 30 becomes
     * 270.
     */
    private RectF getPlotRect(boolean isPlotAreaOnly) {
        ChartData plot = context.getPlotState();
        RectF rect = new RectF(plot.getTotal().getInnerBounds());

        for (ChartData.MarkerGroup group: plot.getItems()) {
            for (ChartData.Marker marker: group.getMarkers()) {
                if (marker.getIndex() == 1) { // Left Axis
                    rect.left = Math.max(rect.left, marker.getBounds().right);
                }
                else { // Right Axis
                    rect.right = Math.min(rect.right, marker.getBounds().left);
                }
            }
        }

        if (!isPlotAreaOnly) {
            RectF area = plot.getTotal().getOuterBounds();
            rect.bottom -= area.height();
        }

        return rect;
    }

    /**
     * Reads the DRAW_LINE resource as a JSON object and pairs the named entry with the "variant"
     * entry. A missing key in either lookup surfaces as ChartResourceException.
     */
    private ConfigSource loadConfig(String name) {
        try {
            ChartResource resources = context.getChartResources();
            JSONObject items = (JSONObject) resources.getObject("DRAW_LINE");

            JSONObject config = items.getJSONObject(name);
            JSONObject reference = items.getJSONObject("variant");

            return new ReferenceConfigSource(config, reference);
        }
        catch (JSONException ex) {
            throw new ChartResourceException(ex);
        }
    }

    private void invalidateView() {
        this.context.invalidate();
    }

    /**
     * Only overrides the facade's magnetic position when the "config" entry names one.
     */
    private void applyMagneticPosition(ChartView view) {
        ConfigSource source = loadConfig("config");
        if (source.hasKey("magneticPosition")) {
            view.drawLineFacade.setMagneticPosition(ChartAttributeParser.parseMagneticPosition(source.getString("magneticPosition")));
        }
    }

    /**
     * Falls back to the do-nothing handler when the resources lack a DRAW_LINE entry, because the
     * real controller's constructor reads its configuration from that entry.
     */
    public static DrawLineHandler createController(ChartView view, ChartResource chartResource, DrawLineListener listener, FinancePlot plot) {
        if (chartResource.containsKey("DRAW_LINE")) {
            return new DrawLineController(view, listener, plot);
        }

        return new NoDrawLineController();
    }

    /**
     * A component still in CREATING status is removed from the layers instead of being kept
     * half-built; any other selection is only deselected. The view is repainted even when nothing
     * was selected.
     */
    public void cancelCurrent() {
        if (this.selected != null) {
            if (this.selected.getStatus() == DrawComponentStatus.CREATING) {
                layers.removeComponent(this.selected);
            }

            select(null);
        }

        invalidateView();
    }

    /**
     * Components are selected with SELECTING status; null clears the selection.
     */
    public void select(DrawComponent component) {
        selectComponent(component, component != null ? DrawComponentStatus.SELECTING : null);
    }

    /**
     * Prepares the renderer with the "dragSubject" config before storing it, so if prepare throws,
     * the current renderer stays in place.
     */
    public void setDragSubject(ComponentRenderer dragSubject) {
        ConfigSource source = loadConfig("dragSubject");
        dragSubject.prepare(this.context, source);

        this.dragSubject = dragSubject;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode every touch is reported as unhandled and the selection is left as it
        // is.
        if (!context.isEditMode()) {
            return false;
        }
        
        /* LONG-PRESS, DRAGGING MODE가 아닌 CREATING MODE일 경우 계속해서 Creation 중인 Component를 추적한다. */
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // A later event with nothing selected has nothing to follow.
            if (this.selected == null) {
                return false;
            }

            if (TouchResult.isHandled(handleTouch(this.selected, event))) {
                return true;
            }
        }
        else if (this.selected != null && this.selected.getStatus() == DrawComponentStatus.CREATING) {
            // A touch-down during creation goes to the component being built instead of the hit
            // tester, so the gesture continues on it rather than picking another component.
            if (TouchResult.isHandled(handleTouch(this.selected, event))) {
                return true;
            }
        }
        else {
            // A hit becomes the selection before it receives the event, so handleTouch and the
            // listener see it as selected. An unhandled touch on a hit returns false but keeps the
            // selection.
            DrawComponent component = hitTester.hitTest(this, event);
            if (component != null) {
                if (component != this.selected) {
                    select(component);
                }

                if (TouchResult.isHandled(handleTouch(component, event))) {
                    return true;
                }

                return false;
            }
        }

        /* Hit Test에서 Component를 찾지 못했거나 터치가 처리되지 않은 경우, 선택을 해제한다. */
        select(null);
        return false;
    }

    @Override
    public boolean isHandling() {
        return this.selected != null && this.selected.isHandling();
    }

    @Override
    public void restoreModels(ComponentLayer layer, DrawLineModel model) {
        // Positions are matched to dataset items with EXACT lookup, so the dataset must be set and
        // non-empty first.
        AbstractTimeDataset dataset = context.getTimeDataset();
        if (dataset == null || dataset.getItemCount() == 0) {
            throw new IllegalStateException("Set DrawLineModel after setting Dataset");
        }

        clearLayer(layer);

        // Collects the models whose component could not be matched to the data, not the components
        // themselves. They reach the listener only when at least one failed.
        List<DrawLineComponentModel> components = new ArrayList<>();
        for (DrawLineComponentModel item: model.getDrawLineComponentModels()) {
            DrawComponent component = DrawComponentFactory.createComponent(context, item.getDrawLineType(), item.constructComponentArgument());

            // addToLayer reselects a restored component if its status is SELECTING or CREATING.
            if (component.updateFromModel(context, item, AbstractTimeDataset.IndexOfMode.EXACT)) {
                addToLayer(layer, component);
            } else {
                components.add(item);
            }
        }

        invalidateView();

        if (components.size() > 0) {
            listener.onComponentsRestored(this, components);
        }
    }

    @Override
    public void drawBelow(Canvas canvas, ChartData plotState) {
        // Nothing is drawn without data. The plot state is stored in the shared context before the
        // layers draw, because getArrangeBounds and other context readers take it from there.
        AbstractTimeDataset dataset = context.getTimeDataset();
        if (dataset == null || dataset.getItemCount() == 0) {
            return;
        }

        context.setPlotState(plotState);
        layers.drawPlotLayers(context, canvas);
    }

    @Override
    public void setHitTester(ComponentHitTester hitTester) {
        // Takes effect from the next touch-down.
        this.hitTester = hitTester;
    }

    @Override
    public void drawAbove(Canvas canvas, ChartData plotState) {
        // Uses the same data guard and plot-state update as drawBelow; the drag subject is drawn
        // after the layers so it sits on top.
        AbstractTimeDataset dataset = context.getTimeDataset();
        if (dataset == null || dataset.getItemCount() == 0) {
            return;
        }

        context.setPlotState(plotState);
        layers.drawLayers(context, canvas);
        drawSelectedComponent(canvas);
    }

    @Override
    public void removeComponent(ComponentLayer layer, DrawComponent component) {
        // A component that is not in this layer is ignored and nothing is notified. The selection
        // is cleared before removal, and onComponentRemoved fires last, after the repaint request.
        if (!layer.containsComponent(component)) {
            return;
        }

        if (component == this.selected) {
            select(null);
        }

        layer.removeComponent(component);

        invalidateView();
        listener.onComponentRemoved(this, component);
    }

    @Override
    public DrawComponent getSelectedComponent() {
        return this.selected;
    }

    @Override
    public void createComponent(ComponentLayer layer, DrawLineType drawLineType, ComponentStyle argument) {
        // Any current selection is cancelled first, which discards a component still being
        // created; a null type stops after that cancel.
        cancelCurrent();

        if (drawLineType == null) {
            return;
        }

        DrawComponent component = DrawComponentFactory.createComponent(context, drawLineType, argument);
        // The component goes straight into the layer rather than through addToLayer, then is
        // selected with CREATING status so onTouchEvent routes the following touches to it.
        layer.addComponent(component);

        selectComponent(component, DrawComponentStatus.CREATING);
    }

    @Override
    public DrawLineModel getModel(ComponentLayer layer) {
        return layer.createModel(context);
    }

    @Override
    public void clearLayerAndNotify(ComponentLayer layer) {
        // Deselects and clears through clearLayer, then tells the listener; restoreModels clears
        // without this notification.
        clearLayer(layer);
        listener.onLayerCleared(this, layer);
    }

    @Override
    public void onChartModeChanged(ChartMode mode) {
        // A mode change cancels the current selection and drops any component still being created.
        cancelCurrent();
    }

    @Override
    public ComponentLayer getCurrentLayer() {
        return layers.getActiveLayer();
    }

    /**
     * The two PLOT types come from the plot bounds. The two vertical types trim past the axis
     * markers through getPlotRect, and PLOT_VERTICAL_EXCLUDE_X also takes the outer bounds' height
     * off the bottom.
     */
    public RectF getArrangeBounds(ComponentArrangeType type) {
        switch (type) {
            case PLOT_DATA: return context.getPlotBounds().getPlotDataRect();
            case PLOT_HORIZONTAL: return context.getPlotBounds().getPlotHorizontalRect();
            case PLOT_VERTICAL: return getPlotRect(true);
            case PLOT_VERTICAL_EXCLUDE_X: return getPlotRect(false);
        }

        throw new IllegalArgumentException(type.name());
    }

    public ChartContext getContext() {
        return context;
    }

    public DrawLineFactory getStyleManager() {
        return styleManager;
    }

    public LayerStack getLayerManager() {
        return layers;
    }
}
