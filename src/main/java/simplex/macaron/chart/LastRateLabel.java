/*
 * Draws label text with an optional drop shadow: the shadow pass uses a copy of the caller's Paint
 * whose color is transparent, so only the shadow layer is painted, and the caller's Paint then
 * draws the text over it. Settings come from loadSettings, which reads keys built from a prefix
 * and leaves any field whose lookup fails unchanged.
 */
package simplex.macaron.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import simplex.macaron.chart.util.TextUtility;

/**
 * Draw shadowed text.<br>
 *
 */
public class LastRateLabel implements LabelTextPainter {

    private boolean shadowVisible = true;
    private float textStrokeWidth = 1f;
    private float shadowStrokeWidth = 4f;
    private int shadowColor = Color.BLACK;
    private float shadowRadius = 1.5f;
    private float shadowDx = -2f;
    private float shadowDy = 3f;

    @Override
    public void drawText(final Canvas canvas, final Paint source, final String text, final RectF baseRect,
                           final TextUtility.HorizontalAlignment horizontalAlignment) {
        if(shadowVisible) {
            // Copied before source is altered below, so the shadow matches the text's size and
            // typeface; setColor(0) hides the glyphs themselves.
            final Paint shadowPaint = new Paint(source);
            shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            shadowPaint.setStrokeWidth(shadowStrokeWidth);
            shadowPaint.setColor(0);
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            TextUtility.drawAlignedText(canvas, text, baseRect, TextUtility.VerticalAlignment.CENTER, horizontalAlignment, shadowPaint);
        }

        // The caller's Paint is modified in place and keeps FILL_AND_STROKE and this stroke width
        // afterwards.
        source.setStyle(Paint.Style.FILL_AND_STROKE);
        source.setStrokeWidth(textStrokeWidth);
        TextUtility.drawAlignedText(canvas, text, baseRect, TextUtility.VerticalAlignment.CENTER, horizontalAlignment, source);
    }

    public void loadSettings(final String prefix, final ChartResource chartResource) {
        try {
            // Prefix "P" yields key "P_LAST_RATE_SHADOW_VISIBLE"; a ChartResourceException leaves
            // the field as it was.
            shadowVisible = chartResource.getBoolean(prefix + "_LAST_RATE_SHADOW_VISIBLE");
        } catch(final ChartResourceException e) {
        }
        try {
            textStrokeWidth = (float) chartResource.getDouble(prefix + "_LAST_RATE_TEXT_STROKE_WIDTH");
        } catch(final ChartResourceException e) {
        }
        // When the loaded visibility is false, the five shadow keys are not read at all.
        if(shadowVisible) {
            try {
                shadowStrokeWidth = (float) chartResource.getDouble(prefix + "_LAST_RATE_SHADOW_STROKE_WIDTH");
            } catch(final ChartResourceException e) {
            }
            try {
                shadowColor = chartResource.getColor(prefix + "_LAST_RATE_SHADOW_COLOR");
            } catch(final ChartResourceException e) {
            }
            try {
                shadowRadius = (float) chartResource.getDouble(prefix + "_LAST_RATE_SHADOW_RADIUS");
            } catch(final ChartResourceException e) {
            }
            try {
                shadowDx = (float) chartResource.getDouble(prefix + "_LAST_RATE_SHADOW_DX");
            } catch(final ChartResourceException e) {
            }
            try {
                shadowDy = (float) chartResource.getDouble(prefix + "_LAST_RATE_SHADOW_DY");
            } catch(final ChartResourceException e) {
            }
        }
    }

}
