/*
 * Keypad state for a number with a decimal point, built from separate integer and fraction digit
 * lists that each new digit extends on the fraction side.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import java.math.BigDecimal

/**
 * 小数点を含む数値
 */
class StateFraction(
    /**
     * 整数部の数値リスト
     */
    val integral: List<Int>,

    /**
     * 小数部の数値リスト
     */
    val fraction: List<Int>

) : NumberState {
    /**
     * All digits fold into one integer, then the point moves left by the fraction length: [1, 2]
     * and [3, 4] give 1234 and then 12.34, and trailing zeros such as 1.50 keep their scale.
     */
    private val number: BigDecimal = (integral + fraction).fold(BigDecimal.ZERO) { acc, digit -> acc * BigDecimal.TEN + digit.toBigDecimal() }.movePointLeft(fraction.size)

    override fun getNumber(): BigDecimal = number

    override fun getText(): String = "${integral.toText()}.${fraction.toText()}"

    /**
     * The number already has a dot, so adding one returns this state.
     */
    override fun withDot(): NumberPadState = this

    override fun nextState(calc: NumberPadListener, input: NumberPadInput): NumberPadState {
        val next = when (input) {
            is NumberPadInput.ValueInput -> stateOf(input.value)
            is NumberPadInput.DigitInput -> createState(integral, fraction + input.value)
            is NumberPadInput.EraseInput -> withDot()
            is NumberPadInput.ClearInput -> createState(integral, fraction.dropLast(1)).withDot()
        }
        return if (calc.onNumberPadInput(next)) next else this
    }
}
