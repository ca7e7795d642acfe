/*
 * Implements ChartContext by forwarding to a ChartView, its drawLineFacade, the DrawLineController
 * layout and the FinancePlot settings. Only the point converter is built here, once, from the
 * chart view. The plot state is the one piece of mutable state, and package code must push it in
 * through setPlotState before getPlotBounds can be used.
 */
package app.chart.drawline;

import android.content.Context;
import android.graphics.RectF;

import java.text.DateFormat;
import java.text.NumberFormat;

import app.chart.ChartElements;
import app.chart.DrawLineFactory;
import plot.FinancePlot;

import simplex.macaron.chart.ChartData;
import simplex.macaron.chart.ChartMode;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartView;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.ResourceResolver;
import simplex.macaron.chart.axis.DateTimeAxis;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.MagneticPosition;

public class DefaultChartContext implements ChartContext {
    private final PointConverter overlay;
    private final DrawLineController layout;
    private final ChartView chartView;
    private final FinancePlot settings;
    /**
     * Null until setPlotState runs; getPlotBounds dereferences it, so setPlotState must be called
     * first.
     */
    private ChartData plotState;

    public DefaultChartContext(DrawLineController layout, ChartView chartView, FinancePlot finance) {
        this.layout = layout;
        this.chartView = chartView;
        settings = finance;
        // Built once per context, so getOverlay returns the same converter on each call.
        overlay = new PointConverter(chartView);
    }

    @Override
    public ChartData getPlotState() {
        return plotState;
    }


    @Override
    public boolean isInteractive() {
        return chartView.drawLineFacade.isMagneticEnabled();
    }

    @Override
    public NumberFormat getNumberFormat() {
        return settings.getValueFormat();
    }

    @Override
    public AbstractTimeDataset getTimeDataset() {
        return chartView.getTimeDataset();
    }

    @Override
    public PointConverter getOverlay() {
        return overlay;
    }

    @Override
    public ResourceResolver getResourceResolver() {
        return chartView.getResourceResolver();
    }

    @Override
    public RectF getArrangeRect(ComponentArrangeType plotVertical) {
        return layout.getArrangeBounds(plotVertical);
    }

    @Override
    public Context getContext() {
        return chartView.getContext();
    }

    @Override
    public double[] getDomainValues() {
        return settings.getRangeAxis().getDataRange();
    }

    @Override
    public DateFormat getDateFormat() {
        // The format depends on the interval of the domain axis dataset. The cast requires that
        // dataset to be an AbstractTimeDataset; otherwise a ClassCastException is thrown.
        DateTimeAxis axis = chartView.getDomainAxis();
        return axis.getDomainFormatter().getFormat(((AbstractTimeDataset) axis.getDataset()).getInterval());
    }

    @Override
    public void invalidate() {
        chartView.invalidate();
    }

    @Override
    public ChartData.MarkerGroup getPlotBounds() {
        // Looks up, in the current plot state, the marker group keyed by the settings' name.
        return plotState.findItem(settings.name);
    }

    @Override
    public boolean isEditMode() {
        return chartView.getChartMode() == ChartMode.EDIT;
    }

    @Override
    public <T extends ChartElements> T getComponent(String id) {
        // Delegates to the layout's style manager and passes this context so the created component
        // can reach the chart.
        return getComponentRegistry().createComponent(this, id);
    }

    @Override
    public double[] getRangeValues() {
        return settings.getDomainAxis().getDataRange();
    }

    public ChartResource getChartResources() {
        return chartView.getChartResources();
    }

    @Override
    public FinancePlot getSettings() {
        return settings;
    }

    @Override
    public MagneticPosition getMagneticPosition() {
        return chartView.drawLineFacade.getMagneticPosition();
    }

    void setPlotState(ChartData plotState) {
        this.plotState = plotState;
    }

    public DrawLineFactory getComponentRegistry() {
        return layout.getStyleManager();
    }

    /**
     * Reports the facade's draw-line enabled flag.
     */
    public boolean isCrosshairVisible() {
        return chartView.drawLineFacade.isDrawLineEnabled();
    }
}
