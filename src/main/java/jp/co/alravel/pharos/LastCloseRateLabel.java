/*
 * Draws a chart axis label: a background drawable stretched around the text area, then the text
 * centred vertically on top of it. The constructor loads the drawable and the screen density.
 * loadStyle may then replace the stroke width from the chart resources, and drawText uses all
 * three on every call.
 */
package jp.co.alravel.pharos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.res.ResourcesCompat;

import simplex.macaron.chart.AxisTextPainter;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.util.TextUtility;

/**
 * 最終終値ラベルペインター
 */
public class LastCloseRateLabel implements AxisTextPainter {
    /**
     * Display density read in the constructor; it turns the dp padding in drawText into pixels.
     */
    protected float density;
    protected float strokeWidth = 1.0f;
    protected Drawable drawable;

    /**
     * LastCloseRateLabelラベル Drawableを取得し、各種パラメータ取得.
     * @param context 描画対象のコンテキスト */
    public LastCloseRateLabel(Context context) {
        drawable = ResourcesCompat.getDrawable(
                context.getResources(), ResourceIds.firstResourceId, null);
        final DisplayMetrics metrics =
            context.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    @Override
    public void drawText(Canvas canvas, Paint paint, String text, RectF textAreaBase,
        TextUtility.HorizontalAlignment translateAlign) {
        // The background box extends 6 dp left, 5 dp right and 3 dp above and below the text area.
        // At density 2.0, a text area from 100 to 160 wide becomes 88 to 170, and the int casts
        // drop any fraction.
        int left = (int)(textAreaBase.left - 6 * density);
        int top = (int)(textAreaBase.top - 3 * density);
        int right = (int)(textAreaBase.right + 5 * density);
        int bottom = (int)(textAreaBase.bottom + 3 * density);
        Rect border = new Rect(left, top, right, bottom);
        drawable.setBounds(border);
        drawable.draw(canvas);
        // These settings stay on the caller's Paint after the call returns, because the Paint is
        // passed in rather than owned here.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
        TextUtility.drawAlignedText(canvas, text, textAreaBase,
            TextUtility.VerticalAlignment.CENTER, translateAlign, paint);
    }

    public void loadStyle(String plotName, ChartResource res) {
        try {
            // The key joins the plot name and a fixed suffix, e.g.
            // "Main_LAST_CLOSE_RATE_TEXT_STROKE_WIDTH". When the lookup throws
            // ChartResourceException, the current width is kept, which is 1.0 unless it was set
            // earlier.
            strokeWidth = (float)res.getDouble(plotName + "_LAST_CLOSE_RATE_TEXT_STROKE_WIDTH");
        } catch (ChartResourceException e) {
        }
    }
}
