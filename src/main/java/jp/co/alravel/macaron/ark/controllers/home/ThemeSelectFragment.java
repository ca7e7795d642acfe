/*
 * Shows the theme selection screen and connects its views to the logic in ThemeSelectFragmentBase.
 * onCreate registers the fragment on its own AndroidAnnotations notifier, and onCreateView
 * supplies the root view. onViewCreated then fires the notifier, so onViewChanged binds the check
 * boxes and labels through internalFindViewById, attaches the dark, light and save handlers, and
 * shows the current theme. onDestroyView clears the root and the bound fields, and the nested
 * Builder creates instances with arguments.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * テーマ変更フラグメント
 *
 */
public final class ThemeSelectFragment extends jp.co.alravel.macaron.ark.controllers.home.ThemeSelectFragmentBase implements HasViews,
        OnViewChangedListener {

    /**
     * Root of the fragment's layout; every view lookup searches under it, and it is null before
     * onCreateView and after onDestroyView.
     */
    private View rootView;

    /**
     * Fired once the view exists; the fragment is its listener through the registration made in
     * onCreate.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> classObjects = new HashMap<>();

    /**
     * Must run while injector is the current notifier, as onCreate arranges, so the fragment is
     * added to injector and not to another notifier.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Entry point for creating the fragment with arguments through the nested Builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass runs first, then binding happens, so the root view is already set when
        // lookups start.
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment as the finder, so lookups go through
        // internalFindViewById and search under rootView.
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Ids not found under rootView leave these fields null.
        darkCheckBox = (CheckBox) finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.check_dark);
        darkLabel = (TextView) finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.label_dark);
        lightCheckBox = (CheckBox) finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.check_light);
        lightLabel = (TextView) finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.label_light);
        descriptionText = (TextView) finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.theme_select_description);
        // The dark and light groups and the save button are kept only as locals, used to attach
        // click handlers.
        final View view1 = finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.group_dark);
        final View view2 = finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.group_light);
        final View view3 = finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.setting_button);
        {
            // Each handler is attached only when its view exists: the dark group selects dark, the
            // light group selects light, and the save button saves.
            if (view1 != null) {
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        selectDarkTheme();
                    }
                });
            }
            if (view2 != null) {
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        selectLightTheme();
                    }
                });
            }
            if (view3 != null) {
                view3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        saveTheme();
                    }
                });
            }
        }
        // Runs after the check boxes, labels and description are bound, since loading the theme
        // writes to all of them.
        loadCurrentTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by this first OnViewChangedNotifier.replaceNotifier call is passed back after super.onCreate, so
        // injection and the superclass call run between the two calls.
        OnViewChangedNotifier previousRegistries = OnViewChangedNotifier.replaceNotifier(injector);
        // Registers the fragment while injector is current, so the later notifyViewChanged in
        // onViewCreated reaches it.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousRegistries);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // A view from the superclass is used as is; only when it is null is the layout inflated
        // here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(com.dmm.DMMBitcoin.R.layout.theme_select_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The superclass teardown runs before the references below are cleared.
        super.onDestroyView();

        // Clears every view reference, so the fragment stops pointing at the old views. After
        // this, internalFindViewById returns null for any id until rootView is set again.
        rootView = null;
        darkCheckBox = null;
        darkLabel = null;
        lightCheckBox = null;
        lightLabel = null;
        descriptionText = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int resourceId) {
        // Lookups are scoped to rootView. Before onCreateView sets it or after onDestroyView clears it, every id yields
        // null. The cast is unchecked, so a wrong T fails at the caller's assignment.
        final View findView;
        if (rootView == null) {
            findView = null;
        } else {
            findView = rootView.findViewById(resourceId);
        }
        return (T) findView;
    }

    public static class Builder extends FragmentBuilder<jp.co.alravel.macaron.ark.controllers.home.ThemeSelectFragment.Builder, jp.co.alravel.macaron.ark.controllers.home.ThemeSelectFragmentBase> {

        /**
         * Each build returns a new fragment carrying the arguments collected by the builder.
         */
        @Override
        public jp.co.alravel.macaron.ark.controllers.home.ThemeSelectFragmentBase build() {
            jp.co.alravel.macaron.ark.controllers.home.ThemeSelectFragment fragment = new jp.co.alravel.macaron.ark.controllers.home.ThemeSelectFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
