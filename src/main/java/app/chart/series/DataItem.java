/*
 * A chart data point that can report itself as missing.
 */
package app.chart.series;

public interface DataItem {

	boolean isEmpty();
}
