/*
 * Draws a two-option switch as a rounded box split into left and right halves, each with a title
 * and a smaller description below it, plus a highlight half as wide as the view that slides
 * between them. The field phase sets the slide, 0 over the left half and 1 over the right.
 * setPhase, or a float ValueAnimator this view listens to, changes it, rebuilds the highlight path
 * and redraws. onSizeChanged builds the rounded clip and the first highlight path that onDraw
 * uses.
 */
package jp.co.alravel.macaron.ark.viewcomponents.modeswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.theme.ResourceUtils;

public class ModeSwitchView extends View implements ValueAnimator.AnimatorUpdateListener {
    private int highlightBackgroundColor;

    /**
     * Half-width rectangle for the current phase; rebuilt whenever phase or the view size changes.
     */
    private Path highlightPath;

    private int highlightTextColor;

    private Paint primaryPaint;

    private Paint secondaryPaint;

    private int normalBackgroundColor;

    private int normalTextColor;

    private Path clipPath;

    private float cornerRadius;

    /**
     * Height of one line of description text, used as the gap from the title baseline down to the
     * description baseline.
     */
    private float lineHeight;

    private String leftText = "";

    private String leftDescription = "";

    private String rightText = "";

    private String rightDescription = "";
    /**
     * Highlight position from 0 (left half) to 1 (right half); values in between place it part way
     * along the slide.
     */
    private float phase;

    public ModeSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * The left edge moves from 0 to width/2 as phase goes from 0 to 1; for a width of 400 and
     * phase 0.5 the rectangle spans 100 to 300, straddling both halves.
     */
    private Path createHighlightPath(float width, float height) {
        float selectedCenter = width / 2.0f * phase;
        Path p = new Path();
        p.addRect(selectedCenter, 0, selectedCenter + width / 2f, height, Path.Direction.CCW);
        return p;
    }

    /**
     * computeLineHeight must follow initSecondaryPaint, since it reads the font metrics of the
     * text size set there.
     */
    private void initPaints() {
        initPrimaryPaint();
        initSecondaryPaint();
        loadCornerRadius();
        computeLineHeight();
        loadThemeColors();
    }

    private void loadThemeColors() {
        Context context = getContext();
        highlightBackgroundColor = (Integer)ResourceUtils.getColorObjectFromAttr(context, R.attr.mode_switch_highlight_background_color);
        highlightTextColor = (Integer)ResourceUtils.getColorObjectFromAttr(context, R.attr.mode_switch_highlight_text_color);
        normalBackgroundColor = (Integer)ResourceUtils.getColorObjectFromAttr(context, R.attr.mode_switch_normal_background_color);
        normalTextColor = (Integer)ResourceUtils.getColorObjectFromAttr(context, R.attr.mode_switch_normal_text_color);
    }

    private void loadCornerRadius() {
        Resources r = getContext().getResources();
        cornerRadius = (float)r.getDimensionPixelSize(R.dimen.menu_mode_switch_corner_radius);
    }

    private void initSecondaryPaint() {
        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryPaint.setStyle(Paint.Style.FILL);
        Resources r = getContext().getResources();
        secondaryPaint.setTextSize((float)r.getDimensionPixelSize(R.dimen.st_text_size_11));
        secondaryPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void computeLineHeight() {
        Paint.FontMetrics fontMetrics = secondaryPaint.getFontMetrics();
        lineHeight = fontMetrics.descent - fontMetrics.ascent;
    }

    private void initPrimaryPaint() {
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setStyle(Paint.Style.FILL);
        Resources res = getContext().getResources();
        primaryPaint.setTextSize((float)res.getDimensionPixelSize(R.dimen.st_text_size_16));
        primaryPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getPhase() {
        return phase;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // Values that are null or not Float are ignored, so only a float animator, such as one
        // running from 0 to 1, moves the highlight.
        Object rawAnimatorValue = valueAnimator.getAnimatedValue();
        if (rawAnimatorValue == null) {
            return;
        }
        if (!(rawAnimatorValue instanceof Float)) {
            return;
        }
        phase = (float)rawAnimatorValue;
        highlightPath = createHighlightPath(getMeasuredWidth(), getMeasuredHeight());
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Texts are centered at the quarter points; for a width of 400, x1 is 100 and x2 is 300,
        // with the title baseline at mid-height and the description one line height lower.
        final float halfX = getMeasuredWidth() / 2f;
        final float x1 = halfX / 2f;
        final float x2 = halfX + x1;
        final float centerY = getMeasuredHeight() / 2f;
        final float secondLineY = centerY + lineHeight;
        // The first pass fills the rounded shape with the normal background and draws all four
        // strings in the normal text color.
        canvas.clipPath(clipPath);
        canvas.drawColor(normalBackgroundColor);
        primaryPaint.setColor(normalTextColor);
        canvas.drawText(leftText, x1, centerY, primaryPaint);
        canvas.drawText(rightText, x2, centerY, primaryPaint);
        secondaryPaint.setColor(normalTextColor);
        canvas.drawText(leftDescription, x1, secondLineY, secondaryPaint);
        canvas.drawText(rightDescription, x2, secondLineY, secondaryPaint);
        // This clip intersects the rounded one, so the second pass repaints only the highlight
        // area in highlight colors; text crossing its edge shows each part in the colors of the
        // side it lies on.
        canvas.clipPath(highlightPath);
        canvas.drawColor(highlightBackgroundColor);
        primaryPaint.setColor(highlightTextColor);
        canvas.drawText(leftText, x1, centerY, primaryPaint);
        canvas.drawText(rightText, x2, centerY, primaryPaint);
        secondaryPaint.setColor(highlightTextColor);
        canvas.drawText(leftDescription, x1, secondLineY, secondaryPaint);
        canvas.drawText(rightDescription, x2, secondLineY, secondaryPaint);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both paths depend on the size, so they are rebuilt here before onDraw clips to them.
        highlightPath = createHighlightPath(w, h);
        clipPath = new Path();
        clipPath.addRoundRect(0f, 0f, (float)w, (float)h, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    /**
     * The setters for the four strings only store them; the new text appears at the next redraw.
     */
    public void setLeftDescription(final String leftDescription) {
        this.leftDescription = leftDescription;
    }

    public void setLeftText(final String leftText) {
        this.leftText = leftText;
    }

    /**
     * Moves the highlight at once, without animation, and redraws.
     */
    public void setPhase(final float phase) {
        this.phase = phase;
        highlightPath = createHighlightPath(getMeasuredWidth(), getMeasuredHeight());
        invalidate();
    }

    public void setRightDescription(final String rightDescription) {
        this.rightDescription = rightDescription;
    }

    public void setRightText(final String rightText) {
        this.rightText = rightText;
    }
}
