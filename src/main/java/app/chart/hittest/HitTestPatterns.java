/*
 * Recognizes two exact shapes of a HitObjectList by position, type and index.
 */
package app.chart.hittest;

import java.util.List;

import simplex.macaron.chart.hittest.HitObjectType;

/**
 * hit object のパターンマッチング
 */
public class HitTestPatterns {

    public static boolean isRangeAxisPlotRoot(HitObjectList hitObjects) {
        List<HitObject> items = hitObjects.getItems();

        // Matches only exactly three entries: range axis 0, then plot 0, then the root plot. The
        // index checks unbox, so those first two entries need an index.
        if (items.size() != 3) {
            return false;
        }

        return ((items.get(0).objectType == HitObjectType.RANGE_AXIS) && (items.get(0).index == 0))
                && ((items.get(1).objectType == HitObjectType.PLOT) && (items.get(1).index == 0))
                && (items.get(2).objectType == HitObjectType.ROOT_PLOT);
    }

    public static boolean isDomainAxisRoot(HitObjectList hitObjects) {
        List<HitObject> items = hitObjects.getItems();

        // Matches only exactly two entries, a domain axis then the root plot, with indexes
        // ignored.
        if (items.size() != 2) {
            return false;
        }

        return ((items.get(0).objectType == HitObjectType.DOMAIN_AXIS)
                && (items.get(1).objectType == HitObjectType.ROOT_PLOT));
    }
}
