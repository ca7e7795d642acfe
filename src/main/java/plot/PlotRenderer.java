package plot;

import android.graphics.Canvas;

import simplex.macaron.chart.ChartData;

/**
 * Draws a plot onto a canvas using the given layout.
 */
public interface PlotRenderer {
    /**
     * 描画を行います。
     *
     *
     * @param plot プロット
     * @param g2d キャンバス
     * @param layout レイアウト
     */
    void render(Canvas g2d, AbstractPlot plot, ChartData layout);
}
