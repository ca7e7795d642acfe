/*
 * Hosts one child screen inside a dialog: the child fragment lives in a single tab tagged
 * "SCREEN", and a navigation bar sits alongside it. Every bar action, and the back key, goes first
 * to the child through dispatchNavigationAction. The dialog handles HomeClick or CloseClick itself
 * only when the child declines. A subclass must assign the bar and tab host fields and set
 * screenConfig before setupTabs runs, and the bar listener is attached only between onResume and
 * onPause.
 */
package app.screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.dmm.DMMBitcoin.R;

import app.navigation.DialogHost;
import app.dialog.OrientationLockedDialogFragment;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;

public class BaseScreenDialog extends OrientationLockedDialogFragment implements ScreenHost {

  protected NavigationTabHost tabHost;

  protected NavigationBarView navigationBar;

  /**
   * Notified by pushScreen before the optional close.
   */
  public ScreenListener screenListener;

  /**
   * Read from fragment arguments by a subclass; when it stays null, onCreateDialog keeps the
   * dialog's defaults.
   */
  ScreenContainerArgs screenConfig;

  /**
   * Child-first dispatch: a CloseClick the child returns true for leaves the dialog open, while
   * one it ignores dismisses the dialog. Actions other than HomeClick and CloseClick return false
   * when the child does not take them.
   */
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

        // Dismisses first, then starts the main activity and asks ScreenNavigator2 to navigate to
        // Home.
        case HomeClick:
          closeCurrent();
          AppUtils2.launchMainActivity(getActivity());
          ScreenNavigator2.navigateTo(Screen.Home);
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
    // Detached while paused so bar taps cannot reach this host; onResume reattaches it.
    navigationBar.setNavigationBarListener(null);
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

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    if (screenConfig != null) {
      // Each setting is applied only when present; a null keeps the dialog's default.
      Boolean cancelable = screenConfig.getCancelable();
      if (cancelable != null) {
        setCancelable(cancelable);
      }

      Integer windowAnimations = screenConfig.getWindowAnimations();
      if (windowAnimations != null) {
        dialog.getWindow().getAttributes().windowAnimations = windowAnimations;
      }
    }

    // Only the UP event of the back key is routed to the child, as a CloseClick with no bar. If
    // the child returns false, the event falls through to the dialog's default back handling.
    setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode,
                           KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
          return dispatchNavigationAction(null, INavigationBarListener.ActionType.CloseClick);
        }
        return false;
      }
    });

    return dialog;
  }

  @Override
  public void closeCurrent() {
    dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.AppDialogTheme_Container);
  }

  /**
   * Needs tabHost and screenConfig to be non-null. Builds the single "SCREEN" tab from the
   * config's child class and args, selects it, then initialises the bar.
   */
  protected void setupTabs() {
    FragmentActivity context = getActivity();
    tabHost.initFragments(context, getChildFragmentManager(), com.dmm.DMMBitcoin.R.id.content);

    tabHost.addFragmentTabWithArgs(
        tabHost.newTabSpec("SCREEN").setIndicator(""),
        screenConfig.getChildClass(),
        screenConfig.getChildArgs()
    );
    tabHost.setCurrentTabByTag("SCREEN");
    updateNavigationBar();
  }

  protected void updateNavigationBar() {
    // A child that handles Initialize sets up the bar itself, so the config's bar model is applied
    // only when it returns false.
    if (dispatchNavigationAction(navigationBar, INavigationBarListener.ActionType.Initialize)) {
      return;
    }

    navigationBar.setNavigationBarModel(screenConfig.getNavigationBarModel());
  }

  /**
   * Returns false when the tab holds no fragment that implements INavigationBarListener. navBar
   * may be null, as it is for the back key.
   */
  protected boolean dispatchNavigationAction(NavigationBarView navBar, INavigationBarListener.ActionType actionType) {

    final DialogHost fragment = tabHost.getTabFragment("SCREEN");

    if (fragment instanceof INavigationBarListener) {
      return ((INavigationBarListener) fragment)
          .onNavigationBarAction(navBar, actionType);
    }

    return false;
  }

  // Screen base methods
  public void setScreenListener(ScreenListener listener) {
    screenListener = listener;
  }

  /**
   * Unlike the titled variants, this leaves the close button setting untouched.
   */
  public <T extends DialogHost> void startScreen(Class<T> clazz) {
    ScreenContainerArgs config = new ScreenContainerArgs(clazz, "");
    launchScreen(config);
  }

  public <T extends DialogHost> void startScreenWithTitle(Class<T> screenClass, CharSequence screenTitle) {
    final ScreenContainerArgs config = new ScreenContainerArgs(screenClass, screenTitle);
    config.getNavigationBarModel().setCloseButtonVisible(true);
    launchScreen(config);
  }

  /**
   * Null when the child is absent or is not a ScreenProvider.
   */
  @Override
  public Screen getCurrentScreen() {
    DialogHost fragment = tabHost.getTabFragment("SCREEN");
    if (fragment instanceof ScreenProvider) {
      return ((ScreenProvider) fragment).getScreen();
    }
    return null;
  }

  public <T extends DialogHost> void startScreenWithTitleAndArgs(Class<T> screenClass, CharSequence title,
          Bundle childArgs) {
    final ScreenContainerArgs config = new ScreenContainerArgs(screenClass, title);
    config.setChildArgs(childArgs);
    config.getNavigationBarModel().setCloseButtonVisible(true);
    launchScreen(config);
  }

  /**
   * Does nothing when isRegistered() is true. Otherwise the config travels in a Bundle under
   * "screenContainerArgs", the key ScreenContainerDialog reads back in onCreate.
   */
  public void launchScreen(ScreenContainerArgs config) {
    if (isRegistered()) {
      return;
    }
    Bundle args = new Bundle();
    args.putParcelable("screenContainerArgs", config);
    showIfNotShowing(args);
  }

  @Override
  public NavigationBarView getNavigationBar() {
    return navigationBar;
  }

}
