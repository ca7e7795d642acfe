package magnetic;

import app.chart.series.OhlcItem;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.CandlestickDataset;
import simplex.macaron.chart.data.renderer.RendererType;
import simplex.macaron.chart.drawline.MagneticPosition;

/**
 * Magnetic snapping to the nearest chart data point.
 *
 * <p>Snaps touch coordinates to actual data point values instead of raw screen coordinates.</p>
 */
public class MagneticSnapper {

    /** Strategy for extracting values from an OHLC item. */
    private interface ValueExtractor {
        double[] extract(OhlcItem item);
    }

    /** Open, High, Low, Close. */
    private static final ValueExtractor ohlcExtractor = new ValueExtractor() {
        @Override
        public double[] extract(OhlcItem item) {
            return new double[]{item.open, item.high, item.low, item.close};
        }
    };

    /** High, Low. */
    private static final ValueExtractor midExtractor = new ValueExtractor() {
        @Override
        public double[] extract(OhlcItem item) {
            return new double[]{item.high, item.low};
        }
    };

    /** Close only (line renderer). */
    private static final ValueExtractor lineExtractor = new ValueExtractor() {
        @Override
        public double[] extract(OhlcItem item) {
            return new double[]{item.close};
        }
    };

    private static double distance(double a, double b) {
        return Math.abs(a - b);
    }

    /**
     * Snap to the nearest X and Y among all candidate points.
     */
    public static DataPoint snapToNearestPoint(TouchContext context,
                                               MagneticPosition magneticPosition, DataPoint point) {
        if (!point.hasX() || !point.hasY())
            return point;

        AbstractTimeDataset dataset = context.getChart().getTimeDataset();
        if (dataset == null || dataset.getItemCount() == 0)
            return point;

        double[] rangeValues = context.getChart().getRangeValues();
        // rangeValues[1] is the low edge and [0] the high. Ceil and floor keep only whole indices
        // inside it, limited to the dataset. A range from 3.6 to 12.4 gives items 4 through 12.
        int fromIndex = (int) Math.max(Math.ceil(rangeValues[1]), 0);
        int toIndex = (int) Math.min(Math.floor(rangeValues[0]), dataset.getItemCount() - 1);

        // A range wholly outside the dataset returns the touch point unchanged. A range between
        // two indices gives fromIndex above toIndex, so the loop is skipped and fromIndex's nearest
        // candidate is returned.
        if (fromIndex >= dataset.getItemCount() || toIndex < 0)
            return point;

        double bestX = fromIndex;
        ValueExtractor extractor = selectExtractor(dataset, magneticPosition);
        // Seeds the search with fromIndex's nearest candidate; the first pass compares against it.
        double bestY = nearestValue(extractor.extract((OhlcItem) dataset.getItemAt(fromIndex)), point.valueY);

        for (int i = fromIndex; i <= toIndex; i++) {
            // Every item must be an OhlcItem or the cast fails.
            double[] candidates = extractor.extract((OhlcItem) dataset.getItemAt(i));
            double candidate = nearestValue(candidates, point.valueY);
            double diffCandidate = distance(candidate, point.valueY);
            double diffBest = distance(bestY, point.valueY);

            // Equal Y distances are settled by X distance to the touch; on a full tie the earlier
            // index stays.
            if (diffCandidate - diffBest < 0) {
                bestX = i;
                bestY = candidate;
            } else if (diffCandidate - diffBest == 0) {
                diffCandidate = distance(i, point.valueX);
                diffBest = distance(bestX, point.valueX);
                if (diffCandidate - diffBest < 0) {
                    bestX = i;
                    bestY = candidate;
                }
            }
        }
        return new DataPoint(bestX, bestY);
    }

    /**
     * Snap to the nearest date X; Y uses the nearest value among the current magnetic position.
     */
    public static DataPoint snapToNearestX(TouchContext context,
                                           MagneticPosition magneticPosition, DataPoint point) {
        if (!point.hasX() || !point.hasY())
            return point;

        AbstractTimeDataset dataset = context.getChart().getTimeDataset();
        if (dataset == null || dataset.getItemCount() == 0)
            return point;

        double fromIndex = dataset.indexOfDate(dataset.getFirstItem().date);
        double toIndex = dataset.indexOfDate(dataset.getLastItem().date);
        // bestX keeps any fraction; only the item lookup below truncates it, so 4.9 reads item 4
        // but returns X 4.9.
        double bestX = clamp(point.valueX, fromIndex, toIndex);
        ValueExtractor extractor = selectExtractor(dataset, magneticPosition);

        OhlcItem item = (OhlcItem) dataset.getItemAt((int) bestX);
        double[] candidates = extractor.extract(item);
        double bestY = nearestValue(candidates, point.valueY);

        return new DataPoint(bestX, bestY);
    }

    /** Select an extractor based on the magnetic position and renderer type. */
    private static ValueExtractor selectExtractor(AbstractTimeDataset dataset,
                                                   MagneticPosition magneticPosition) {
        // The dataset must be a CandlestickDataset. A line renderer ignores the magnetic position
        // and snaps to close.
        if (((CandlestickDataset) dataset).getRendererType() == RendererType.LINE_RENDERER) {
            return lineExtractor;
        }
        // Any position other than OHLC snaps to high or low.
        return magneticPosition == MagneticPosition.OHLC ? ohlcExtractor : midExtractor;
    }

    /** Find the value in the array nearest to the target. */
    private static double nearestValue(double[] values, double target) {
        // values must be non-empty. The strict comparison keeps the earlier value on ties, so open
        // wins over close at equal distance.
        double best = values[0];
        double bestDist = Double.MAX_VALUE;
        for (double value : values) {
            double dist = distance(value, target);
            if (dist < bestDist) {
                best = value;
                bestDist = dist;
            }
        }
        return best;
    }

    /** Clamp a value within the min/max range. */
    private static double clamp(double value, double min, double max) {
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        return value;
    }
}
