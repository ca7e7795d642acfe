/*
 * Ellipse tool: passes the ELLIPSE line type to ShapeDrawLine and returns "ellipse" from getName.
 */
package drawline;

import app.chart.drawline.ChartContext;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class EllipseLineComponent extends ShapeDrawLine {

    public EllipseLineComponent(ChartContext context, ComponentStyle style) {
        super(context, DrawLineType.ELLIPSE, style);
    }

    @Override
    protected String getName() {
        return "ellipse";
    }
}
