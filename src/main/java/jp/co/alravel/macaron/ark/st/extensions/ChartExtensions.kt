package jp.co.alravel.macaron.ark.st.extensions

import android.content.Context
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.models.ChartData
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.DetailCandleStickChart
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.DetailLineChart
import app.theme.ResourceUtils

/**
 * get the gradient colors of the chart line for a positive, negative or no change
 *
 * @param value sign of the change; null is treated as no change
 * @param context contains Context object
 * @return IntArray
 */
fun getChartLineAlphas(value: Int?, context: Context): IntArray {
    // Only the sign matters: 5 and 1 give the same colors. Null is treated as 0.
    val sign = value ?: 0
    return when {
        // The ...Gs color is always first and the ...Ge color second, in every branch.
        sign == 0 -> intArrayOf(
            ResourceUtils.getColorObjectFromAttr(
                context,
                R.attr.ST_chartLineNoneAlphaGs
            ) as Int,
            ResourceUtils.getColorObjectFromAttr(
                context,
                R.attr.ST_chartLineNoneAlphaGe
            ) as Int
        )
        sign > 0 -> intArrayOf(
            ResourceUtils.getColorObjectFromAttr(
                context,
                R.attr.ST_chartLinePositiveAlphaGs
            ) as Int,
            ResourceUtils.getColorObjectFromAttr(
                context,
                R.attr.ST_chartLinePositiveAlphaGe
            ) as Int
        )
        sign < 0 -> intArrayOf(
            ResourceUtils.getColorObjectFromAttr(
                context,
                R.attr.ST_chartLineNegativeAlphaGs
            ) as Int,
            ResourceUtils.getColorObjectFromAttr(
                context,
                R.attr.ST_chartLineNegativeAlphaGe
            ) as Int
        )
        else -> throw IllegalStateException("Unexpected Condition")
    }
}

/**
 * get the color of the chart line for a positive, negative or no change
 *
 * @param value sign of the change; null is treated as no change
 * @param context contains Context object
 * @return Int object
 */
fun getChartLineColor(value: Int?, context: Context): Int {
    val sign = value ?: 0
    return when {
        sign == 0 -> ResourceUtils.getColorObjectFromAttr(
            context,
            R.attr.ST_chartLineNone
        ) as Int
        sign > 0 -> ResourceUtils.getColorObjectFromAttr(
            context,
            R.attr.ST_chartLinePositive
        ) as Int
        sign < 0 -> ResourceUtils.getColorObjectFromAttr(
            context,
            R.attr.ST_chartLineNegative
        ) as Int
        else -> throw IllegalStateException("Unexpected Condition")
    }
}

/**
 * refresh the line chart
 *
 * @param chartData contains ChartData data (not used)
 */
fun DetailLineChart.refreshLineChart(chartData: ChartData?) {
    // chartData is not read; this animates whatever last entry the chart already holds.
    animateLastEntry()
}

/**
 * add the set function which was combined with change candle stick chart data
 *
 * @param chartData contains ChartData data
 */
fun DetailCandleStickChart.refreshCandleStickChart(chartData: ChartData?) {
    // chartData is passed on as is, including null.
    setCandleData(chartData)
}

/**
 * add the set function which was combined with change chart data only the assigned position
 *
 * @param chartData contains ChartData data
 * @param index index in chart
 */
fun DetailLineChart.refreshLineChartAt(chartData: ChartData?, index: Int) {
    // The index is passed on without any range check here.
    setChartData(chartData, index)
}
