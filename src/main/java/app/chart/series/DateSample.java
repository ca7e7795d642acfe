/*
 * Wraps a non-null Date as a data item that is never empty. Ordering, equality and hash all follow
 * the date, so samples holding the same instant are interchangeable in sorted or hashed
 * collections.
 */
package app.chart.series;

import java.util.Date;

public class DateSample implements Comparable<DateSample>, DataItem
{
    public final Date date;

    public DateSample(Date date)
    {
        if (date == null)
            throw new IllegalArgumentException("Null is not permitted. : 'date'");

        this.date = date;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public int compareTo(DateSample other)
    {
        if (other == null)
            throw new IllegalArgumentException("Null is not permitted. : 'other'");

        return date.compareTo(other.date);
    }

    @Override
    public boolean equals(Object obj)
    {
        // A null or non-DateSample argument fails instanceof and yields false before compareTo's
        // null check can throw.
        return obj instanceof DateSample && compareTo((DateSample)obj) == 0;
    }

    @Override
    public int hashCode()
    {
        return date.hashCode();
    }
}
