package app.screen;

import app.navigation.DialogHost;
import app.screen2.TaggedValue;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;

/**
 * ScreenRouter hands pushed screens to the nearest implementation among the parent fragments or
 * the activity.
 */
public interface ScreenHost {

  /**
   * Called when push new screen
   * @param screen new screen
   * @param payload new screen payload
   */
  void pushScreen(DialogHost screen, TaggedValue payload, boolean closeCurrent);

  /**
   * Closes the current screen
   */
  void closeCurrent();

  NavigationBarView getNavigationBar();

  Screen getCurrentScreen();
}
