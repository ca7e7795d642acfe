/*
 * Adds view binding and state persistence to DrawerMenuFragment. During onCreate the fragment
 * installs its own notifier, registers for view changes, and restores the menu cell states and
 * pending login confirmation from the saved bundle. onSaveInstanceState writes the same two keys
 * back. Once the view exists, onViewChanged finds the menu container, creates dialogs, rebuilds
 * the menu and loads the banner, in that order. onDestroyView clears the root and container
 * references.
 */
package jp.co.alravel.macaron.ark.st.controllers.root;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RootDrawerFragment extends DrawerMenuFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> objectMap = new HashMap<>();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreMenuState(savedInstanceState);
    }

    private void restoreMenuState(Bundle savedInstanceState) {
        // On a first launch there is no bundle, so the inherited cellStates and pendingConfirm
        // keep their initial values.
        if (savedInstanceState == null) {
            return;
        }
        // Keys must match those written in onSaveInstanceState; a key absent from the bundle
        // leaves the field null.
        cellStates = (HashMap) savedInstanceState.getSerializable("menuStateMap");
        pendingConfirm = (OnSuccessConfirm) savedInstanceState.getSerializable("onSuccessLogin");
    }

    /**
     * Creates the builder for the fragment.
     *
     * @return The builder
     */
    public static RootDrawerFragmentBuilder builder() {
        return new RootDrawerFragmentBuilder();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("menuStateMap", cellStates);
        outState.putSerializable("onSuccessLogin", pendingConfirm);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The container is assigned before createDialogs and rebuildMenu run; it is null when the
        // layout has no menu_layout view.
        menuContainer = hasViews.internalFindViewById(R.id.menu_layout);
        createDialogs();
        rebuildMenu();
        loadBanner();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier currentViewBinder = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(currentViewBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass supplies no view, drawer_fragment is inflated instead, so
        // internalFindViewById has a root to search.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.drawer_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Cleared together with the root so no reference to the destroyed view hierarchy outlives
        // it.
        menuContainer = null;
    }

    public static class RootDrawerFragmentBuilder extends FragmentBuilder<RootDrawerFragmentBuilder, DrawerMenuFragment> {

        @Override
        public DrawerMenuFragment build() {
            RootDrawerFragment fragment = new RootDrawerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
