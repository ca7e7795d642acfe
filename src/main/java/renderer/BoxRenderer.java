/*
 * Draws candlesticks for the visible range of OHLC items onto a canvas, through a ChartScale. For
 * each bar it strokes the whisker from high to low, then fills the box between open and close over
 * it. Upper or lower colours are picked by whether the close is at least the open. The setters
 * change colours and widths for the next draw. One Paint is reused for every item, so its style,
 * width and colour are set again for each bar.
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
 * Draws candlesticks: a box from open to close (upper colour when the close is not below the
 * open) and a whisker from low to high.
 */
public class BoxRenderer implements SeriesRenderer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int boxUpperColor = Color.RED;
    private int boxLowerColor = Color.BLUE;
    private int whiskerUpperColor = Color.RED;
    private int whiskerLowerColor = Color.BLUE;
    /** Box width as a share of the space between two bars. */
    private float boxWidth = 0.8f;
    private float whiskerWidth = 1f;

    /** start and end are the visible bar indexes, in either order. */
    @Override
    public void draw(Canvas canvas, ChartScale scale, CandlestickDataset dataset, ArrayList<DateSample> items, int start, int end) {
        // Half the box width in pixels, floored and at least 1: unitWidth 10 and boxWidth 0.8 give
        // floor(4) = 4, so the box spans x-4 to x+4.
        float half = Math.max(1f, (float) Math.floor(scale.unitWidth * boxWidth / 2f));
        // The loop also stops at the end of items, so an end index past the list is not an error.
        for (int i = Math.min(start, end); i <= Math.max(start, end) && i < items.size(); i++) {
            DateSample sample = items.get(i);
            // Items that are not OhlcItem or are empty leave a gap in the chart.
            if (!(sample instanceof OhlcItem) || sample.isEmpty()) {
                continue;
            }
            OhlcItem item = (OhlcItem) sample;
            boolean rising = item.open <= item.close;
            float x = scale.toPixelX(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(whiskerWidth);
            paint.setColor(rising ? whiskerUpperColor : whiskerLowerColor);
            canvas.drawLine(x, scale.toPixelY(item.high), x, scale.toPixelY(item.low), paint);
            float top = scale.toPixelY(Math.max(item.open, item.close));
            float bottom = scale.toPixelY(Math.min(item.open, item.close));
            // When open equals close the box would have zero height; it is widened to 1 px so the
            // bar stays visible.
            if (bottom - top < 1f) {
                bottom = top + 1f;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(rising ? boxUpperColor : boxLowerColor);
            canvas.drawRect(x - half, top, x + half, bottom, paint);
        }
    }

    public void setBoxUpperColor(int color) {
        this.boxUpperColor = color;
    }

    public void setBoxLowerColor(int color) {
        this.boxLowerColor = color;
    }

    public void setWhiskerUpperColor(int color) {
        this.whiskerUpperColor = color;
    }

    public void setWhiskerLowerColor(int color) {
        this.whiskerLowerColor = color;
    }

    public void setBoxWidth(float boxWidth) {
        this.boxWidth = boxWidth;
    }

    public void setWhiskerWidth(float whiskerWidth) {
        this.whiskerWidth = whiskerWidth;
    }
}
