/*
 * Pairs two date samples as the start and end of a span; its start and end values are negative and
 * positive infinity, so the span covers every value.
 */
package app.chart.series;

import java.util.Date;

public class DateRange extends DataItemPair
{
    public DateRange(DateSample first, DateSample second)
    {
        super(first, second);
    }

    public Date getStart()
    {
        return ((DateSample) first).date;
    }

    public double getStartValue()
    {
        return Double.NEGATIVE_INFINITY;
    }

    public Date getEnd()
    {
        return ((DateSample)second).date;
    }

    public double getEndValue()
    {
        return Double.POSITIVE_INFINITY;
    }
}
