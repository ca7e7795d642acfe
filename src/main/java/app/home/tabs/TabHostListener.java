package app.home.tabs;

import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;

/**
 * タブホストのイベントリスナー
 */
public interface TabHostListener {
    /**
     * @param tabHost タブホスト
     */
    void onTabHostReady(NavigationTabHost tabHost);
}
