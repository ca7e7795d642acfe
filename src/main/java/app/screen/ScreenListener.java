/*
 * Callback a ScreenHost invokes when a child asks to push another screen.
 */
package app.screen;

import app.navigation.DialogHost;
import app.screen2.TaggedValue;

public interface ScreenListener {

  void onScreenPushed(ScreenHost screenHost, DialogHost screen, TaggedValue payload);
}
