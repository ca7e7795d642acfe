/*
 * Activity that hosts one screen container fragment, described by the screenContainerArgs intent
 * extra, and routes errors and back presses for it. showScreenContainer builds a tab host, simple
 * or plain fragment once under the tag screenContainer. It then points the error dialog fragment's
 * listener at this activity, and onError forwards every exception to that fragment. Back presses
 * are offered to the container first; otherwise the activity closes with its exit animation. Two
 * receivers, created in onCreate and registered only between onResume and onPause, react to login
 * events and to pending screen cooperation arguments.
 */
package app.home.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dmm.DMMBitcoin.R;

import java.security.InvalidParameterException;

import app.appevent.AppEventBroadcaster;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.navigation.DialogHost;
import app.navigation.ErrorListener;
import app.screen.ScreenContainerFragment;
import app.screen.ScreenHost;
import app.screen.ScreenContainerFragment2;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.utils.GoogleServicesUtils;

public abstract class ScreenActivity extends BaseActivity implements ErrorListener,
    ScreenHost {

    /**
     * Must be non-null before showScreenContainer or onError runs, since both use it.
     */
    protected ErrorDialogFragment errorHandler;

    protected BroadcastReceiver screenReceiver;

    protected BroadcastReceiver loginReceiver;

    /**
     * Creates the child through its public no-arg constructor. Reflection failures are printed and
     * rethrown as an unchecked exception without a cause.
     */
    private DialogHost instantiateScreen(Class<? extends DialogHost> klass) {
        try {
            return klass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
    }

    /**
     * Null when the intent has no such extra.
     */
    private ScreenContainerArgs getScreenContainerArgs() {
        ScreenContainerArgs screenContainerArgs = getIntent()
            .getParcelableExtra("screenContainerArgs");
        return screenContainerArgs;
    }

    @Override
    public void pushScreen(DialogHost screenChild, TaggedValue args, boolean noAnim) {
    }

    protected void showScreenContainer() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag check keeps a container that the fragment manager restored after recreation
        // instead of adding a second one. For a new container, missing arguments throw.
        if (fragmentManager.findFragmentByTag("screenContainer") == null) {
            ScreenContainerArgs screenContainerArgs = getScreenContainerArgs();
            if (screenContainerArgs == null) {
                throw new IllegalArgumentException();
            }
            FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
            Fragment fragment;
            switch (screenContainerArgs.getScreenContainerType()) {
                case TAB_HOST:
                    fragment = ScreenContainerFragment.builder().setScreenConfig(screenContainerArgs).build();
                    break;
                case SIMPLE:
                    fragment = ScreenContainerFragment2.builder().setScreenArgs(screenContainerArgs).build();
                    break;
                case PLANE:
                    // The child class must be a Fragment with a no-arg constructor; the child
                    // arguments are attached to it unchanged.
                    fragment = (Fragment) instantiateScreen(screenContainerArgs.getChildClass());
                    fragment.setArguments(screenContainerArgs.getChildArgs());
                    break;
                default:
                    throw new InvalidParameterException();
            }
            fragmentTransaction.replace(R.id.screen_container,
                fragment, "screenContainer");
            fragmentTransaction.commit();
        }

        // Runs even when the container already existed, because the listener is a plain field and
        // is lost when the error fragment is recreated.
        errorHandler.setListener(this);
    }

    public void finishWithTransition() {
        // The exit animation comes from the exitAnimation extra, defaulting to slide out to
        // bottom, and is applied right after finish.
        int id = getIntent().getIntExtra("exitAnimation", R.anim.slide_out_to_bottom_animation);
        finish();
        overridePendingTransition(R.anim.no_animation, id);
    }

    protected BroadcastReceiver createLoginReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only Login events act, refreshing the FCM token; other events are ignored.
                AppEventType eventType = AppEventBroadcaster.getAppEventType(intent);
                switch (eventType) {
                    case Login:
                        GoogleServicesUtils.refreshFcmToken(ScreenActivity.this);
                        break;
                }
            }
        };
    }

    protected BroadcastReceiver createScreenReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each takeArgument call consumes a pending argument. A Root argument targeting
                // Home closes this activity, and any TradeRoot argument only advances the
                // cooperation queue.
                ScreenArgument screenArgument = ScreenCooperationManager.takeArgument(Screen.Root);
                if (screenArgument != null) {
                    if (screenArgument.screen == Screen.Home) {
                        closeCurrent();
                    }
                }

                screenArgument = ScreenCooperationManager.takeArgument(Screen.TradeRoot);
                if (screenArgument != null) {
                    ScreenCooperationManager.advanceQueue();
                }
            }
        };
    }

    /**
     * Requires the screenContainerArgs extra. A null cancelable counts as true, and false returns
     * false at once. Example: with cancelable unset and a container whose canHandleBack returns
     * true, the press is consumed and the activity stays. If it returns false, or the container is
     * not a BackPressHandler, the activity finishes with its transition.
     */
    protected boolean handleBackPress() {
        boolean isCancelable = true;
        Boolean cancelable = getScreenContainerArgs().getCancelable();
        if (cancelable != null) {
            isCancelable = cancelable.booleanValue();
        }
        if (!isCancelable) {
            return false;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("screenContainer");
        if (fragment != null && fragment instanceof BackPressHandler) {
            boolean requestConsumed = ((BackPressHandler) fragment).canHandleBack();
            if (requestConsumed) {
                return true;
            }
        }

        finishWithTransition();
        return true;
    }

    @Override
    public Screen getCurrentScreen() {

        return null;
    }

    @Override
    public NavigationBarView getNavigationBar() {

        return null;
    }

    @Override
    public void closeCurrent() {
        // Closing the current screen closes the whole activity.
        finishWithTransition();
    }

    @Override
    public void onError(Exception exception) {
        errorHandler.onError(exception);
    }

    /**
     * Receivers are only created here; registration waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenReceiver = createScreenReceiver();
        loginReceiver = createLoginReceiver();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every other key returns false without calling the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPress();
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause pairs with registering on resume, so neither receiver fires while
        // the activity is paused.
        ScreenCooperationManager.unregisterReceiver(screenReceiver);
        AppEventBroadcaster.unregisterReceiver(loginReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenCooperationManager.registerReceiver(screenReceiver);
        AppEventBroadcaster.registerReceiver(loginReceiver);
    }
}
