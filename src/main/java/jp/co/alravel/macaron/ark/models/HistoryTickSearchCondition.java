/*
 * Search form for tick history whose constructor fills in defaults: TICK bars, page 0, the default
 * symbol and the hour ending at the current whole minute. initFromTo can later reset only the
 * range, and pageNo and superclass state are left out of equality.
 */
package jp.co.alravel.macaron.ark.models;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.alravel.macaron.ark.enums.TickHistoryBarType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class HistoryTickSearchCondition extends BaseModel {

  private Symbol symbol;

  private TickHistoryBarType tickHistoryBarType;

  private Date from;

  private Date to;

  @EqualsAndHashCode.Exclude
  private int pageNo;

  public HistoryTickSearchCondition() {

    this.init();
  }

  private void init() {

    this.tickHistoryBarType = TickHistoryBarType.TICK;
    this.pageNo = 0;

    // Zeroing seconds and milliseconds aligns the range to a minute, e.g. at 10:37:42.5 to becomes
    // 10:37:00 and from 09:37:00.
    Calendar c = Calendar.getInstance(Locale.JAPAN);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);

    this.setSymbol(Symbol.getDefaultSymbol());
    this.setTo(c.getTime());
    c.add(Calendar.HOUR_OF_DAY, -1);
    this.setFrom(c.getTime());

  }

  public void initFromTo() {
    // Unlike init, this keeps seconds and milliseconds and sets the fields without the setters.
    Calendar c = Calendar.getInstance();
    this.to = c.getTime();
    c.add(Calendar.HOUR_OF_DAY, -1);
    this.from = c.getTime();
  }

}
