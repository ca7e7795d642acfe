/*
 * ImageView that shows the drawable whose name is a lowercased country code, looked up in the
 * app's own package, and clears its image when the code is null or has no matching drawable.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Locale;

/**
 * 国旗イメージVIew.
 * 
 */
public class FlagImageView extends AppCompatImageView {
  /**
   * コンストラクタ.
   * 
   * @param context コンテキスト
   * @param attrs 属性セット
   */
  public FlagImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // プライベートメソッド

  /**
   * 国コードに対応する国旗画像のresourceIdを取得.
   * 
   * @param value 国コード
   * @return resourceId 対応する国旗のresourceId
   */
  private int getFlagResourceId(String value) {
    // Locale.ROOT keeps the lowercasing independent of the device language; for example, "JP"
    // becomes the name "jp".
    String resourceName = value.toLowerCase(Locale.ROOT);
    Context context = this.getContext();
    String packageName = context.getPackageName();
    // getIdentifier returns 0 when no drawable has that name, which setValue treats as no flag.
    return this.getResources().getIdentifier(resourceName, "drawable", packageName);
  }

  // パブリックメソッド

  /**
   * イメージ表示.
   * 
   * @param value　国コード
   */
  public void setValue(String value) {
    int resId;
    if (value != null && (resId = this.getFlagResourceId(value)) != 0) {
      this.setImageResource(resId);
    } else {
      // Clearing the image keeps a previously shown flag from staying on screen.
      this.setImageDrawable(null);
    }
  }

}
