/*
 * Draws one string with a Paint into a rectangle on a Canvas at a horizontal alignment; the
 * signature matches AxisTextPainter.
 */
package simplex.macaron.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import simplex.macaron.chart.util.TextUtility;

public interface LabelTextPainter {
    void drawText(final Canvas c,final Paint paint,final String text,final RectF rect,final TextUtility.HorizontalAlignment alignment);
}
