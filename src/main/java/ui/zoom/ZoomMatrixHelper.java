package ui.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * ズーム・パン操作における行列計算を扱うヘルパークラス。
 *
 * <p>拡大縮小および移動操作時に適用すべき行列を算出・補正します。
 * スケールの上限・下限やコンテンツ周囲の余白を考慮して、実際に描画に使用するズーム済み行列を決定します。
 *
 * <p>【主な機能】
 * <ul>
 *   <li>拡大縮小行列の構築</li>
 *   <li>「これ以上拡大しない」「これ以上縮小しない」の境界を設定</li>
 *   <li>余白（margin）を指定して、コンテンツの周囲に空間を確保</li>
 *   <li>コンテンツ領域と描画領域（ビュー）の関係を保持</li>
 * </ul>
 *
 * <p>【使用方法】
 * <pre>
 * ZoomMatrixHelper helper = new ZoomMatrixHelper();
 * helper.setViewSize(viewWidth, viewHeight);
 * helper.setContentBounds(left, top, right, bottom);
 * // ピンチ操作でのズーム
 * Matrix m = new Matrix();
 * helper.buildScaledMatrix(scaleX, scaleY, pivotX, pivotY, m);
 * helper.applyMatrix(m, chartView, true);
 * </pre>
 */
public class ZoomMatrixHelper {

  /** 現在の変換行列 */
  protected final Matrix matrix = new Matrix();

  /** コンテンツ領域（グラフ部分）のバウンディング矩形 */
  protected RectF contentRect = new RectF();

  /** ビュー（チャート全体）の幅・高さ（ピクセル） */
  protected float viewWidth = 0F, viewHeight = 0F;

  /** スケール制限：最小値（1.0 以上）と最大値 */
  private float minScaleY = 1F, maxScaleY = Float.MAX_VALUE;
  private float minScaleX = 1F, maxScaleX = Float.MAX_VALUE;

  /** 現在のスケール値 */
  private float scaleX = 1F, scaleY = 1F;

  /** パン操作による移動量（ピクセル） */
  private float translateX = 0F, translateY = 0F;

  /** コンテンツ周辺に確保する余白（ピクセル） */
  private float marginX = 0F, marginY = 0F;

  protected float[] scratchValues = new float[9];

  /** 一時的な行列演算バッファ */
  protected Matrix tempMatrix = new Matrix();

  /** {@link Matrix} から取得した行列値を格納する配列 */
  protected final float[] matrixValues = new float[9];

  /**
   * 指定された行列をコンテンツ領域内に収めるよう補正し、さらにスケール制限を適用します。
   *
   * @param matrix 補正対象の行列
   * @param contentRect コンテンツ領域の矩形
   */
  public void clampMatrix(Matrix matrix, RectF contentRect) {
    matrix.getValues(matrixValues);

    float newTransX = matrixValues[Matrix.MTRANS_X];
    float newScaleX = matrixValues[Matrix.MSCALE_X];
    float newTransY = matrixValues[Matrix.MTRANS_Y];
    float newScaleY = matrixValues[Matrix.MSCALE_Y];

    // Scale is clamped into [min, max] first because the translation limits below depend on the
    // clamped scale. For example, with min 1 and max 4, a matrix scale of 6 becomes 4.
    scaleX = Math.min(Math.max(minScaleX, newScaleX), maxScaleX);
    scaleY = Math.min(Math.max(minScaleY, newScaleY), maxScaleY);

    float width = 0;
    float height = 0;

    // When contentRect is null, width and height stay 0, so translation is limited by the margins
    // alone.
    if (contentRect != null) {
      width = contentRect.width();
      height = contentRect.height();
    }

    // Example: width 200, scaleX 3 and marginX 10 give minX = -200*2 - 10 = -410, so translateX is
    // kept in [-410, 10]. At scale 1 the range is only [-marginX, marginX].
    final float minX = -width * (scaleX - 1F) - marginX;
    translateX = Math.min(Math.max(newTransX, minX), marginX);

    // The Y bound has the opposite sign to X. Example: height 100, scaleY 2 and marginY 5 keep
    // translateY in [-5, 105].
    final float maxY = height * (scaleY - 1F) + marginY;
    translateY = Math.max(Math.min(newTransY, maxY), -marginY);

    matrixValues[Matrix.MTRANS_X] = translateX;
    matrixValues[Matrix.MSCALE_X] = scaleX;
    matrixValues[Matrix.MTRANS_Y] = translateY;
    matrixValues[Matrix.MSCALE_Y] = scaleY;

    // Only scale and translation are rewritten; the other entries keep the values read above.
    // After this call, the scale and translate fields reflect this matrix.
    matrix.setValues(matrixValues);
  }

  /**
   * ビューポートの下辺からコンテンツの下端までの空きスペース（ピクセル）を取得します。
   *
   * @return 下空きスペース
   */
  public float getBottomSpace() {
    return viewHeight - contentRect.bottom;
  }

  /**
   * コンテンツの左端座標（ピクセル）を取得します。
   *
   * @return 左端座標
   */
  public float getLeftBound() {
    return contentRect.left;
  }

  /**
   * ビューポートの右辺からコンテンツの右端までの空きスペース（ピクセル）を取得します。
   *
   * @return 右空きスペース
   */
  public float getRightSpace() {
    return viewWidth - contentRect.right;
  }

  /**
   * コンテンツの上端座標（ピクセル）を取得します。
   *
   * @return 上端座標
   */
  public float getTopBound() {
    return contentRect.top;
  }

  /**
   * 指定した行列を適用し、コンテンツ領域内に補正します。
   *
   * @param newMatrix 適用したい変換行列
   * @param containerView 再描画対象のView
   * @param forceContentSize true の場合 containerView を再描画する
   * @return 補正後の値を反映した newMatrix
   */
  public Matrix applyMatrix(
      Matrix newMatrix,
      View containerView,
      boolean forceContentSize) {
    
    // The copy is clamped in this helper's own matrix, so the stored state is updated. newMatrix
    // then receives the clamped result.
    matrix.set(newMatrix);
    clampMatrix(matrix, contentRect); // 新しい行列をコンテンツ領域内に補正

    if (forceContentSize) {
      containerView.invalidate();
    }

    newMatrix.set(matrix); // 補正後の状態で戻す
    return newMatrix;
  }

  /**
   * コンテンツ領域の座標を設定します。右端と下端はビューポートからの相対値として指定されます。
   *
   * @param left コンテンツの左端
   * @param top コンテンツの上端
   * @param right ビューポートからの右端までの距離
   * @param bottom ビューポートからの下端までの距離
   */
  public void setContentBounds(
      float left,
      float top,
      float right,
      float bottom) {
    // right and bottom are distances from the view edges, not coordinates. Example: viewWidth 500
    // and right 20 give contentRect.right = 480.
    contentRect.set(
        left,
        top,
        viewWidth - right,
        viewHeight - bottom);
  }

  /**
   * ビューポート（チャート全体）のサイズを設定します。
   * 既存のコンテンツ領域の余白は維持されます。
   *
   * @param width ビューポートの幅（ピクセル）
   * @param height ビューポートの高さ（ピクセル）
   */
  public void setViewSize(float width, float height) {
    // The insets are read before the size changes so they are kept. Example: a right space of 20
    // stays 20 when the width goes from 500 to 600, so right becomes 580.
    float left = getLeftBound();
    float top = getTopBound();
    float rightSpace = getRightSpace();
    float bottomSpace = getBottomSpace();

    viewHeight = height;
    viewWidth = width;

    setContentBounds(left, top, rightSpace, bottomSpace);
  }

  /**
   * X軸方向の余白を設定します。値はピクセルに変換して保持されます。
   * 余白は左右両方に同時に確保されます。
   *
   * @param dpX 余白の量
   */
  public void setMarginX(float dpX) {
    marginX = AxisMath.toPixels(dpX);
  }

  /**
   * Y軸方向の余白を設定します。値はピクセルに変換して保持されます。
   * 余白は上下両方に同時に確保されます。
   *
   * @param dpY 余白の量
   */
  public void setMarginY(float dpY) {
    marginY = AxisMath.toPixels(dpY);
  }

  /**
   * X軸方向の最大拡大率を設定します。0 を指定した場合は制限なし。
   *
   * @param maxScaleX 最大拡大率
   */
  public void setMaxScaleX(float maxScaleX) {
    // Zero means no limit. The current matrix is clamped again at once so the stored scale obeys
    // the new limit.
    this.maxScaleX = maxScaleX == 0 ? Float.MAX_VALUE : maxScaleX;
    clampMatrix(matrix, contentRect); // 現在の状態を新しい上限値で補正
  }

  /**
   * Y軸方向の最大拡大率を設定します。0 を指定した場合は制限なし。
   *
   * @param maxScaleY 最大拡大率
   */
  public void setMaxScaleY(float maxScaleY) {
    this.maxScaleY = maxScaleY == 0 ? Float.MAX_VALUE : maxScaleY;
    clampMatrix(matrix, contentRect); // 現在の状態を新しい上限値で補正
  }

  /**
   * X軸方向の最小拡大率を設定します。1.0 より小さい場合は 1.0 に制限されます。
   *
   * @param minScaleX 最小拡大率
   */
  public void setMinScaleX(float minScaleX) {
    // Values below 1 are raised to 1, so content is never drawn smaller than unscaled.
    this.minScaleX = minScaleX < 1 ? 1 : minScaleX;
    clampMatrix(matrix, contentRect); // 現在の状態を新しい下限値で補正
  }

  /**
   * Y軸方向の最小拡大率を設定します。1.0 より小さい場合は 1.0 に制限されます。
   *
   * @param minScaleY 最小拡大率
   */
  public void setMinScaleY(float minScaleY) {
    this.minScaleY = minScaleY < 1 ? 1 : minScaleY;
    clampMatrix(matrix, contentRect); // 現在の状態を新しい下限値で補正
  }

  /**
   * 指定された拡大率と拡大中心を基準に、新しい変換行列を構築します。
   *
   * @param scaleX X軸方向の拡大率
   * @param scaleY Y軸方向の拡大率
   * @param centerX 拡大の中心X座標（ピクセル）
   * @param centerY 拡大の中心Y座標（ピクセル）
   * @param matrix 結果を格納する行列
   */
  public void buildScaledMatrix(
      float scaleX,
      float scaleY,
      float centerX,
      float centerY,
      Matrix matrix) {
    matrix.reset();
    matrix.set(this.matrix);
    // The scale is applied on top of the current matrix, so the factors are relative. A current
    // scale of 2 with scaleX 1.5 gives 3 before any clamping.
    matrix.postScale(scaleX, scaleY, centerX, centerY);
  }

  /** X軸の拡大率が最大値未満（さらに拡大可能）かを判定します。 */
  public boolean isBelowMaxScaleX() {
    return scaleX < maxScaleX;
  }

  /** Y軸の拡大率が最大値未満（さらに拡大可能）かを判定します。 */
  public boolean isBelowMaxScaleY() {
    return scaleY < maxScaleY;
  }

  /** X軸の拡大率が最小値より大きい（さらに縮小可能）かを判定します。 */
  public boolean isAboveMinScaleX() {
    return scaleX > minScaleX;
  }

  /** Y軸の拡大率が最小値より大きい（さらに縮小可能）かを判定します。 */
  public boolean isAboveMinScaleY() {
    return scaleY > minScaleY;
  }

  /**
   * コンテンツ領域のバウンディング矩形をそのまま返します。
   *
   * @return コンテンツ領域の矩形
   */
  public RectF getContentRect() {
    // Returns the live rectangle, not a copy; changing it changes this helper's bounds.
    return contentRect;
  }

  /**
   * 現在の変換行列を返します。
   *
   * @return 現在の変換行列
   */
  public Matrix getMatrix() {
    // Returns the live matrix; changes made to it skip clampMatrix until the next apply.
    return matrix;
  }

  /**
   * 現在のX軸拡大率を返します。
   *
   * @return X軸拡大率
   */
  public float getScaleX() {
    return scaleX;
  }

  /**
   * 現在のY軸拡大率を返します。
   *
   * @return Y軸拡大率
   */
  public float getScaleY() {
    return scaleY;
  }

  /**
   * X軸またはY軸に余白が設定されているかを判定します。
   *
   * @return 余白が全く無い場合は true
   */
  public boolean hasNoMargin() {
    // Margins of zero or less count as no margin.
    return marginX <= 0 && marginY <= 0;
  }

  /**
   * X軸・Y軸ともにこれ以上縮小できない状態かを判定します。
   *
   * @return 両軸とも縮小できない場合は true
   */
  public boolean isScaleValid() {
    return isScaleXValid() && isScaleYValid();
  }

  /**
   * X軸がこれ以上縮小できない状態かを判定します。
   *
   * <p>現在のスケール値が最小スケール値以下であり、かつ最小スケール値が1.0以下である場合に
   * true を返します（つまり、縮小操作が不可能な場合）。
   *
   * @return X軸が縮小できない場合は true
   */
  public boolean isScaleXValid() {
    // Since setMinScaleX keeps the minimum at 1 or more, this is true only when the minimum is
    // exactly 1 and scaleX has reached it.
    return !(scaleX > minScaleX) && !(minScaleX > 1);
  }

  /**
   * Y軸がこれ以上縮小できない状態かを判定します。
   *
   * @return Y軸が縮小できない場合は true
   */
  public boolean isScaleYValid() {
    return !(scaleY > minScaleY) && !(minScaleY > 1);
  }

  public boolean isAtTopEdge(float tolerance) {
    return contentRect.top <= tolerance;
  }

  public boolean isAtBottomEdge(float tolerance) {
    // The tolerance is truncated to two decimals before comparing, for example 12.349 becomes
    // 12.34.
    return contentRect.bottom >= ((int) (tolerance * 100)) / 100f;
  }

  public boolean isAtLeftEdge(float margin) {
    // One pixel of slack is added to the margin.
    return contentRect.left <= (margin + 1);
  }

  public boolean isAtRightEdge(float viewportRight) {
    // The value is truncated to two decimals and then given one pixel of slack, for example
    // 480.567 becomes 479.56.
    return contentRect.right >= ((int) (viewportRight * 100)) / 100f - 1;
  }

  public boolean isWithinHorizontalBounds(float margin) {
    return isAtLeftEdge(margin) && isAtRightEdge(margin);
  }

  public boolean isWithinVerticalBounds(float tolerance) {
    return isAtTopEdge(tolerance) && isAtBottomEdge(tolerance);
  }

  /**
   * コンテンツ領域の中心座標を取得します。
   *
   * @return 中心点の座標
   */
  public ZoomPoint getCenter() {
    final float centerX = contentRect.centerX();
    final float centerY = contentRect.centerY();

    return ZoomPoint.of(centerX, centerY);
  }

  public float getContentWidth() {
    return contentRect.width();
  }

  public float getContentHeight() {
    return contentRect.height();
  }

  public float getContentLeft() {
    return contentRect.left;
  }

  public float getContentRight() {
    return contentRect.right;
  }

  public float getContentTop() {
    return contentRect.top;
  }

  public float getBottomBound() {
    return contentRect.bottom;
  }

  public float getViewHeight() { return viewHeight; }

  public float getViewWidth() { return viewWidth; }

  /**
   * buttonValue holds x at index 0 and y at index 1. The content is shifted so that point moves to
   * the content's top-left corner, then the result is clamped and the view invalidated.
   */
  public void moveToPoint(float[] buttonValue, View containerView) {
    final float dx = buttonValue[0] - getLeftBound();
    final float dy = buttonValue[1] - getTopBound();
    final Matrix matrix = tempMatrix;
    matrix.reset();
    matrix.set(getMatrix());
    matrix.postTranslate(-dx, -dy);
    applyMatrix(matrix, containerView, true);
  }
}
