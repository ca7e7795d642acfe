/*
 * Writes rate and signed values into number views. setRateValue shows its value greyed out unless
 * the rate exists and both of its sides are tradable. setValueForSide negates the value for sells
 * and passes it to setValueWithSign.
 */
package jp.co.alravel.macaron.ark.st.extensions

import com.dmm.DMMBitcoin.R

import java.math.BigDecimal

import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.models.Rate
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView


fun NumberTextView.setRateValue(rate_value: BigDecimal?, rate: Rate?) {
    this.value = rate_value

    val is_ask_tradeable = rate?.isAskTradable ?: false
    val is_bid_tradeable = rate?.isBidTradable ?: false

    this.setTextColorFromAttr(
        when {
            is_ask_tradeable && is_bid_tradeable -> R.attr.ST_subTextColor
            else -> R.attr.ST_subDisableTextColor
        }
    )
}

fun AppNumberTextView2.setValueWithSign(value: BigDecimal) {
    // The format keeps the value's own scale and always prints a sign, so 1.50 gives the format
    // %1$+,.2f and shows +1.50, with grouping separators.
    this.setFormat("%1\$+,." + value.scale() + "f")
    this.value = value
}

fun AppNumberTextView2.setValueForSide(value: BigDecimal, buySellType: BuySellType) {
    this.setValueWithSign(when (buySellType) {
        BuySellType.BUY -> value
        BuySellType.SELL -> value.negate()
    })
}
