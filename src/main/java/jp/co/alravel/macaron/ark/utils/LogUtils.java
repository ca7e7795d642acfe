package jp.co.alravel.macaron.ark.utils;

/**
 * ログ出力に関するユーティリティクラス
 */
@SuppressWarnings("nls")
public class LogUtils {

    /**
     * メッセージ出力メソッド<br>
     * 現在は何も出力しない。
     * @param isDebug デバッグフラグ
     * @param message メッセージ
     */
    public static void logIfEnabled(boolean isDebug, String message) {
    }
}
