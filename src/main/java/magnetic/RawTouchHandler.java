/*
 * Uses screen pixel coordinates directly as the plot point, skipping the overlay hit test but
 * keeping the parent's clamping and event flow.
 */
package magnetic;

import app.chart.drawline.ChartContext;
import simplex.macaron.chart.DataPoint;

/**
 * Touch handler that passes coordinates through unchanged.
 */
public class RawTouchHandler extends MagneticTouchHandler {

    public RawTouchHandler(ChartContext chartContext) {
        super(chartContext);
    }

    @Override
    protected DataPoint toPlotPoint(ChartContext chartContext, float x, float y) {
        return new DataPoint(x, y);
    }
}
