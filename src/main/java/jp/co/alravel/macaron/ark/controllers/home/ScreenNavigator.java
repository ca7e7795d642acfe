/*
 * Declares the navigation operations used by home screens: moving to a Screen with Bundle
 * parameters, opening one with a URL, opening the drawer, recording login state and checking if a
 * screen can be reached.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface ScreenNavigator {

    void navigate(Screen screen, Bundle param);

    void navigateFrom(Activity from, Screen screen, Bundle param, boolean forceCurrentTab);

    void openWithUrl(Context context, Screen screen, String url);

    void setLoggedIn(boolean isLoggedIn);

    void openForActivity(Activity context);

    void openDrawer(Context context, boolean slideOpen);

    boolean canNavigate(Screen screen);
}
