/*
 * Models the key events a number pad emits: erasing, one digit, a whole decimal value, or
 * clearing.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import java.math.BigDecimal

sealed class NumberPadInput {

    object EraseInput : NumberPadInput()

    class DigitInput(val value: Int) : NumberPadInput()

    class ValueInput(val value: BigDecimal) : NumberPadInput()

    object ClearInput : NumberPadInput()
}
