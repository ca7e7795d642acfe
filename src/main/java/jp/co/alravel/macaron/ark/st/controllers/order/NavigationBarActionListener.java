/*
 * Receives the bar and the tapped action type; BaseOrderNavigationBar ignores the boolean
 * returned.
 */
package jp.co.alravel.macaron.ark.st.controllers.order;

import jp.co.alravel.macaron.ark.st.enums.STNavigationBarActionType;

public interface NavigationBarActionListener {

    boolean onNavigationBarAction(BaseOrderNavigationBar bar, STNavigationBarActionType actionType);
}
