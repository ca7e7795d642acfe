/*
 * Holds a low and a high value for one position; it counts as empty when either is NaN.
 */
package app.chart.series;

public final class RangeSample implements DataItem
{
    public final double low;
    public final double high;

    public RangeSample(double low, double high)
    {
        this.low = low;
        this.high = high;
    }

    @Override
    public boolean isEmpty()
    {
        return Double.isNaN(low) || Double.isNaN(high);
    }
}
