package simplex.macaron.chart.hittest;

/**
 * What a hit-test result points at.
 */
public enum HitObjectType {
    ROOT_PLOT,
    PLOT,
    DOMAIN_AXIS,
    RANGE_AXIS,
    PLOT_TOP_BOARDER,
    PLOT_BOTTOM_BOARDER
}
