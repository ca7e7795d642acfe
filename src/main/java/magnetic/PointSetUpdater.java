/*
 * Applies touch callbacks to a PlotPointSet in one of two modes, chosen by shouldUpdateSet: it
 * either replaces the whole set from a snapped point or shifts it by the movement since the last
 * point. In shift mode the X step is limited first, so the set's X range stays inside the
 * dataset's first and last indexes. The Y step is then limited, so the Y range stays inside the
 * chart's domain values. Press acts only in replace mode, and drag and release share the same
 * logic, doing nothing when the point has not changed.
 */
package magnetic;

import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.DataRange;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.drawline.PlotPointSet;

/**
 * Updater for plot point sets with magnetic snapping.
 */
public class PointSetUpdater implements PointSetListener {

    /** The point set to update. */
    private final PlotPointSet pointSet;

    public PointSetUpdater(PlotPointSet set) {
        this.pointSet = set;
    }

    @Override
    public void onMoved(TouchContext context, DataPoint currentPoint, DataPoint lastPoint) {
        if (!currentPoint.equals(lastPoint)) {
            if (shouldUpdateSet(context)) {
                // createSet snaps X to a dataset index and Y to the nearest value of that item,
                // using the chart's magnetic position.
                pointSet.setAll(createSet(context, currentPoint));
            } else {
                DataPoint offset = computeOffset(context, currentPoint, lastPoint);
                // offset receives a step rather than a position: subtracting lastPoint turns the
                // limited position back into the delta to apply.
                pointSet.offset(offset.subtract(lastPoint));
            }
        }
    }

    @Override
    public void onPressed(TouchContext context, DataPoint point) {
        if (shouldUpdateSet(context)) {
            pointSet.setAll(createSet(context, point));
        }
    }

    @Override
    public void onDragged(TouchContext context, DataPoint currentPoint, DataPoint lastPoint) {
        if (!currentPoint.equals(lastPoint)) {
            if (shouldUpdateSet(context)) {
                pointSet.setAll(createSet(context, currentPoint));
            } else {
                DataPoint offset = computeOffset(context, currentPoint, lastPoint);
                pointSet.offset(offset.subtract(lastPoint));
            }
        }
    }

    /** Check if the set should be replaced rather than offset. */
    protected boolean shouldUpdateSet(TouchContext context) {
        // Non-interactive charts always use offset mode; otherwise the selected component decides.
        if (!context.getChart().isInteractive())
            return false;
        return context.getSelector().acceptsHandler(context);
    }

    protected DataPoint createSet(TouchContext context, DataPoint point) {
        return MagneticSnapper.snapToNearestX(context,
                context.getChart().getMagneticPosition(), point);
    }

    protected DataPoint computeOffset(TouchContext context,
                                      DataPoint currentPoint, DataPoint lastPoint) {
        // X is limited first, and computeYShift keeps that limited X while it rebuilds Y from
        // lastPoint.
        currentPoint = computeXShift(context, currentPoint, lastPoint);
        currentPoint = computeYShift(context, currentPoint, lastPoint);
        return currentPoint;
    }

    protected DataPoint computeXShift(TouchContext context,
                                      DataPoint currentPoint, DataPoint lastPoint) {
        if (!currentPoint.hasX())
            return currentPoint;

        AbstractTimeDataset dataset = context.getChart().getTimeDataset();
        if (dataset == null || dataset.getItemCount() == 0)
            return currentPoint;

        // delta is the raw horizontal movement since the last event, in index units.
        double delta = currentPoint.subtract(lastPoint).valueX;
        if (delta == 0)
            return currentPoint;

        double firstIndex = dataset.indexOfDate(dataset.getFirstItem().date);
        double lastIndex = dataset.indexOfDate(dataset.getLastItem().date);
        DataRange range = pointSet.getPointRange();

        // Example: firstIndex 0, range startX 3 and delta -5 give maxTranslate -3, so delta
        // becomes -3 and the set's start lands on index 0.
        if (delta < 0) {
            // Dragging left: limit scroll cap
            double maxTranslate = firstIndex - range.getStartX();
            delta = Math.max(delta, maxTranslate);
        } else if (delta > 0) {
            // Dragging right: limit scroll cap
            double maxTranslate = lastIndex - range.getEndX();
            delta = Math.min(delta, maxTranslate);
        }

        // The point is rebuilt from lastPoint, so subtracting lastPoint later yields exactly the
        // limited delta.
        return new DataPoint(lastPoint.valueX + delta, currentPoint.valueY);
    }

    protected DataPoint computeYShift(TouchContext context,
                                      DataPoint currentPoint, DataPoint lastPoint) {
        if (!currentPoint.hasY())
            return currentPoint;

        AbstractTimeDataset dataset = context.getChart().getTimeDataset();
        if (dataset == null || dataset.getItemCount() == 0)
            return currentPoint;

        double delta = currentPoint.subtract(lastPoint).valueY;
        if (delta == 0)
            return currentPoint;

        double[] domainValues = context.getChart().getDomainValues();
        // domainValues holds the maximum at index 0 and the minimum at index 1.
        double maxY = domainValues[0];
        double minY = domainValues[1];
        DataRange range = pointSet.getPointRange();

        // Example for the downward case: minY 50, startY 55 and delta -8 give maxTranslate -5.
        if (delta < 0) {
            // Dragging down: limit scroll cap
            double maxTranslate = minY - range.getStartY();
            // Keeps startY plus delta at or above minY.
            delta = Math.max(delta, maxTranslate);
        } else {
            // Dragging up: limit scroll cap
            double maxTranslate = maxY - range.getEndY();
            // Keeps endY plus delta at or below maxY. Example: maxY 120, endY 110 and delta 15
            // give 10.
            delta = Math.min(delta, maxTranslate);
        }

        return new DataPoint(currentPoint.valueX, lastPoint.valueY + delta);
    }
}
