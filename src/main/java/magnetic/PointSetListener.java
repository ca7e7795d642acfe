package magnetic;

import simplex.macaron.chart.DataPoint;

/**
 * Listener for point set updates.
 */
public interface PointSetListener {

    /** Called when a point moved on release. */
    void onMoved(TouchContext context, DataPoint currentPoint, DataPoint lastPoint);

    /** Called on press. */
    void onPressed(TouchContext context, DataPoint point);

    /** Called when a point is dragged. */
    void onDragged(TouchContext context, DataPoint currentPoint, DataPoint lastPoint);
}
