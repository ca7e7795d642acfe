/*
 * A TimePicker that, at the start of each touch, asks its parent to stop intercepting the gesture,
 * so a scrolling container does not take over while the time is picked.
 */
package jp.co.alravel.macaron.ark.viewcomponents.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TimePicker;

/**
 * <属性> <br>
 * なし
 */
public class AppTimePicker extends TimePicker {
    public AppTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return false;
    }
}
