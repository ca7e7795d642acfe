/*
 * Shows price bars as a candlestick chart whose renderer also draws high and low values, with
 * theme colors, sizes and bold text. setupChart runs once from init and fixes the renderer, the
 * axes and touch behaviour. setCandleData rebuilds the data for each load, flags one entry with
 * the highest high and one with the lowest low, and installs value and axis formatters for the
 * chart's symbol. A nested gesture listener lets a long press highlight a bar and then follow
 * drags until the gesture ends, keeping ancestor views from taking the touch meanwhile. Two
 * comparators rank entries for those flags.
 */
package jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.content.res.ResourcesCompat

import app.theme.ResourceUtils

import com.dmm.DMMBitcoin.R
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.utils.MPPointD

import jp.co.alravel.macaron.ark.models.ChartData
import jp.co.alravel.macaron.ark.models.ExtendedChartBar

import java.lang.ref.WeakReference


class DetailCandleStickChart(
    context: Context?,
    attributeSet: AttributeSet?
) : CandleStickChart(context, attributeSet) {

    init {
        setupChart()
    }

    private fun setupChart() {
        // The renderer is built with this chart, its animator and viewport handler, then themed
        // through highLowDrawer. Only after that is it installed as mRenderer.
        val highLowRenderer = CandleValueRenderer(this, animator, viewPortHandler)
        highLowRenderer.highLowDrawer.setHighTextColor(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartHighTextColor) as Int)
        highLowRenderer.highLowDrawer.setLowTextColor(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartLowTextColor) as Int)
        highLowRenderer.highLowDrawer.setPositiveTextColor(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_textPositiveColor) as Int)
        highLowRenderer.highLowDrawer.setNegativeTextColor(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_textNegativeColor) as Int)
        highLowRenderer.highLowDrawer.valueOffset = context.resources.getDimensionPixelSize(R.dimen.st_chart_high_low_value_offset)
        highLowRenderer.highLowDrawer.verticalInset = context.resources.getDimensionPixelSize(R.dimen.st_chart_high_low_value_vertical_inset)
        highLowRenderer.highLowDrawer.textPaint.textSize = context.resources.getDimensionPixelSize(R.dimen.st_chart_high_low_value_text_size).toFloat()
        highLowRenderer.highLowDrawer.textPaint.typeface = Typeface.DEFAULT_BOLD
        this.mRenderer = highLowRenderer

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
        // These are percentages of the value range in the library, so 0.15f leaves 0.15 percent
        // above the top value and below the bottom value. This class sets no explicit axis bounds
        // that would override them.
        axisLeft.setSpaceTop(0.15f)
        axisLeft.setSpaceBottom(0.15f)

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

        // Tap and drag highlighting start off. Only the gesture listener turns drag highlighting
        // on, after a long press, and off again when the gesture ends.
        isHighlightPerDragEnabled = false
        isHighlightPerTapEnabled = false

        invalidate()
    }

    /**
     * Null data, null bars or fewer than two bars clear the chart. Bars keep their order, so bar i
     * gets index i. Each non-clearing load replaces the value formatter and the left-axis
     * formatter with ones for chartData.symbol. A clearing load leaves the previous axis formatter
     * in place.
     */
    fun setCandleData(chartData: ChartData?) {
        val bars = chartData?.bars
        if (chartData == null || bars == null || bars.size < 2) {
            this.data = null
        } else {
            val candleEntries: MutableList<CandleChartEntry> = ArrayList(
                bars.size
            )
            for (i in bars.indices) {
                val candleChartEntry = CandleChartEntry(
                    i,
                    bars[i]
                )
                candleEntries.add(candleChartEntry)
            }

            // Mark the entries holding the highest and the lowest values
            candleEntries.maxWithOrNull(HighValueComparator())
                ?.drawAbove = true
            // The filter is needed because compareValues would rank a missing extraLow lowest, and
            // minWithOrNull would then mark a bar with no low. Lows null, 8, 5 mark index 2.
            // Without the filter they would mark index 0. An empty filtered list marks nothing.
            candleEntries.filter { (it.entry as? ExtendedChartBar)?.extraLow != null }
                .minWithOrNull(LowValueComparator())
                ?.drawBelow = true

            this.data = null
            val dataSet = CandleDataSet(candleEntries, "DataSet")
            dataSet.setDecreasingColor(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_textNegativeColor) as Int)
            dataSet.setDecreasingPaintStyle(Paint.Style.FILL)

            dataSet.setIncreasingColor(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_textPositiveColor) as Int)
            dataSet.setIncreasingPaintStyle(Paint.Style.FILL)

            dataSet.setShadowColorSameAsCandle(true)
            dataSet.setShadowWidth(0.3f)

            dataSet.setDrawHorizontalHighlightIndicator(false)
            dataSet.setHighLightColor(ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartDataWindowVerticalLine) as Int)

            dataSet.setHighlightLineWidth(ResourcesCompat.getFloat(context.resources, R.dimen.st_chart_highlight_width))

            val data = CandleData(dataSet)
            // Values are drawn for this set, and their text goes through the symbol-specific
            // formatter set next.
            data.setDrawValues(true)

            data.setValueFormatter(SymbolValueFormatter.create(this.context, chartData.symbol))
            this.data = data

            axisLeft.setValueFormatter(RateAxisFormatter(chartData.symbol))
        }

        notifyDataSetChanged()
        invalidate()
    }

    /**
     * Holds the chart only through a WeakReference. Each callback that acts first calls get() and
     * returns if the chart is gone. Only long press and gesture end change state; the other
     * callbacks are empty.
     */
    class ChartGestureListener constructor(
        candleStickChart: CandleStickChart
    ) : OnChartGestureListener {

        private val chartRef = WeakReference(candleStickChart)

        override fun onChartTranslate(p0: MotionEvent?, p1: Float, p2: Float) {
        }

        /**
         * Turns drag highlighting back off and calls highlightValue(null, true). It then lets parent views
         * intercept touches again.
         */
        override fun onChartGestureEnd(motionEvent: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
            val candleStickChart = this.chartRef.get() ?: return

            // Once drag highlighting is off, later drags no longer move the highlight until a new
            // long press. Passing true to highlightValue notifies the selection listener that the
            // highlight is cleared.
            candleStickChart.isHighlightPerDragEnabled = false
            candleStickChart.highlightValue(null, true)
            setDisallowIntercept(false)
        }

        override fun onChartScale(p0: MotionEvent?, p1: Float, p2: Float) {
        }

        override fun onChartFling(p0: MotionEvent?, p1: MotionEvent?, p2: Float, p3: Float) {
        }

        override fun onChartSingleTapped(p0: MotionEvent?) {
        }

        /**
         * The touch point is passed through getTransformer(RIGHT).getValuesByTouchPoint(x, y). Its x field is copied out before
         * yValue goes to MPPointD.recycleInstance, so the value is read first.
         */
        override fun onChartLongPressed(motionEvent: MotionEvent?) {
            val candleStickChart = this.chartRef.get() ?: return

            // A null event returns here before any chart state changes.
            val floatPair = motionEvent?.let {
                Pair(it.x, it.y)
            } ?: return

            val x = floatPair.first
            val y = floatPair.second
            val yValue = candleStickChart.getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(x, y)
            // Entries use their list index as x, so this value is a bar position: a press over the
            // third bar gives about 2.0.
            val selectedXValue = yValue.x.toFloat()
            MPPointD.recycleInstance(yValue)
            // Data set 0 is the only set in CandleData, and true notifies the selection listener.
            candleStickChart.highlightValue(selectedXValue, 0, true)
            // Turned on after the first highlight, so the highlight follows the finger until
            // onChartGestureEnd turns it off.
            candleStickChart.isHighlightPerDragEnabled = true

            setDisallowIntercept(true)
        }

        override fun onChartDoubleTapped(p0: MotionEvent?) {
        }

        override fun onChartGestureStart(p0: MotionEvent?, p1: ChartTouchListener.ChartGesture?) {
        }

        /**
         * ViewGroup.requestDisallowInterceptTouchEvent passes the flag up the parent chain. If the
         * chart has been collected, this does nothing.
         */
        private fun setDisallowIntercept(disallow: Boolean) {
            chartRef.get()?.requestDisallowInterceptTouchEvent(disallow)
        }
    }

    /**
     * Ranks entries by the extraHigh of the ExtendedChartBar they carry. Any other entry compares
     * as null.
     */
    private class HighValueComparator : Comparator<CandleChartEntry> {

        override fun compare(o1: CandleChartEntry, o2: CandleChartEntry): Int {
            val o1High = (o1.entry as? ExtendedChartBar)?.extraHigh
            val o2High = (o2.entry as? ExtendedChartBar)?.extraHigh
            return compareValues(o1High, o2High)
        }
    }

    /**
     * Mirrors HighValueComparator but reads extraLow.
     */
    private class LowValueComparator : Comparator<CandleChartEntry> {

        override fun compare(o1: CandleChartEntry, o2: CandleChartEntry): Int {
            val o1High = (o1.entry as? ExtendedChartBar)?.extraLow
            val o2High = (o2.entry as? ExtendedChartBar)?.extraLow
            return compareValues(o1High, o2High)
        }
    }

}
