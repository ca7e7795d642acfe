/*
 * Draws a polyline with a fixed number of vertices, each paired with a draggable label point. The
 * whole path is registered with one point set that holds every label series and the path's series.
 * Each label's own set links that label to the matching path vertex. Subclasses supply the style
 * name through getPathName.
 */
package drawline;

import app.chart.ChartElements;
import app.chart.annotation.PointSeries;
import app.chart.annotation.PolylineSeries;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.CircleComponent;
import app.chart.drawstyle.PathComponent;
import observable.ObservableValue;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class PathDrawLine extends BaseDrawComponent {
    private final ChartElements config;

    private final PlotPointSet[] labelPointSets;

    private final PolylineSeries pathComponent;
    private final PointSeries[] labelComponents;

    private final PathComponent pathStyle;
    private final CircleComponent labelStyle;

    public PathDrawLine(ChartContext chart, DrawLineType type, int seriesCount, ComponentStyle props) {
        super(type, ComponentArrangeType.PLOT_DATA, props);
        // getPathName is called here before subclass fields are set, so an override must not
        // depend on its own instance fields.
        config = chart.getComponent(ComponentStyle.nameOrDefault(props, getPathName()));

        // path style
        pathStyle = config.getElement("path");
        labelStyle = config.getAnchor(0);

        // path
        pathComponent = new PolylineSeries(chart).applyStyleAttrs(pathStyle.getAttributes());
        pathComponent.setSeriesCount(seriesCount);
        // lables
        labelComponents = new PointSeries[seriesCount];
        for (int i=0; i<seriesCount; ++i) {
            labelComponents[i] = new PointSeries(chart).applyStyleAttrs(labelStyle.getAttributes());
            //! pathpoint index
            labelComponents[i].setName(String.format(labelStyle.getAttributes().getName(), i+1));
        }

        // prepare pointset
        PlotPointSet pointSet = new PlotPointSet();
        for (int i=0; i<seriesCount; ++i) {
            pointSet.addAll(labelComponents[i].getSeries());
        }
        pointSet.addAll(pathComponent.getSeries());

        labelPointSets = new PlotPointSet[seriesCount];
        for (int i=0; i<seriesCount; ++i) {
            labelPointSets[i] = new PlotPointSet();
            // Pairs label i's series with path vertex i, so they are updated together.
            labelPointSets[i].add(new ObservableValue[] {labelComponents[i].series,
                    pathComponent.series.get(i)});
        }

        // add item
        addItem(pathComponent, pointSet);
        for (int i=0; i<seriesCount; ++i) {
            addDualSetItem(labelComponents[i], labelPointSets[i], labelPointSets[i]);
        }
    }

    protected String getPathName() {
        // The base supplies no name; a subclass must override this or construction throws here.
        throw new NullPointerException();
    }

    public void setShowPath(boolean showPath) {
        // Maps showPath onto whether the polyline is closed.
        pathComponent.setClosed(showPath);
    }

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        pathComponent.applyAttrs(pathStyle.getStyle(status));

        // One circle style is shared by every vertex label.
        CircleComponent.CircleStyle circleStyle = labelStyle.getStyle(status);
        for (PointSeries label : labelComponents) {
            label.applyAttrs(circleStyle);
        }
    }
}
