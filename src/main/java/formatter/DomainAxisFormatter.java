package formatter;

import java.text.DateFormat;
import java.util.Date;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * Label policy of the date (X) axis: which bars get a tick, and the date format per interval.
 */
public interface DomainAxisFormatter {

    boolean isTickVisible(int index, Date date, Date other, AbstractTimeDataset.Interval interval);

    DateFormat getFormat(AbstractTimeDataset.Interval interval);
}
