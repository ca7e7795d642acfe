/*
 * A line chart of a symbol's price bars. setChartData turns the bars into entries, flags the
 * entries with the lowest and highest extraClose, and styles a single smoothed data set with a
 * gradient fill. initChart runs once from init. It installs a LineValueRenderer that gets the
 * chart's own animator and a separate LastEntryAnimator, which animateLastEntry starts, and it
 * fixes the axis and interaction settings. For touch, a long press highlights the entry under the
 * finger and blocks parents from intercepting touches. When the gesture ends, the highlight is
 * cleared and interception is allowed again.
 */
package jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.res.ResourcesCompat
import com.dmm.DMMBitcoin.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.utils.MPPointD
import java.lang.ref.WeakReference
import jp.co.alravel.macaron.ark.models.ChartData
import jp.co.alravel.macaron.ark.models.ExtendedChartBar
import jp.co.alravel.macaron.ark.st.extensions.getChartLineAlphas
import jp.co.alravel.macaron.ark.st.extensions.getChartLineColor
import app.theme.ResourceUtils

class DetailLineChart(context: Context?, attrs: AttributeSet?) : LineChart(context, attrs) {

    /**
     * Lazy, so it is first built inside initChart when it is handed to the renderer;
     * animateLastEntry drives this same instance.
     */
    private val lastEntryAnimator by lazy { LastEntryAnimator(this) }

    init {
        initChart()
    }

    private fun initChart() {
        // Replaces the library's default renderer and hands it both the chart's ordinary animator
        // and the separate last-entry animator.
        mRenderer = LineValueRenderer(this, animator, lastEntryAnimator, viewPortHandler).apply {
            // The ping radii come from dimension resources as whole pixels and are converted to
            // float.
            highlightRenderer.setInnerRadius(
                context.resources.getDimensionPixelSize(R.dimen.st_product_detail_chart_ping_radius)
                    .toFloat()
            )
            highlightRenderer.setOuterRadius(
                context.resources.getDimensionPixelSize(R.dimen.st_product_detail_chart_ping_animation_radius)
                    .toFloat()
            )

            // "Above" styles go with the entry flagged drawAbove (highest extraClose), and "Below"
            // styles go with drawBelow (lowest extraClose).
            labelRenderer.apply {
                textColorAbove =
                    ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartHighTextColor) as Int
                textColorBelow =
                    ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_chartLowTextColor) as Int
                backgroundAbove =
                    ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_textPositiveColor) as Int
                backgroundBelow =
                    ResourceUtils.getColorObjectFromAttr(context, R.attr.ST_textNegativeColor) as Int
                offset = context.resources.getDimensionPixelSize(R.dimen.st_chart_high_low_value_offset)
                padding = context.resources.getDimensionPixelSize(R.dimen.st_chart_high_low_value_vertical_inset)
                paint.textSize = context.resources.getDimensionPixelSize(R.dimen.st_chart_high_low_value_text_size)
                    .toFloat()
                paint.typeface = Typeface.DEFAULT_BOLD
            }
        }

        // Tap and drag highlighting are turned off below, so this listener's long press is what
        // starts a highlight.
        onChartGestureListener = ChartGestureListener(this)
        xAxis.setEnabled(false)
        // The right axis is hidden, but its transformer is still what ChartGestureListener uses to
        // map a touch to an x value.
        axisRight.apply {
            setEnabled(false)
            setSpaceTop(0.0f)
            setSpaceBottom(0.0f)
        }
        // The left axis draws its labels and grid lines inside the chart area, and keeps the label
        // at the top value.
        axisLeft.apply {
            setEnabled(true)
            setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
            setDrawGridLines(true)
            setDrawZeroLine(false)
            setGranularityEnabled(false)
            setDrawLabels(true)
            setDrawAxisLine(false)
            setDrawTopYLabelEntry(true)

            setTextColor(
                (ResourceUtils.getColorObjectFromAttr(
                    context,
                    R.attr.ST_chartYAxisTextColor
                ) as Int)
            )
            setGridColor(
                (ResourceUtils.getColorObjectFromAttr(
                    context,
                    R.attr.ST_chartYAxisHorizonLine
                ) as Int)
            )

            // Pads the axis by 15% of the data span at each end. For example, closes from 100 to
            // 200 give an axis from 85 to 215.
            setSpaceTop(0.15f)
            setSpaceBottom(0.15f)
        }
        legend.setEnabled(false)
        description.setEnabled(false)

        // The no-data text is empty, so nothing is shown while data is null.
        setNoDataText("")
        setScaleEnabled(false)
        setPinchZoom(false)
        setDrawGridBackground(false)
        setDrawBorders(false)
        isDragDecelerationEnabled = false
        setAutoScaleMinMaxEnabled(false)
        isDoubleTapToZoomEnabled = false
        // Touch stays on while zoom, deceleration and tap/drag highlights are off, so the gesture
        // listener still receives long presses and gesture ends.
        setTouchEnabled(true)
        isHighlightPerDragEnabled = false
        isHighlightPerTapEnabled = false
        invalidate()
    }

    /**
     * Restarts the last-entry animation over 1000 ms. Each frame invalidates this chart through
     * ChartInvalidateListener.
     */
    fun animateLastEntry() {
        lastEntryAnimator.animateX(1000)
        invalidate()
    }

    /**
     * Needs at least two bars. Null data, null bars or fewer than two bars clear the chart.
     * Otherwise each bar becomes an entry with x as its index and y as its close, and type picks
     * the line and fill colours.
     */
    fun setChartData(chartData: ChartData?, type: Int?) {
        val barRows = chartData?.bars

        if (chartData != null && barRows != null && barRows.size >= 2) {
            val list = ArrayList<Entry>(barRows.size)
            barRows.forEachIndexed { index, bar ->
                list.add(LineChartEntry(index, bar.close.toFloat(), bar))
            }

            // Null extraClose sorts lowest, so those bars skip the minimum. On ties the earliest
            // index keeps the flag, because minWithOrNull and maxWithOrNull keep the first.
            list.filter { ((it as LineChartEntry).entry as? ExtendedChartBar)?.extraClose != null }
                .minWithOrNull(MinValueComparator())?.let { entry ->
                (entry as LineChartEntry).drawBelow = true
            }
            // Unlike the minimum, the maximum searches every entry. compareValues puts null
            // lowest, so if every extraClose is null the first entry is still flagged. If only one
            // bar has an extraClose, that entry gets both flags.
            list.maxWithOrNull(MaxValueComparator())?.let { entry ->
                (entry as LineChartEntry).drawAbove = true
            }

            this.data = null

            val set1 = LineDataSet(list, "DataSet1").apply {
                setColor(getChartLineColor(type, context))

                setLineWidth(1.0f)
                setDrawValues(false)

                setDrawCircles(false)
                setDrawCircleHole(false)

                // Fill Settings
                setDrawFilled(true)
                // With BOTTOM_TOP orientation, the first colour from getChartLineAlphas sits at
                // the bottom of the fill and the last at the top.
                fillDrawable = getChartLineAlphas(type, context).let {
                    GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, it)
                }
                // The highlight is only a vertical line, in the colour and width set next.
                setDrawHorizontalHighlightIndicator(false)

                // Highlight Marker Settings
                setHighLightColor(
                    ResourceUtils.getColorObjectFromAttr(
                        context,
                        R.attr.ST_chartDataWindowVerticalLine
                    ) as Int
                )
                // Reads a float-typed dimension resource, not a pixel size.
                setHighlightLineWidth(
                    ResourcesCompat.getFloat(
                        context.resources,
                        R.dimen.st_chart_highlight_width
                    )
                )

                // Horizontal bezier smooths the line between consecutive closes.
                mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            }

            val dataSets = ArrayList<ILineDataSet>().apply {
                add(set1)
            }

            val data = LineData(dataSets).apply {
                setDrawValues(true)
                // Value labels and axis labels are both formatted from the same symbol.
                setValueFormatter(SymbolValueFormatter.create(context, chartData.symbol))
            }

            this.data = data
            axisLeft.setValueFormatter(RateAxisFormatter(chartData.symbol))
        } else {
            this.data = null
        }

        // Both branches reach this point, so the axis ranges are recomputed for new or empty data
        // before the redraw.
        notifyDataSetChanged()
        invalidate()
    }

    /**
     * Holds the chart weakly; every callback does nothing once the chart is gone.
     */
    class ChartGestureListener(lineChart: LineChart) : OnChartGestureListener {

        private val chartRef = WeakReference(lineChart)

        /**
         * Called when any gesture ends. It turns off the drag highlighting that a long press
         * enabled, clears the highlight with listeners notified, and lets parents intercept
         * touches again.
         */
        override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
            chartRef.get()?.apply {
                isHighlightPerDragEnabled = false
                highlightValue(null, true)
                setDisallowIntercept(false)
            }
        }

        /**
         * Converts the touch x to a chart x value and highlights the entry at that x in data set
         * 0. It then lets dragging move the highlight and stops parent views from taking over the
         * drag.
         */
        override fun onChartLongPressed(me: MotionEvent?) {
            chartRef.get()?.apply {
                me?.let { event ->
                    (event.x to event.y).let { (x, y) ->
                        getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(x, y).let {
                            val positionX = it.x.toFloat()
                            // The point comes from a pool, so x is read before the point is
                            // returned and the point must not be used afterwards.
                            MPPointD.recycleInstance(it)
                            highlightValue(positionX, 0, true)
                        }
                        isHighlightPerDragEnabled = true
                        setDisallowIntercept(true)
                    }
                }
            }
        }

        /**
         * The remaining gestures are ignored.
         */
        override fun onChartGestureStart(event: MotionEvent?, gesture: ChartTouchListener.ChartGesture?) {}
        override fun onChartDoubleTapped(me: MotionEvent?) {}
        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}
        override fun onChartSingleTapped(me: MotionEvent?) {}
        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {}
        override fun onChartFling(
            me1: MotionEvent?,
            me2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ) {
        }

        private fun setDisallowIntercept(disallow: Boolean) {
            chartRef.get()?.requestDisallowInterceptTouchEvent(disallow)
        }
    }

    /**
     * Orders entries by their bar's extraClose. A bar that is not an ExtendedChartBar counts as
     * null, and null sorts before any value.
     */
    class MinValueComparator : Comparator<Entry> {
        override fun compare(e1: Entry, e2: Entry): Int {
            val min1 = ((e1 as LineChartEntry).entry as? ExtendedChartBar)?.extraClose
            val min2 = ((e2 as LineChartEntry).entry as? ExtendedChartBar)?.extraClose
            return compareValues(min1, min2)
        }
    }

    /**
     * Uses the same ordering as MinValueComparator; the only difference is whether the caller
     * takes the min or the max.
     */
    class MaxValueComparator : Comparator<Entry> {
        override fun compare(e1: Entry, e2: Entry): Int {
            val max1 = ((e1 as LineChartEntry).entry as? ExtendedChartBar)?.extraClose
            val max2 = ((e2 as LineChartEntry).entry as? ExtendedChartBar)?.extraClose
            return compareValues(max1, max2)
        }
    }
}
