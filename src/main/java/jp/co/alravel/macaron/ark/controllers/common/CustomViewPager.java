/*
 * ViewPager whose paging by swipe is off until setSwipeable(true) is called; while off, both touch
 * hooks return false without calling ViewPager, so the pager neither intercepts nor consumes
 * touches.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * スワイプ可否を切り替えられるViewPager.
 * 
 */
public class CustomViewPager extends ViewPager {
  // スワイプ許可フラグ
  private boolean swipeEnabled = false;

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (this.swipeEnabled) {
      return super.onInterceptTouchEvent(event);
    }
    // Returning false here leaves touch events with the child pages.
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (this.swipeEnabled) {
      return super.onTouchEvent(event);
    }
    return false;
  }

  /**
   * スワイプ許可設定.
   * 
   * @param swipe true:ViewPagerのスワイプ許可
   */
  public void setSwipeable(boolean swipe) {
    this.swipeEnabled = swipe;
  }

}
