/*
 * Decides whether a proposed number pad state is acceptable, using a maximum, a minimum and a unit
 * step. The secondary constructor fills these from a symbol according to the input type. A null
 * type, or any type other than AMOUNT or QUANTITY, keeps a maximum of zero.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import java.math.BigDecimal
import java.math.RoundingMode
import jp.co.alravel.macaron.ark.enums.STOrderInputType
import jp.co.alravel.macaron.ark.models.Currency
import jp.co.alravel.macaron.ark.models.Symbol

class OrderNumberPadValidator(
    var minValue: BigDecimal = BigDecimal.ZERO,
    var maxValue: BigDecimal = BigDecimal.ZERO,
    var unitValue: BigDecimal = BigDecimal.ONE
) : NumberPadListener {

    constructor(symbol: Symbol?, type: STOrderInputType?) : this() {
        when (type) {
            STOrderInputType.AMOUNT -> {
                // The currency maximum is truncated to scale 0, so amounts are capped as whole
                // numbers.
                maxValue = Currency.getDefaultCurrency().quantityMax.setScale(0, RoundingMode.DOWN)
                minValue = symbol?.rateMin ?: BigDecimal.ZERO
                unitValue = BigDecimal.ONE
            }
            STOrderInputType.QUANTITY -> {
                maxValue = symbol?.quantity?.max ?: BigDecimal.ZERO
                minValue = symbol?.quantity?.min ?: BigDecimal.ZERO
                unitValue = symbol?.quantity?.unit ?: BigDecimal.ONE
            }
            else -> {}
        }
    }

    /**
     * Accepts the next state only if its integer and fraction digits fit within those of the maximum
     * and a trailing dot is allowed by the unit's scale.
     */
    override fun onNumberPadInput(next: NumberPadState): Boolean {
        // The integer digits are taken as digits minus fractionDigits and compared with the
        // maximum's. Example: with a maximum of 3 integer and 2 fraction digits, a state with 4
        // integer digits and no fraction is rejected unless it is a StateFraction.
        val digits = next.number.countDigits()
        val maxDigits = maxValue.countDigits()
        if (digits > maxDigits) {
            return false
        }

        val maxFractionDigits = maxValue.countFractionDigits()
        val fractionDigits = next.number.countFractionDigits()
        if ((digits - fractionDigits) > (maxDigits - maxFractionDigits)) {
            // The excess of integer digits is tolerated only for a StateFraction, and only while
            // the maximum has fraction digits.
            if ((maxFractionDigits > 0 && next !is StateFraction) || maxFractionDigits == 0) {
                return false
            }
        }
        if (fractionDigits > maxFractionDigits) {
            return false
        }
        // A number ending in a dot is refused when the unit has scale 0, because whole-number
        // units allow no fraction to follow.
        if (next is StateDigitsEndedDot) {
            if (unitValue.scale() == 0) {
                return false
            }
        }
        return true
    }
}
