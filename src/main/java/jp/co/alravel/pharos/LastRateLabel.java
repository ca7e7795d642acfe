/*
 * Paints a value label on the chart: the resource drawable is stretched as a background around the
 * text, and the text is drawn vertically centred with the configured stroke width. The constructor
 * supplies the drawable and density, loadStyle optionally overrides the stroke width, and drawText
 * combines them each time a label is drawn.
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

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.LabelTextPainter;
import simplex.macaron.chart.util.TextUtility;

public class LastRateLabel implements LabelTextPainter {

    /**
     * Pixels per dp, used to scale the fixed padding around the label text.
     */
    protected float density;
    /**
     * Used for the FILL_AND_STROKE text; loadStyle overwrites it only when the resource lookup
     * succeeds.
     */
    protected float strokeWidth = 1.0f;
    protected Drawable drawable;

    /**
     * ラベルDrawableを取得し、各種パラメータ取得.
     * @param context 現在のコンテキスト
     */
    public LastRateLabel(Context context) {
        // Drawable を取得
        drawable = ResourcesCompat.getDrawable(
                context.getResources(), ResourceIds.secondResourceId, null);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;

    }

    @Override
    public void drawText(Canvas canvas, Paint paint, String text, RectF textAreaBase,
            TextUtility.HorizontalAlignment translateAlign) {
        // 背景画像を表示
        int left = (int)(textAreaBase.left - 6 * density);
        // The padding is asymmetric: 6 dp on the left, 5 dp on the right, 3 dp on top and bottom.
        // At density 3.0, a text top of 40 gives a box top of 31.
        int top = (int)(textAreaBase.top - 3 * density);
        int right = (int)(textAreaBase.right + 5 * density);
        int bottom = (int)(textAreaBase.bottom + 3 * density);
        Rect border = new Rect(left, top, right, bottom);
        drawable.setBounds(border);
        drawable.draw(canvas);

        // ラベル文字を表示
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The style and width are written onto the shared Paint and remain there for whoever draws
        // next with it.
        paint.setStrokeWidth(strokeWidth);

        TextUtility.drawAlignedText(
                canvas, text, textAreaBase, TextUtility.VerticalAlignment.CENTER,
                translateAlign, paint);
    }

    public void loadStyle(String plotName, ChartResource res) {
        try {
            // The resource key is the plot name plus "_LAST_RATE_TEXT_STROKE_WIDTH". On
            // ChartResourceException the previous value, 1.0 by default, stays in use.
            strokeWidth = (float)res.getDouble(plotName + "_LAST_RATE_TEXT_STROKE_WIDTH");
        } catch (ChartResourceException e) {
        }
    }
}
