package simplex.macaron.chart;

/**
 * Default {@link ChartMarker} without additional behavior.<br>
 *
 */
public class DefaultLabelStyle implements ChartMarker {
}
