/*
 * Keypad state for a whole number followed by a typed dot and no fraction digits yet; the value
 * equals the integer part, and only the text shows the dot.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import java.math.BigDecimal

/**
 * 整数部のみの値の後ろに . がある値
 */
class StateDigitsEndedDot(
    /**
     * 整数部の数値リスト
     */
    val digits: List<Int>

) : NumberPadState {
    private val number: BigDecimal = digits.fold(BigDecimal.ZERO) { acc, digit -> acc * BigDecimal.TEN + digit.toBigDecimal() }

    override fun getNumber(): BigDecimal = number

    override fun getText(): String = "${digits.toText()}."

    override fun nextState(calc: NumberPadListener, input: NumberPadInput): NumberPadState {
        val next = when (input) {
            is NumberPadInput.ValueInput -> stateOf(input.value)
            is NumberPadInput.DigitInput -> createState(digits, listOf(input.value))
            is NumberPadInput.EraseInput -> this
            is NumberPadInput.ClearInput -> createStateFromDigits(digits)
        }
        return if (calc.onNumberPadInput(next)) next else this
    }
}
