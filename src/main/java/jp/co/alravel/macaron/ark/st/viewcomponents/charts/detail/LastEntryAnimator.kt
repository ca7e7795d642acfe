/*
 * A chart animator, separate from the chart's own, whose update frames invalidate the given chart.
 */
package jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail

import com.github.mikephil.charting.animation.ChartAnimator

class LastEntryAnimator(chartView: DetailLineChart) :
    ChartAnimator(ChartInvalidateListener(chartView))
