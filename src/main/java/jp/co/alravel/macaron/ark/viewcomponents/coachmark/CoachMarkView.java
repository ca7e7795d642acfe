/*
 * Draws a dark hint bubble with an upward arrow and places itself inside a FrameLayout container,
 * just under an anchor view. The constructor reserves an arrow band of top padding so the text
 * sits below the arrow. attach measures the view against the container width, clamps it
 * horizontally and records where the arrow goes. onDraw then paints the body and the arrow before
 * the text.
 */
package jp.co.alravel.macaron.ark.viewcomponents.coachmark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A hint bubble laid over a container, pointing at an anchor view inside it.
 */
public class CoachMarkView extends AppCompatTextView {

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private final int arrowSize;
    /** The anchor's horizontal centre, relative to this view. */
    private float arrowX = -1;

    public CoachMarkView(Context context) {
        this(context, null);
    }

    public CoachMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Arrow height and half its base width: 10 dp in pixels, so 20 px at density 2.
        arrowSize = (int) (10 * density);
        int pad = (int) (12 * density);
        // The extra arrowSize on top keeps the text clear of the arrow band, which onDraw leaves
        // outside the body rectangle.
        setPadding(pad, pad + arrowSize, pad, pad);
        setTextColor(Color.WHITE);
        bubblePaint.setColor(0xE0303030);
    }

    /**
     * Places this view in the container right under the anchor, with its arrow pointing at it.
     */
    public void attach(FrameLayout container, View anchor) {
        Rect rect = new Rect();
        anchor.getDrawingRect(rect);
        // Turns the anchor's bounds into container coordinates, so the margins set below are
        // relative to the container.
        container.offsetDescendantRectToMyCoords(anchor, rect);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        params.topMargin = rect.bottom;
        // Measures before layout so the width is known for centring; AT_MOST keeps the bubble no
        // wider than the container.
        measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Centres the bubble on the anchor, then clamps it into the container: anchor centre 50,
        // width 200 and container 400 give min(-50, 200) = -50, then max(0, -50) = 0.
        int left = Math.max(0, Math.min(rect.centerX() - getMeasuredWidth() / 2,
                container.getWidth() - getMeasuredWidth()));
        params.leftMargin = left;
        // Arrow position relative to the bubble; with the numbers above it is 50 - 0 = 50, so the
        // arrow still points at the anchor after clamping.
        arrowX = rect.centerX() - left;
        // A second attach on a view already in the container only moves it instead of adding it
        // again.
        if (getParent() == null) {
            container.addView(this, params);
        } else {
            setLayoutParams(params);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, arrowSize, getWidth(), getHeight(), bubblePaint);
        // arrowX stays -1 until attach runs, so no arrow is drawn before then.
        if (arrowX >= 0) {
            arrow.reset();
            arrow.moveTo(arrowX - arrowSize, arrowSize);
            arrow.lineTo(arrowX, 0);
            arrow.lineTo(arrowX + arrowSize, arrowSize);
            arrow.close();
            canvas.drawPath(arrow, bubblePaint);
        }
        // Called last so the text is painted over the bubble and arrow.
        super.onDraw(canvas);
    }
}
