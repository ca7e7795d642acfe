/*
 * Main screen activity on top of BaseScreenActivity that wires its views and reads its exit flag.
 * onCreate makes this activity's ViewBinderRegistry current, then reads the isExit extra and the
 * saved orientationLock value before the parent onCreate runs, so that BaseScreenActivity sees
 * exitRequested in time. It then restores the previous registry and sets the screen container
 * layout. Every setContentView overload calls bindAll, and bindViews then fetches the error
 * handler fragment, shows the screen container and creates the exit dialog. setIntent reads isExit
 * again for intents that arrive later.
 */
package jp.co.alravel.macaron.ark.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.home.tabs.ErrorDialogFragment;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.builder.ActivityIntentBuilder;

public final class MainActivity_ extends BaseScreenActivity
        implements ViewFinder, ViewBindable {
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> extraObjects = new HashMap<>();
    private Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Runs before super.onCreate, because BaseScreenActivity.onCreate checks exitRequested and
     * ready must be restored before the parent uses it.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        
        readExitExtra();
        restoreOrientationLock(savedInstanceState);
    }

    /**
     * With no extras or no isExit key, exitRequested keeps its current value, so a true read
     * earlier is not reset to false.
     */
    private void readExitExtra() {
        Bundle extras_ = getIntent().getExtras();
        if(extras_!= null) {
            if(extras_.containsKey("isExit")) {
                this.exitRequested= extras_.getBoolean("isExit");
            }
        }
    }

    private void restoreOrientationLock(Bundle savedInstanceState) {
        // A fresh start has no saved state, so ready keeps the value set by the parent.
        if(savedInstanceState == null) {
            return;
        }
        this.ready = savedInstanceState.getBoolean("orientationLock");
    }

    public static MainActivityIntentBuilder intent(Context context) {
        return new MainActivityIntentBuilder(context);
    }

    public static MainActivityIntentBuilder intent(Fragment supportFragment) {
        return new MainActivityIntentBuilder(supportFragment);
    }

    /**
     * Intent builder for {@link MainActivity_}.
     */
    public static class MainActivityIntentBuilder extends ActivityIntentBuilder<MainActivityIntentBuilder> {

        private Fragment fragment;


        public MainActivityIntentBuilder(Context context) {
            super(context, MainActivity_.class);
        }

        public MainActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            this.fragment = fragment;
        }


        /**
         * The fragment is preferred so the result goes back to it. A context that is not an
         * Activity cannot get results, so it is started plainly and requestCode is not used.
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
        

        /**
         * Sets the extra that readExitExtra reads; true makes the started activity finish in
         * BaseScreenActivity.onCreate.
         */
        public MainActivityIntentBuilder withExit(boolean isExit) {
            return super.extra("isExit", isExit);
        }
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // errorHandler has to be set here, because BaseScreenActivity passes store-or-exit choices
        // to it.
        errorHandler = (ErrorDialogFragment) findFragment(R.id.error_handler);
        showScreenContainer();
        // Creates exitDialog, which handleBackPress needs before the first back press.
        showExitConfirm();
    }

    @Override
    public <T extends View > T findView(int id) {
        return findViewById(id); 
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(injector);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousInjector);
        // The layout is set after the registry has been restored, and the setContentView override
        // then binds views through this activity's own registry.
        setContentView(R.layout.activity_screen_container);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that restoreOrientationLock reads when the activity is recreated.
        outState.putBoolean("orientationLock", ready);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after each layout change means bindViews always finds views from the current
        // content.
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

    @Override
    public void setIntent(Intent newIntent) {
        // super first, so that getIntent inside readExitExtra returns the new intent.
        super.setIntent(newIntent);
        // IMPORTANT to update the #isExit
        readExitExtra();
    }

}
