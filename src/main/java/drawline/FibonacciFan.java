/*
 * Draws a Fibonacci fan: segments from the first anchor to points on the second anchor's vertical,
 * one per level, each labelled with its percentage, plus a trend segment between the anchors. The
 * lines are created once, disabled and non-interactive, and index-matched to levelValues and
 * labels. Every draw recomputes their end points and the labels' pixel positions from the anchors'
 * current data values before painting.
 */
package drawline;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

import app.chart.ChartElements;
import app.chart.annotation.SegmentSeries;
import app.chart.annotation.TextAnnotation;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.ExtendedLineComponent;
import plot.FinancePlot;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class FibonacciFan extends FibonacciDrawLine {

    private SegmentSeries trendLine;
    private ExtendedLineComponent trendLineStyle;

    private ArrayList<SegmentSeries> fanLines;
    private ExtendedLineComponent fanLineStyle;

    public FibonacciFan(ChartContext chart, ComponentStyle props) {
        super(chart, DrawLineType.FIBONACCI_FAN,
                chart.getComponent(ComponentStyle.nameOrDefault(props, "fibonacciFan")), props);
    }

    @Override
    protected void createLines(ChartContext chart, ChartElements config, PlotPointSet pointSet) {
        fanLineStyle = config.getElement("line");

        fanLines = new ArrayList<>();
        for (int i=0; i<levelValues.length; ++i) {
            SegmentSeries line = new SegmentSeries(chart).applyStyleAttrs(fanLineStyle.getAttributes());
            line.setInteractive(false);
            line.setEnabled(false);
            fanLines.add(line);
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

        double dOrigin = pointA.valueY;
        double dLevel  = pointB.valueY;
        double dLevelSpan = dLevel - dOrigin;

        // update line & labels
        for (int i=0; i<levelValues.length; ++i) {
            SegmentSeries line = fanLines.get(i);
            // The end point is at B's x and steps from B toward A by the level's share of the
            // vertical span: A.y=100, B.y=200, level 38.2 give 200-38.2=161.8; level 0 ends at B
            // and level 100 at A's height.
            DataPoint pcLevel = new DataPoint(pointB.valueX, dLevel - levelValues[i] * dLevelSpan / 100);

            line.setStartValue(new DataPoint(pointA.valueX, pointA.valueY));
            line.setEndValue(pcLevel);

            TextAnnotation label = labels.get(i);
            // Only the label is placed in pixels; the segment itself uses data values.
            PointF pLevel = overlay.toPixelPoint(pcLevel, settings);
            PointF labelSize = label.getTextSize();
            // Offset right by half the text width and up by half the text height, each plus 1dp,
            // so the label sits beside the segment's end.
            PointF labelPos = new PointF(pLevel.x + labelSize.x/2 + overlay.dpToPixels(1),
                    pLevel.y - labelSize.y/2 - overlay.dpToPixels(1));
            label.setPosition(labelPos);
        }

        // trend line
        trendLine.setStartValue(new DataPoint(pointA.valueX, pointA.valueY));
        trendLine.setEndValue(new DataPoint(pointB.valueX, pointB.valueY));
    }

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        super.updateStyles(status);

        ExtendedLineComponent.ExtendedLineStyle lineStyle = fanLineStyle.getStyle(status);
        for (SegmentSeries line : fanLines) {
            line.applyAttrs(lineStyle);
        }

        trendLine.applyAttrs(trendLineStyle.getStyle(status));
    }
}
