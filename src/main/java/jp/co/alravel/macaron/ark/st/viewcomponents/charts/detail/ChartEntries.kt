package jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail

import app.indicator3.TechnicalIndicatorRow
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry

/**
 * A point of the detail line chart: x is the bar index, y the close. drawAbove/drawBelow mark the
 * entries whose value label is drawn (the low and the high of the shown range).
 */
class LineChartEntry(x: Int, y: Float, val entry: TechnicalIndicatorRow) : Entry(x.toFloat(), y, entry) {
    var drawAbove = false
    var drawBelow = false
}

/**
 * A candle of the detail candle chart, made from the bar at index x.
 */
class CandleChartEntry(x: Int, val entry: TechnicalIndicatorRow) :
    CandleEntry(x.toFloat(), entry.high.toFloat(), entry.low.toFloat(), entry.open.toFloat(), entry.close.toFloat(), entry) {
    var drawAbove = false
    var drawBelow = false
}
