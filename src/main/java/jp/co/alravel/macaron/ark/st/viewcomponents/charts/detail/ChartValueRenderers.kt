/*
 * Draws extras over the MPAndroidChart renderers of the detail line and candle charts.
 * LineValueRenderer reads the first data set. It labels the entries flagged drawAbove or drawBelow
 * through ValueLabelRenderer, pings the last point while lastEntryAnimator.phaseX is below 1, and
 * pings each highlight through PingRenderer. CandleValueRenderer labels the flagged candles' highs
 * and lows through HighLowDrawer. Both label drawers size a box from the text width and text size
 * plus padding, keep it horizontally inside the content area, and place it above or below the
 * point.
 */
package jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws a value label in a rounded box above or below a point.
 */
class ValueLabelRenderer {
    var textColorAbove = Color.WHITE
    var textColorBelow = Color.WHITE
    var backgroundAbove = Color.DKGRAY
    var backgroundBelow = Color.DKGRAY
    /**
     * offset is the pixel gap between the point and the near edge of the box. padding is both the
     * inset around the text and the corner radius.
     */
    var offset = 0
    var padding = 0
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun draw(c: Canvas, text: String, x: Float, y: Float, above: Boolean, left: Float, right: Float) {
        val width = paint.measureText(text) + padding * 2
        val height = paint.textSize + padding * 2
        // Clamps the box centre so the whole box stays between left and right; for example, left
        // 0, width 40 and x 5 give cx 20. If the box is wider than right - left, coerceIn throws
        // because its minimum exceeds its maximum.
        val cx = x.coerceIn(left + width / 2, right - width / 2)
        // Screen y grows downward, so a box above ends offset pixels over the point and a box
        // below starts offset pixels under it.
        val top = if (above) y - offset - height else y + offset
        boxPaint.color = if (above) backgroundAbove else backgroundBelow
        c.drawRoundRect(RectF(cx - width / 2, top, cx + width / 2, top + height), padding.toFloat(), padding.toFloat(), boxPaint)
        paint.color = if (above) textColorAbove else textColorBelow
        // ascent() is negative, so subtracting 0.9 of it puts the baseline just below the top
        // padding; for example, padding 4 and ascent -20 give top + 22.
        c.drawText(text, cx, top + padding - paint.ascent() * 0.9f, paint)
    }
}

/**
 * The detail line chart's renderer: the line, a ping on the last point while it animates, the
 * high/low value labels, and a ping on the highlighted point.
 */
class LineValueRenderer(
    chart: LineChart,
    animator: ChartAnimator,
    private val lastEntryAnimator: LastEntryAnimator,
    viewPortHandler: ViewPortHandler
) : com.github.mikephil.charting.renderer.LineChartRenderer(chart, animator, viewPortHandler) {

    val highlightRenderer = PingRenderer()
    val labelRenderer = ValueLabelRenderer()

    /**
     * Only the data set at index 0 is used. The safe cast yields null for anything that is not a
     * LineDataSet, and the callers then draw nothing.
     */
    private fun lastSet(): LineDataSet? = mChart.data?.getDataSetByIndex(0) as? LineDataSet

    override fun drawValues(c: Canvas) {
        val set = lastSet() ?: return
        if (!set.isDrawValuesEnabled) return
        val trans = mChart.getTransformer(YAxis.AxisDependency.LEFT)
        for (i in 0 until set.entryCount) {
            // Entries of any other class carry no label flags and are skipped.
            val e = set.getEntryForIndex(i) as? LineChartEntry ?: continue
            if (!e.drawAbove && !e.drawBelow) continue
            val text = set.valueFormatter.getPointLabel(e)
            // The high gets its label above the point and the low below it.
            labelRenderer.draw(c, text, trans.pixelX(e.x), trans.pixelY(e.y), e.drawAbove,
                mViewPortHandler.contentLeft(), mViewPortHandler.contentRight())
        }
    }

    override fun drawExtras(c: Canvas) {
        val set = lastSet() ?: return
        // Once phaseX reaches 1 nothing is drawn, so the ping appears only while the last entry
        // animates, and the current phaseX is passed on to it.
        if (set.entryCount == 0 || lastEntryAnimator.phaseX >= 1f) return
        val e = set.getEntryForIndex(set.entryCount - 1)
        val trans = mChart.getTransformer(YAxis.AxisDependency.LEFT)
        highlightRenderer.setInnerColor(set.color)
        highlightRenderer.setOuterColor(set.color)
        highlightRenderer.draw(c, trans.pixelX(e.x), trans.pixelY(e.y), lastEntryAnimator.phaseX)
    }

    override fun drawHighlighted(c: Canvas, indices: Array<out Highlight>?) {
        // The library's highlight lines are drawn first, so the ping lands on top of them.
        super.drawHighlighted(c, indices)
        val set = lastSet() ?: return
        // Only the inner colour is set here; the outer colour keeps its last setting, such as the
        // one from drawExtras. Every highlight is drawn with phase 1f.
        indices?.forEach { h ->
            highlightRenderer.setInnerColor(set.color)
            highlightRenderer.draw(c, h.drawX, h.drawY, 1f)
        }
    }
}

/**
 * Draws the text of the high and low candles.
 */
class HighLowDrawer {
    private var highTextColor = Color.WHITE
    private var lowTextColor = Color.WHITE
    private var positiveTextColor = Color.GREEN
    private var negativeTextColor = Color.RED
    /**
     * valueOffset is the gap between the price and the box. verticalInset is the padding on every
     * side and also the corner radius.
     */
    var valueOffset = 0
    var verticalInset = 0
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setHighTextColor(color: Int) { highTextColor = color }
    fun setLowTextColor(color: Int) { lowTextColor = color }
    fun setPositiveTextColor(color: Int) { positiveTextColor = color }
    fun setNegativeTextColor(color: Int) { negativeTextColor = color }

    fun draw(c: Canvas, text: String, x: Float, y: Float, high: Boolean, left: Float, right: Float) {
        val width = textPaint.measureText(text) + verticalInset * 2
        val height = textPaint.textSize + verticalInset * 2
        val cx = x.coerceIn(left + width / 2, right - width / 2)
        val top = if (high) y - valueOffset - height else y + valueOffset
        // The box colour follows the side (positive for the high, negative for the low), while the
        // text colour comes from highTextColor or lowTextColor.
        boxPaint.color = if (high) positiveTextColor else negativeTextColor
        c.drawRoundRect(RectF(cx - width / 2, top, cx + width / 2, top + height), verticalInset.toFloat(), verticalInset.toFloat(), boxPaint)
        textPaint.color = if (high) highTextColor else lowTextColor
        c.drawText(text, cx, top + verticalInset - textPaint.ascent() * 0.9f, textPaint)
    }
}

/**
 * The detail candle chart's renderer: the candles and the labels of the highest and lowest bar.
 */
class CandleValueRenderer(
    chart: CandleStickChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : com.github.mikephil.charting.renderer.CandleStickChartRenderer(chart, animator, viewPortHandler) {

    val highLowDrawer = HighLowDrawer()

    override fun drawValues(c: Canvas) {
        val set = mChart.data?.getDataSetByIndex(0) ?: return
        if (!set.isDrawValuesEnabled) return
        val trans = mChart.getTransformer(YAxis.AxisDependency.LEFT)
        for (i in 0 until set.entryCount) {
            val e = set.getEntryForIndex(i) as? CandleChartEntry ?: continue
            // A candle can carry both flags, giving one label above its high and one below its
            // low. Each label sits at the price it shows, not at the close.
            if (e.drawAbove) {
                highLowDrawer.draw(c, set.valueFormatter.getFormattedValue(e.high), trans.pixelX(e.x), trans.pixelY(e.high), true,
                    mViewPortHandler.contentLeft(), mViewPortHandler.contentRight())
            }
            if (e.drawBelow) {
                highLowDrawer.draw(c, set.valueFormatter.getFormattedValue(e.low), trans.pixelX(e.x), trans.pixelY(e.low), false,
                    mViewPortHandler.contentLeft(), mViewPortHandler.contentRight())
            }
        }
    }
}
