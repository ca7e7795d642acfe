/*
 * Orders ComponentLayer instances the same way a layer orders its components: earlier layers draw
 * first and later layers draw over them. Hit tests delegate to each layer, and findComponentAt
 * scans the layers from last to first so the topmost hit in an enabled layer wins. The first layer
 * added becomes the active layer. Removal first finds the layer that owns the component, then
 * delegates to it.
 */
package app.chart.drawline;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import drawline.DrawComponent;

public class LayerStack {

    private final List<ComponentLayer> layers = new ArrayList<>();

    /**
     * Set only by addLayer, to the first layer added; null before any layer is added.
     */
    private ComponentLayer activeLayer;

    public void addLayer(ComponentLayer layer) {
        // Adding the same layer twice throws, so each layer is drawn and searched only once.
        if (layers.contains(layer)) {
            throw new IllegalArgumentException();
        }
        layers.add(layer);
        if (activeLayer == null) { // force an active layer
            activeLayer = layer;
        }
    }

    public List<DrawComponent> findAllComponentsAt(ChartContext context, boolean activeOnly, float x, float y) {
        List<DrawComponent> contains = new ArrayList<>();
        for (ComponentLayer layer : layers) {
            // activeOnly skips disabled layers here and invisible components inside each layer.
            // Results keep bottom-layer-first order.
            if (activeOnly && !isLayerEnabled(layer)) continue;
            contains.addAll(layer.findComponentsAt(context, activeOnly, x, y));
        }
        return contains;
    }


    void drawPlotLayers(ChartContext context, Canvas canvas) {
        for (ComponentLayer layer : layers) {
            layer.drawPlotComponents(context, canvas);
        }
    }

    void drawLayers(ChartContext context, Canvas canvas) {
        for (ComponentLayer layer : layers) {
            layer.drawAllComponents(context, canvas);
        }
    }

    public ComponentLayer getActiveLayer() {
        return activeLayer;
    }

    public DrawComponent findComponentAt(ChartContext plotFacade, float x, float y) {
        ListIterator<ComponentLayer> li = layers.listIterator(layers.size());
        while (li.hasPrevious()) {
            ComponentLayer layer = li.previous();
            // Disabled layers are always skipped here, with no flag to include them as
            // findAllComponentsAt has.
            if (!isLayerEnabled(layer)) continue;
            DrawComponent component = layer.findComponentAt(plotFacade, x, y);
            if (component != null) {
                return component;
            }
        }
        return null;
    }

    public ComponentLayer findLayerOf(DrawComponent component) {
        // Returns the first layer that holds the component, or null when no layer has it.
        for (ComponentLayer layer : layers) {
            if (layer.containsComponent(component)) {
                return layer;
            }
        }
        return null;
    }

    private static boolean isLayerEnabled(ComponentLayer layer) {
        return layer.isEnabled();
    }

    public boolean removeComponent(DrawComponent component) {
        ComponentLayer layer = findLayerOf(component);
        if (layer == null) return false;
        return layer.removeComponent(component);
    }
}
