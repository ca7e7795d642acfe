package jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail

import android.content.Context
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import jp.co.alravel.macaron.ark.models.Symbol
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/** Formats a rate with the symbol's rate decimal digits and digit grouping. */
private fun formatRate(symbol: Symbol?, value: Float): String {
    val digits = symbol?.rateDecimalDigits ?: 0
    val format = DecimalFormat("#,##0" + if (digits > 0) "." + "0".repeat(digits) else "")
    return format.format(BigDecimal(value.toDouble()).setScale(digits, RoundingMode.HALF_UP))
}

/**
 * Value labels of the detail charts: the rate of the point (line) or of the high/low (candle).
 */
class SymbolValueFormatter private constructor(private val symbol: Symbol?) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = formatRate(symbol, value)

    override fun getCandleLabel(candleEntry: CandleEntry): String = formatRate(symbol, candleEntry.high)

    override fun getPointLabel(entry: Entry): String = formatRate(symbol, entry.y)

    companion object {
        @JvmStatic
        fun create(context: Context, symbol: Symbol?): SymbolValueFormatter = SymbolValueFormatter(symbol)
    }
}

/**
 * Y-axis labels of the detail charts, in the symbol's rate format.
 */
class RateAxisFormatter(private val symbol: Symbol?) : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String = formatRate(symbol, value)
}
