/*
 * Decides, for each bar of a time axis, whether its tick gets a label and which date pattern
 * formats it, both chosen by the bar's interval. isTickVisible reads calendar fields of the
 * current bar, and for DAY, WEEK and MONTH also of the previous bar, through one static Calendar.
 * getFormat returns one of three static SimpleDateFormat objects.
 */
package simplex.macaron.chart;

import formatter.DomainAxisFormatter;
import chart.CachedFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * Decides which ticks of the time axis are shown and picks the date format
 * (time · day · month) for each interval.<br>
 */
public final class TimeAxisFormat implements DomainAxisFormatter {

    /**
     * Shared by all instances; each case calls setTime before reading a field.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("M/d");
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/M");

    protected CachedFormatter<DateFormat, Date> formatCache = new CachedFormatter<>(timeFormat);

    @Override
    public boolean isTickVisible(final int viewIndex, final Date cur, final Date prev, final AbstractTimeDataset.Interval interval) {

        // Null arguments or a negative viewIndex mean no tick; viewIndex is not read otherwise.
        if ((viewIndex < 0) || (null == cur) || (null == prev) || (null == interval)) {
            return false;
        }
        switch (interval) {
        case FOUR_HOUR: {
            calendar.setTime(cur);
            // Picks bars in the first four hours of even days of the year: day 34 at 02:00 passes,
            // day 35 does not; EIGHT_HOUR below uses every fourth day and eight hours.
            if ((0 == (calendar.get(Calendar.DAY_OF_YEAR) % 2)) && (calendar.get(Calendar.HOUR_OF_DAY) < 4)) {
                return true;
            }
            break;
        }
        case EIGHT_HOUR: {
            calendar.setTime(cur);
            if ((0 == (calendar.get(Calendar.DAY_OF_YEAR) % 4)) && (calendar.get(Calendar.HOUR_OF_DAY) < 8)) {
                return true;
            }
            break;
        }
        case DAY:
            // Ticks the first bar of a new month, for example prev on 31 Jan and cur on 1 Feb.
            calendar.setTime(prev);
            final int prevMonth = calendar.get(Calendar.MONTH);
            calendar.setTime(cur);
            if (prevMonth != calendar.get(Calendar.MONTH)) {
                return true;
            }
            break;
        case WEEK:
            calendar.setTime(prev);
            final int prevDayOfMonth = calendar.get(Calendar.MONTH);
            calendar.setTime(cur);
            final int dayOfMonth = calendar.get(Calendar.MONTH);
            // Both values are zero-based Calendar.MONTH, so odd means February, April and so on;
            // prev == cur compares references.
            if (((prev == cur) || (prevDayOfMonth != dayOfMonth)) && (1 == (dayOfMonth % 2))) {
                return true;
            }
            break;
        case MONTH: {
            calendar.setTime(prev);
            final int prevYear = calendar.get(Calendar.YEAR);
            calendar.setTime(cur);
            // Ticks at each change of year, or for January when the same Date object is passed as
            // both.
            if ((prevYear != calendar.get(Calendar.YEAR)) || ((prev == cur) && (0 == calendar.get(Calendar.MONTH)))) {
                return true;
            }
            break;
        }
        case MINUTE:
            calendar.setTime(cur);
            if (0 == (calendar.get(Calendar.MINUTE) % 10)) {
                return true;
            }
            break;
        case TICK: {
            calendar.setTime(cur);
            if (0 == (calendar.get(Calendar.SECOND) % 10)) {
                return true;
            }
            break;
        }
        case FIVE_MINUTES:
            calendar.setTime(cur);
            if (0 == calendar.get(Calendar.MINUTE)) {
                return true;
            }
            break;
        case FIFTEEN_MINUTES:
            calendar.setTime(cur);
            // Calendar.HOUR runs 0 to 11, so ticks fall at 00:00, 04:00, 08:00, 12:00, 16:00 and
            // 20:00.
            if ((0 == calendar.get(Calendar.MINUTE)) && (0 == (calendar.get(Calendar.HOUR) % 4))) {
                return true;
            }
            break;
        case THIRTY_MINUTES:
            calendar.setTime(cur);
            if ((0 == calendar.get(Calendar.MINUTE)) && (0 == (calendar.get(Calendar.HOUR) % 6))) {
                return true;
            }
            break;
        case HOUR:
            calendar.setTime(cur);
            // There is no minute check, so every bar from 00:00 to 00:59 and from 12:00 to 12:59
            // qualifies.
            if (0 == (calendar.get(Calendar.HOUR) % 12)) {
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public DateFormat getFormat(final AbstractTimeDataset.Interval interval) {
        // Returns the shared static formats themselves, so changing one, such as its time zone,
        // affects every instance.
        if (null == interval) {
            return timeFormat;
        } else {
            switch (interval) {
            case FOUR_HOUR:
            case EIGHT_HOUR:
            case DAY:
            case WEEK:
                return dayFormat;
            case MONTH:
                return monthFormat;
            case TICK:
            case MINUTE:
            case FIVE_MINUTES:
            case FIFTEEN_MINUTES:
            case THIRTY_MINUTES:
            case HOUR:
            default:
                return timeFormat;
            }
        }
    }
}
