/*
 * Declares no methods; a class implementing it is only tagged by this type.
 */
package simplex.macaron.chart;

public interface ChartMarker {
}
