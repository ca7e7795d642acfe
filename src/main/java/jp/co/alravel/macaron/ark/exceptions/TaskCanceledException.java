/*
 * Unchecked error that signals a cancelled task, built from either a message or a wrapped cause.
 */
package jp.co.alravel.macaron.ark.exceptions;

/**
 * 処理キャンセル例外
 */
public class TaskCanceledException extends RuntimeException {

    public TaskCanceledException(String message) {
        super(message);
    }

    public TaskCanceledException(Throwable throwable) {
        super(throwable);
    }

}
