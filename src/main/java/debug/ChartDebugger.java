package debug;

/**
 * Debug drawing hints handed to a chart (ChartView.setDebugger, ChartSeries.setRenderingHints);
 * the chart itself draws none.
 */
public interface ChartDebugger {
}
