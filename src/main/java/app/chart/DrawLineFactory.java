/*
 * Reads the DRAW_LINE JSON resource once and keeps its "components" and "variant" objects. For
 * each requested name, it builds a chart component from that name's section, read through a
 * ReferenceConfigSource over both objects.
 */
package app.chart;

import app.chart.drawline.ChartContext;
import app.chart.drawline.DrawComponentFactory;
import app.config.ConfigSource;
import app.config.ReferenceConfigSource;
import simplex.macaron.chart.ChartResource;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawLineFactory {

    private JSONObject components;
    private JSONObject variant;

    /**
     * This throws JSONException if either key is missing, and it does not use the context
     * argument.
     */
    public DrawLineFactory(ChartContext context, ChartResource resources) throws JSONException {
        JSONObject chartSource = (JSONObject) resources.getObject("DRAW_LINE");
        components = chartSource.getJSONObject("components");
        variant = chartSource.getJSONObject("variant");
    }

    public <T extends ChartElements> T createComponent(ChartContext context, String componentName) {
        ConfigSource source = new ReferenceConfigSource(components, variant).getSection(componentName);
        // The caller picks T, and the cast is unchecked, so a mismatch fails at the caller's
        // assignment.
        return (T) DrawComponentFactory.createComponentStyle(context, componentName, source);
    }
}
