/*
 * For weekly bars, a tick shows only where date's month differs from firstDate's month, or where
 * date is the same object as firstDate, and that month is January, April, July or October. Those
 * ticks use the yy/M/d pattern. Other intervals defer both visibility and format to a
 * TimeAxisFormat.
 */
package app.chart.axis;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import formatter.DomainAxisFormatter;
import simplex.macaron.chart.TimeAxisFormat;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class WeekTickFormat implements DomainAxisFormatter {

  /**
   * Changed by every isTickVisible call, so one instance must not be used from several threads at
   * once.
   */
  private final Calendar calendar = Calendar.getInstance();
  private static final SimpleDateFormat weekFormat =
      new SimpleDateFormat("yy/M/d");

  private TimeAxisFormat fallbackFormat;

  public WeekTickFormat() {
    fallbackFormat = new TimeAxisFormat();
  }

  @Override
  public boolean isTickVisible(int value, Date date, Date firstDate, AbstractTimeDataset.Interval interval) {
    if (value < 0 || date == null || firstDate == null || interval == null) {
      return false;
    }
    
    if (AbstractTimeDataset.Interval.WEEK.equals(interval)) {
      calendar.setTime(firstDate);
      int currMonth = calendar.get(Calendar.MONTH) + 1;
      calendar.setTime(date);
      int prevMonth = calendar.get(Calendar.MONTH) + 1;
      
      // Comparing with != checks object identity, not equal instants.
      if (currMonth == prevMonth && date != firstDate) {
        return false;
      }
      
      // Months are 1-based after the +1, so month % 3 == 1 picks 1, 4, 7 and 10. Example:
      // firstDate in March and date in April differ, and 4 % 3 is 1, so the tick is visible.
      return (prevMonth % 3) == 1;
    } else {
      return fallbackFormat.isTickVisible(value, date, firstDate, interval);
    }
  }

  @Override
  public DateFormat getFormat(AbstractTimeDataset.Interval interval) {
    if (AbstractTimeDataset.Interval.WEEK.equals(interval)) {
      return weekFormat;
    } else {
      return fallbackFormat.getFormat(interval);
    }
  }
}
