/*
 * Groups small helpers: an English-locale formatter for "yyyy/MM/dd HH:mm:ss" text, and two
 * methods that never read their arguments, so setUp accepts any Context and encodeMap accepts any
 * map, null included.
 */
package jp.co.alravel.macaron.ark.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * 雑多なユーティリティクラス
 */
@SuppressWarnings("nls")
public class MiscUtils {

    /** 英語用の時間フォーマットを元に{@link SimpleDateFormat}の新規生成をするフィールド*/
    private static final SimpleDateFormat ENGLISH_DATETIME_FORMAT = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);

    /**
     * セットアップ時の処理を行うメソッド（現在は何もしない）
     */
    public static void setUp(Context context) {
    }

    /**
     * {@link Map}を文字列にする（現在は常に空文字列を返す）
     * @param map {@link Map}
     * @return 空文字列
     */
    public static <K, V> String encodeMap(Map<K, V> map) {

        return "";

    }

}
