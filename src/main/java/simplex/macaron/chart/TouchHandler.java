/*
 * One method receives an Android MotionEvent and returns a boolean result.
 */
package simplex.macaron.chart;

import android.view.MotionEvent;

public interface TouchHandler {
    boolean onTouchEvent(final MotionEvent ev);
}
