/*
 * Holds one value for one position; it counts as empty when that value is NaN.
 */
package app.chart.series;

public final class ValueSample implements DataItem
{
    public final double value;

    public ValueSample(double value)
    {
        this.value = value;
    }

    @Override
    public boolean isEmpty()
    {
        return Double.isNaN(value);
    }
}
