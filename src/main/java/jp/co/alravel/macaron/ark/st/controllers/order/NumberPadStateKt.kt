/*
 * Turns BigDecimal values and lists of digits into NumberState variants for a number pad, and
 * counts digits. stateOf prints the value in plain notation, splits it at the point and maps each
 * character to a digit. createState then checks the lists and picks the variant.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import java.math.BigDecimal

fun BigDecimal?.countDigits(): Int {
    if (this == null || this == BigDecimal.ZERO) return 0

    val absValue = this.abs()
    // For a value between 0 and 1 the count is scale plus one: 0.05 has scale 2 and counts 3.
    // Otherwise it is the precision, so 12.3 counts 3.
    return if (absValue < BigDecimal.ONE && absValue > BigDecimal.ZERO) {
        // 小数点以下の桁数 + 1
        this.scale() + 1
    } else {
        // プレシジョン (有効桁数)
        this.precision()
    }
}

fun BigDecimal?.countFractionDigits(): Int {
    if (this == null || this == BigDecimal.ZERO) return 0

    return this.scale()
}

fun createState(integral: List<Int>, fraction: List<Int> = listOf()): NumberState {
    check(integral.all { it in 0..9 }) { "any integral values are not in range 0 .. 9" }
    check(fraction.all { it in 0..9 }) { "any fractional values are not in range 0 .. 9" }
    // check throws IllegalStateException, so a fraction with no integral part, such as [] and [5],
    // is rejected.
    check(!(integral.isEmpty() && fraction.isNotEmpty())) { "integral is empty and fractional is not" }

    // Order matters. [0] with [5] becomes StateFraction, [1, 0] becomes StateDigits, both [] and
    // [0] become StateZero, and [7] becomes StateSingleDigit(7).
    return when {
        fraction.isNotEmpty() -> StateFraction(integral, fraction)
        integral.size > 1 -> StateDigits(integral)
        integral.isEmpty() -> StateZero
        integral.first() == 0 -> StateZero
        else -> StateSingleDigit(integral.first())
    }
}

fun createStateFromDigits(integral: List<Int>): NumberState = createState(integral)

fun List<Int>.toText() = joinToString("") { it.toString() }

fun stateOf(value: BigDecimal): NumberState = value.parseDecimalState()

private fun BigDecimal.parseDecimalState(): NumberState {
    // toPlainString avoids exponent notation, so 1E+2 gives "100" rather than text with an E in
    // it.
    val states = this.toPlainString()
        .split(".")
        .map { it.toStateElements() }

    val integral = states[0]
    val fraction = states.getOrNull(1) ?: listOf()

    return createState(integral, fraction)
}

private fun String.toStateElements() = map { it.toString().toInt() }
