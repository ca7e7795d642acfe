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
 * Draws OHLC bars: a vertical line from low to high, the open as a tick to the left and the close
 * as a tick to the right.
 */
public class BarRenderer implements SeriesRenderer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int upperColor = Color.RED;
    private int lowerColor = Color.BLUE;
    private float barWidth = 2f;
    /** Length of both ticks together as a share of the space between two bars. */
    private float openCloseWidth = 0.8f;

    /** start and end are the visible bar indexes, in either order. */
    @Override
    public void draw(Canvas canvas, ChartScale scale, CandlestickDataset dataset, ArrayList<DateSample> items, int start, int end) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(barWidth);
        float half = Math.max(1f, (float) Math.floor(scale.unitWidth * openCloseWidth / 2f));
        for (int i = Math.min(start, end); i <= Math.max(start, end) && i < items.size(); i++) {
            DateSample sample = items.get(i);
            if (!(sample instanceof OhlcItem) || sample.isEmpty()) {
                continue;
            }
            OhlcItem item = (OhlcItem) sample;
            paint.setColor(item.open <= item.close ? upperColor : lowerColor);
            float x = scale.toPixelX(i);
            canvas.drawLine(x, scale.toPixelY(item.high), x, scale.toPixelY(item.low), paint);
            float open = scale.toPixelY(item.open);
            float close = scale.toPixelY(item.close);
            canvas.drawLine(x - half, open, x, open, paint);
            canvas.drawLine(x, close, x + half, close, paint);
        }
    }

    public void setUpperColor(int color) {
        this.upperColor = color;
    }

    public void setLowerColor(int color) {
        this.lowerColor = color;
    }

    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    public void setOpenCloseWidth(float width) {
        this.openCloseWidth = width;
    }
}
