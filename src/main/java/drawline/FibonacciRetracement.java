/*
 * Draws Fibonacci retracement levels as horizontal lines at prices interpolated between two
 * anchors, with a percentage label for each at the plot's right edge. Only the first and last
 * lines and labels are enabled at creation. Layout runs in two stages. Once the first anchor has a
 * y value, the origin line and the last label are pinned to it. When the second anchor also has
 * one, all levels are placed, overwriting that first placement.
 */
package drawline;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import app.chart.ChartElements;
import app.chart.annotation.OrientedLineSeries;
import app.chart.annotation.TextAnnotation;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.PathEffectComponent;
import plot.FinancePlot;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.Orientation;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class FibonacciRetracement extends FibonacciDrawLine {
    private ArrayList<OrientedLineSeries> retraceLines;
    private PathEffectComponent retraceLineStyle;

    public FibonacciRetracement(ChartContext chart, ComponentStyle props) {
        super(chart, DrawLineType.FIBONACCI_RETRACEMENT,
                chart.getComponent(ComponentStyle.nameOrDefault(props, "fibonacciRetracement")), props);
    }

    @Override
    protected void createLines(ChartContext chart, ChartElements config, PlotPointSet pointSet) {
        retraceLineStyle = config.getElement("line");

        retraceLines = new ArrayList<>();
        for (int i = 0; i < levelValues.length; ++i) {
            OrientedLineSeries line = new OrientedLineSeries(chart, Orientation.HORIZONTAL).applyStyleAttrs(retraceLineStyle.getAttributes());
            line.setInteractive(false);
            line.setEnabled(false);
            retraceLines.add(line);
            addItem(line, pointSet);
        }
        // Enables only the first and last levels; an empty level list would make get(0) throw.
        retraceLines.get(0).setEnabled(true);
        retraceLines.get(retraceLines.size()-1).setEnabled(true);
    }

    @Override
    protected void createLabels(ChartContext chart, ChartElements config, PlotPointSet pointSet) {
        super.createLabels(chart, config, pointSet);
        // Enabled in step with the first and last lines.
        labels.get(0).setEnabled(true);
        labels.get(labels.size()-1).setEnabled(true);
    }

    @Override
    protected void layoutLines(ChartContext chart, Canvas canvas) {
        DataPoint pointA = lineA.getValue();
        // Only A's y is needed here, so a partly placed drawing still shows its origin line.
        if (pointA == null || !pointA.hasY()) {
            return;
        }

        final PointConverter overlay = chart.getOverlay();
        final FinancePlot settings = chart.getSettings();

        // anchor point
        PointF p0 = overlay.toPixelPoint(pointA, settings);
        // origin label
        RectF bounds = chart.getPlotBounds().getBounds();
        TextAnnotation label = labels.get(labels.size()-1);
        PointF labelSize = label.getTextSize();
        // The horizontal position is half the text width plus 1dp in from the plot's right bound.
        PointF pLabel = new PointF(bounds.right - labelSize.x/2 - overlay.dpToPixels(1),
                p0.y - labelSize.y/2 - overlay.dpToPixels(1));
        label.setPosition(pLabel);
        // origin line
        retraceLines.get(0).setValue(DataPoint.ofY(pointA.valueY));

        // level point
        DataPoint pointB = lineB.getValue();
        if (pointB == null || !pointB.hasY()) {
            return;
        }

        PointF p1 = overlay.toPixelPoint(pointB, settings);
        // Pixel height between the anchors, used to place the labels in step with the data-space
        // lines.
        float h = p1.y - p0.y;

        // level
        double dOrigin = pointA.valueY;
        double dLevel  = pointB.valueY;
        double dLevelSpan = dLevel - dOrigin;

        // update line & labels
        for (int i=0; i<levelValues.length; ++i) {
            // Price for level i: A.y=100, B.y=150, level 61.8 give 150-61.8*50/100=119.1; level 0
            // sits at B and level 100 at A.
            retraceLines.get(i).setValue(DataPoint.ofY(dLevel - levelValues[i] * dLevelSpan / 100));

            label = labels.get(i);
            labelSize = label.getTextSize();
            // The same interpolation in pixels: p1.y minus the level's share of h, then raised by
            // half the text height and 1dp.
            pLabel = new PointF(bounds.right - labelSize.x/2 - overlay.dpToPixels(1),
                    p1.y - (levelValues[i] * h / 100) - labelSize.y/2 - overlay.dpToPixels(1));
            label.setPosition(pLabel);
        }
    }

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        super.updateStyles(status);

        PathEffectComponent.PathEffectStyle lineStyle = retraceLineStyle.getStyle(status);
        for (OrientedLineSeries line : retraceLines) {
            line.applyAttrs(lineStyle);
        }
    }
}
