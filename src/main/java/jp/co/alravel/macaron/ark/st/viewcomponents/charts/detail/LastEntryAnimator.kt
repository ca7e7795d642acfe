package jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail

/**
 * Each update redraws the chart. The chart is reached only through ChartInvalidateListener's weak
 * reference.
 */
class LastEntryAnimator(chartView: DetailLineChart) :
    i1.a_2(ChartInvalidateListener(chartView))
