/*
 * Pixel-space counterpart of the rectangle icon, built on the point-drawing base: a rectangle and
 * one anchor point registered on a single shared point set. It is styled from the "icon" element
 * and the first anchor style.
 */
package drawline;

import app.chart.ChartElements;
import app.chart.annotation.PixelPointSeries;
import app.chart.annotation.PixelRectSeries;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.CircleComponent;
import app.chart.drawstyle.RectComponent;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class PixelIcon extends PointDrawComponent {
    private final ChartElements config;

    private final PlotPointSet plotPoints;

    private final PixelRectSeries pixelIconComponent;
    private final PixelPointSeries labelComponent;

    private final RectComponent iconStyle;
    private final CircleComponent labelStyle;

    public PixelIcon(ChartContext chart, ComponentStyle props) {
        super(DrawLineType.PIXEL_ICON, ComponentArrangeType.PLOT_DATA, props);
        config = chart.getComponent(ComponentStyle.nameOrDefault(props, "pixelIcon"));

        // icon style
        iconStyle = config.getElement("icon");
        labelStyle = config.getAnchor(0);

        // icon
        pixelIconComponent = (PixelRectSeries)new PixelRectSeries(chart).applyStyleAttrs(iconStyle.getAttributes());
        labelComponent = (PixelPointSeries)new PixelPointSeries(chart).applyStyleAttrs(labelStyle.getAttributes());

        // pointset
        plotPoints = new PlotPointSet();
        // Both series go into the same set, so the rectangle and the anchor work on the same
        // points.
        plotPoints.addAll(pixelIconComponent.getSeries());
        plotPoints.addAll(labelComponent.getSeries());

        // add item
        addItem(pixelIconComponent, plotPoints);
        // The anchor uses the shared set as both of its dual sets, tying it to the rectangle's
        // points.
        addDualSetItem(labelComponent, plotPoints, plotPoints);
    }

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        // Reapplies the icon and anchor styles for the given status.
        pixelIconComponent.applyAttrs(iconStyle.getStyle(status));
        labelComponent.applyAttrs(labelStyle.getStyle(status));
    }
}
