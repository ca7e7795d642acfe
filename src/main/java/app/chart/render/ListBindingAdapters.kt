package app.chart.render

import jp.co.alravel.macaron.ark.models.AssetChartData
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.asset.AssetChart
import kotlin.math.abs

/**
 * Helpers of the asset chart: its data from a binding, and the room added around a flat series.
 */
object ListBindingAdapters {

    /**
     * Room above and below a series whose spread is too small for the axis labels: 1% of the
     * value, or 1 for a zero value.
     */
    @JvmStatic
    fun axisPadding(value: Float): Float = if (value == 0f) 1f else abs(value) * 0.01f

    @JvmStatic
    fun setData(chart: AssetChart?, data: List<AssetChartData>?) {
        chart?.setAssetData(data)
    }
}
