/*
 * Measures and draws chart text at anchor points or inside rectangles, with all positioning worked
 * out from a top-left corner. Both drawText forms compute a left and top from the text's measured
 * width and font height, then pass them to drawAt, which turns the top into a baseline.
 * drawRotatedText reuses the centre anchor. init must run first for toPixelSize to scale DP sizes,
 * since density and the size type are static and start as 1 and PX.
 */
package simplex.macaron.chart.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Text measuring and drawing helpers of the chart.
 * Anchors of {@link #drawText(Canvas, String, float, float, short, Paint)} follow a keypad grid:
 * 1 top-left, 2 top-centre, 3 top-right, 4 middle-left, 5 centre, 6 middle-right,
 * 7 bottom-left, 8 bottom-centre, 9 bottom-right.
 */
public final class TextUtility {

    public enum HorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum VerticalAlignment { TOP, CENTER, BOTTOM }

    public enum TextSizeType { PX, DP }

    /**
     * Shared by all callers; each init call overwrites both.
     */
    private static float density = 1f;
    private static TextSizeType textSizeType = TextSizeType.PX;

    private TextUtility() {
    }

    public static void init(Context context, TextSizeType type) {
        density = context.getResources().getDisplayMetrics().density;
        textSizeType = type == null ? TextSizeType.PX : type;
    }

    /** A text size read from the chart settings, in pixels. */
    public static float toPixelSize(float size) {
        // With DP selected and density 3, a setting of 12 gives 36 px; with PX it stays 12.
        return textSizeType == TextSizeType.DP ? size * density : size;
    }

    public static float getTextWidth(String text, Paint paint) {
        return text == null ? 0 : paint.measureText(text);
    }

    public static float getTextHeight(String text, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height comes from the paint's font metrics alone, so it does not depend on the text, and
        // even a null text gets a height.
        return fm.descent - fm.ascent;
    }

    /** @return {width, height} */
    public static float[] measureText(String text, Paint paint) {
        return new float[] {getTextWidth(text, paint), getTextHeight(text, paint)};
    }

    public static void drawText(Canvas canvas, String text, float x, float y, short anchor, Paint paint) {
        if (text == null) {
            return;
        }
        // Anchors outside 1 to 9 fall back to 1, top-left.
        int a = anchor < 1 || anchor > 9 ? 1 : anchor;
        // col and row are 0, 1 or 2, and each step moves the corner back by half the text size.
        // Anchor 6 gives col 2 and row 1, so left = x - w and top = y - h/2.
        int col = (a - 1) % 3;
        int row = (a - 1) / 3;
        float w = getTextWidth(text, paint);
        float h = getTextHeight(text, paint);
        float left = x - w * col / 2f;
        float top = y - h * row / 2f;
        drawAt(canvas, text, left, top, paint);
    }

    /**
     * Same as drawAlignedText, with the arguments passed straight through.
     */
    public static void drawText(Canvas canvas, String text, RectF rect, VerticalAlignment v,
                                HorizontalAlignment h, Paint paint) {
        drawAlignedText(canvas, text, rect, v, h, paint);
    }

    public static void drawAlignedText(Canvas canvas, String text, RectF rect, VerticalAlignment v,
                                       HorizontalAlignment h, Paint paint) {
        if (text == null || rect == null) {
            return;
        }
        float w = getTextWidth(text, paint);
        float th = getTextHeight(text, paint);
        float left;
        // Any alignment other than RIGHT or CENTER, including null, falls back to the left edge;
        // the vertical choice below falls back to the top in the same way.
        if (h == HorizontalAlignment.RIGHT) {
            left = rect.right - w;
        } else if (h == HorizontalAlignment.CENTER) {
            left = rect.centerX() - w / 2f;
        } else {
            left = rect.left;
        }
        float top;
        if (v == VerticalAlignment.BOTTOM) {
            top = rect.bottom - th;
        } else if (v == VerticalAlignment.CENTER) {
            top = rect.centerY() - th / 2f;
        } else {
            top = rect.top;
        }
        drawAt(canvas, text, left, top, paint);
    }

    /** Draws text centred on (cx, cy), rotated by degrees. */
    public static void drawRotatedText(Canvas canvas, String text, float cx, float cy, float degrees, Paint paint) {
        if (text == null) {
            return;
        }
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        drawText(canvas, text, cx, cy, (short) 5, paint);
        canvas.restore();
    }

    private static void drawAt(Canvas canvas, String text, float left, float top, Paint paint) {
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        // Canvas draws at the baseline, and ascent is negative, so top - ascent puts the tops of
        // the glyphs at top. The align is forced to LEFT because the left edge was already
        // computed, then restored so the caller's paint is left as it was.
        canvas.drawText(text, left, top - paint.getFontMetrics().ascent, paint);
        paint.setTextAlign(align);
    }

    /** Bounds of the text as drawn from the origin. */
    public static Rect getTextBounds(String text, Paint paint) {
        Rect r = new Rect();
        if (text != null) {
            paint.getTextBounds(text, 0, text.length(), r);
        }
        return r;
    }
}
