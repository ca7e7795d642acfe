/*
 * Hosts one child screen fragment, tagged SCREEN inside R.id.screen_container, together with a
 * navigation bar shared with it. The child is created reflectively from screenArgs and gets the
 * first chance at every bar action; only when it declines does this class close the screen or go
 * home. Closing defers to the activity when it is a ScreenHost, and pushes are reported to
 * screenListener before the optional close. The bar listener is attached only while resumed, so
 * navigationBar must be bound before onResume.
 */
package app.screen;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dmm.DMMBitcoin.R;

import app.base.BaseFragment;
import app.navigation.DialogHost;
import app.home.tabs.BackPressHandler;
import app.navigation.ErrorListener;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;

import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener.ActionType;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.utils.AppUtils2;

public class ScreenHostFragment extends BaseFragment implements ScreenHost, BackPressHandler {

    protected NavigationBarView navigationBar;

    ScreenContainerArgs screenArgs;

    ScreenListener screenListener;

    protected INavigationBarListener navigationBarListener = new INavigationBarListener() {

        @Override
        public boolean onNavigationBarAction(NavigationBarView navigationBarView, ActionType action) {
            // A true result from the child screen means it consumed the action, so the default
            // handling below is skipped.
            if(dispatchNavigationAction(navigationBarView, action)) {
                return true;
            }

            switch (action) {

                case CloseClick:
                    closeCurrent();
                    return true;

                case HomeClick:
                    // Home closes the current screen first, then opens the main activity and
                    // navigates to the Home screen.
                    closeCurrent();
                    AppUtils2.launchMainActivity(getActivity());

                    ScreenNavigator2.navigateTo(Screen.Home);
                    return true;
                default:
                    return false;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // The listener is set again in onResume, so bar actions are only delivered between onResume and onPause.
        navigationBar.setNavigationBarListener(null);
    }

    @Override
    public boolean canHandleBack() {
        // Only the child's own CloseClick handling counts here; the default close in
        // navigationBarListener is not applied, so false leaves the back press to the caller.
        return dispatchNavigationAction(navigationBar, ActionType.CloseClick);
    }

    @Override
    public void pushScreen(DialogHost fragment, TaggedValue taggedValue, boolean removeCurrent) {

        // The listener sees this host while the current screen is still present, because any close
        // happens afterwards.
        if(screenListener != null) {
            screenListener.onScreenPushed(this, fragment, taggedValue);
        }

        // pop out the current screen if necessary
        if(removeCurrent) {
            closeCurrent();
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        navigationBar.setNavigationBarListener(navigationBarListener);
    }


    protected void addScreenFragment() {

        Fragment fragment = getChildFragmentManager().findFragmentByTag("SCREEN");
        // An existing child under the tag is kept as is, yet the bar model below is still
        // refreshed.
        if(fragment == null) {

            // if the child fragment has not been added, add the fragment
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            try {

                // The child class needs an accessible no-argument constructor; failures go to the
                // activity, which must implement ErrorListener.
                fragment = (Fragment) screenArgs.getChildClass().newInstance();
                fragment.setArguments(screenArgs.getChildArgs());

                transaction.replace(R.id.screen_container, fragment, "SCREEN");
                // commitNow makes the child findable by tag at once, which
                // updateNavigationBarModel relies on when it sends Initialize.
                transaction.commitNow();

            } catch(java.lang.InstantiationException | IllegalAccessException e) {

                ((ErrorListener)getActivity()).onError(e);
            }
        }

        updateNavigationBarModel();
    }

    protected void loadScreen() {

        if(screenArgs != null) {

            addScreenFragment();
        }
    }

    protected void updateNavigationBarModel() {
        // If the child handles Initialize it owns the bar setup; otherwise the model from
        // screenArgs is applied.
        if(dispatchNavigationAction(navigationBar, ActionType.Initialize)) {

            return;
        }

        navigationBar.setNavigationBarModel(screenArgs.getNavigationBarModel());
    }

    protected boolean dispatchNavigationAction(NavigationBarView navigationBarView, ActionType actionType) {

        DialogHost contentFragment = (DialogHost) getChildFragmentManager().findFragmentByTag("SCREEN");
        // With no child the lookup gives null, which fails instanceof, so the result is false.
        if(contentFragment instanceof INavigationBarListener) {

            INavigationBarListener listener = (INavigationBarListener)contentFragment;
            return listener.onNavigationBarAction(navigationBarView, actionType);
        }

        return false;
    }

    @Override
    public void closeCurrent() {

        FragmentActivity activity = getActivity();
        if(activity instanceof ScreenHost) {

            ((ScreenHost)activity).closeCurrent();
        } else {

            ScreenNavigator2.navigateTo(Screen.Home);
        }
    }

    @Override
    public Screen getCurrentScreen() {

        DialogHost contentFragment = (DialogHost) getChildFragmentManager().findFragmentByTag("SCREEN");
        // Returns null when there is no child or when the child does not implement ScreenProvider.
        if(contentFragment instanceof ScreenProvider) {

            ScreenProvider screenProvider = (ScreenProvider)contentFragment;
            return screenProvider.getScreen();
        }

        return null;
    }

    @Override
    public NavigationBarView getNavigationBar() {
        return navigationBar;
    }
}
