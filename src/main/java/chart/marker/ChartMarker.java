package chart.marker;

import android.graphics.Canvas;
import android.graphics.RectF;

import simplex.macaron.chart.axis.NumberAxis;

/**
 * 功能概要：チャートのマーカーを表すインターフェースです。
 * 
 */
public interface ChartMarker {

    /**
     * このマーカーを指定した描画領域へ描画します。
     * 
     * @param canvas
     *            キャンバスオブジェクト
     * @param drawArea
     *            マーカー描画範囲
     */
    void draw(Canvas canvas, RectF drawArea);

    /**
     * このマーカーの軸オブジェクトを設定します。
     * 
     * @param axis
     *            軸オブジェクト
     */
    void setAxis(NumberAxis axis);
}
