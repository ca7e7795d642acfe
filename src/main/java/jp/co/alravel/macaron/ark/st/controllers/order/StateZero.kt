/*
 * Singleton keypad state for the value 0, shown as "0", where further zeros are ignored so that
 * leading zeros never build up.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import java.math.BigDecimal

/**
 * 0 以外の一桁が入力され次第このstateは無くなる
 */
object StateZero : NumberState {
    private val zero = BigDecimal.ZERO

    override fun getNumber(): BigDecimal = zero

    override fun getText(): String = "0"

    /**
     * A dot at zero yields "0." so that a fraction such as 0.5 can be typed.
     */
    override fun withDot(): NumberPadState = StateDigitsEndedDot(listOf(0))

    override fun nextState(calc: NumberPadListener, input: NumberPadInput): NumberPadState {
        val next = when (input) {
            is NumberPadInput.ValueInput -> stateOf(input.value)
            is NumberPadInput.DigitInput -> if (input.value != 0) createStateFromDigits(listOf(input.value)) else this
            is NumberPadInput.EraseInput -> withDot()
            is NumberPadInput.ClearInput -> this
        }
        return if (calc.onNumberPadInput(next)) next else this
    }
}
