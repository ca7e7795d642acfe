/*
 * Draws a list of asset records as one smoothed, filled line, with only a left value axis whose
 * labels sit inside the plot. Construction installs a custom left-axis renderer and a gesture
 * listener, and it turns off zoom, tap highlighting, legend and description. After that,
 * setAssetData is the only thing that changes the picture. Each call rebuilds the data set, then
 * either pins the left axis bounds or resets them, then refreshes the view.
 */
package jp.co.alravel.macaron.ark.st.viewcomponents.charts.asset

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.core.content.res.ResourcesCompat

import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.DetailLineChart.ChartGestureListener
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

class AssetChart(
    context: Context,
    attributeSet: AttributeSet
) : LineChart(context, attributeSet) {

    /**
     * Declared above the init block because Kotlin runs property initializers and init blocks in
     * source order. If this moved below init, the chart would be handed a null renderer. It shares
     * the chart's viewport handler, left axis and left transformer.
     */
    private val assetRenderer = LinearYAxisRenderer(
        viewPortHandler,
        mAxisLeft,
        mLeftAxisTransformer
    )

    init {

        // Replaces the library's default left-axis renderer, so left-axis drawing goes through
        // assetRenderer from here on.
        this.mAxisRendererLeft = assetRenderer

        onChartGestureListener = ChartGestureListener(this)

        xAxis.setEnabled(false)

        axisRight.setEnabled(false)
        axisRight.setSpaceTop(0f)
        axisRight.setSpaceBottom(0f)

        axisLeft.setEnabled(true)
        axisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        axisLeft.setDrawGridLines(true)
        axisLeft.setDrawZeroLine(false)
        axisLeft.setGranularityEnabled(false)
        axisLeft.setDrawLabels(true)
        axisLeft.setDrawAxisLine(false)
        axisLeft.setDrawTopYLabelEntry(true)
        axisLeft.setTextColor(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartYAxisTextColor) as Int)
        axisLeft.setGridColor(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartYAxisHorizonLine) as Int)
        // In the charting library these spaces are percentages of the value range, so 0.4f widens
        // each end by 0.4 percent. They have no effect while explicit bounds are set by the padded
        // branch of setAssetData.
        axisLeft.setSpaceTop(0.4f)
        axisLeft.setSpaceBottom(0.4f)
        axisLeft.setValueFormatter(TickLabelFormatter())

        legend.setEnabled(false)

        description.setEnabled(false)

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

    /**
     * A null list, or one with fewer than two records, clears the chart. Otherwise the list is
     * reversed before indexing: for [a, b, c] the entries are c at x 0, b at x 1 and a at x 2.
     * Each Entry carries its AssetChartData as its data object.
     */
    fun setAssetData(assetChartDataList: List<AssetChartData>?) {
        if (assetChartDataList == null || assetChartDataList.size < 2) {
            this.data = null
        } else {
            val dateList: List<Entry> =
                assetChartDataList.reversed().mapIndexed { index: Int, assetChartData: AssetChartData ->
                    Entry(
                        index.toFloat(),
                        assetChartData.baseCurrencyAmount.toFloat(),
                        assetChartData
                    )
                }

            // Old data is dropped here, and the new LineData is assigned only after the axis
            // bounds below are decided.
            this.data = null

            val dataSet = LineDataSet(dateList, "DataSet1")

            dataSet.setColor(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartLineAsset) as Int)
            dataSet.setLineWidth(1f)

            dataSet.setDrawValues(false)
            dataSet.setDrawCircles(false)
            dataSet.setDrawCircleHole(false)

            dataSet.setDrawFilled(true)
            val assetLineGradientStartColor = ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartLineAssetAlphaGs) as Int
            val assetLineGradientEndColor = ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartLineAssetAlphaGe) as Int
            val colors = intArrayOf(assetLineGradientStartColor, assetLineGradientEndColor)
            // BOTTOM_TOP puts the start color at the bottom edge of the fill and the end color at
            // the top.
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors)
            dataSet.setFillDrawable(gradientDrawable)

            dataSet.setDrawHorizontalHighlightIndicator(false)
            dataSet.setHighLightColor(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartDataWindowVerticalLine) as Int)

            dataSet.setHighlightLineWidth(ResourcesCompat.getFloat(context.resources, R.dimen.st_chart_highlight_width))

            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)

            // Pad the axis range when the value spread is too small for the axis labels
            val diff = floor(dataSet.getYMax().toDouble() - dataSet.getYMin()).toInt()
            // This is integer division. With yMax 105.7, yMin 100.2 and a label count of 6, diff
            // is floor(5.5) = 5 and 5 / 6 = 0, so the padded branch runs. A spread of 60 gives 10
            // and resets the bounds instead.
            val decimalDigits = diff / axisLeft.getLabelCount()
            // The padded branch runs when diff is 0 or the ratio to axisLeft.getLabelCount() is below 1. The
            // same padding is added to getYMax() and subtracted from getYMin(), so the range widens equally on
            // both sides.
            if (diff == 0 || decimalDigits < 1) {
                // The padding is computed from yMax alone, not from the spread between yMax and
                // yMin.
                val padding = ListBindingAdapters.axisPadding(dataSet.getYMax())
                axisLeft.setAxisMaximum(dataSet.getYMax() + padding)
                axisLeft.setAxisMinimum(dataSet.getYMin() - padding)
            } else {
                // The else branch calls resetAxisMaximum() and resetAxisMinimum(), so bounds set by an earlier padded load are
                // not left in place for a wider series.
                axisLeft.resetAxisMaximum()
                axisLeft.resetAxisMinimum()
            }

            val iDataSets = arrayListOf<ILineDataSet>(dataSet)
            val data = LineData(iDataSets)
            data.setDrawValues(false)
            this.data = data
        }

        // Runs on both paths, so a cleared chart is recalculated and redrawn too.
        notifyDataSetChanged()
        invalidate()
    }

}
