/*
 * Spinner that draws an extra arrow drawable, taken from the spinnerButtonBackground theme
 * attribute, over its right end. onLayout resizes the arrow to a square at the right edge, and
 * onDraw gives it the spinner's current drawable state before drawing it above the spinner's own
 * content.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.dmm.DMMBitcoin.R;
import app.theme.ResourceUtils;

/**
 * <p>
 * ドロップダウン・スピナ。
 * </p>
 */
public class DropdownSpinner extends AppCompatSpinner {

  /** 矢印ドローアブル */
  Drawable arrowDrawable;

  /**
   * コンストラクタ。
   * 
   * @param context コンテキスト
   * @param attrs 属性セット
   */
  public DropdownSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.initArrow(context);
  }

  // スーパークラスのオーバーライドメソッド
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // 矢印を描画
    this.arrowDrawable.setState(getDrawableState());
    this.arrowDrawable.draw(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // 矢印の位置を修正
    int width = r - l;
    int height = b - t;
    // The arrow is a square with sides equal to the height, flush right; for example, width 300
    // and height 48 give bounds from 252 to 300 across and from 0 to 48 down.
    this.arrowDrawable.setBounds(width - height, 0, width, height);
  }

  // プライベートメソッド

  /**
   * 矢印の初期化。
   * 
   * @param context コンテキスト
   */
  private void initArrow(Context context) {
    // The theme attribute is resolved to a resource id and then loaded; onDraw and onLayout use
    // the result without a null check.
    this.arrowDrawable = ContextCompat.getDrawable(context,
        ResourceUtils.getResourceIdFromAttr(context, R.attr.spinnerButtonBackground));
  }

}
