/*
 * Builds a single-point horizontal or vertical line: the line, two label markers and one anchor
 * share one point set, so placing, loading or setting the point moves all four at once. A
 * horizontal line type yields horizontal orientation and PLOT_HORIZONTAL, so the base class keeps
 * only the y value and skips the dataset range check on creation; any other type is laid out
 * vertically and keeps only the date. With one anchor, the release of the first press completes
 * creation.
 */
package drawline;

import app.chart.annotation.LabelSeries;
import app.chart.annotation.OrientedLineSeries;
import app.chart.annotation.PointSeries;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.CircleComponent;
import app.chart.drawstyle.LabelComponent;
import app.chart.drawstyle.PathEffectComponent;
import app.chart.ChartElements;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.Orientation;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public abstract class PlotLineComponent extends BaseDrawComponent {

    private final ChartElements elements;
    private final PathEffectComponent lineStyle;
    private final LabelComponent axisMarkerStyle;
    private final LabelComponent plotMarkerStyle;
    private final CircleComponent pointStyle;

    private final OrientedLineSeries lineRenderer;
    private final LabelSeries axisMarkerRenderer;
    private final LabelSeries plotMarkerRenderer;
    private final PointSeries pointRenderer;

    private final PlotPointSet plotPoints;

    /**
     * Called from the constructor before subclass fields are set, so it must not depend on
     * subclass state.
     */
    protected abstract String getStyleName();

    protected PlotLineComponent(ChartContext context, DrawLineType lineType, ComponentStyle style) {
        super(lineType, lineType == DrawLineType.HORIZONTAL_LINE ?
                ComponentArrangeType.PLOT_HORIZONTAL : ComponentArrangeType.PLOT_VERTICAL, style);

        // The element names and anchor 0 must exist in the chosen group with these types, or the
        // casts fail.
        elements = context.getComponent(ComponentStyle.nameOrDefault(style, getStyleName()));
        lineStyle = (PathEffectComponent) elements.getElement("line");
        axisMarkerStyle = (LabelComponent) elements.getElement("axisMarker");
        plotMarkerStyle = (LabelComponent) elements.getElement("plotMarker");
        pointStyle = (CircleComponent) elements.getAnchor(0);
        final Orientation orientation = lineType == DrawLineType.HORIZONTAL_LINE ?
                Orientation.HORIZONTAL : Orientation.VERTICAL;
        lineRenderer = new OrientedLineSeries(context, orientation)
                .applyStyleAttrs(lineStyle.getAttributes());

        axisMarkerRenderer = (LabelSeries) new LabelSeries(context, orientation, 0)
                .applyLabelAttrs(axisMarkerStyle.getAttributes());
        plotMarkerRenderer = (LabelSeries) new LabelSeries(context, orientation, 1)
                .applyLabelAttrs(plotMarkerStyle.getAttributes());
        pointRenderer = new PointSeries(context)
                .applyStyleAttrs(pointStyle.getAttributes());

        plotPoints = new PlotPointSet();

        plotPoints.addAll(lineRenderer.getSeries());
        plotPoints.addAll(axisMarkerRenderer.getSeriesList());
        plotPoints.addAll(plotMarkerRenderer.getSeriesList());
        plotPoints.addAll(pointRenderer.getSeries());

        addItem(lineRenderer, plotPoints);
        addItem(axisMarkerRenderer, plotPoints);
        addItem(plotMarkerRenderer, plotPoints);
        addDualSetItem(pointRenderer, plotPoints, plotPoints);
    }

    /**
     * Reads the anchor's value, which is the shared point.
     */
    public DataPoint getPoint() {
        return pointRenderer.getValue();
    }

    /**
     * Writes through the shared set, the same set setItemPoint uses for the anchor.
     */
    public void setPoint(DataPoint point) {
        plotPoints.setAll(point);
    }

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        lineRenderer.applyAttrs(lineStyle.getStyle(status));
        axisMarkerRenderer.applyExtraAttrs(axisMarkerStyle.getStyle(status));
        plotMarkerRenderer.applyExtraAttrs(plotMarkerStyle.getStyle(status));
        pointRenderer.applyAttrs(pointStyle.getStyle(status));
    }
}
