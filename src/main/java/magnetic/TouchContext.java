package magnetic;

import app.chart.annotation.Series;
import app.chart.drawline.ChartContext;
import drawline.DrawComponent;

/**
 * Context for magnetic touch handling.
 */
public interface TouchContext {

    /** The highlighted series. */
    Series getHighlight();

    /** Current draw component selector. */
    DrawComponent getSelector();

    /** The underlying chart context. */
    ChartContext getChart();
}
