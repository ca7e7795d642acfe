/*
 * Routes a push request from a child screen to its nearest host. Parent fragments are searched
 * from the closest outward, then the activity is checked. The screen passed to navigate must be a
 * Fragment, and findHost returns null when no candidate is a ScreenHost.
 */
package app.screen;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.navigation.DialogHost;
import app.screen2.TaggedValue;

public class ScreenRouter {

  public static void navigate(DialogHost screen, TaggedValue payload, boolean closePrevious) {
    findHost((Fragment) screen).pushScreen(screen, payload, closePrevious);
  }

  public static ScreenHost findHost(Fragment screen) {
    for (Fragment fragment = screen.getParentFragment(); fragment != null; fragment = fragment.getParentFragment()) {
      if (fragment instanceof ScreenHost) {
        return (ScreenHost) fragment;
      }
    }

    FragmentActivity activity = screen.getActivity();
    return activity instanceof ScreenHost ? ((ScreenHost) activity) : null;
  }
}
