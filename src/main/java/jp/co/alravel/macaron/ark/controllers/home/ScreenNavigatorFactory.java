/*
 * Picks the ScreenNavigator implementation by app mode; the shared factory instance comes from the
 * application object.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.models.Property;

public class ScreenNavigatorFactory {

    public static ScreenNavigatorFactory getInstance() {
        return ArkApplication_.getInstance().getHomeController();
    }

    public ScreenNavigator getController() {
        return createController(Property.getAppMode());
    }

    /**
     * Only AppMode.EX gives a HomeScreenNavigator; any other mode, null included, gives an
     * STScreenNavigator. Each call creates a new navigator.
     */
    public ScreenNavigator createController(AppMode appMode) {
        ScreenNavigator ctrl;
        if (AppMode.EX.equals(appMode)) {
            // exの場合

            ctrl = new HomeScreenNavigator();
        } else {
            // stの場合

            ctrl = new jp.co.alravel.macaron.ark.st.controllers.root.STScreenNavigator();
        }
        return ctrl;
    }

}
