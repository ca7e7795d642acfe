/*
 * Rounds and combines BigDecimal prices, amounts and rates. Each function is a pure computation
 * over its arguments, and its scale comes from the Symbol or Currency digit settings or is fixed
 * at zero. Buy-side variants round up and sell-side variants round down. totalBalanceInJpy is the
 * one function that calls another: it uses priceTimesAmountFloor to convert each foreign balance.
 */
package jp.co.alravel.macaron.ark.st.utils

import java.math.BigDecimal
import java.math.RoundingMode

import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType
import jp.co.alravel.macaron.ark.models.CashBalanceList
import jp.co.alravel.macaron.ark.models.Currency
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList
import jp.co.alravel.macaron.ark.models.Rate
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.utils.AppConstants
import jp.co.alravel.macaron.ark.utils.DecimalUtils

object AmountCalculator {
    @JvmStatic
    fun roundToRateDigits(symbol: Symbol, value: BigDecimal): BigDecimal {
        // Uses half-even rounding, so with 2 digits 1.005 becomes 1.00 and 1.015 becomes 1.02.
        return value.setScale(symbol.rateDecimalDigits, BigDecimal.ROUND_HALF_EVEN)
    }

    fun priceTimesAmountFloor(price: BigDecimal, amount: BigDecimal): BigDecimal {
        // Floor goes toward negative infinity, so 301.5 becomes 301 but -1.5 becomes -2.
        return price.multiply(amount).setScale(0, BigDecimal.ROUND_FLOOR)
    }

    fun averageRate(symbol: Symbol, values: Collection<BigDecimal>): BigDecimal {
        // An empty collection makes reduce throw, so callers must pass at least one value. Example
        // with 2 digits: (1.00 + 1.01) / 2 = 1.005, which floors to 1.00.
        return values.reduce { acc, value -> acc.add(value) }
            .divide(values.size.toBigDecimal(), symbol.rateDecimalDigits, RoundingMode.FLOOR)
    }

    fun roundAmountByBuySellType(
        price: BigDecimal,
        amount: BigDecimal,
        currency: Currency,
        buySellType: BuySellType
    ): BigDecimal {
        return price.multiply(amount).let { value ->
            when (buySellType) {
                // With 2 digits a product of 0.1234 becomes 0.13 for BUY and 0.12 for SELL.
                BuySellType.BUY ->
                    value.setScale(currency.quantityDecimalDigits, BigDecimal.ROUND_CEILING)
                BuySellType.SELL ->
                    value.setScale(currency.quantityDecimalDigits, BigDecimal.ROUND_FLOOR)
            }
        }
    }

    fun toWholeUnits(symbol: Symbol, price: BigDecimal, value: BigDecimal): BigDecimal {
        // Example: value 10000 at price 3000 with 2 digits gives 3.33, and a unit of 0.5 then
        // gives 6 units, so the result is 3.0.
        val quantityValue = value.divide(price, symbol.quantity?.decimalDigits ?: 0, RoundingMode.FLOOR)
        val unit = symbol.quantity.unit
        val numberOfUnits = quantityValue.divide(unit, 0, RoundingMode.FLOOR)
        // When DecimalUtils.isZero accepts the product, plain BigDecimal.ZERO is returned instead
        // of the scaled product.
        return unit.multiply(numberOfUnits)
            .let { if (DecimalUtils.isZero(it)) BigDecimal.ZERO else it }
    }

    fun roundTotalByBuySellType(
        buySellType: BuySellType,
        price: BigDecimal,
        amount: BigDecimal
    ): BigDecimal {
        return amount.multiply(price).let { value ->
            when (buySellType) {
                // A product of 1000.2 becomes 1001 for BUY and 1000 for SELL.
                BuySellType.BUY -> value.setScale(0, RoundingMode.CEILING)
                BuySellType.SELL -> value.setScale(0, RoundingMode.FLOOR)
            }
        }
    }

    fun rateDifference(symbol: Symbol, current: BigDecimal, old: BigDecimal): BigDecimal {
        // Floor moves negative differences away from zero, so -0.015 at 2 digits becomes -0.02.
        return current.subtract(old).setScale(symbol.rateDecimalDigits, RoundingMode.FLOOR)
    }

    fun changePercent(current: BigDecimal, old: BigDecimal): BigDecimal {
        // The ratio is floored to 4 places before one is subtracted, so 105 over 100 gives 0.0500.
        // An old value of zero throws ArithmeticException.
        return current.divide(old, 4, RoundingMode.FLOOR)
            .subtract(BigDecimal.ONE)
            .multiply(AppConstants.HUNDRED)
            .setScale(2, RoundingMode.FLOOR)
    }

    /**
     * 最低注文金額(少数を切り上げ)
     */
    fun minimumOrderAmount(symbol: Symbol, price: BigDecimal): BigDecimal {
        // Example: 0.01 × 4500123 = 45001.23, which is rounded up to 45002.
        return symbol.quantity.min
            .multiply(price)
            .setScale(0, RoundingMode.CEILING)
    }

    /**
     * 日本円換算の残高合計
     * 円の場合は、残高をそのまま利用
     * 外貨の場合は、仲値で円換算をして利用（小数切り捨て）
     */
    fun totalBalanceInJpy(
        cashBalanceList: PagingResponseCashBalanceList<CashBalanceList>,
        rateList: List<Rate?>
    ): BigDecimal {
        // Each balance is mapped to a yen value and the values are summed. An empty list gives
        // ZERO.
        return cashBalanceList.models.map {
            if (!it.currency.isBaseCurrency()) {
                // Builds the OTCEX pair code for this currency against JPY.
                val symbolCode = Symbol.makeCode(
                    SymbolCategoryType.OTCEX,
                    it.currency.code, "JPY"
                )
                val symbol = Symbol.findByCode(symbolCode)
                // The inner `it` is the rate, not the balance. Null entries fail the comparison
                // and are skipped.
                val rate = rateList.find { symbol == it?.symbol }
                // With no matching rate the mid rate falls back to zero, so that balance adds 0 to
                // the total.
                priceTimesAmountFloor(rate?.nrMid ?: BigDecimal.ZERO, it.amount)
            } else {
                it.amount
            }
        }.reduceOrNull { acc, value -> acc.add(value) } ?: BigDecimal.ZERO
    }

    /**
     * Subtracts two BigDecimal values.
     */
    fun valueDifference(currentValue: BigDecimal, baseValue: BigDecimal): BigDecimal {
        // No rescaling is done, so the result keeps the larger of the two scales.
        return currentValue.subtract(baseValue)
    }
}
