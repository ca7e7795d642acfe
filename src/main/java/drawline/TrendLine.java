/*
 * Trend-line drawing tool of type TREND_LINE: a line segment with two circular anchor points,
 * styled from the chart model found through ComponentStyle.nameOrDefault with svc and trendLine.
 * The constructor builds a chart component for each model element and registers the segment
 * against the points of all three. It also ties each anchor's series to the segment's start or end
 * series. updateStyles reapplies the model styles for a given status.
 */
package drawline;

import app.chart.ChartElements;
import app.chart.annotation.PointSeries;
import app.chart.annotation.SegmentSeries;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.CircleComponent;
import app.chart.drawstyle.ExtendedLineComponent;
import observable.ObservableValue;

import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class TrendLine extends BaseDrawComponent {

    private final ChartElements model;

    private final ExtendedLineComponent line;
    private final CircleComponent startPoint;
    private final CircleComponent endPoint;

    private final SegmentSeries lineComponent;
    private final PointSeries startComponent;
    private final PointSeries endComponent;

    private final PlotPointSet startSegments;
    private final PlotPointSet endSegments;

    public TrendLine(ChartContext chartContext, ComponentStyle svc) {
        super(DrawLineType.TREND_LINE, ComponentArrangeType.PLOT_DATA, svc);

        model = chartContext.getComponent(ComponentStyle.nameOrDefault(svc, "trendLine"));
        // The model must have a line element of type ExtendedLineComponent and circle anchors at 0
        // and 1, or these casts throw ClassCastException.
        line = (ExtendedLineComponent) model.getElement("line");

        startPoint = (CircleComponent) model.getAnchor(0);
        endPoint = (CircleComponent) model.getAnchor(1);

        lineComponent = new SegmentSeries(chartContext)
                .applyStyleAttrs(line.getAttributes());
        startComponent = new PointSeries(chartContext)
                .applyStyleAttrs(startPoint.getAttributes());
        endComponent = new PointSeries(chartContext)
                .applyStyleAttrs(endPoint.getAttributes());

        // The points of both anchors and of the segment itself all belong to the segment's
        // reference set.
        PlotPointSet referenceSet = new PlotPointSet();
        referenceSet.addAll(startComponent.getSeries());
        referenceSet.addAll(endComponent.getSeries());
        referenceSet.addAll(lineComponent.getSeries());

        startSegments = new PlotPointSet();
        // Pairs the start anchor's series with the segment's start series, and endSegments does
        // the same for the end. Each set is passed twice to addDualSetItem.
        startSegments.add(new ObservableValue[]{startComponent.series, lineComponent.startSeries});
        endSegments = new PlotPointSet();
        endSegments.add(new ObservableValue[]{endComponent.series, lineComponent.endSeries});

        addItem(lineComponent, referenceSet);
        addDualSetItem(startComponent, startSegments, startSegments);
        addDualSetItem(endComponent, endSegments, endSegments);
    }

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        lineComponent.applyAttrs(line.getStyle(status));
        startComponent.applyAttrs(startPoint.getStyle(status));
        endComponent.applyAttrs(endPoint.getStyle(status));
    }

}
