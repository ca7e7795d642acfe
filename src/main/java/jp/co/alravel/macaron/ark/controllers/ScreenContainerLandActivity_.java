/*
 * Landscape screen container activity that binds its views as soon as its layout is set. onCreate
 * makes this activity's ViewBinderRegistry current, registers the activity, and restores ready
 * from the saved orientationLock value before the parent onCreate runs. It then puts the previous
 * registry back and sets the screen container layout. Every setContentView overload calls bindAll,
 * and bindViews fetches the error handler fragment and shows the screen container.
 * onSaveInstanceState writes ready under the same key, so the value lasts across recreation.
 */
package jp.co.alravel.macaron.ark.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import base.LandscapeScreenActivity;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.builder.ActivityIntentBuilder;

import app.home.tabs.ErrorDialogFragment;

public final class ScreenContainerLandActivity_ extends LandscapeScreenActivity
        implements ViewFinder, ViewBindable {
    /**
     * Registry owned by this activity. It is current only during initFromBundle and the parent
     * onCreate, and it is used again by each setContentView.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> extraObjects = new HashMap<>();
    private Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Runs before super.onCreate, so the restored ready value is in place when the parent setup
     * starts.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        
        restoreOrientationLock(savedInstanceState);
    }

    private void restoreOrientationLock(Bundle savedInstanceState) {
        // No saved state means a fresh start, and ready stays at the parent's value.
        if(savedInstanceState == null) {
            return;
        }
        this.ready = savedInstanceState.getBoolean("orientationLock");
    }

    public static ScreenContainerLandIntentBuilder intent(Context context) {
        return new ScreenContainerLandIntentBuilder(context);
    }

    public static ScreenContainerLandIntentBuilder intent(Fragment supportFragment) {
        return new ScreenContainerLandIntentBuilder(supportFragment);
    }

    /**
     * Intent builder for {@link ScreenContainerLandActivity_}.
     */
    public static class ScreenContainerLandIntentBuilder extends ActivityIntentBuilder<ScreenContainerLandIntentBuilder> {

        private Fragment fragment;


        public ScreenContainerLandIntentBuilder(Context context) {
            super(context, ScreenContainerLandActivity_.class);
        }

        public ScreenContainerLandIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ScreenContainerLandActivity_.class);
            this.fragment = fragment;
        }


        /**
         * The fragment is preferred so that it receives the result. A context that is not an
         * Activity falls back to a plain start, and requestCode is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if(context instanceof Activity) {
                    ActivityCompat.startActivityForResult(Activity.class.cast(context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
        
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // The fragment must already be in the layout set in onCreate; otherwise the lookup gives
        // null.
        errorHandler = (ErrorDialogFragment) findFragment(R.id.error_handler);
        // Called after errorHandler is assigned, inside the bind pass that setContentView
        // triggers.
        showScreenContainer();
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id); 
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(injector);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousInjector);
        // Set after the registry swap ends; the override then binds through this activity's own
        // registry.
        setContentView(R.layout.activity_screen_container);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the key that restoreOrientationLock reads back.
        outState.putBoolean("orientationLock", ready);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after every content change keeps the bound views tied to the current layout.
        injector.bindAll(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.bindAll(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.bindAll(this);
    }

}
