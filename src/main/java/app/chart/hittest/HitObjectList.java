/*
 * Ordered hit-test results that are also chained, since each added item becomes the next of the
 * one before it. find returns the first item of a given type, and contains and isNotEmpty build on
 * that list.
 */
package app.chart.hittest;

import java.util.ArrayList;
import java.util.List;

import simplex.macaron.chart.hittest.HitObjectType;

public class HitObjectList {

    private final List<HitObject> items = new ArrayList<>();

    public void add(HitObject hitObject) {
        // リンクリストにする
        if (items.size() > 0) {
            items.get(items.size() - 1).setNext(hitObject);
        }
        items.add(hitObject);
    }

    /**
     * Returns the live list, so adding through it skips the next-link step in add.
     */
    public List<HitObject> getItems() {
        return items;
    }

    public HitObject find(HitObjectType objectType) {
        for (HitObject hitObject : items) {
            if (hitObject.objectType == objectType) {
                return hitObject;
            }
        }
        return null;
    }

    public boolean contains(HitObjectType objectType) {
        return (find(objectType) != null);
    }

    public boolean isNotEmpty() {
        return (items.size() > 0);
    }
}
