/*
 * Builds a chart's drawable parts from the "elements" section of a configuration. The "anchors"
 * array becomes an ordered list, and every other key becomes one component stored under that key.
 * Callers then fetch parts by index or by name, with the result type chosen through an unchecked
 * cast.
 */
package app.chart;

import app.chart.drawline.ChartContext;
import app.chart.drawline.DrawComponentFactory;
import app.config.ConfigSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ChartElements {

    private final List<DrawComponent> anchors = new ArrayList<>();
    private final Map<String, DrawComponent> elementsByName = new HashMap<>();

    public ChartElements(ChartContext context, ConfigSource source) {
        ConfigSource elementSource = source.getSection("elements");
        Iterator<String> keys = elementSource.getKeys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Only this key is read as an array. Each entry is built from its indexed subsection
            // in array order, so getAnchor(0) is the first array entry.
            if (key.equals("anchors")) {
                JSONArray anchorArray = elementSource.getJsonArray(key);
                for (int i = 0; i < anchorArray.length(); i++) {
                    anchors.add(DrawComponentFactory.createElement(context, elementSource.getSectionAt(key, i)));
                }
            } else {
                elementsByName.put(key, DrawComponentFactory.createElement(context, elementSource.getSection(key)));
            }
        }
    }

    public <T extends DrawComponent> T getAnchor(int anchorIndex) {
        // An index outside the list throws IndexOutOfBoundsException, and a wrong T shows up as a
        // ClassCastException where the caller assigns the result.
        return (T) anchors.get(anchorIndex);
    }

    public <T extends DrawComponent> T getElement(String name) {
        // This returns null for a name that was not in the section.
        return (T) elementsByName.get(name);
    }
}
