package app.chart.series;

import android.graphics.Canvas;

import chart.ChartScale;

import java.util.ArrayList;

import simplex.macaron.chart.data.CandlestickDataset;

/**
 * チャートに描く系列を表す。
 */
public interface SeriesRenderer {

    /**
     * ノードをキャンバス上に描く。
     *
     * @param canvas 描くのに使うキャンバス。
     * @param scale  スケール
     * @param start  indexの開始位置
     * @param end    indexの最終位置
     */
    void draw(Canvas canvas, ChartScale scale, CandlestickDataset dataset, ArrayList<DateSample> items, int start, int end);

}
