package app.chart.render;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Computes y-axis ticks and keeps each one as a BigDecimal in tickValues. labelAt formats labels
 * from that array by index.
 */
public class LinearYAxisRenderer extends YAxisRenderer {

    /**
     * 金額をそのままの大きさで表示するために使用する。
     */
    public BigDecimal[] tickValues = new BigDecimal[]{};

    /**
     * コンストラクタ
     *
     * @param viewPortHandler
     * @param yAxis
     * @param trans
     */
    public LinearYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis,
                               Transformer trans) {
        super(viewPortHandler, yAxis, trans);

    }


    /**
     * Keeps the leading digit and floors the rest, e.g. 347.5 becomes 300. Values below 1 keep
     * their leading fractional digit, e.g. 0.0347 becomes 0.03. Infinite, NaN and zero give 0.
     */
    public static double floorToLeadingDigit(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value) || (value == 0.0d)) {
            return 0;
        }

        BigDecimal number = BigDecimal.valueOf(value);

        // Digits before the decimal point: 347.5 has precision 4 and scale 1, so 3.
        int digitCount = number.precision() - number.scale();

        BigDecimal result = number.setScale(1 - digitCount, RoundingMode.FLOOR);
        result = result.setScale(Math.max(0, result.scale()), RoundingMode.FLOOR);

        return result.doubleValue();

    }

    /* (non-Javadoc)
     * @see com.github.mikephil.charting.renderer.YAxisRenderer#computeAxisValues(float, float)
     */
    @Override
    protected void computeAxisValues(float yMin, float yMax) {

        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(yMax - yMin);

        // No labels, an empty range or an infinite range clears every tick array, so nothing is
        // drawn.
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mCenteredEntries = new float[]{};
            mAxis.mEntryCount = 0;
            tickValues = new BigDecimal[]{};
            return;
        }

        // Find out how much spacing (in y value space) between axis values
        double rawInterval = range / labelCount;
        // 綺麗な数字に整形しない
        double interval = floorToLeadingDigit(rawInterval);

        // If granularity is enabled, then do not allow the interval to go
        // below specified granularity.
        // This is used to avoid repeated values when rounding values for
        // display.
        if (mAxis.isGranularityEnabled() && interval < mAxis.getGranularity()) {
            interval = mAxis.getGranularity();
        }

        // Normalize interval
        double intervalMagnitude = Utils.roundToNextSignificant(Math.pow(10, (int) Math
                .log10(interval)));
        // Example: interval 700 gives magnitude 100 and digit 7, so the interval becomes 1000.
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            // Use one order of magnitude higher, to avoid intervals like 0.9 or
            // 90
            interval = Math.floor(intervalMagnitude * 10.0d);
        }

        boolean centeringEnabled = mAxis.isCenterAxisLabelsEnabled();
        int n = centeringEnabled ? 1 : 0;

        // force label count
        if (mAxis.isForceLabelsEnabled()) {

            // Spreads the labels evenly and includes both ends: yMin 100, yMax 200 and 5 labels
            // give 25, so the ticks run from 100 to 200.
            interval = (float) range / (float) (labelCount - 1);
            mAxis.mEntryCount = labelCount; // all labels will be added

            if (mAxis.mEntries.length < labelCount || tickValues.length < labelCount) {
                // Ensure stops contains at least numStops elements.
                mAxis.mEntries = new float[labelCount];
                tickValues = new BigDecimal[labelCount];
            }

            float v = yMin;

            for (int i = 0; i < labelCount; i++) {
                mAxis.mEntries[i] = v;
                // new BigDecimal(double) keeps the exact binary value, so a tick such as 0.1
                // carries its full binary expansion until it is formatted.
                tickValues[i] = new BigDecimal(v);
                v += interval;
            }

            n = labelCount;

            // no forced count
        } else {

            // The zero checks avoid dividing by a zero interval. Otherwise this is the first
            // multiple at or above yMin: yMin 103 with interval 20 gives 120.
            double first = interval == 0.0d ? 0.0 : Math.ceil(yMin
                    / interval)
                    * interval;
            if (centeringEnabled) {
                first -= interval;
            }

            double last = interval == 0.0 ? 0.0d : Utils.nextUp(Math.floor(yMax / interval)
                    * interval);
            if (interval != 0.0) {
                for (double f = first; f <= last; f += interval) {
                    ++n;
                }
            }

            mAxis.mEntryCount = n;
            if (mAxis.mEntries.length < n || tickValues.length < n) {
                // Ensure stops contains at least numStops elements.
                mAxis.mEntries = new float[n];
                tickValues = new BigDecimal[n];
            }

            for (int i = 0; i < n; i++) {
                if (first == 0.0) {
                    // Fix for IEEE negative zero case (Where value == -0.0, and
                    // 0.0 == -0.0)
                    first = 0.0;
                }
                mAxis.mEntries[i] = (float) first;
                tickValues[i] = new BigDecimal(first).setScale(
                        Math.max(0, BigDecimal.valueOf(interval).stripTrailingZeros().scale()), RoundingMode.HALF_UP);
                first += interval;
            }
        }

        // set decimals
        if (interval < 1) {
            // Example: interval 0.05 gives ceil(1.30) = 2 decimals.
            mAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
        } else {
            mAxis.mDecimals = 0;
        }

        if (centeringEnabled) {

            if (mAxis.mCenteredEntries.length < n) {
                mAxis.mCenteredEntries = new float[n];
            }

            // Centered entries sit half an interval above each tick, e.g. interval 20 gives an
            // offset of 10.
            float offset = (float) interval / 2f;

            for (int i = 0; i < n; i++) {
                mAxis.mCenteredEntries[i] = mAxis.mEntries[i] + offset;
            }
        }
    }

    /**
     * YAXIS Labelの描画.
     */
    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : mYAxis.mEntryCount - 1;

        for (int i = from; i < to; i++) {

            String text = labelAt(i);

            // positions holds interleaved pairs, and the odd entry gives the vertical position of
            // label i.
            c.drawText(text, fixedPosition,
                    positions[i * 2 + 1] + offset, mAxisLabelPaint);
        }
    }

    /**
     * 描画用のラベル情報を返す.
     *
     * @param index
     * @return
     */
    public String labelAt(int index) {

        // Out-of-range indexes give an empty label instead of throwing.
        if (index < 0 || index >= tickValues.length) {
            return "";
        }

        // Whatever mYAxis.getValueFormatter() returns must be a TickLabelFormatter, or this cast throws.
        TickLabelFormatter formatter = (TickLabelFormatter) mYAxis.getValueFormatter();
        return formatter.format(tickValues[index]);
    }
}
