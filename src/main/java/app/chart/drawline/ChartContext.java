/*
 * Exposes a chart to its drawing-line components: mode flags, formatters, axis ranges, the plot
 * state and bounds, a point converter, per-arrangement clip rectangles, a component lookup and a
 * redraw request. ComponentLayer, LayerStack, NameLabelRenderer and TouchComponentFinder reach the
 * chart only through this interface.
 */
package app.chart.drawline;

import android.content.Context;
import android.graphics.RectF;

import java.text.DateFormat;
import java.text.NumberFormat;

import app.chart.ChartElements;
import plot.FinancePlot;

import simplex.macaron.chart.ChartData;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.ResourceResolver;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.MagneticPosition;

public interface ChartContext {

    boolean isInteractive();

    ChartData.MarkerGroup getPlotBounds();

    ChartData getPlotState();

    PointConverter getOverlay();

    ResourceResolver getResourceResolver();

    /**
     * Gives the rectangle that ComponentLayer clips each component to before drawing it, chosen by
     * the component's arrangement type.
     */
    RectF getArrangeRect(ComponentArrangeType plotVertical);

    FinancePlot getSettings();

    boolean isEditMode();

    DateFormat getDateFormat();

    double[] getDomainValues();

    double[] getRangeValues();

    Context getContext();

    void invalidate();

    NumberFormat getNumberFormat();

    AbstractTimeDataset getTimeDataset();

    MagneticPosition getMagneticPosition();

    <T extends ChartElements> T getComponent(String name);

}
