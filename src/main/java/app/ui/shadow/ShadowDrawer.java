/*
 * Draws soft shadows from two pieces, a rounded corner and a straight edge, each shaded by a
 * gradient that fades from a stronger to a fully transparent tint of one base color. setBaseColor
 * derives the three tints, and drawCorner and drawEdge apply them under a caller-supplied matrix,
 * saving and restoring the canvas around each draw. The gradient color and position arrays are
 * static and rewritten on every draw, so all instances share them.
 */
package app.ui.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

/**
 * 影つき背景クラス
 */
public class ShadowDrawer
{

    /**
     * Four stops with index 0 set transparent on every draw; indexes 1 to 3 hold the three tints
     * in the order drawCorner picks for each call.
     */
    private static final int[] radialColors =
        new int[4];
    /**
     * Slots 1 and 2 are overwritten per corner from the shadow size; slots 0 and 3 stay at the
     * center and the rim.
     */
    private static final float[] radialPositions =
        new float[] { 0.0F, 0.0F, 0.5F, 1.0F };

    private static final int[] linearColors =
        new int[3];
    private static final float[] linearPositions =
        new float[] { 0.0F, 0.5F, 1.0F };

    private final Path arcPath = new Path();
    private final Paint basePaint;
    private final Paint arcPaint;
    private final Paint rectPaint;
    private final Paint clipPaint = new Paint();

    private int startColor;
    private int midColor;
    private int endColor;

    public ShadowDrawer()
    {
        // The default base color is opaque black.
        this(0xFF000000);
    }

    public ShadowDrawer(int baseColor)
    {
        this.basePaint = new Paint();
        this.setBaseColor(baseColor);
        // clipPaint is fully transparent, so drawing with it leaves the pixels as they were.
        this.clipPaint.setColor(0);
        this.arcPaint = new Paint(4);
        this.arcPaint.setStyle(Paint.Style.FILL);
        // rectPaint copies arcPaint's flags and fill style, but the two keep separate shaders.
        this.rectPaint = new Paint(this.arcPaint);
    }

    /**
     * 角に円弧状の影をつける
     */
    public void drawCorner(Canvas canvas, Matrix matrix, RectF rect, int clipShadowSize, float startAngle, float sweepAngle)
    {
        // A negative sweep marks a concave corner: the tints run in reverse and the rect is used
        // as given, with no inset and no inner cut-out.
        boolean concave = sweepAngle < 0;

        Path arcPath = this.arcPath;

        if (concave)
        {

            radialColors[0] = 0;
            radialColors[1] = this.endColor;
            radialColors[2] = this.midColor;
            radialColors[3] = this.startColor;

        } else
        {

            arcPath.rewind();
            arcPath.moveTo(rect.centerX(), rect.centerY());
            arcPath.arcTo(rect, startAngle, sweepAngle);
            arcPath.close();

            float offset = -clipShadowSize / 1.0F;
            // The caller's rect grows by clipShadowSize on every side in place, while arcPath
            // keeps the original, smaller pie.
            rect.inset(offset, offset);

            radialColors[0] = 0;
            radialColors[1] = this.startColor;
            radialColors[2] = this.midColor;
            radialColors[3] = this.endColor;

        }

        float radius = rect.width() / 2.0f;

        // A zero or negative width stops here, before radius is used as a divisor.
        if (radius <= 0.0F)
        {
            return;
        }

        // With a 20-wide rect grown to 40 (radius 20) and clipShadowSize 10, pos1 = 1 - 10/20 =
        // 0.5, exactly the original arc edge, and pos2 = 0.75; the clipped ring then runs from
        // startColor through midColor to endColor at the rim.
        float pos1 = 1.0F - clipShadowSize / radius;
        float pos2 = (pos1 + (1.0F - pos1) / 2.0F);
        radialPositions[1] = pos1;
        radialPositions[2] = pos2;

        RadialGradient gradient =
            new RadialGradient(rect.centerX(), rect.centerY(), radius, radialColors, radialPositions, Shader.TileMode.CLAMP);

        arcPaint.setShader(gradient);
        canvas.save();
        canvas.concat(matrix);
        // Scales the y axis by height over width; for a square rect the factor is 1.
        canvas.scale(1.0F, rect.height() / rect.width());

        if (!concave)
        {
            // For a convex corner the original pie is cut out of the clip, so the shadow appears
            // only in the ring outside it.
            canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
            canvas.drawPath(arcPath, clipPaint);
        }

        canvas.drawArc(rect, startAngle, sweepAngle, true, arcPaint);
        canvas.restore();
    }

    /**
     * 辺に直線状の影を付ける
     */
    public void drawEdge(Canvas canvas, Matrix matrix, RectF rect, int clipShadowSize)
    {
        // Extending the bottom and then moving up by the same amount keeps the bottom fixed and
        // raises the top in the caller's rect; for example top 10, bottom 20 with size 5 ends as
        // top 5, bottom 20.
        rect.bottom += clipShadowSize;
        rect.offset(0.0F, -clipShadowSize);

        linearColors[0] = this.endColor;
        linearColors[1] = this.midColor;
        linearColors[2] = this.startColor;

        // The gradient runs vertically from endColor at the new top to startColor at the bottom,
        // so the edge is strongest at its bottom.
        Shader shader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, linearColors, linearPositions, Shader.TileMode.CLAMP);

        this.rectPaint.setShader(shader);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, this.rectPaint);
        canvas.restore();
    }

    public Paint getBasePaint()
    {
        return this.basePaint;
    }

    public void setBaseColor(int baseColor)
    {
        // The three tints keep the base RGB with alpha 68, 20 and 0; basePaint takes the strongest
        // one.
        this.startColor = androidx.core.graphics.ColorUtils.setAlphaComponent(baseColor, 68);
        this.midColor = androidx.core.graphics.ColorUtils.setAlphaComponent(baseColor, 20);
        this.endColor = androidx.core.graphics.ColorUtils.setAlphaComponent(baseColor, 0);
        this.basePaint.setColor(this.startColor);
    }

}
