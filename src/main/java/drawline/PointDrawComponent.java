/*
 * Adapts the base tool to raw pixel coordinates: touch points are kept as given, the handle point
 * is the stored value itself rather than an overlay conversion, and the drag controller and
 * listener become RawTouchHandler and FixedPointSetUpdater. Components of this kind are not
 * persisted: toModel yields null and updateFromModel reports failure without touching anything.
 * Creation may start anywhere in the draw area, with no dataset range check.
 */
package drawline;

import android.graphics.PointF;
import android.view.MotionEvent;

import app.chart.annotation.Series;
import app.chart.annotation.ValueSource;
import app.chart.drawline.ChartContext;
import chart.geometry.ChartAttributeParser;
import magnetic.FixedPointSetUpdater;
import magnetic.PointSetListener;
import magnetic.RawTouchHandler;
import magnetic.TouchController;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.model.ComponentStyle;
import simplex.macaron.chart.drawline.model.DrawLineComponentModel;

abstract class PointDrawComponent extends BaseDrawComponent {
    protected PointDrawComponent(DrawLineType lineType, ComponentArrangeType arrangeType, ComponentStyle style) {
        super(lineType, arrangeType, style);
    }

    @Override
    protected DataPoint convertToPoint(ChartContext context, float x, float y) {
        return new DataPoint(x, y);
    }

    @Override
    public boolean updateFromModel(ChartContext context,
                                   DrawLineComponentModel componentModel, AbstractTimeDataset.IndexOfMode indexMode) {
        return false;
    }

    @Override
    public DrawLineComponentModel toModel(ChartContext context) {
        return null;
    }

    @Override
    public PointF getHandlePoint() {
        if (!isHandling()) {
            return null;
        }

        // Same choice of value as the base method, but with no overlay step, since values here are
        // already pixels.
        Series mainItem = dragHandler.getHighlight();
        DataPoint baseValue = mainItem instanceof ValueSource ? ((ValueSource) mainItem).getValue() :
                dragHandler.getLastPoint();

        return ChartAttributeParser.toPointF(baseValue);
    }

    @Override
    protected boolean isCreateStart(ChartContext context, MotionEvent e) {
        return getDrawArea(context).contains(e.getX(), e.getY());
    }

    @Override
    protected TouchController createDragHandler(ChartContext context) {
        return new RawTouchHandler(context);
    }

    @Override
    protected PointSetListener createItemHandler(Series item) {
        return new FixedPointSetUpdater(itemInfos.get(item).secondarySet);
    }
}
