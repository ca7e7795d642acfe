/*
 * Strips every non-digit from a date string, so separated and compact year-month-day forms compare
 * equal.
 */
package jp.co.alravel.macaron.ark.utils;

/**
 * 書式変換ユーティリティ
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /**
     * 年月日文字列を区切りなしの yyyyMMdd に揃える ("2024/01/31", "2024-01-31", "20240131" → "20240131")。
     * null は空文字になる。
     */
    public static String normalizeYmd(String ymd) {
        return ymd == null ? "" : ymd.replaceAll("[^0-9]", "");
    }
}
