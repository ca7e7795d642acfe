/*
 * Rectangle drawing built on the shape base, supplying its draw-line type and the name
 * "rectangle".
 */
package drawline;

import app.chart.drawline.ChartContext;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class Rectangle extends ShapeDrawLine {

    public Rectangle(ChartContext chart, ComponentStyle props) {
        super(chart, DrawLineType.RECTANGLE, props);
    }

    @Override
    protected String getName() {
        return "rectangle";
    }
}
