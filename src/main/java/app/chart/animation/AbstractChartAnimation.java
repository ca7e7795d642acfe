/*
 * Draws chart series through an Android view Animation whose clock drives each frame. setPlot
 * copies the plot's series into the dataset holder. Each draw call lets the subclass lazily build
 * and start its animation in prepare, then passes the elapsed milliseconds to drawFrame so it can
 * set alpha or a canvas matrix, then draws every series clipped to the plot area. The class
 * listens to its own animation and forwards start and end to an optional AnimationListener.
 * Nothing is drawn until setPlot has been called.
 */
package app.chart.animation;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.chart.series.AlphaCollection;
import app.chart.series.ChartSeries;
import app.chart.series.DatasetCollection;
import app.chart.series.ItemSeries;
import app.chart.series.MultiSeriesPlot;

import java.util.Iterator;
import java.util.Map;

import simplex.macaron.chart.axis.AbstractAxis;

/**
 * チャートアニメーションの基底クラス。
 * 
 */
public abstract class AbstractChartAnimation implements Animation.AnimationListener {

  protected long duration;

  protected Interpolator interpolator;

  protected DatasetCollection datasetHolder;

  protected long startTime;

  private AnimationListener listener;

  protected MultiSeriesPlot plot;

  /**
   * コンストラクタ。
   * 
   * @param datasetHolder entity
   * @param durationMillisecond time
   */
  public AbstractChartAnimation(DatasetCollection datasetHolder, long durationMillisecond) {
    super();

    // A zero duration passes these checks; only negative values are rejected.
    if (datasetHolder == null) {
      throw new IllegalArgumentException(
          "Null is not permitted : 'datasetHolder'");
    }
    if (durationMillisecond < 0) {
      throw new IllegalArgumentException(
          "'durationMillisecond < 0' is not permitted.");
    }
    this.duration = durationMillisecond;
    this.interpolator = new LinearInterpolator();
    this.datasetHolder = datasetHolder;
  }

  /**
   * アニメーションの初期化処理。
   * 
   * @param dataArea dataArea
   */
  protected abstract void prepare(RectF dataArea);

  public MultiSeriesPlot getPlot() {
    return plot;
  }

  public void draw(Canvas g2, RectF plotArea,
      AbstractAxis domainAxis, AbstractAxis rangeAxis) {
    if (plot == null) {
      return;
    }
    // Subclasses call startAnimation here on the first frame, which sets startTime, so on that
    // frame timePass is close to zero.
    prepare(plotArea);

    long timePass = System.currentTimeMillis() - startTime;
    // Saving before the clip lets the restore at the end undo both the clip and any matrix that
    // drawFrame installs.
    g2.save();
    g2.clipRect(plotArea);

    // Series are copied into a fresh AlphaCollection on every frame and drawn from that copy.
    DatasetCollection dh = new AlphaCollection();

    Map<Integer, ChartSeries> seriesMap = datasetHolder.getDatasets();
    for (Iterator<Integer> it = seriesMap.keySet().iterator(); it.hasNext();) {
      Integer id = it.next();
      dh.addDataset(id, seriesMap.get(id));
    }

    // Runs before the series are drawn, so this frame's alpha or matrix is already in effect.
    drawFrame(g2, timePass);

    double domainMin;
    double domainMax;
    // Index 0 is the minimum and index 1 the maximum of the axis range; both axes are read the
    // same way.
    double temp[] = domainAxis.getDataRange();
    domainMin = temp[0];
    domainMax = temp[1];

    double rangeMin;
    double rangeMax;
    temp = rangeAxis.getDataRange();
    rangeMin = temp[0];
    rangeMax = temp[1];

    for (ChartSeries ds : dh.values()) {
      ds.draw(g2, plotArea, domainMin, domainMax, rangeMin, rangeMax);
    }
    g2.restore();
  }

  /**
   * フレーム単位の描画処理。
   * 
   * @param g2 g2
   * @param timePass timePass
   */
  protected abstract void drawFrame(Canvas g2, long timePass);

  /**
   * アニメーションリスナをセットします。
   * 
   * @param listener listener
   */
  public void setListener(AnimationListener listener) {
    this.listener = listener;
  }

  /**
   * プロットのセット。
   * 
   * @param plot plot
   */
  public void setPlot(MultiSeriesPlot plot) {
    this.plot = plot;
    // plot must be non-null here. Each series is added to datasetHolder under the same integer key
    // it has in the plot.
    Map<Integer, ItemSeries> seriesMap = plot.getSeriesMap();
    for (Iterator<Integer> it = seriesMap.keySet().iterator(); it.hasNext();) {
      Integer id = it.next();
      datasetHolder.addDataset(id, seriesMap.get(id));
    }
  }

  /**
   * 補間を実行する interpolator を設定します。
   * 
   * @param interpolator interpolator
   */

  public void setInterpolator(Interpolator interpolator) {
    // The interpolator is read only when an animation is created, so a value set after the
    // animation has started does not change it.
    if (interpolator == null) {
      throw new IllegalArgumentException("Null is not permitted. : 'interpolator'");
    }
    this.interpolator = interpolator;
  }

  /**
   * Puts duration, interpolator and this listener on the animation, then records startTime just
   * before starting it so draw can measure elapsed time from it.
   */
  protected void startAnimation(Animation ani) {
    ani.setDuration(duration);
    ani.setInterpolator(interpolator);
    ani.setAnimationListener(this);

    startTime = System.currentTimeMillis();
    ani.start();
  }

  /**
   * With no listener set, end and start events are dropped.
   */
  public void onAnimationEnd(Animation animation) {
    if (listener != null) {
      listener.onEnd(this);
    }
  }

  public void onAnimationRepeat(Animation animation) {
    // NO-OP
  }

  public void onAnimationStart(Animation animation) {
    if (listener != null) {
      listener.onStart(this);
    }
  }
}
