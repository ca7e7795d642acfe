/*
 * Runs a Consumer on a value: apply returns that same value for chaining, and acceptIfNotNull
 * skips a null value.
 */
package jp.co.alravel.macaron.ark.utils;

import java.util.function.Consumer;

public final class ConsumerUtils {

    public static <T> T apply(T t, Consumer<T> action) {
        action.accept(t);
        return t;
    }

    public static <T> void acceptIfNotNull(T t, Consumer<T> action) {
        if (t != null) {
            action.accept(t);
        }
    }
}
