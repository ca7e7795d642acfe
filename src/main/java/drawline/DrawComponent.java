/*
 * Declares the contract the chart uses to drive one draw-line tool: touch events go in and come
 * back as TouchResult-encoded ints, draw paints it, and toModel and updateFromModel move its state
 * to and from a DrawLineComponentModel. In the implementation shown, the status picks both the
 * touch path and the styles.
 */
package drawline;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import app.chart.annotation.Series;
import app.chart.drawline.ChartContext;
import magnetic.TouchContext;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.DrawLineComponentModel;

public interface DrawComponent {

    int onTouchEvent(ChartContext context, MotionEvent event);

    void draw(ChartContext context, Canvas canvas, boolean selected);

    PointF getHandlePoint();

    ComponentArrangeType getArrangeType();

    DrawLineComponentModel toModel(ChartContext context);

    void setStatus(DrawComponentStatus newStatus);

    DrawComponentStatus getStatus();

    boolean updateFromModel(ChartContext chartContext, DrawLineComponentModel componentModel, AbstractTimeDataset.IndexOfMode indexMode);

    DrawLineType getLineType();

    Series getActiveItem();

    boolean containsPoint(ChartContext context, float x, float y);

    boolean isVisible();

    boolean isHandling();

    boolean acceptsHandler(TouchContext handler);
}
