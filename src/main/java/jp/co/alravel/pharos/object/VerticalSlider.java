/*
 * Contract for a slider overlay on the chart. setChart comes first, then come visibility and data
 * window control, line placement in this view's x coordinates, and a listener that gets the item
 * under the line.
 */
package jp.co.alravel.pharos.object;

import app.chart.series.OhlcItem;

import jp.co.alravel.pharos.IndicatorManager;

public interface VerticalSlider {

    void setChart(IndicatorManager chart);

    // -----------------------------------------------------
    // 画面の表示/非表示
    // -----------------------------------------------------
    boolean isVisible();

    void setVisible(boolean visible);

    void setDataWindowVisible(boolean visible);

    void refresh();

    void show();

    void hideDataWindow();

    // -----------------------------------------------------
    // 表示
    // -----------------------------------------------------
    void notifySelection();
    
    void updateIndex();

    /**
     * Puts the line back on the last snapped value after the chart's axis changes.
     */
    void refreshSnapPosition();

    void moveLineTo(float x, boolean animate);

    float getLinePosition();

    // -----------------------------------------------------
    // event
    // -----------------------------------------------------
    void setOnVerticalSliderSlideListener(SlideListener listener);

    /**
     * In CrosshairSliderView the item can be null, for example when the dataset is empty or
     * nothing lies under the line.
     */
    interface SlideListener {

        public void onSlide(OhlcItem item);
    }

}
