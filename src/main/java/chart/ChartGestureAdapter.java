package chart;

/**
 * A {@link ChartGestureListener} to extend when only some gestures matter.
 */
public class ChartGestureAdapter implements ChartGestureListener {
}
