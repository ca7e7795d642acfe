package jp.co.alravel.macaron.ark.viewcomponents.coachmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dimmed layer under a coach mark message (coach_mark_view).
 */
public class CoachMarkMaskView extends View {

    public CoachMarkMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
    }
}
