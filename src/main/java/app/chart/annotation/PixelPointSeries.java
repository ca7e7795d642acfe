/*
 * Point series whose stored value is already in pixels; getPoint converts it straight to a PointF
 * without the overlay's chart-to-pixel mapping.
 */
package app.chart.annotation;

import android.graphics.PointF;

import app.chart.drawline.ChartContext;
import chart.geometry.ChartAttributeParser;

public class PixelPointSeries extends PointSeries {
    public PixelPointSeries(ChartContext chartContext) {
        super(chartContext);
    }

    @Override
    protected PointF getPoint(ChartContext chartContext) {
        return ChartAttributeParser.toPointF(this.series.get());
    }
}
