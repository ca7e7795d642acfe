/*
 * Base for tabs shown in a NavigationTabHost, adding a stored host reference to the visibility
 * callbacks inherited from VisibilityAwareFragment.
 */
package app.fragments;

import android.os.Bundle;

import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;

import app.navigation.DialogHost;

/**
 * {@link NavigationTabHost} に表示されるタブのベースクラスです。
 */
public abstract class NavigationTabFragment extends VisibilityAwareFragment implements DialogHost {
	
	/**
	 * タブの親TabHost
	 */
	private NavigationTabHost navigationTabHost;
	
	/**
	 * {@link NavigationTabHost} を設定します。
	 *  
	 * @param navigationTabHost
	 */
	@Override
	public void setNavigationTabHost(NavigationTabHost navigationTabHost) {
		this.navigationTabHost = navigationTabHost;
	}

	/**
	 * 生成します。
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


}
