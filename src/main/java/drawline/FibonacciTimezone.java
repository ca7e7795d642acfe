package drawline;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

import app.chart.ChartElements;
import app.chart.annotation.OrientedLineSeries;
import app.chart.annotation.Series;
import app.chart.annotation.TextAnnotation;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.PathEffectComponent;
import plot.FinancePlot;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.Orientation;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class FibonacciTimezone extends FibonacciDrawLine {

    private ArrayList<OrientedLineSeries> timezoneLines;
    private PathEffectComponent timezoneLineStyle;

    public FibonacciTimezone(ChartContext chart, ComponentStyle props) {
        // Passes PLOT_VERTICAL_EXCLUDE_X to the base, while getPlotArrangeType and
        // getBoundsArrangeType below report PLOT_DATA.
        super(chart, DrawLineType.FIBONACCI_TIMEZONE,
                chart.getComponent(ComponentStyle.nameOrDefault(props, "fibonacciTimezone")),
                ComponentArrangeType.PLOT_VERTICAL_EXCLUDE_X,
                props);

        // anchor lines are always highlighted
        lineA.setHighlighted(true);
        lineB.setHighlighted(true);
    }

    @Override
    protected Series findItemAt(ChartContext chart, float posX, float posY) {
        // check labels outside the draw area
        if (!getDrawArea(chart).contains(posX, posY)) {
            for (TextAnnotation label : labels) {
                if (label.isVisible() && label.isEnabled() & label.hitTest(chart, posX, posY)) {
                    return label;
                }
            }
        }

        // check other items
        return super.findItemAt(chart, posX, posY);
    }


    @Override
    protected void createLines(ChartContext chart, ChartElements config, PlotPointSet pointSet) {
        timezoneLineStyle = config.getElement("line");

        timezoneLines = new ArrayList<>();
        for (int i = 0; i < levelValues.length; ++i) {
            OrientedLineSeries line = new OrientedLineSeries(chart, Orientation.VERTICAL).applyStyleAttrs(timezoneLineStyle.getAttributes());
            line.setInteractive(false);
            line.setEnabled(false);
            timezoneLines.add(line);
            addItem(line, pointSet);
        }
    }

    @Override
    protected void createLabels(ChartContext chart, ChartElements config, PlotPointSet pointSet) {
        super.createLabels(chart, config, pointSet);
        // All labels are enabled, unlike the retracement, which shows only the end levels.
        for (TextAnnotation label : labels) {
            label.setEnabled(true);
        }
    }

    @Override
    protected String formatLabel(float value) {
        // Truncates toward zero: 2.0 gives "2" and 1.5 gives "1".
        return String.format("%d", (int)value);
    }

    @Override
    protected void layoutLines(ChartContext chart, Canvas canvas) {
        DataPoint pointA = lineA.getValue();
        // Only A's x is needed to show the origin line.
        if (pointA == null || !pointA.hasX()) {
            return;
        }

        // anchor point
        timezoneLines.get(0).setValue(DataPoint.ofX(pointA.valueX));
        // level point
        DataPoint pointB = lineB.getValue();
        if (pointB == null || !pointB.hasX()) {
            return;
        }

        final PointConverter overlay = chart.getOverlay();
        final FinancePlot settings = chart.getSettings();

        double dOrigin = pointA.valueX;
        double dLevel  = pointB.valueX;
        double dSpanX = dLevel - dOrigin;

        // update line & labels
        for (int i=0; i<levelValues.length; ++i) {
            // Levels are multipliers here, not percentages: A.x=10, B.x=14, level 3 give
            // 10+3*4=22; level 0 gives A and level 1 gives B.
            double x = dOrigin + levelValues[i] * dSpanX;

            // Keeps B's y so that the label's pixel height follows the second anchor.
            DataPoint pcLevel = new DataPoint(x, pointB.valueY);
            // update line
            timezoneLines.get(i).setValue(pcLevel);
            // update labels
            TextAnnotation label = labels.get(i);
            PointF labelSize = label.getTextSize();
            PointF pLevel = overlay.toPixelPoint(pcLevel, settings);
            // Placed right of the line by half the text width plus 4dp, at B's height.
            PointF labelPos = new PointF(pLevel.x + labelSize.x/2 + overlay.dpToPixels(4), pLevel.y);
            label.setPosition(labelPos);
        }
    }

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        super.updateStyles(status);

        PathEffectComponent.PathEffectStyle lineStyle = timezoneLineStyle.getStyle(status);
        for (OrientedLineSeries line : timezoneLines) {
            line.applyAttrs(lineStyle);
        }
    }

    @Override
    protected boolean isDragStart(ChartContext chart, MotionEvent event) {
        // Every touch is treated as a drag start.
        return true;
    }

    @Override
    protected ComponentArrangeType getPlotArrangeType() {
        return ComponentArrangeType.PLOT_DATA;
    }

    @Override
    protected ComponentArrangeType getBoundsArrangeType() {
        return ComponentArrangeType.PLOT_DATA;
    }
}
