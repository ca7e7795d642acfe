package jp.co.alravel.macaron.ark.st.viewcomponents.charts.list

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import jp.co.alravel.macaron.ark.models.ChartData
import jp.co.alravel.macaron.ark.st.extensions.getChartLineAlphas
import jp.co.alravel.macaron.ark.st.extensions.getChartLineColor

/**
 * The sparkline of a product list cell: the closes of the bars, coloured by the sign of the change.
 * No axes, labels or touch.
 */
class ListLineChart(context: Context, attrs: AttributeSet?) : LineChart(context, attrs) {

    init {
        xAxis.isEnabled = false
        axisLeft.isEnabled = false
        axisRight.isEnabled = false
        legend.isEnabled = false
        description.isEnabled = false
        setNoDataText("")
        setTouchEnabled(false)
        setScaleEnabled(false)
        isHighlightPerTapEnabled = false
        isHighlightPerDragEnabled = false
    }

    /**
     * Plots the bars' closes; fewer than two bars clear the chart. sign (-1, 0, 1 or null) picks
     * the colour.
     */
    fun updateChart(chartData: ChartData?, sign: Int?) {
        val bars = chartData?.bars
        if (bars == null || bars.size < 2) {
            data = null
        } else {
            val entries = bars.mapIndexed { index, bar -> Entry(index.toFloat(), bar.close.toFloat()) }
            val set = LineDataSet(entries, "").apply {
                color = getChartLineColor(sign, context)
                lineWidth = 1f
                setDrawValues(false)
                setDrawCircles(false)
                setDrawFilled(true)
                fillDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, getChartLineAlphas(sign, context))
                setDrawHorizontalHighlightIndicator(false)
            }
            data = LineData(arrayListOf<ILineDataSet>(set))
        }
        invalidate()
    }
}
