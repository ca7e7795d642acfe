package drawline.style;

import app.chart.ChartElements;
import app.chart.drawline.ChartContext;
import app.config.ConfigSource;

/**
 * Styles of the channel line tool: its elements and anchors, the initial spread of the channel
 * as a share of the default ("ratio", 1 when absent), and whether the third anchor can be grabbed
 * on its own ("simple", false when absent).
 */
public class ChannelGroup extends ChartElements {

    private final double ratio;
    private final boolean simple;

    public ChannelGroup(ChartContext context, ConfigSource source) {
        super(context, source);
        this.ratio = source.getDoubleOrDefault("ratio", 1.0);
        this.simple = source.getBooleanOrDefault("simple", false);
    }

    public double getRatio() {
        return ratio;
    }

    public boolean isSimple() {
        return simple;
    }
}
