/*
 * Zooms chart series about the centre of the data area while fading them. The first draw builds a
 * scale animation and an alpha animation with the same duration and interpolator. Each frame then
 * sets the alpha on the dataset holder and puts the scale matrix on the canvas, which the base
 * class's restore later undoes. Only the scale animation is started and listened to, so it alone
 * produces start and end events.
 */
package app.chart.animation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import app.chart.series.DatasetCollection;

/**
 * スケールとフェードを使用したアニメーション。
 * 
 */
public final class ScaleFadeAnimation extends AbstractChartAnimation {

  private boolean expanding;

  private AlphaAnimation alphaAnimation;

  private ScaleAnimation scaleAnimation;

  /**
   * コンストラクタ。
   * 
   * @param datasetHolder entity
   * @param durationMillisecond time
   * @param expand expand
   */
  public ScaleFadeAnimation(
      DatasetCollection datasetHolder,
      long durationMillisecond,
      boolean expand) {
    super(datasetHolder, durationMillisecond);
    expanding = expand;
  }

  private void createAnimation(RectF dataArea) {
    int width = (int) dataArea.width();
    int height = (int) dataArea.height();
    if (expanding) {
      // Expanding starts at 5x and shrinks to 1x while fading in; otherwise it grows from 1x to 5x
      // while fading out. The pivot is the area centre in absolute coordinates, e.g. (200,100) for
      // an area from (0,0) to (400,200).
      scaleAnimation = new ScaleAnimation(5.0f, 1.0f, 5.0f, 1.0f,
          dataArea.centerX(), dataArea.centerY());
      alphaAnimation = new AlphaAnimation(0, 1.0f);
    } else {
      scaleAnimation = new ScaleAnimation(1.0f, 5.0f, 1.0f, 5.0f,
          dataArea.centerX(), dataArea.centerY());
      alphaAnimation = new AlphaAnimation(1.0f, 0);
    }

    scaleAnimation.initialize(width, height, width, height);
    alphaAnimation.initialize(width, height, width, height);

    // Configured here directly rather than through startAnimation, so both animations get the same
    // timing.
    scaleAnimation.setDuration(duration);
    scaleAnimation.setInterpolator(interpolator);

    alphaAnimation.setDuration(duration);
    alphaAnimation.setInterpolator(interpolator);

    scaleAnimation.setAnimationListener(this);

    startTime = System.currentTimeMillis();
    scaleAnimation.start();
  }

  @Override
  protected void prepare(RectF dataArea) {
    // Both animations are created together, so checking one of them is enough.
    if (alphaAnimation == null) {
      createAnimation(dataArea);
    }
  }

  @Override
  protected void drawFrame(Canvas g2, long timePass) {
    Transformation tr = new Transformation();

    alphaAnimation.getTransformation(timePass, tr);
    float currentAlpha = tr.getAlpha();
    datasetHolder.setAlpha(currentAlpha);

    Transformation tr2 = new Transformation();
    scaleAnimation.getTransformation(timePass, tr2);
    Matrix curMatrix = tr2.getMatrix();

    Matrix parentMatrix = g2.getMatrix();
    // postConcat makes the scale apply first and the canvas's existing transform after it, so the
    // zoom happens in the current drawing space.
    curMatrix.postConcat(parentMatrix);

    g2.setMatrix(curMatrix);
  }

}
