/*
 * Null-aware BigDecimal helpers that compare by value, not scale, so 0.00 counts as zero and
 * normalizes to BigDecimal.ZERO.
 */
package jp.co.alravel.macaron.ark.utils;

import java.math.BigDecimal;

public class DecimalUtils {

    public static boolean isZero(BigDecimal value) {
        return value.compareTo(BigDecimal.ZERO) == 0;
    }

    public static BigDecimal stripTrailingZerosSafe(BigDecimal value) {
        if (null == value) {
            return null;
        }

        if (0 == value.compareTo(BigDecimal.ZERO)) {
            return BigDecimal.ZERO;
        }
        return value.stripTrailingZeros();
    }

}
