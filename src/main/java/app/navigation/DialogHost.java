package app.navigation;

import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;

/**
 * A screen shown inside a {@link NavigationTabHost} or a screen container (the child fragment type of
 * tab hosts, screen dialogs and screen containers).
 */
public interface DialogHost {

	/**
	 * Sets the tab host that shows this screen.
	 */
	default void setNavigationTabHost(NavigationTabHost navigationTabHost) {
	}
}
