package simplex.macaron.chart;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/** Data class that contains information for drawing graphs. <br>
 */
@Getter
@EqualsAndHashCode
public class ChartData {

    /**
     * Contains total information.<br>
     */
    public static class ChartTotal extends ChartItem {

        /**
         * The total has no name and is never added to items, so findItem cannot return it.
         */
        ChartTotal() {
            super(null);
        }


        /**
         * Update bodyBounds varue.<br>
         */
        private void updateBounds() {
            // The body takes its width and top from innerBounds and extends down to the top of
            // outerBounds. Example: inner (10,20,110,40) and outer top 200 give body
            // (10,20,110,200). It is recomputed after either setter so it follows both.
            bodyBounds.set(innerBounds.left, innerBounds.top, innerBounds.right, outerBounds.top);
        }

        /*
         * (non-Javadoc)
         *
         * @see simplex.macaron.chart.ChartData.ChartItem#setOuterBounds(android.graphics.RectF)
         */
        @Override
        public void setOuterBounds(RectF bounds) {
            super.setOuterBounds(bounds);
            updateBounds();
        }

        /*
         * (non-Javadoc)
         *
         * @see simplex.macaron.chart.ChartData.ChartItem#setInnerBounds(android.graphics.RectF)
         */
        @Override
        public void setInnerBounds(RectF bounds) {
            super.setInnerBounds(bounds);
            updateBounds();
        }
    }

    /**
     * Abstract data class that contains position information for rows
     * and columns.<br>
     */
    @EqualsAndHashCode
    public static abstract class ChartItem {
        public final String name;
        /**
         * The bounds objects are final and are updated in place. References returned by the
         * getters stay valid and show later changes.
         */
        @Getter
        final RectF innerBounds = new RectF();
        @Getter
        final RectF bodyBounds = new RectF();
        @Getter
        final RectF outerBounds = new RectF();

        /**
         * Creating a Instance.
         * @param name string
         */
        ChartItem(String name) {
            this.name = name;
        }

        /**
         * Sets the range of a particular area containing all bars of list and axis item.
         * @param bounds Rectangle object.
         */
        public void setOuterBounds(RectF bounds) {
            // Only the coordinates are copied, so the caller may reuse its RectF.
            outerBounds.set(bounds);
        }

        /**
         * Sets the range of axis item.
         * @param bounds Retanble object.
         */
        public void setInnerBounds(RectF bounds) {
            innerBounds.set(bounds);
        }

        public void setBodyBounds(RectF bounds) {
            bodyBounds.set(bounds);
        }
    }

    /**
     * Marker Data class.
     */
    @EqualsAndHashCode
    public static class Marker {
        @Getter
        short index;
        @Getter
        final RectF bounds = new RectF();
        /**
         * Creating a Instance
         * @param index  index.
         * @param bounds Rectangle object.
         */
        public Marker(short index, RectF bounds) {
            this.index = index;
            // The coordinates are copied, so later changes to the argument do not move the marker.
            this.bounds.set(bounds);
        }

    }

    /**
     * Data class for List item.<br>
     */
    @EqualsAndHashCode(callSuper=true)
    public static class MarkerGroup extends ChartItem {

        /**
         * Creating a Instance
         * @param name stirng
         */
        public MarkerGroup(String name) {
            super(name);
        }

        @Getter
        final List<Marker> markers = new ArrayList<>();


        /**
         * Add marker object.
         * @param marker Marker object.
         */
        public void addMarker(Marker marker) {
            markers.add(marker);
        }

        /**
         * Get first markerBounds.
         * @return marker bounds.
         */
        public RectF getFirstMarkerBounds() {
            // Throws IndexOutOfBoundsException when no marker has been added.
            return markers.get(0).bounds;
        }

        /** The cell given to the plot by the root plot (the inner bounds). */
        public RectF getChartArea() {
            return innerBounds;
        }

        /** The data area of the plot, inside its range axes (kept as the body bounds). */
        public void setDataArea(RectF bounds) {
            setBodyBounds(bounds);
        }

        /** The data area of the plot. */
        public RectF getBounds() {
            return bodyBounds;
        }

        public RectF getPlotDataRect() {
            return bodyBounds;
        }

        /** The data area widened to the whole cell, over the range axes. */
        public RectF getPlotHorizontalRect() {
            return new RectF(innerBounds.left, bodyBounds.top, innerBounds.right, bodyBounds.bottom);
        }

        /** The plot's own domain axis strip (kept as the outer bounds). */
        public RectF getDomainAxisArea() {
            return outerBounds;
        }

        public void setDomainAxisArea(RectF bounds) {
            setOuterBounds(bounds);
        }

    }

    final private ChartTotal total = new ChartTotal();
    final private List<MarkerGroup> items = new ArrayList<>();

    /**
     * Add MarkerGroup object.
     * @param item MarkerGroup object.
     */
    /** The item that spans all plots (the total). */
    public ChartItem getItem() {
        return total;
    }

    public void addItem(MarkerGroup item) {
        items.add(item);
    }

    /**
     * Finds MarkerGroup object by string.
     * @param itemName string.
     * @return MarkerGroup object.
     */
    public MarkerGroup findItem(String itemName) {
        // Linear scan in insertion order; the first group with a matching name wins. Returns null
        // when none match.
        for(MarkerGroup item: items)
            if (item.name.equals(itemName))
                return item;
        return null;
    }
}
