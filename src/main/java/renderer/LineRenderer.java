/*
 * Joins the closes of the visible OHLC items with straight segments, each running from the
 * previous drawn point to the current one. Empty or non-OHLC items are skipped without breaking
 * the line, so one segment spans the gap.
 */
package renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.series.DateSample;
import app.chart.series.OhlcItem;
import app.chart.series.SeriesRenderer;
import chart.ChartScale;
import simplex.macaron.chart.data.CandlestickDataset;

/**
 * Draws the closes as one line, skipping empty bars.
 */
public class LineRenderer implements SeriesRenderer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeColor = Color.WHITE;
    private float lineWidth = 1f;

    /** start and end are the visible bar indexes, in either order. */
    @Override
    public void draw(Canvas canvas, ChartScale scale, CandlestickDataset dataset, ArrayList<DateSample> items, int start, int end) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(lineWidth);
        // hasLast marks that a point has been seen. The first point only seeds lastX and lastY, so
        // a range with a single usable item draws nothing.
        float lastX = 0, lastY = 0;
        boolean hasLast = false;
        // Indexes may come in either order, and indexes beyond the list end are never read.
        for (int i = Math.min(start, end); i <= Math.max(start, end) && i < items.size(); i++) {
            DateSample sample = items.get(i);
            if (!(sample instanceof OhlcItem) || sample.isEmpty()) {
                continue;
            }
            float x = scale.toPixelX(i);
            float y = scale.toPixelY(((OhlcItem) sample).close);
            if (hasLast) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            lastX = x;
            lastY = y;
            hasLast = true;
        }
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }
}
