/*
 * Linear search over an array of Pairs that returns the first pair whose first or second element
 * equals the given value, or null if none matches.
 */
package jp.co.alravel.macaron.ark.utils;

import android.util.Pair;

public class PairUtils {

    public static <F, S> Pair<F, S> findByFirst(Pair<F, S>[] pairs, F first) {
        for (Pair<F, S> pair : pairs) {
            // A null array entry or a null first element throws NullPointerException; findBySecond
            // has the same rule for second.
            if (pair.first.equals(first)) {
                return pair;
            }
        }
        return null;
    }

    public static <F, S> Pair<F, S> findBySecond(Pair<F, S>[] pairs, S second) {
        for (Pair<F, S> pair : pairs) {
            if (pair.second.equals(second)) {
                return pair;
            }
        }
        return null;
    }
}
