/*
 * Turns press, drag and release events into chart plot points and passes them to a
 * PointSetListener. onPress must run first, because it stores the selector, series and listener
 * that the drag and release paths read. Drag and release clamp the touch into the selector's
 * arrange area before the overlay hit test, while press converts the raw coordinates. lastPoint
 * holds the previous plot point, so the listener can work from the change between events.
 */
package magnetic;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.chart.annotation.Series;
import app.chart.drawline.ChartContext;
import drawline.DrawComponent;
import simplex.macaron.chart.DataPoint;

/**
 * Handles touch events with magnetic point snapping.
 */
public class MagneticTouchHandler implements TouchController {

    /** The chart context. */
    private final ChartContext chart;

    /** The draw component selector. */
    private DrawComponent selector;

    /** The highlighted series. */
    private Series highlight;

    /** Point set listener. */
    private PointSetListener listener;

    /** Whether the touch has moved since press. */
    private boolean moved;

    /** The last plotted point. */
    private DataPoint lastPoint;

    public MagneticTouchHandler(ChartContext chartContext) {
        this.chart = chartContext;
    }

    /** Clamp the touch position to the chart area. */
    private PointF clampToChart(ChartContext chartContext, MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());
        RectF area = chartContext.getArrangeRect(selector.getArrangeType());

        if (!area.contains(point.x, point.y)) {
            // RectF.contains excludes the right and bottom edges, so x and y stop at the next
            // float below them (for positive edges) to land inside the area.
            point.x = Math.min(Math.max(point.x, area.left),
                    Math.nextAfter(area.right, Float.MIN_VALUE));
            point.y = Math.min(Math.max(point.y, area.top),
                    Math.nextAfter(area.bottom, Float.MIN_VALUE));
        }
        return point;
    }

    @Override
    public boolean isMoved() {
        return moved;
    }

    @Override
    public Series getHighlight() {
        return highlight;
    }

    @Override
    public DrawComponent getSelector() {
        return selector;
    }

    @Override
    public ChartContext getChart() {
        return chart;
    }

    @Override
    public void onDrag(ChartContext chartContext, MotionEvent event) {
        PointF point = clampToChart(chartContext, event);
        DataPoint dataPoint = toPlotPoint(chartContext, point.x, point.y);

        // moved latches true on the first event whose point differs from the previous one, and no
        // method in this class clears it.
        if (!moved && !dataPoint.equals(lastPoint)) {
            moved = true;
        }
        listener.onDragged(this, dataPoint, lastPoint);
        // This is updated after the callback, so the listener receives the previous point rather
        // than the current one.
        lastPoint = dataPoint;
        chartContext.invalidate();
    }

    @Override
    public void onRelease(ChartContext chartContext, MotionEvent event) {
        PointF point = clampToChart(chartContext, event);
        DataPoint dataPoint = toPlotPoint(chartContext, point.x, point.y);

        if (!moved && !dataPoint.equals(lastPoint)) {
            moved = true;
        }
        // lastPoint is not updated here, so the release reports the change since the last drag or
        // press.
        listener.onMoved(this, dataPoint, lastPoint);
        chartContext.invalidate();
    }

    @Override
    public void onPress(MotionEvent event, DrawComponent component,
                        Series series, PointSetListener pointSetListener) {
        this.selector = component;
        this.highlight = series;
        this.listener = pointSetListener;

        // This uses the stored chart rather than a passed context, and the touch position is not
        // clamped.
        DataPoint point = toPlotPoint(chart, event.getX(), event.getY());
        pointSetListener.onPressed(this, point);
        lastPoint = point;
        chart.invalidate();
    }

    @Override
    public DataPoint getLastPoint() {
        return lastPoint;
    }

    /** Convert screen coordinates to a plot point. */
    protected DataPoint toPlotPoint(ChartContext chartContext, float x, float y) {
        return chartContext.getOverlay().hitTest(x, y);
    }
}
