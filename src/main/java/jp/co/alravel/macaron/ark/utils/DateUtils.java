/*
 * Provides two date checks: a null-safe strict ordering test, and a test of whether a date falls
 * on the device's current calendar day.
 */
package jp.co.alravel.macaron.ark.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日付ユーティリティ
 */
@SuppressWarnings("nls")
public class DateUtils {

    /**
     * {@code date1}が{@code date2}の後の日付に該当するかどうか
     * 
     * @param date1 日付1
     * @param date2 日付2
     * @return true:date1がdate2の後の日付に該当する,
     *         false:date1がdate2の後の日付に該当しない,または両方がnull,もしくはどちらかがnull
     */
    public static boolean isAfter(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        // compareTo works on millisecond time, so two equal instants give false.
        return date1.compareTo(date2) > 0;
    }

    /**
     * 引数の日付が今日に該当するかどうか
     *
     * @param date 引数
     * @return true:dateが今日に該当するとき, false:今日でないとき
     */
    public static boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar another = Calendar.getInstance();
        // The argument goes into the Calendar named today, and the current time goes into another.
        // Year, month and day are then compared in the default time zone. Unlike isAfter, this
        // method has no null check.
        today.setTime(date);
        another.setTime(new Date());

        boolean isSameYear = today.get(Calendar.YEAR) == another.get(Calendar.YEAR);
        boolean isSameMonth = today.get(Calendar.MONTH) == another.get(Calendar.MONTH);
        boolean isSameDate = today.get(Calendar.DATE) == another.get(Calendar.DATE);

        return isSameYear && isSameMonth && isSameDate;
    }

}
