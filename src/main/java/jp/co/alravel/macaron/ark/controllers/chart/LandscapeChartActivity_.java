/*
 * Adds view binding, intent-extra reading and orientation-lock persistence to ChartActivity.
 * During onCreate, the activity's own ViewBinderRegistry is made current, so the activity
 * registers itself there. Then super.onCreate runs, the previous registry is restored, and the
 * layout is set. Each setContentView override calls bindAll, which reaches bindViews. bindViews
 * finds the error fragment and tab host and sets up the tabs. The orientation lock is saved and
 * restored through the instance bundle. IntentBuilder starts this activity from a Context or a
 * Fragment.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.home.tabs.ErrorDialogFragment;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * チャートアクティビティ
 */
public final class LandscapeChartActivity_ extends ChartActivity
        implements ViewFinder, ViewBindable {
    /**
     * Holds binders registered while it is current; bindAll runs them after each setContentView.
     */
    private final ViewBinderRegistry binder = new ViewBinderRegistry();

    private final Map<java.lang.Class<?>, Object> componentCache = new HashMap<>();

    private androidx.fragment.app.Fragment findFragment(int viewId) {
        return getSupportFragmentManager().findFragmentById(viewId);
    }

    private void initFromBundle(Bundle bundle) {
        // Adds this activity to whichever registry is current, which onCreate has already made
        // this.binder.
        ViewBinderRegistry.registerBinder(this);
        readIntentExtras();
        restoreOrientationLock(bundle);
    }

    /**
     * 初期表示時Intent extra処理 <br>
     * {@link #showChartOrderInitially}<br>
     * {@link #initialOrderQuantity}<br>
     */
    private void readIntentExtras() {
        final Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // An absent key leaves the field at whatever value it already has.
            if (intentExtras.containsKey("isShowChartOrderInitially")) {
                this.showChartOrderInitially = (boolean) intentExtras
                        .getBoolean("isShowChartOrderInitially");
            }

            // The key is read exactly as spelled, so senders must use the same string; a value
            // that is not a BigDecimal fails the cast.
            if (intentExtras.containsKey("initiailOrderQuantity")) {
                this.initialOrderQuantity = (java.math.BigDecimal) intentExtras
                        .getSerializable("initiailOrderQuantity");
            }

        }
    }

    private void restoreOrientationLock(Bundle bundle) {
        // A null bundle means a first creation, so orientationLock keeps its current value.
        if (bundle == null) {
            return;
        }
        // 回転ロック状態復元
        orientationLock = bundle.getBoolean("orientationLock");
    }

    public static LandscapeChartActivity_.IntentBuilder intent(android.content.Context context) {
        return new LandscapeChartActivity_.IntentBuilder(context);
    }

    public static LandscapeChartActivity_.IntentBuilder intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new LandscapeChartActivity_.IntentBuilder(fragmentSupport);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // The fragment is found by id through the support fragment manager, while the tab host
        // comes from the layout. setupTabs runs after both are assigned.
        this.presenter = (ErrorDialogFragment) findFragment(R.id.error_handler);
        this.tabHost = (jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost) finder.findView(
                android.R.id.tabhost);
        this.setupTabs();
    }

    @Override
    public <T extends View> T findView(int viewId) {
        // noinspection unchecked
        return (T) super.findViewById(viewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping before initFromBundle routes the registration into this.binder. The previous
        // registry comes back only after super.onCreate.
        ViewBinderRegistry binder = ViewBinderRegistry.swapCurrent(this.binder);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(binder);
        // Runs after the restore, and the override's bindAll then calls bindViews on the inflated
        // layout.
        setContentView(R.layout.activity_landscape_chart);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Uses the same key that restoreOrientationLock reads.
        savedInstanceState.putBoolean("orientationLock", orientationLock);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each overload rebinds, so replacing the content refreshes every bound field.
        binder.bindAll(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        binder.bindAll(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        binder.bindAll(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Rereads extras, so a new intent overrides only the keys it carries.
        readIntentExtras();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {
        private androidx.fragment.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, LandscapeChartActivity_.class);
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LandscapeChartActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment is tried first so the result reaches it. An Activity context passes
            // lastOptions through ActivityCompat. Any other context starts the activity plainly
            // and gets no result.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof android.app.Activity){
                ActivityCompat.startActivityForResult(((android.app.Activity) context), intent,
                        requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }
}
