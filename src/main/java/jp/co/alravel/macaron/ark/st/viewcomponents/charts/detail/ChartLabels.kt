/*
 * Label helpers: a fixed width for each supported candle interval, and a paint's ascent as a
 * positive height.
 */
package jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail

import android.graphics.Paint
import simplex.macaron.chart.data.AbstractTimeDataset.Interval

object ChartLabels {

    /**
     * Any interval not listed here, including null, throws IllegalStateException.
     */
    fun getIntervalWidth(interval: Interval?): Int = when (interval) {
        Interval.MINUTE -> 60
        Interval.THIRTY_MINUTES -> 48
        Interval.FOUR_HOUR -> 42
        Interval.EIGHT_HOUR -> 90
        Interval.WEEK -> 53
        else -> throw IllegalStateException("unknown Entry")
    }

    @JvmStatic
    fun getTextAscent(valuePaint: Paint): Float {
        // Metrics are read from a copy of the paint. Ascent is negative above the baseline, so
        // negating it gives a positive height.
        val paint = Paint(valuePaint)
        return -paint.fontMetrics.ascent
    }
}
