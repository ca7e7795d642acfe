/*
 * Keypad state for a whole number held as a list of digits, turning each input into a candidate
 * next state that is kept only if the listener accepts it.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import java.math.BigDecimal

/**
 * 整数部分のみの値
 */
class StateDigits(
    /**
     * 整数部の数値リスト
     */
    val digits: List<Int>
) : NumberState {

    /**
     * Digits fold most significant first: [1, 2, 3] gives ((0·10+1)·10+2)·10+3 = 123.
     */
    private val number: BigDecimal = digits.fold(BigDecimal.ZERO) { acc, it -> acc * BigDecimal.TEN + it.toBigDecimal() }

    override fun getNumber(): BigDecimal = number

    override fun getText(): String = digits.toText()

    override fun withDot(): NumberPadState = StateDigitsEndedDot(digits)

    override fun nextState(calc: NumberPadListener, input: NumberPadInput): NumberPadState {
        // Here EraseInput appends a dot, while ClearInput drops the last digit and rebuilds the
        // state from what remains.
        val next = when (input) {
            is NumberPadInput.ValueInput -> stateOf(input.value)
            is NumberPadInput.DigitInput -> createStateFromDigits(digits + input.value)
            is NumberPadInput.EraseInput -> withDot()
            is NumberPadInput.ClearInput -> createStateFromDigits(digits.dropLast(1))
        }
        // If the listener rejects the candidate, this state is returned unchanged, so a refused
        // key press has no effect.
        return if (calc.onNumberPadInput(next)) next else this
    }
}
