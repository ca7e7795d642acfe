package magnetic;

import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.drawline.PlotPointSet;

/**
 * Fixed point set updater.
 *
 * <p>Always uses offset mode (never replaces the full set) and passes points through unchanged.</p>
 */
public class FixedPointSetUpdater extends PointSetUpdater {

    public FixedPointSetUpdater(PlotPointSet set) {
        super(set);
    }

    /** Always uses offset mode. */
    @Override
    protected boolean shouldUpdateSet(TouchContext context) {
        // Without snapping, a press never changes the set and drags only translate it.
        return false;
    }

    /** Pass points through without constraint. */
    @Override
    protected DataPoint computeOffset(TouchContext context,
                                      DataPoint currentPoint, DataPoint lastPoint) {
        // No capping, so the set can be dragged past the dataset and domain bounds.
        return currentPoint;
    }
}
