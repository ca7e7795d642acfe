/*
 * Draws a horizontal line whose only coordinate is a y value. Points given to its item lose their
 * x. The drag handler snaps new points to the chart's magnetic position and strips x again after
 * each move. The handler also records whether the y value has ever changed, so the component
 * accepts handling only after a real vertical move.
 */
package drawline;

import android.graphics.PointF;

import app.chart.annotation.Series;
import app.chart.drawline.ChartContext;
import magnetic.MagneticSnapper;
import magnetic.PointSetListener;
import magnetic.PointSetUpdater;
import magnetic.TouchContext;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class HorizontalLine extends PlotLineComponent {
    /**
     * Set by createItemHandler and read by acceptsHandler, so the item handler must exist before
     * touches reach acceptsHandler.
     */
    private DragHandler handler;

    public HorizontalLine(ChartContext chart, ComponentStyle props) {
        super(chart, DrawLineType.HORIZONTAL_LINE, props);
    }

    @Override
    protected void setItemPoint(Series item, DataPoint point) {
        // Null passes through; otherwise only y is kept, e.g. a point at x=5, y=120 becomes a
        // point with just y=120.
        point = point != null ? DataPoint.ofY(point.valueY) : null;
        super.setItemPoint(item, point);
    }

    @Override
    protected String getStyleName() {
        return "horizontalLine";
    }

    @Override
    public boolean acceptsHandler(TouchContext touch) {
        // False until some drag or move changes y; the flag is never reset afterwards.
        return handler.hasMoved();
    }

    @Override
    public PointF getHandlePoint() {
        if (!isHandling()) {
            // Returns null unless handling; otherwise returns the pixel position of the inherited
            // dragHandler's last point.
            return null;
        }

        ChartContext chart = dragHandler.getChart();
        DataPoint point = dragHandler.getLastPoint();
        return chart.getOverlay().toPixelPoint(point, chart.getSettings());
    }

    @Override
    protected PointSetListener createItemHandler(Series item) {
        return handler = new DragHandler(itemInfos.get(item).secondarySet);
    }

    class DragHandler extends PointSetUpdater {
        private boolean moved = false;

        DragHandler(PlotPointSet pointSet) {
            super(pointSet);
        }

        private boolean hasMoved() {
            return moved;
        }

        /**
         * Compares y only, so a purely horizontal motion never counts as a move.
         */
        private void checkMoved(DataPoint origin, DataPoint current) {
            if (origin.valueY != current.valueY) {
                moved = true;
            }
        }

        @Override
        public void onMoved(TouchContext touch, DataPoint pointBefore, DataPoint pointNow) {
            checkMoved(pointBefore, pointNow);
            super.onMoved(touch, pointBefore, pointNow);
            // keep only the y value of the line's point
            HorizontalLine.this.setPoint(DataPoint.ofY(HorizontalLine.this.getPoint().valueY));
        }

        @Override
        public void onDragged(TouchContext touch, DataPoint pointBefore, DataPoint pointNow) {
            checkMoved(pointBefore, pointNow);
            super.onDragged(touch, pointBefore, pointNow);
        }

        @Override
        protected DataPoint createSet(TouchContext touch, DataPoint point) {
            // New points snap to the nearest point according to the chart's magnetic position.
            return MagneticSnapper.snapToNearestPoint(touch,
                    touch.getChart().getMagneticPosition(), point);
        }
    }
}
