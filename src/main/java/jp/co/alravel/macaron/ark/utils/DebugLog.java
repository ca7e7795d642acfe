/*
 * Wraps android.util.Log so each call writes only when the debugEnabled flag of the
 * ServiceContainer config is true; otherwise nothing is logged and 0 is returned. The flag is read
 * again on every call rather than cached, so a change takes effect on the next log. When logging
 * happens, Log's own return value, the number of bytes written, is passed back.
 */
package jp.co.alravel.macaron.ark.utils;

import android.util.Log;

import app.core.ServiceContainer;

/**
 * デバッグログ出力のラッパを行うユーティリティクラスです。
 */
public final class DebugLog {

    public static int debug(String tag, String msg) {
        if (ServiceContainer.getInstance().getConfig().debugEnabled) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int debugWithThrowable(String tag, String msg, Throwable tr) {
        if (ServiceContainer.getInstance().getConfig().debugEnabled) {
            // Log.d appends the Throwable's stack trace to the message.
            return Log.d(tag, msg, tr);
        }
        return 0;
    }

    public static int error(String tag, String msg) {
        if (ServiceContainer.getInstance().getConfig().debugEnabled) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        if (ServiceContainer.getInstance().getConfig().debugEnabled) {
            return Log.e(tag, msg, tr);
        }
        return 0;
    }

    public static int info(String tag, String msg) {
        if (ServiceContainer.getInstance().getConfig().debugEnabled) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    public static int warn(String tag, String msg) {
        if (ServiceContainer.getInstance().getConfig().debugEnabled) {
            return Log.w(tag, msg);
        }
        return 0;
    }
}
