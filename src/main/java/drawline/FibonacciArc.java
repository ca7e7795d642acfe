/*
 * Draws Fibonacci arcs from two anchor points: half-circles centred on the second anchor, plus a
 * trend segment joining the two anchors. Each arc's radius is a percentage of the on-screen
 * distance between the anchors. The base class builds the anchors and one label per level, then
 * calls createLines here. Every draw recomputes radii, arc orientation and label positions from
 * the anchors' current pixel positions before the items are painted.
 */
package drawline;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

import app.chart.ChartElements;
import app.chart.annotation.ArcSeries;
import app.chart.annotation.SegmentSeries;
import app.chart.annotation.TextAnnotation;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.ColorComponent;
import app.chart.drawstyle.ExtendedLineComponent;
import chart.geometry.SegmentMath;
import plot.FinancePlot;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class FibonacciArc extends FibonacciDrawLine {

    private SegmentSeries trendLine;
    private ExtendedLineComponent trendLineStyle;

    private ArrayList<ArcSeries> arcLines;
    private ColorComponent arcLineStyle;

    public FibonacciArc(ChartContext chart, ComponentStyle props) {
        super(chart, DrawLineType.FIBONACCI_ARC,
                chart.getComponent(ComponentStyle.nameOrDefault(props, "fibonacciArc")), props);
    }

    /**
     * Creates one arc per level, disabled and non-interactive, in level order, so arcLines index i
     * matches levelValues[i] and labels index i; the trend line keeps its default state. This runs
     * from the base constructor, so these fields must stay without initializers, or those
     * initializers would run afterwards and overwrite what is stored here.
     */
    @Override
    protected void createLines(ChartContext chart, ChartElements config, PlotPointSet pointSet) {
        arcLineStyle = config.getElement("line");

        arcLines = new ArrayList<>();
        for (int i=0; i<levelValues.length; ++i) {
            ArcSeries line = new ArcSeries(chart).applyStyleAttrs(arcLineStyle.getAttributes());
            line.setInteractive(false);
            line.setEnabled(false);
            arcLines.add(line);
            addItem(line, pointSet);
        }

        trendLineStyle = config.getElement("trendLine");

        trendLine = new SegmentSeries(chart).applyStyleAttrs(trendLineStyle.getAttributes());
        addItem(trendLine, pointSet);
    }

    @Override
    protected void layoutLines(ChartContext chart, Canvas canvas) {
        DataPoint pointA = lineA.getValue();
        DataPoint pointB = lineB.getValue();
        // Nothing is laid out until both anchors hold a point, so earlier positions are left
        // unchanged.
        if (DataPoint.isEmptyPoint(pointA) || DataPoint.isEmptyPoint(pointB)) {
            return;
        }

        final PointConverter overlay = chart.getOverlay();
        final FinancePlot settings = chart.getSettings();

        PointF p0 = overlay.toPixelPoint(pointA, settings);
        PointF p1 = overlay.toPixelPoint(pointB, settings);

        // The radius comes from the pixel distance, not from data units; e.g. anchors 200px apart
        // with level 61.8 give a radius of 123.6px.
        float r = SegmentMath.distance(p0, p1);
        // Signed so that labels step from B toward A's vertical side; equal y values take the
        // positive case, which matches the 0-to-180 arc branch below.
        float levelDir = (p1.y >= p0.y) ? r : -r;

        for (int i=0; i<levelValues.length; ++i) {
            ArcSeries line = arcLines.get(i);
            line.setSeries(new DataPoint(pointB.valueX, pointB.valueY));
            line.setRadius(levelValues[i] * r / 100);
            // Chooses which half-circle to draw from the anchors' relative pixel heights; the arc
            // centre stays at B in both branches.
            if (p0.y > p1.y) {
                line.setStartAngle(180);
                line.setEndAngle(0);

            } else {
                line.setStartAngle(0);
                line.setEndAngle(180);
            }

            TextAnnotation label = labels.get(i);
            PointF labelSize = label.getTextSize();
            // The label sits above B by the level's share of the signed radius, then by half its
            // text height and 1dp more; e.g. r=200, level 50 and p1.y >= p0.y give 100px plus that
            // margin above B.
            PointF labelPos = new PointF(p1.x,
                    p1.y - (levelValues[i] * levelDir / 100) - labelSize.y/2
                            - overlay.dpToPixels(1));
            label.setPosition(labelPos);
        }

        // trend line
        trendLine.setStartValue(new DataPoint(pointA.valueX, pointA.valueY));
        trendLine.setEndValue(new DataPoint(pointB.valueX, pointB.valueY));
    }

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        super.updateStyles(status);

        ColorComponent.ColorStyle lineStyle = arcLineStyle.getStyle(status);
        for (ArcSeries line : arcLines) {
            line.applyAttrs(lineStyle);
        }

        trendLine.applyAttrs(trendLineStyle.getStyle(status));
    }
}
