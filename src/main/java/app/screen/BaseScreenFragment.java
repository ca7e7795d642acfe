/*
 * Embeds one child screen as a fragment: the child sits in a single tab tagged "SCREEN". Bar
 * actions, back presses and Initialize reach the child first through dispatchNavigationAction, and
 * this host falls back to its own handling only when the child declines. Closing is passed up to
 * the activity when the activity is itself a ScreenHost; otherwise the navigator is sent to Home.
 * A subclass assigns the bar and tab host and calls attachTabHost, and the bar listener is
 * attached only while resumed.
 */
package app.screen;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseFragment;
import app.navigation.DialogHost;
import app.home.tabs.BackPressHandler;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;

public class BaseScreenFragment extends BaseFragment implements ScreenHost, BackPressHandler {

  protected NavigationTabHost tabHost;

  protected NavigationBarView navigationBar;

  ScreenListener screenListener;

  ScreenContainerArgs screenConfig;

  protected INavigationBarListener navigationBarListener = new INavigationBarListener() {
    @Override
    public boolean onNavigationBarAction(NavigationBarView navBar, ActionType actionType) {

      // Pre-process
      final boolean handled = dispatchNavigationAction(navBar, actionType);
      if (handled) {
        return true;
      }

      boolean processed = true;

      switch (actionType) {

        // Closes through closeCurrent, which may go to the activity, then starts the main activity
        // and passes false to ScreenNavigator2.setNavigationEnabled.
        case HomeClick:
          closeCurrent();
          AppUtils2.launchMainActivity(getActivity());
          ScreenNavigator2.setNavigationEnabled(false);
          break;

        case CloseClick:
          closeCurrent();
          break;

        default:
          processed = false;
          break;
      }

      return processed;
    }
  };

  @Override
  public void onPause() {
    super.onPause();
    navigationBar.setNavigationBarListener(null);
  }

  /**
   * Offers back to the child as a CloseClick. This host never closes on back itself, so false
   * means the child did not take it.
   */
  @Override
  public boolean canHandleBack() {
    return dispatchNavigationAction(navigationBar, INavigationBarListener.ActionType.CloseClick);
  }

  @Override
  public void pushScreen(DialogHost screen, TaggedValue payload, boolean closeCurrent) {
    if (screenListener != null) {
      screenListener.onScreenPushed(this, screen, payload);
    }
    if (closeCurrent) {
      closeCurrent();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    navigationBar.setNavigationBarListener(navigationBarListener);
  }

  /**
   * Needs tabHost and screenConfig to be non-null. Adds and selects the "SCREEN" tab, then
   * initialises the bar.
   */
  protected void addScreenTab() {
    tabHost.addFragmentTabWithArgs(
        tabHost.newTabSpec("SCREEN").setIndicator(""),
        screenConfig.getChildClass(),
        screenConfig.getChildArgs()
    );
    tabHost.setCurrentTabByTag("SCREEN");
    updateNavigationBar();
  }

  protected void attachTabHost() {
    FragmentActivity context = getActivity();
    tabHost.initFragments(context, getChildFragmentManager(), com.dmm.DMMBitcoin.R.id.content);

    // Without a config the tab host is prepared but stays empty, and updateNavigationBar is not
    // reached.
    if (screenConfig != null) {
      addScreenTab();
    }
  }

  protected void updateNavigationBar() {
    // The config's bar model is used only when the child does not handle Initialize.
    if (dispatchNavigationAction(navigationBar, INavigationBarListener.ActionType.Initialize)) {
      return;
    }

    navigationBar.setNavigationBarModel(screenConfig.getNavigationBarModel());
  }

  protected boolean dispatchNavigationAction(NavigationBarView navBar, INavigationBarListener.ActionType actionType) {

    final DialogHost fragment = tabHost.getTabFragment("SCREEN");

    if (fragment instanceof INavigationBarListener) {
      return ((INavigationBarListener) fragment)
          .onNavigationBarAction(navBar, actionType);
    }

    return false;
  }

  @Override
  public void closeCurrent() {
    FragmentActivity parent = getActivity();

    // A ScreenHost activity closes the sub screen itself; any other activity leads to Home
    // instead.
    if (parent instanceof ScreenHost) {
      // Close sub screen
      ((ScreenHost) parent).closeCurrent();
    } else {
      ScreenNavigator2.navigateTo(Screen.Home);
    }
  }

  @Override
  public Screen getCurrentScreen() {
    DialogHost fragment = tabHost.getTabFragment("SCREEN");
    if (fragment instanceof ScreenProvider) {
      return ((ScreenProvider) fragment).getScreen();
    }
    return null;
  }

  @Override
  public NavigationBarView getNavigationBar() {
    return navigationBar;
  }

}
