/*
 * Draws a channel: a trend line between two placed anchors, a parallel channel line ending at a
 * third anchor, and a connector from the second anchor to the third. Each anchor's point set
 * carries the line ends that sit on it, and after every anchor move or drag, and after a model
 * load, the channel's start is recomputed so the channel stays parallel to the trend line and as
 * long. Creation takes two presses: once two anchors are set, isCreateComplete places the third
 * itself at a vertical offset derived from the domain values.
 */
package drawline;

import app.chart.annotation.PointSeries;
import app.chart.annotation.SegmentSeries;
import app.chart.annotation.Series;
import app.chart.annotation.ValueSource;
import drawline.style.ChannelGroup;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.CircleComponent;
import app.chart.drawstyle.ExtendedLineComponent;
import magnetic.PointSetListener;
import magnetic.PointSetUpdater;
import magnetic.TouchContext;
import observable.ObservableValue;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;
import simplex.macaron.chart.drawline.model.DrawLineComponentModel;

public class ChannelLineComponent extends BaseDrawComponent {
    private final ChannelGroup channelGroup;
    private final ExtendedLineComponent trendLineStyle;
    private final ExtendedLineComponent channelLineStyle;
    private final ExtendedLineComponent connectLineStyle;
    private final CircleComponent firstPointStyle;
    private final CircleComponent secondPointStyle;
    private final CircleComponent thirdPointStyle;

    private final SegmentSeries trendRenderer;
    private final SegmentSeries channelRenderer;
    private final SegmentSeries connectRenderer;
    private final PointSeries firstPointRenderer;
    private final PointSeries secondPointRenderer;
    private final PointSeries thirdPointRenderer;

    private final PlotPointSet firstPlotPoints;
    private final PlotPointSet secondPlotPoints;
    private final PlotPointSet thirdPlotPoints;

    public ChannelLineComponent(ChartContext context, ComponentStyle style) {
        super(DrawLineType.CHANNEL_LINE, ComponentArrangeType.PLOT_DATA, style);

        // Looks up the style group by the given style name or the default channelLine group; the
        // named elements and anchors 0 to 2 must exist with these types or the casts fail.
        channelGroup = (ChannelGroup) context.getComponent(ComponentStyle.nameOrDefault(style, "channelLine"));
        trendLineStyle = (ExtendedLineComponent) channelGroup.getElement("trendLine");
        channelLineStyle = (ExtendedLineComponent) channelGroup.getElement("channelLine");
        connectLineStyle = (ExtendedLineComponent) channelGroup.getElement("connectLine");
        firstPointStyle = (CircleComponent) channelGroup.getAnchor(0);
        secondPointStyle = (CircleComponent) channelGroup.getAnchor(1);
        thirdPointStyle = (CircleComponent) channelGroup.getAnchor(2);

        trendRenderer = new SegmentSeries(context)
                .applyStyleAttrs(trendLineStyle.getAttributes());

        channelRenderer = new SegmentSeries(context)
                .applyStyleAttrs(channelLineStyle.getAttributes());

        connectRenderer = new SegmentSeries(context)
                .applyStyleAttrs(connectLineStyle.getAttributes());

        firstPointRenderer = new PointSeries(context)
                .applyStyleAttrs(firstPointStyle.getAttributes());

        secondPointRenderer = new PointSeries(context)
                .applyStyleAttrs(secondPointStyle.getAttributes());

        thirdPointRenderer = new PointSeries(context)
                .applyStyleAttrs(thirdPointStyle.getAttributes());

        // Dragging the trend line moves both trend anchors, the trend line itself and the
        // connector start at the second anchor.
        PlotPointSet trendPointSet = new PlotPointSet();

        trendPointSet.addAll(firstPointRenderer.getSeries());
        trendPointSet.addAll(secondPointRenderer.getSeries());

        trendPointSet.addAll(trendRenderer.getSeries());
        trendPointSet.add(connectRenderer.startSeries);

        // Dragging the channel line moves the third anchor, the channel line and the connector
        // end.
        PlotPointSet channelPointSet = new PlotPointSet();
        channelPointSet.addAll(thirdPointRenderer.getSeries());
        channelPointSet.addAll(channelRenderer.getSeries());
        channelPointSet.add(connectRenderer.endSeries);
        // Dragging the connector moves every series, so the whole channel shifts together.
        PlotPointSet connectPointSet = new PlotPointSet();

        connectPointSet.addAll(firstPointRenderer.getSeries());
        connectPointSet.addAll(secondPointRenderer.getSeries());
        connectPointSet.addAll(trendRenderer.getSeries());
        connectPointSet.addAll(thirdPointRenderer.getSeries());
        connectPointSet.addAll(channelRenderer.getSeries());
        connectPointSet.addAll(connectRenderer.getSeries());

        // Anchor sets move the anchor plus the line ends placed on it; the channel start is in
        // none of them because updatePlotPoints derives it.
        firstPlotPoints = new PlotPointSet();
        firstPlotPoints.add(new ObservableValue[]{firstPointRenderer.series, trendRenderer.startSeries});

        secondPlotPoints = new PlotPointSet();
        secondPlotPoints.add(new ObservableValue[]{secondPointRenderer.series, trendRenderer.endSeries, connectRenderer.startSeries});

        thirdPlotPoints = new PlotPointSet();
        thirdPlotPoints.add(new ObservableValue[]{thirdPointRenderer.series, channelRenderer.endSeries, connectRenderer.endSeries});

        // Plain items are added connector, trend, channel, so the channel paints last among them
        // and is hit first; each anchor uses one set for both direct writes and drags.
        addItem(connectRenderer, connectPointSet);
        addItem(trendRenderer, trendPointSet);
        addItem(channelRenderer, channelPointSet);
        addDualSetItem(firstPointRenderer, firstPlotPoints, firstPlotPoints);
        addDualSetItem(secondPointRenderer, secondPlotPoints, secondPlotPoints);
        addDualSetItem(thirdPointRenderer, thirdPlotPoints, thirdPlotPoints);
    }

    /**
     * Sets the channel start to the channel end plus the trend's start-minus-end offset from
     * subtract; for example, a trend from (10, 100) to (20, 120) with the channel end at (20, 90)
     * gives a channel start at (10, 70). Does nothing until all three values exist.
     */
    private void updatePlotPoints() {
        DataPoint trendLineStart = trendRenderer.getStartValue();
        DataPoint trendLineEnd = trendRenderer.getEndValue();
        DataPoint channelLineStart = channelRenderer.getEndValue();

        if (trendLineStart != null && trendLineEnd != null && channelLineStart != null) {
            DataPoint offset = trendLineStart.subtract(trendLineEnd);
            DataPoint channelLineEnd = channelLineStart.offset(offset.valueX, offset.valueY);

            channelRenderer.setStartValue(channelLineEnd);
        }
    }

    /**
     * Counts placed anchors instead of requiring all three, since the third is generated here. For
     * example, with domain values [200, 100] and a ratio of 0.1 the spread is 10; a trend end at y
     * 160 is at or above the midpoint 150, so the third anchor goes to y 150, while a trend end at
     * y 120 puts it at 130.
     */
    @Override
    protected boolean isCreateComplete(ChartContext context) {
        int pointCount = 0;

        for (Series item : creationItems) {
            if (!item.isEmpty()) {
                ++pointCount;
            }
        }

        if (pointCount < 2) {
            return false;
        }

        double[] yRange = context.getDomainValues();
        double defaultSpread = yRange[0] - yRange[1];
        double spread = defaultSpread * channelGroup.getRatio();

        double unit = trendRenderer.getEndValue().valueY >= (yRange[0] + yRange[1]) / 2.0 ?
                0.0 - spread : spread;

        // Runs on every call with two or more anchors placed, so the third anchor is overwritten
        // each time completion is checked.
        thirdPlotPoints.setAll(trendRenderer.getEndValue().offset(0.0, unit));

        updatePlotPoints();

        return true;
    }

    /**
     * The derived channel start is recomputed only after a load that succeeded.
     */
    @Override
    public boolean updateFromModel(ChartContext context, DrawLineComponentModel lineModel, AbstractTimeDataset.IndexOfMode indexMode) {
        if (super.updateFromModel(context, lineModel, indexMode)) {
            updatePlotPoints();
            return true;
        }
        return false;
    }

    /**
     * With a non-simple style group the third anchor cannot be taken by a handler; other series
     * follow the base rule.
     */
    @Override
    public boolean acceptsHandler(TouchContext touchContext) {
        if (channelGroup.isSimple()) {
            return super.acceptsHandler(touchContext);
        } else {
            return touchContext.getHighlight() != thirdPointRenderer
                    && super.acceptsHandler(touchContext);
        }
    }

    @Override
    protected void updateStyles(DrawComponentStatus status) {
        trendRenderer.applyAttrs(trendLineStyle.getStyle(status));
        channelRenderer.applyAttrs(channelLineStyle.getStyle(status));
        connectRenderer.applyAttrs(connectLineStyle.getStyle(status));
        firstPointRenderer.applyAttrs(firstPointStyle.getStyle(status));
        secondPointRenderer.applyAttrs(secondPointStyle.getStyle(status));
        thirdPointRenderer.applyAttrs(thirdPointStyle.getStyle(status));
    }

    /**
     * Wraps the base updater so the derived channel start follows every move and drag of a series
     * that exposes a value.
     */
    @Override
    protected PointSetListener createItemHandler(Series item) {
        return new PointSetUpdater(itemInfos.get(item).secondarySet) {
            @Override
            public void onMoved(TouchContext context, DataPoint start, DataPoint offset) {
                super.onMoved(context, start, offset);
                if (context.getHighlight() instanceof ValueSource) {
                    updatePlotPoints();
                }
            }

            @Override
            public void onDragged(TouchContext context, DataPoint start, DataPoint offset) {
                super.onDragged(context, start, offset);
                if (context.getHighlight() instanceof ValueSource) {
                    updatePlotPoints();
                }
            }
        };
    }
}
