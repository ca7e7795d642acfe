/*
 * An Activity built on ScreenContainerActivity that fills inherited fields around super.onCreate.
 * It reads isExit from the intent extras and orientationLock from saved state while its own
 * ViewBinderRegistry is swapped in as current. Each setContentView overload then runs bindAll;
 * binding looks up the error-handler fragment and calls initViews and observeData.
 * MainActivityIntentBuilder builds start intents from a Context or a Fragment and can add the
 * isExit extra under the same key that getExtras reads.
 */
package jp.co.alravel.macaron.ark.st.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import activity.ScreenContainerActivity;
import com.dmm.DMMBitcoin.R;
import app.home.tabs.ErrorDialogFragment;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class STMainActivity_ extends ScreenContainerActivity
        implements ViewFinder, ViewBindable {
    /**
     * This registry is made current during onCreate's inject step, and bindAll runs on it after
     * every setContentView.
     */
    private final ViewBinderRegistry viewBinderRegistry = new ViewBinderRegistry();
    private final Map<Class<?>, Object> injectedObjects_ = new HashMap<>();

    private Fragment findFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void inject(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        // Extras are read before saved state, and both run before super.onCreate.
        getExtras();
        restoreSavedInstanceState(savedInstanceState);
    }

    private void getExtras() {
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // No extras at all: isExit keeps its current value.
        if (extras == null) {
            return;
        }
        // isExit is assigned only when the key is present, so an intent without it does not reset
        // isExit to false.
        if (extras.containsKey("isExit")) {
            isExit = extras.getBoolean("isExit");
        }
    }

    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        // First launch: orientationLock keeps its default.
        if (savedInstanceState == null) {
            return;
        }
        // Reads the key written in onSaveInstanceState; getBoolean gives false if the key is
        // absent.
        orientationLock = savedInstanceState.getBoolean("orientationLock");
    }

    public static MainActivityIntentBuilder intent(Context context) {
        return new MainActivityIntentBuilder(context);
    }

    public static MainActivityIntentBuilder intent(Fragment fragment) {
        return new MainActivityIntentBuilder(fragment);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        errorDialogFragment =
                (ErrorDialogFragment) findFragmentById(R.id.error_handler);
        // errorDialogFragment is assigned before initViews and observeData run.
        initViews();
        observeData();
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only inject and super.onCreate. The previous registry is restored before
        // setContentView, but binding still goes through this activity's own registry because
        // setContentView calls bindAll on it directly.
        ViewBinderRegistry previous_ = ViewBinderRegistry.swapCurrent(
                viewBinderRegistry);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous_);
        // Goes through the overridden setContentView, so bindAll (and with it bindViews) runs
        // after super.onCreate has finished.
        setContentView(R.layout.activity_screen_container);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState.
        outState.putBoolean("orientationLock", orientationLock);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after the layout is set, so the view lookups in bindViews can find their
        // targets. All three setContentView overloads do the same.
        viewBinderRegistry.bindAll(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewBinderRegistry.bindAll(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinderRegistry.bindAll(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras for the replacement intent; if the new intent lacks isExit, the previous
        // value stays.
        getExtras();
    }

    public static class MainActivityIntentBuilder extends ActivityIntentBuilder<MainActivityIntentBuilder> {
        private Fragment fragment_;

        public MainActivityIntentBuilder(Context context) {
            super(context, STMainActivity_.class);
        }

        public MainActivityIntentBuilder(Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept so
            // startForResult can route the result to it.
            super(fragment.getActivity(), STMainActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three cases. With a fragment, the result goes to that fragment. With an Activity
            // context, the activity starts it for a result using lastOptions. Otherwise it is a
            // plain startActivity and requestCode is unused.
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public MainActivityIntentBuilder isExit(boolean isExit) {
            // Stored under "isExit", the key getExtras looks for.
            return super.extra("isExit", isExit);
        }
    }
}
