package drawline.style;

import app.chart.ChartElements;
import app.chart.drawline.ChartContext;
import app.config.ConfigSource;

/**
 * Styles of a Fibonacci tool: its elements and anchors and the levels drawn between the two
 * anchors ("levels"; the usual ratios when absent).
 */
public class FibonacciStyle extends ChartElements {

    private static final float[] DEFAULT_LEVELS = {0f, 0.236f, 0.382f, 0.5f, 0.618f, 1f};

    private final float[] levels;

    public FibonacciStyle(ChartContext context, ConfigSource source) {
        super(context, source);
        this.levels = source.hasKey("levels") ? source.getFloatArray("levels") : DEFAULT_LEVELS.clone();
    }

    public float[] getLevels() {
        return levels;
    }
}
