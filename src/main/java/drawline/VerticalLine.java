/*
 * Vertical-line drawing tool. It keeps only the x value of a placed point, refuses touch handling,
 * and derives the handle point while a drag is active.
 */
package drawline;

import android.graphics.PointF;

import app.chart.annotation.Series;
import app.chart.drawline.ChartContext;

import magnetic.TouchContext;

import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class VerticalLine extends PlotLineComponent {

    public VerticalLine(ChartContext chartContext, ComponentStyle svc) {
        super(chartContext, DrawLineType.VERTICAL_LINE, svc);
    }

    @Override
    protected void setItemPoint(Series item, DataPoint p) {
        // Drops y, so a point (x, y) is stored with x alone; a null point is passed through
        // unchanged.
        super.setItemPoint(item, p != null ? DataPoint.ofX(p.valueX) : null);
    }

    @Override
    protected String getStyleName() {
        return "verticalLine";
    }

    @Override
    public boolean acceptsHandler(TouchContext input) {
        return false;
    }

    @Override
    public PointF getHandlePoint() {
        if (!isHandling()) {
            return null;
        }

        ChartContext context = dragHandler.getChart();
        // The handle sits at the line's x and the drag's last y, converted to pixels through the
        // chart overlay.
        DataPoint p = new DataPoint(getPoint().valueX, dragHandler.getLastPoint().valueY);
        return context.getOverlay().toPixelPoint(p, context.getSettings());
    }

}
