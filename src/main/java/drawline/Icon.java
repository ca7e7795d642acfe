/*
 * Places a rectangle icon with one anchor point, both registered on a single shared point set.
 * Styles come from the "icon" element and the first anchor style, and both are reapplied for each
 * status.
 */
package drawline;

import app.chart.ChartElements;
import app.chart.annotation.PointSeries;
import app.chart.annotation.RectSeries;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.CircleComponent;
import app.chart.drawstyle.RectComponent;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class Icon extends BaseDrawComponent {
    private final ChartElements config;

    private final PlotPointSet plotPoints;

    private final RectSeries iconComponent;
    private final PointSeries labelComponent;

    private final RectComponent iconStyle;
    private final CircleComponent labelStyle;

    public Icon(ChartContext chart, ComponentStyle props) {
        super(DrawLineType.ICON, ComponentArrangeType.PLOT_DATA, props);
        config = chart.getComponent(ComponentStyle.nameOrDefault(props, "icon"));

        // icon style
        iconStyle = config.getElement("icon");
        labelStyle = config.getAnchor(0);

        // icon
        iconComponent = new RectSeries(chart).applyStyleAttrs(iconStyle.getAttributes());
        labelComponent = new PointSeries(chart).applyStyleAttrs(labelStyle.getAttributes());

        // pointset
        plotPoints = new PlotPointSet();
        // The set holds the series of both the rectangle and the anchor, so both items work on the
        // same points.
        plotPoints.addAll(iconComponent.getSeries());
        plotPoints.addAll(labelComponent.getSeries());

        // add item
        addItem(iconComponent, plotPoints);
        // The anchor uses the shared set as both of its dual sets, tying it to the rectangle's
        // points.
        addDualSetItem(labelComponent, plotPoints, plotPoints);
    }

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        // Only these two items exist, so both styles are reapplied together for the given status.
        iconComponent.applyAttrs(iconStyle.getStyle(status));
        labelComponent.applyAttrs(labelStyle.getStyle(status));
    }
}
