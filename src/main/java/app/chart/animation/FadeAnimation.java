/*
 * Fades chart series in or out. The first draw creates and starts an AlphaAnimation sized to the
 * data area, and each later frame reads its current alpha and sets it on the dataset holder.
 */
package app.chart.animation;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

import app.chart.series.DatasetCollection;

/**
 * フェードを使用したアニメーション。
 * 
 */
public final class FadeAnimation extends AbstractChartAnimation {

  private boolean fadeIn;

  private AlphaAnimation alphaAnimation;

  /**
   * One Transformation is reused across frames, so drawFrame clears it before each read.
   */
  private transient Transformation transformation = new Transformation();

  /**
   * コンストラクタ。
   * 
   * @param datasetHolder entity
   * @param durationMillisecond time
   * @param fadeIn fade in
   */
  public FadeAnimation(DatasetCollection datasetHolder, long durationMillisecond, boolean fadeIn) {
    super(datasetHolder, durationMillisecond);
    this.fadeIn = fadeIn;
  }

  private void createAnimation(RectF dataArea) {
    int width = (int) dataArea.width();
    int height = (int) dataArea.height();

    // Fading in runs alpha from 0 to 1; fading out runs it from 1 to 0.
    if (fadeIn) {
      alphaAnimation = new AlphaAnimation(0, 1.0f);
    } else {
      alphaAnimation = new AlphaAnimation(1.0f, 0);
    }

    alphaAnimation.initialize(width, height, width, height);
    super.startAnimation(alphaAnimation);
  }

  @Override
  protected void prepare(RectF dataArea) {
    // prepare runs on every draw, but the animation is built and started only once.
    if (alphaAnimation == null) {
      createAnimation(dataArea);
    }
  }

  @Override
  protected void drawFrame(Canvas g2, long timePass) {
    transformation.clear();
    alphaAnimation.getTransformation(timePass, transformation);
    float alpha = transformation.getAlpha();
    datasetHolder.setAlpha(alpha);
  }


}
