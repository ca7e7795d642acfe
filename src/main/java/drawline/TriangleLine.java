/*
 * Triangle drawing tool: a PathDrawLine of type TRIANGLE with three points, whose path is shown
 * from construction and whose path name is triangle.
 */
package drawline;

import app.chart.drawline.ChartContext;

import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class TriangleLine extends PathDrawLine {

    public TriangleLine(ChartContext chartContext, ComponentStyle svc) {
        super(chartContext, DrawLineType.TRIANGLE, 3, svc);
        setShowPath(true);
    }

    @Override
    protected String getPathName() {
        return "triangle";
    }

}
