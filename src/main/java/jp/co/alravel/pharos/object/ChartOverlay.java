package jp.co.alravel.pharos.object;

import jp.co.alravel.pharos.IndicatorManager;

/**
 * ライン描画を必要とするオーバーレイオブジェクトの親インターフェースです。
 */
public interface ChartOverlay {

    /**
     * ラインの表示/非表示を設定します。
     * @param show 表示する場合はtrue、非表示にする場合はfalse
     */
    void setVisible(boolean show);

    /**
     * 関連付けるチャートを設定します。
     */
    void setChart(IndicatorManager chart);

    /**
     * ラインの設定値をリセットします。
     */
    void reset();

    /**
     * ラインの描画を行います。
     */
    void redraw();

    /**
     * ラインの位置を返します。
     * @return ラインのX座標の位置
     */
    float getLinePosition();

    /**
     * スケールレートを返します。
     * @return ラインの位置の割合
     */
    double getRate();

    /**
     * ラインの表示状態を返します。
     * @return 表示中の場合はtrue、非表示の場合はfalse
     */
    boolean isVisible();

    /**
     * ラインの位置を設定します。
     * @param linePosition ラインのX座標の位置
     */
    void setLinePosition(float linePosition);

    /**
     * ラインの位置を割合で指定し、設定を行います。
     * @param rate ラインの位置の割合
     */
    void setRate(double rate);
}
