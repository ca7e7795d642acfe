/*
 * Receives start and end events from an AbstractChartAnimation.
 */
package app.chart.animation;

/**
 * AbstractChartAnimation のアニメーションイベントを受け取るリスナです。
 */
public interface AnimationListener {

  void onStart(AbstractChartAnimation ani);

  void onEnd(AbstractChartAnimation ani);

}
