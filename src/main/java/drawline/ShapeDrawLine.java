/*
 * Chart drawing tool made of a shape annotation and two circular anchor points, all styled from a
 * chart model looked up by name. The constructor builds one chart component per model element and
 * registers the shape against every point of all three. It also ties each anchor's series to the
 * matching end of the shape. updateStyles reapplies the model's styles for the given status.
 */
package drawline;

import app.chart.ChartElements;
import app.chart.annotation.LineAnnotation;
import app.chart.annotation.PointSeries;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.CircleComponent;
import app.chart.drawstyle.ShapeComponent;
import observable.ObservableValue;

import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class ShapeDrawLine extends BaseDrawComponent {

    private final ChartElements model;

    private final ShapeComponent shape;
    private final CircleComponent startPoint;
    private final CircleComponent endPoint;

    private final LineAnnotation shapeComponent;
    private final PointSeries startComponent;
    private final PointSeries endComponent;

    private final PlotPointSet startSegments;
    private final PlotPointSet endSegments;

    public ShapeDrawLine(ChartContext chartContext, DrawLineType lineType, ComponentStyle svc) {
        super(lineType, ComponentArrangeType.PLOT_DATA, svc);

        // getName() is called here, during construction, so an override runs before any subclass
        // fields are set and must not rely on them. The model must provide a ShapeComponent named
        // shape and circle anchors at 0 and 1, or the casts below throw ClassCastException.
        model = chartContext.getComponent(ComponentStyle.nameOrDefault(svc, getName()));
        shape = (ShapeComponent) model.getElement("shape");

        startPoint = (CircleComponent) model.getAnchor(0);
        endPoint = (CircleComponent) model.getAnchor(1);

        shapeComponent = new LineAnnotation(chartContext)
                .applyBuilder(shape.getAttributes());
        startComponent = new PointSeries(chartContext)
                .applyStyleAttrs(startPoint.getAttributes());
        endComponent = new PointSeries(chartContext)
                .applyStyleAttrs(endPoint.getAttributes());

        // The shape item's reference set holds the points of both anchors and of the shape itself.
        PlotPointSet referenceSet = new PlotPointSet();
        referenceSet.addAll(startComponent.getSeries());
        referenceSet.addAll(endComponent.getSeries());
        referenceSet.addAll(shapeComponent.getPoints());

        startSegments = new PlotPointSet();
        // Each pair joins an anchor's series with the shape's start or end. The same set is given
        // as both arguments of addDualSetItem.
        startSegments.add(new ObservableValue[]{startComponent.series, shapeComponent.start});
        endSegments = new PlotPointSet();
        endSegments.add(new ObservableValue[]{endComponent.series, shapeComponent.end});

        addItem(shapeComponent, referenceSet);
        addDualSetItem(startComponent, startSegments, startSegments);
        addDualSetItem(endComponent, endSegments, endSegments);
    }

    protected String getName() {
        throw null;
    }

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        // Each component takes the style that its model element defines for this status.
        shapeComponent.applyOptions(shape.getStyle(status));
        startComponent.applyAttrs(startPoint.getStyle(status));
        endComponent.applyAttrs(endPoint.getStyle(status));
    }

}
