/*
 * Keypad state for one typed digit, the step before a second digit or a dot is entered.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import java.math.BigDecimal

/**
 * 0 - 9 一桁の数値
 */
class StateSingleDigit(
    val value: Int

) : NumberState {
    private val number: BigDecimal = value.toBigDecimal()

    override fun getNumber(): BigDecimal = number

    override fun getText(): String = value.toString()

    /**
     * A dot after 7 gives digits [7] with the text "7.".
     */
    override fun withDot(): NumberPadState = StateDigitsEndedDot(listOf(value))

    override fun nextState(calc: NumberPadListener, input: NumberPadInput): NumberPadState {
        val next = when (input) {
            is NumberPadInput.ValueInput -> stateOf(input.value)
            is NumberPadInput.DigitInput -> createStateFromDigits(listOf(value, input.value))
            is NumberPadInput.EraseInput -> withDot()
            is NumberPadInput.ClearInput -> StateZero
        }
        return if (calc.onNumberPadInput(next)) next else this
    }
}
