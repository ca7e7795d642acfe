/*
 * Keeps one ordered list of drawing components that is both the drawing order and the hit-test
 * order. Drawing walks the list from first to last, so later components paint over earlier ones.
 * findComponentAt walks it from last to first, so the topmost visible component under a point
 * wins. bringToFront moves a component to the end, which changes both orders at once, and
 * LayerStack owns several layers and calls the package-private draw methods.
 */
package app.chart.drawline;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import drawline.DrawComponent;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.model.DrawLineModel;

public class ComponentLayer {
    /**
     * List order is z-order: index 0 is drawn first and is hit-tested last. addComponent does not
     * reject duplicates.
     */
    private final List<DrawComponent> components = new ArrayList<>();

    private boolean enabled = true;

    public void addComponent(DrawComponent component) {
        components.add(component);
    }

    public boolean containsComponent(DrawComponent component) {
        return components.contains(component);
    }

    /**
     * Returns every hit in bottom-to-top order, not only the topmost. With activeOnly false,
     * invisible components can match too, and an empty list means nothing is under the point.
     */
    public List<DrawComponent> findComponentsAt(ChartContext context, boolean activeOnly, float x, float y) {
        List<DrawComponent> contains = new ArrayList<>();
        for (DrawComponent c : components) {
            if (activeOnly && !isComponentActive(c)) continue;
            if (c.containsPoint(context, x, y)) {
                contains.add(c);
            }
        }
        return contains;
    }

    void drawPlotComponents(ChartContext context, Canvas canvas) {
        // Focus points are drawn only while the chart is in edit mode and this layer is enabled.
        boolean drawFocusPoint = context.isEditMode() && isEnabled();

        for (DrawComponent component : components) {
            ComponentArrangeType arrangeType = component.getArrangeType();
            // Only the two plot-vertical arrangement types are drawn here; every other component
            // is left for drawAllComponents.
            if (arrangeType != ComponentArrangeType.PLOT_VERTICAL &&
                    arrangeType != ComponentArrangeType.PLOT_VERTICAL_EXCLUDE_X) continue;
            // Saving before clipping and restoring afterwards keeps each component's clip from
            // narrowing the clip of the next one.
            canvas.save();
            canvas.clipRect(context.getArrangeRect(arrangeType));
            component.draw(context, canvas, drawFocusPoint);
            canvas.restore();
        }
    }

    void drawAllComponents(ChartContext context, Canvas canvas) {
        boolean drawFocusPoint = context.isEditMode() && isEnabled();

        for (DrawComponent component : components) {
            canvas.save();
            canvas.clipRect(context.getArrangeRect(component.getArrangeType()));
            component.draw(context, canvas, drawFocusPoint);
            canvas.restore();
        }
    }

    public DrawLineModel createModel(ChartContext context) {
        DrawLineModel layerModel = new DrawLineModel();
        for (DrawComponent component : components) {
            layerModel.addComponentModel(component.toModel(context));
        }
        return layerModel;
    }

    public DrawComponent findComponentAt(ChartContext plotFacade, float x, float y) {
        // Starting the iterator at size makes hasPrevious walk from the last-added, topmost
        // component downward, so overlapping components resolve to the one drawn on top.
        ListIterator<DrawComponent> li = components.listIterator(components.size());
        while (li.hasPrevious()) {
            DrawComponent c = li.previous();
            if (!isComponentActive(c)) continue;
            if (c.containsPoint(plotFacade, x, y)) {
                return c;
            }
        }
        return null;
    }

    private static boolean isComponentActive(DrawComponent c) {
        return c.isVisible();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Removing and then re-adding moves the component to the end of the list. A component that is
     * not in this layer is not added.
     */
    public void bringToFront(DrawComponent component) {
        if (components.remove(component)) {
            components.add(component);
        }
    }

    public void clearComponents() {
        components.clear();
    }

    public boolean removeComponent(DrawComponent component) {
        return components.remove(component);
    }
}
