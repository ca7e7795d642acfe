/*
 * Draws an axis label in up to two passes: when shadowVisible is set, a copy of the caller's Paint
 * with a transparent color draws the text first so only its shadow layer shows, then the caller's
 * Paint draws the text on top. loadSettings overwrites the fields that drawText reads, so it must
 * run first for configured values to apply.
 */
package simplex.macaron.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import simplex.macaron.chart.util.TextUtility;

/**
 * draw the text such as the final rate of annual of the color
 * in the text specified in the configuration file; <br>
 * :
 * (1)not shadow-ed
 * (2)with shadow.
 */
public class LastCloseRateLabel implements AxisTextPainter {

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
            // The copy is taken before source is changed below, so it keeps the caller's text size
            // and typeface; color 0 is fully transparent, so only the shadow appears.
            final Paint shadowPaint = new Paint(source);
            shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            shadowPaint.setStrokeWidth(shadowStrokeWidth);
            shadowPaint.setColor(0);
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            TextUtility.drawAlignedText(canvas, text, baseRect, TextUtility.VerticalAlignment.CENTER, horizontalAlignment, shadowPaint);
        }

        // These setters change the caller's Paint itself, so its style and stroke width stay
        // changed after this call returns.
        source.setStyle(Paint.Style.FILL_AND_STROKE);
        source.setStrokeWidth(textStrokeWidth);
        TextUtility.drawAlignedText(canvas, text, baseRect, TextUtility.VerticalAlignment.CENTER, horizontalAlignment, source);
    }

    /**
     * init shadow.<br>
     * @param prefix value of prefix
     * @param chartResource data
     */
    public void loadSettings(final String prefix, final ChartResource chartResource) {
        try {
            // When a lookup throws ChartResourceException the field keeps its current value; with
            // prefix "P" this key is "P_LAST_CLOSE_RATE_SHADOW_VISIBLE".
            shadowVisible = chartResource.getBoolean(prefix + "_LAST_CLOSE_RATE_SHADOW_VISIBLE");
        } catch(final ChartResourceException e) {
        }
        try {
            textStrokeWidth = (float) chartResource.getDouble(prefix + "_LAST_CLOSE_RATE_TEXT_STROKE_WIDTH");
        } catch(final ChartResourceException e) {
        }
        // Shadow keys are read only if the shadow is still on after the lookup above; otherwise
        // they keep their values.
        if(shadowVisible) {
            try {
                shadowStrokeWidth = (float) chartResource.getDouble(prefix + "_LAST_CLOSE_RATE_SHADOW_STROKE_WIDTH");
            } catch(final ChartResourceException e) {
            }
            try {
                shadowColor = chartResource.getColor(prefix + "_LAST_CLOSE_RATE_SHADOW_COLOR");
            } catch(final ChartResourceException e) {
            }
            try {
                shadowRadius = (float) chartResource.getDouble(prefix + "_LAST_CLOSE_RATE_SHADOW_RADIUS");
            } catch(final ChartResourceException e) {
            }
            try {
                shadowDx = (float) chartResource.getDouble(prefix + "_LAST_CLOSE_RATE_SHADOW_DX");
            } catch(final ChartResourceException e) {
            }
            try {
                shadowDy = (float) chartResource.getDouble(prefix + "_LAST_CLOSE_RATE_SHADOW_DY");
            } catch(final ChartResourceException e) {
            }
        }
    }

}
