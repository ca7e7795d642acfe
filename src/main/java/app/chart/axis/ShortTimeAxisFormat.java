/*
 * Domain axis formatter that picks a short date pattern for each bar interval. It uses seconds for
 * ticks, hour and minute for minute to eight-hour bars, month and day for daily and weekly bars,
 * and year and month for monthly bars. Any other interval falls back to a TimeAxisFormat. A tick
 * is visible whenever its index is non-negative and all its arguments are non-null.
 */
package app.chart.axis;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import formatter.DomainAxisFormatter;
import simplex.macaron.chart.TimeAxisFormat;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class ShortTimeAxisFormat implements DomainAxisFormatter {

  /**
   * The static SimpleDateFormat instances are shared by every instance and hold mutable state, so
   * formatting must stay on one thread.
   */
  private static final SimpleDateFormat timeFormat =
      new SimpleDateFormat("HH:mm:ss");
  private static final SimpleDateFormat hourMinuteFormat =
      new SimpleDateFormat("HH:mm");
  private static final SimpleDateFormat monthDayFormat =
      new SimpleDateFormat("MM/dd");
  private static final SimpleDateFormat yearMonthFormat =
      new SimpleDateFormat("yy/MM");

  private TimeAxisFormat fallbackFormat;

  public ShortTimeAxisFormat() {
    fallbackFormat = new TimeAxisFormat();
  }

  @Override
  public boolean isTickVisible(int value, Date date, Date minDate, AbstractTimeDataset.Interval interval) {
    return value >= 0 && date != null && minDate != null && interval != null;
  }

  @Override
  public DateFormat getFormat(AbstractTimeDataset.Interval interval) {
    // Switching on a null interval throws NullPointerException.
    switch (interval) {
      case TICK: {
        return timeFormat;
      }
      case MINUTE:
      case FIVE_MINUTES:
      case FIFTEEN_MINUTES:
      case THIRTY_MINUTES:
      case HOUR:
      case FOUR_HOUR:
      case EIGHT_HOUR: {
        return hourMinuteFormat;
      }
      case DAY:
      case WEEK: {
        return monthDayFormat;
      }
      case MONTH: {
        return yearMonthFormat;
      }
    }
    // Reached only by intervals that have no case above.
    return fallbackFormat.getFormat(interval);
  }
}
