/*
 * Shared base for the Fibonacci drawings: it reads the level list and styles, lets subclasses
 * create their level lines, builds one percentage label per level and adds two draggable anchor
 * points. Each draw first calls the subclass layoutLines to place lines and labels from the
 * anchors' current values, then paints. Construction order matters: createLines and createLabels
 * run while lineA and lineB are still null. The anchor series join the shared point set only after
 * every line and label has been registered with it.
 */
package drawline;

import android.graphics.Canvas;

import java.util.ArrayList;

import app.chart.ChartElements;
import app.chart.annotation.PointSeries;
import app.chart.annotation.TextAnnotation;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.CircleComponent;
import app.chart.drawstyle.TextComponent;
import drawline.style.FibonacciStyle;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public abstract class FibonacciDrawLine extends BaseDrawComponent {
    /**
     * Index-matched to levelValues; subclasses read labels.get(i) for level i.
     */
    protected final ArrayList<TextAnnotation> labels;
    protected final float[] levelValues;
    protected final PointSeries lineA;
    protected final PointSeries lineB;
    private final FibonacciStyle pathStyle;
    private final TextComponent markerStyle;
    private final CircleComponent lineStyleA;
    private final CircleComponent lineStyleB;

    public FibonacciDrawLine(ChartContext chart, DrawLineType lineType,
                             ChartElements config, ComponentStyle props) {
        this(chart, lineType, config, ComponentArrangeType.PLOT_DATA, props);
    }

    public FibonacciDrawLine(ChartContext chart, DrawLineType lineType,
                             ChartElements config, ComponentArrangeType sizeType,
                             ComponentStyle props) {
        super(lineType, sizeType, props);

        // lines
        pathStyle = (FibonacciStyle) config;
        levelValues = pathStyle.getLevels();
        // anchor style
        lineStyleA = config.getAnchor(0);
        lineStyleB = config.getAnchor(1);
        // label style
        markerStyle = config.getElement("marker");

        // handle pointset
        PlotPointSet pointSet = new PlotPointSet();
        // create lines
        createLines(chart, config, pointSet);
        // create lables
        labels = new ArrayList<>();
        createLabels(chart, config, pointSet);

        // anchor line
        PlotPointSet plotSetA = new PlotPointSet();
        lineA = new PointSeries(chart).applyStyleAttrs(lineStyleA.getAttributes());
        plotSetA.addAll(lineA.getSeries());
        addDualSetItem(lineA, plotSetA, plotSetA);
        PlotPointSet plotSetB = new PlotPointSet();
        lineB = new PointSeries(chart).applyStyleAttrs(lineStyleB.getAttributes());
        plotSetB.addAll(lineB.getSeries());
        addDualSetItem(lineB, plotSetB, plotSetB);

        // piont set
        pointSet.addAll(lineA.getSeries());
        pointSet.addAll(lineB.getSeries());
    }

    @Override
    public void draw(ChartContext chart, Canvas canvas, boolean highlight) {
        // Layout runs before painting, so positions follow the anchors' current values and the
        // current chart scale.
        layoutLines(chart, canvas);

        super.draw(chart, canvas, highlight);
    }

    protected abstract void createLines(ChartContext chart, ChartElements config,
                                        PlotPointSet pointSet);

    protected void addLabel(TextAnnotation label, PlotPointSet pointSet) {
        labels.add(label);
        addItem(label, pointSet);
    }

    /**
     * Labels start disabled and non-interactive; subclasses enable the ones they show.
     */
    protected void createLabels(ChartContext chart, ChartElements config, PlotPointSet pointSet) {
        for (int i=0; i<levelValues.length; ++i) {
            TextAnnotation label = new TextAnnotation(chart).applyBuilder(markerStyle.getAttributes());
            label.setText(formatLabel(levelValues[i]));
            label.setEnabled(false);
            label.setInteractive(false);
            addLabel(label, pointSet);
        }
    }

    protected String formatLabel(float value) {
        // One decimal place and a percent sign, e.g. 61.8 gives "61.8%".
        return String.format("%.1f%%", value);
    }

    protected abstract void layoutLines(ChartContext chart, Canvas canvas);

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        // Anchors and labels are styled here; subclasses call this first and then style their own
        // lines.
        lineA.applyAttrs(lineStyleA.getStyle(status));
        lineB.applyAttrs(lineStyleB.getStyle(status));

        TextComponent.TextStyle labelStyle = markerStyle.getStyle(status);
        for (TextAnnotation label : labels) {
            label.applyOptions(labelStyle);
        }
    }
}
