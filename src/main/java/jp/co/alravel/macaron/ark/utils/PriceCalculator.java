/*
 * Null-tolerant BigDecimal arithmetic for trading screens: the midpoint of a bid and an ask, the
 * change between two values, which side's rate applies, the condition type to use for a related
 * order, and scale adjustment of quantities and rates to the digits configured on a Currency or
 * Symbol. Most methods return null when a required input is null. The four fixed-scale setters are
 * the exception: they dereference their arguments directly.
 */
package jp.co.alravel.macaron.ark.utils;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;

public class PriceCalculator {

    public static BigDecimal calculateAverage(BigDecimal bid, BigDecimal ask) {
        if ((null == ask) || (null == bid)) {
            return null;
        }

        // This int overload keeps the scale of bid+ask and rounds with mode 6, which BigDecimal
        // defines as ROUND_HALF_EVEN; a sum with scale 1 gives a result with scale 1.
        return (bid.add(ask)).divide(AppConstants.TWO, 6);
    }

    public static BigDecimal calculateAverageExact(BigDecimal bid, BigDecimal ask) {
        if ((null == ask) || (null == bid)) {
            return null;
        }

        // Without a rounding mode, divide returns the exact quotient and throws
        // ArithmeticException if it has no terminating decimal expansion.
        return (bid.add(ask)).divide(AppConstants.TWO);
    }

    public static BigDecimal calculateDifference(BigDecimal oldValue, BigDecimal newValue) {
        if ((null == newValue) || (null == oldValue)) {
            return null;
        }
        // Positive when newValue is larger.
        return newValue.subtract(oldValue);
    }

    public static ExecutionConditionType resolveOrderConditionType(BuySellType executionType, ExecutionConditionType orderType, BuySellType otherExecutedType) {
        if ((null == executionType) || (null == orderType) || (null == otherExecutedType)) {
            return null;
        }

        // Truth table: when executionType equals otherExecutedType, STOP maps to LIMIT and LIMIT
        // maps to STOP. When they differ, the type is kept: LIMIT stays LIMIT and STOP stays STOP.
        // For example, SELL, LIMIT, BUY gives LIMIT, and BUY, LIMIT, BUY gives STOP. Any
        // combination outside the four listed ones returns STOP.
        if ((BuySellType.BUY == executionType && ExecutionConditionType.STOP == orderType && BuySellType.BUY == otherExecutedType) ||
                (BuySellType.SELL == executionType && ExecutionConditionType.LIMIT == orderType && BuySellType.BUY == otherExecutedType) ||
                (BuySellType.BUY == executionType && ExecutionConditionType.LIMIT == orderType && BuySellType.SELL == otherExecutedType) ||
                (BuySellType.SELL == executionType && ExecutionConditionType.STOP == orderType && BuySellType.SELL == otherExecutedType)) {
            return ExecutionConditionType.LIMIT;
        }
        return ExecutionConditionType.STOP;
    }

    public static BigDecimal getRateForSide(Rate rate, BuySellType side) {
        if ((null == rate) || (null == side)) {
            return null;
        }

        // BUY takes the ask; every other side takes the bid.
        return (BuySellType.BUY == side) ? rate.getAsk() : rate.getBid();
    }

    public static BigDecimal normalizeQuantityScale(Currency currency, BigDecimal value) {
        if (null == value) {
            return value;
        }
        // Widens the scale to the currency's digits but never cuts significant decimals, so
        // setScale never has to round. Example with 4 digits: 1.2300 strips to 1.23 (scale 2),
        // max(2, 4) = 4 gives 1.2300; 0.123456 strips to scale 6, max(6, 4) = 6 leaves it
        // unchanged.
        return value.setScale(Math.max(DecimalUtils.stripTrailingZerosSafe(value).scale(), currency.getQuantityDecimalDigits()));
    }

    public static BigDecimal roundQuantityToDigits(Currency currency, BigDecimal value) {
        // setScale without a rounding mode only adds or removes zeros. It throws
        // ArithmeticException when nonzero digits beyond the currency's places would be dropped.
        return value.setScale(currency.getQuantityDecimalDigits());
    }

    public static BigDecimal roundQuantityFloor(Currency currency, BigDecimal value) {
        // Rounds toward negative infinity: with 4 digits, 1.23456 becomes 1.2345 and -1.23456
        // becomes -1.2346.
        return value.setScale(currency.getQuantityDecimalDigits(), BigDecimal.ROUND_FLOOR);
    }

    public static BigDecimal normalizeSymbolQuantityScale(Symbol symbol, BigDecimal value) {
        if (null == value) {
            return value;
        }
        // Same widening as normalizeQuantityScale, using the symbol's quantity digits.
        return value.setScale(Math.max(DecimalUtils.stripTrailingZerosSafe(value).scale(), symbol.getQuantity().getDecimalDigits()));
    }

    public static BigDecimal roundSymbolQuantity(Symbol symbol, BigDecimal value) {
        return value.setScale(symbol.getQuantity().getDecimalDigits());
    }

    public static BigDecimal roundSymbolRate(Symbol symbol, BigDecimal price) {
        // Same no-rounding rule as roundSymbolQuantity, using the symbol's rate digits.
        return price.setScale(symbol.getRateDecimalDigits());
    }

}
