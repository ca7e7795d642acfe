/*
 * Builds the navigation bar view: it inflates its layout, looks up each child widget into the
 * inherited fields and keeps the bar's model across saved instance state. Each constructor
 * registers the view as a binder in a registry of its own; onFinishInflate then inflates the
 * layout once and hands this view, as the finder, to that registry, and bindViews fills the fields
 * through findView and sets up click listeners. The static build methods run onFinishInflate
 * themselves so a view made in code is ready on return. Saving and restoring wrap the parent state
 * and the model in one Bundle.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

/**
 * Use the local static builder for instantiation
 */
public final class NavigationBar_
        extends
        NavigationBarView
        implements ViewFinder, ViewBindable {

    /**
     * Guards onFinishInflate so the layout is inflated and bound only once, even if the method is
     * called more than once.
     */
    private boolean viewInflated = false;
    private final ViewBinderRegistry notifier = new ViewBinderRegistry();

    public NavigationBar_(Context context) {
        super(context);
        initNavigationBar();
    }

    public NavigationBar_(Context context, AttributeSet attrs) {
        super(context,
                attrs);
        initNavigationBar();
    }

    public NavigationBar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNavigationBar();
    }

    public static NavigationBarView build(Context context) {
        NavigationBar_ instance = new NavigationBar_(context);
        // Called directly because a view made in code is not inflated from XML; without it the
        // children would never be added and the fields would stay null.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Here description is the Context passed on to the constructor.
     */
    public static NavigationBarView build(Context description, AttributeSet attrs) {
        NavigationBar_ instance = new NavigationBar_(description, attrs);
        instance.onFinishInflate();
        return instance;
    }


    public static NavigationBarView build(Context context, AttributeSet attrs, int defStyle) {
        NavigationBar_ instance = new NavigationBar_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    private void initNavigationBar() {
        // Register this view with its own notifier, then restore the previous one
        ViewBinderRegistry previousNotifier = ViewBinderRegistry.swapCurrent(notifier);
        ViewBinderRegistry.registerBinder(this);
        // Putting the previous registry back keeps this view's registry from staying current for
        // whatever is constructed next.
        ViewBinderRegistry.swapCurrent(previousNotifier);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        titleView = finder.findView(R.id.main_title);
        homeButton = finder.findView(R.id.navigation_home);
        backButton = finder.findView(R.id.navigation_back);
        customButton = finder.findView(R.id.navigation_custom);
        customButtonIcon = finder.findView(R.id.navigation_custom_icon);
        customButton2 = finder.findView(R.id.navigation_custom2);
        customButton2Icon = finder.findView(R.id.navigation_custom_icon2);
        quadChartButton = finder.findView(R.id.navigation_quad_chart);
        quadSettingButton = finder.findView(R.id.navigation_quad_setting);
        settingButton = finder.findView(R.id.navigation_setting);
        chartVisibleButton = finder.findView(R.id.navigation_chart_visible);
        closeButton = finder.findView(R.id.navigation_close);
        reloadButton = finder.findView(R.id.navigation_reload);
        helpButton = finder.findView(R.id.navigation_help);

        // Runs only after every field above is assigned; an id missing from the layout leaves its
        // field null at this point.
        setupClickListeners();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Unchecked cast: the result takes the type of the field it is assigned to, so a widget of
        // another type fails with ClassCastException at that assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!viewInflated) {
            viewInflated = true;
            // Inflation has to come before binding, because the lookups search this view's
            // children; the layout is attached with this view as its parent.
            inflate(getContext(), R.layout.navigation_bar, this);
            notifier.bindAll(this);
        }
        // The superclass runs after binding, so any override there already sees the fields set.
        super.onFinishInflate();
    }

    private void saveModelToBundle(Bundle outState) {
        // The key must match the one read in onRestoreInstanceState.
        outState.putSerializable("navigationBarModel", model);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the Bundle built by onSaveInstanceState; anything else fails this
        // cast.
        Bundle outState = (Bundle) state;
        Parcelable superState = outState.getParcelable("instanceState");
        this.model = (NavigationBarModel) outState.getSerializable("navigationBarModel");
        // The parent receives only its own unwrapped state, not the Bundle.
        super.onRestoreInstanceState(superState);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle outState = new Bundle();
        outState.putParcelable("instanceState", superState);
        saveModelToBundle(outState);
        return outState;
    }
}
