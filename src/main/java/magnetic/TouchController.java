package magnetic;

import android.view.MotionEvent;

import app.chart.annotation.Series;
import app.chart.drawline.ChartContext;
import drawline.DrawComponent;
import simplex.macaron.chart.DataPoint;

/**
 * Controller for magnetic touch handling.
 * Handles press, drag, release with magnetic snapping.
 */
public interface TouchController extends TouchContext {

    /** Check if the touch has moved since press. */
    boolean isMoved();

    /** Called on drag event. */
    void onDrag(ChartContext chartContext, MotionEvent motionEvent);

    /** Called on release event. */
    void onRelease(ChartContext chartContext, MotionEvent motionEvent);

    /** Called on press event. */
    void onPress(MotionEvent motionEvent, DrawComponent selector,
                 Series highlight, PointSetListener listener);

    /** The last plotted point. */
    DataPoint getLastPoint();
}
