package jp.co.alravel.macaron.ark.st.viewcomponents.charts.asset

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.core.content.res.ResourcesCompat

import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.ChartGestureListener
import app.chart.render.LinearYAxisRenderer
import app.chart.render.ListBindingAdapters
import app.chart.render.TickLabelFormatter

import com.dmm.DMMBitcoin.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import jp.co.alravel.macaron.ark.models.AssetChartData

import app.theme.ResourceUtils

import kotlin.math.floor

/**
 * Line chart of asset amounts. Only the left y axis is shown, and highlighting is driven through
 * ChartGestureListener rather than by tap or drag.
 */
class AssetChart(
    context: Context,
    attributeSet: AttributeSet
) : LineChart(context, attributeSet) {

    private val assetRenderer = LinearYAxisRenderer(
        viewPortHandler,
        j0,
        n0
    )

    init {

        this.l0 = assetRenderer

        onChartGestureListener = ChartGestureListener(this)

        xAxis.g(false)

        axisRight.g(false)
        axisRight.i0(0f)
        axisRight.h0(0f)

        axisLeft.g(true)
        axisLeft.g0(YAxis.YAxisLabelPosition.INSIDE_CHART)
        axisLeft.I(true)
        axisLeft.f0(false)
        axisLeft.K(false)
        axisLeft.J(true)
        axisLeft.H(false)
        axisLeft.e0(true)
        axisLeft.h(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartYAxisTextColor) as Int)
        axisLeft.L(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartYAxisHorizonLine) as Int)
        axisLeft.i0(0.4f)
        axisLeft.h0(0.4f)
        axisLeft.O(TickLabelFormatter())

        legend.g(false)

        description.g(false)

        setNoDataText("")

        setScaleEnabled(false)
        setPinchZoom(false)
        setDrawGridBackground(false)
        setDrawBorders(false)

        isDragDecelerationEnabled = false
        isAutoScaleMinMaxEnabled = false
        isDoubleTapToZoomEnabled = false
        setTouchEnabled(true)

        isHighlightPerDragEnabled = false
        isHighlightPerTapEnabled = false

        invalidate()
    }

    fun setAssetData(assetChartDataList: List<AssetChartData>?) {
        // A null list or one with fewer than two items clears the chart, so no line is ever drawn
        // from a single point.
        if (assetChartDataList == null || assetChartDataList.size < 2) {
            this.data = null
        } else {
            // The list is reversed before indexing, so the last input item gets x = 0. For
            // example, [a, b, c] becomes c at 0, b at 1 and a at 2. Each Entry keeps its
            // AssetChartData as the payload.
            val dateList: List<Entry> =
                assetChartDataList.reversed().mapIndexed { index: Int, assetChartData: AssetChartData ->
                    Entry(
                        index.toFloat(),
                        assetChartData.baseCurrencyAmount.toFloat(),
                        assetChartData
                    )
                }

            this.data = null

            val dataSet = LineDataSet(dateList, "DataSet1")

            dataSet.w0(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartLineAsset) as Int)
            dataSet.J0(1f)

            dataSet.x0(false)
            dataSet.L0(false)
            dataSet.K0(false)

            dataSet.H0(true)
            val assetLineGradientStartColor = ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartLineAssetAlphaGs) as Int
            val assetLineGradientEndColor = ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartLineAssetAlphaGe) as Int
            val colors = intArrayOf(assetLineGradientStartColor, assetLineGradientEndColor)
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors)
            dataSet.I0(gradientDrawable)

            dataSet.F0(false)
            dataSet.E0(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartDataWindowVerticalLine) as Int)

            dataSet.G0(ResourcesCompat.getFloat(context.resources, R.dimen.st_chart_highlight_width))

            dataSet.M0(LineDataSet.Mode.HORIZONTAL_BEZIER)

            // Pad the axis range when the value spread is too small for the axis labels
            val diff = floor(dataSet.o().toDouble() - dataSet.L()).toInt()
            val decimalDigits = diff / axisLeft.r()
            // The padded branch runs when diff is 0 or the ratio to axisLeft.r() is below 1. The
            // same padding is added to o() and subtracted from L(), so the range widens equally on
            // both sides.
            if (diff == 0 || decimalDigits < 1) {
                val padding = ListBindingAdapters.axisPadding(dataSet.o())
                axisLeft.F(dataSet.o() + padding)
                axisLeft.G(dataSet.L() - padding)
            } else {
                // The else branch calls D() and E(), so bounds set by an earlier padded load are
                // not left in place for a wider series.
                axisLeft.D()
                axisLeft.E()
            }

            val iDataSets = arrayListOf<ILineDataSet>(dataSet)
            val data = LineData(iDataSets)
            data.s(false)
            this.data = data
        }

        s()
        invalidate()
    }

}
