/*
 * Invalidates the given chart on every animator update frame, holding it only weakly, so frames
 * after the chart is collected do nothing.
 */
package jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail

import android.animation.ValueAnimator
import java.lang.ref.WeakReference

class ChartInvalidateListener(chartView: DetailLineChart) : ValueAnimator.AnimatorUpdateListener {

    private val chartRef = WeakReference(chartView)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        chartRef.get()?.invalidate()
    }
}
