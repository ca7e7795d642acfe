/*
 * Rectangle series whose stored value already holds pixel coordinates, so the box is centred on it
 * without chart-to-pixel conversion.
 */
package app.chart.annotation;

import android.graphics.RectF;

import app.chart.drawline.ChartContext;
import chart.geometry.ChartAttributeParser;

public class PixelRectSeries extends RectSeries {
    public PixelRectSeries(ChartContext chartContext) {
        super(chartContext);
    }

    @Override
    protected RectF getRect(ChartContext chartContext) {
        return createRect(ChartAttributeParser.toPointF(this.series.get()));
    }
}
