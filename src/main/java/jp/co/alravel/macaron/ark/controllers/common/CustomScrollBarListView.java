/*
 * ListView that shows its vertical scroll bar only while a scroll is in progress: touch scrolling
 * or flinging turns the bar on with fading off, and idle or any other state hides it again with
 * fading back on.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * スクロールバー制御クラス.
 *
 */
public class CustomScrollBarListView extends ListView {

  public CustomScrollBarListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The bar starts hidden and appears only once the first scroll begins.
    setCustomScrollBarEnabled(false);
    initScrollListener();
  }

  /**
   * リスナー初期化.
   */
  private void initScrollListener() {
    this.setOnScrollListener(new OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
          //静止時
          setCustomScrollBarEnabled(false);
          break;
        // FLING falls through to TOUCH_SCROLL, so both states show the bar.
        case OnScrollListener.SCROLL_STATE_FLING:
          //慣性スクロール時
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
          //タッチスクロール
          setCustomScrollBarEnabled(true);
          break;
        default:
          setCustomScrollBarEnabled(false);
          break;

        }

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {

      }
    });

  }

  /**
   * スクロールバー表示切替.
   * 
   * @param status true：表示
   */
  private void setCustomScrollBarEnabled(boolean status) {
    this.setVerticalScrollBarEnabled(status);
    // Fading is the opposite of visibility, so while enabled the bar stays drawn for the whole
    // scroll instead of fading partway.
    this.setScrollbarFadingEnabled(!status);
  }

}
