package jp.co.alravel.macaron.ark.utils;

import java.util.Calendar;

/**
 * カレンダーユーティリティ
 */
public class CalendarUtils {

  /**
   * カレンダーの指定したフィールドをクリア
   *
   * @param calendar 指定したフィールドをクリアするカレンダー
   * @param fields 指定するフィールド値
   * @return フィールドをクリアしたカレンダー
   */
  public static Calendar clearFields(Calendar calendar,
                                     int... fields) {
    // The given calendar is changed in place and the same instance is returned, not a copy.
    for (int each : fields) {
      calendar.clear(each);
    }
    return calendar;
  }

  /**
   * カレンダーのタイムフィールドをクリア。<br>
   * <p>クリア対象 : [HOUR_OF_DAY(時), MINUTE(分), SECOND(秒), MILLISECOND(ミリ秒)]</p>
   *
   * @param calendar 引数
   * @return タイムフィールドをクリアしたカレンダー
   */
  public static Calendar clearTimeFields(Calendar calendar) {
    // HOUR and AM_PM go with HOUR_OF_DAY, or the calendar takes the hour from them; the date fields keep their values.
    return clearFields(calendar, Calendar.HOUR_OF_DAY, Calendar.HOUR, Calendar.AM_PM, Calendar.MINUTE,
        Calendar.SECOND, Calendar.MILLISECOND);
  }
}
