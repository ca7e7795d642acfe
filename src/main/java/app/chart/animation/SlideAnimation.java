/*
 * Slides chart series vertically through the data area. The first draw creates and starts a
 * TranslateAnimation based on the area's height. Each frame reads the current offset as a matrix
 * and installs it on the canvas ahead of the existing transform.
 */
package app.chart.animation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import app.chart.series.DatasetCollection;

/**
 * スライドアニメーション。
 * 
 */
public final class SlideAnimation extends AbstractChartAnimation {

  private boolean slideIn;

  private TranslateAnimation translateAnimation;

  private transient Transformation transformation = new Transformation();

  /**
   * コンストラクタ。
   * 
   * @param datasetHolder entity
   * @param durationMillisecond time
   * @param slideIn slide in
   */
  public SlideAnimation(DatasetCollection datasetHolder, long durationMillisecond, boolean slideIn) {
    super(datasetHolder, durationMillisecond);
    this.slideIn = slideIn;
  }

  private void createAnimation(RectF dataArea) {
    int width = (int) dataArea.width();
    int height = (int) dataArea.height();

    if (slideIn) {
      // Sliding in starts one area height above and ends in place; sliding out moves from place
      // down by one height. With a height of 300, sliding in starts at y = -300.
      translateAnimation = new TranslateAnimation(0.0f, 0.0f, -height, 0.0f);
    } else {
      translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);
    }

    translateAnimation.initialize(width, height, width, height);
    super.startAnimation(translateAnimation);
  }

  @Override
  protected void prepare(RectF dataArea) {
    if (translateAnimation == null) {
      createAnimation(dataArea);
    }
  }

  @Override
  protected void drawFrame(Canvas g2, long timePass) {
    // The shared Transformation is cleared first so no earlier frame's matrix carries over.
    transformation.clear();
    translateAnimation.getTransformation(timePass, transformation);
    Matrix curMatrix = transformation.getMatrix();
    Matrix parentMatrix = g2.getMatrix();
    // The offset is applied before the canvas's own transform, and the base class's restore
    // removes it after drawing.
    curMatrix.postConcat(parentMatrix);

    g2.setMatrix(curMatrix);
  }

}
