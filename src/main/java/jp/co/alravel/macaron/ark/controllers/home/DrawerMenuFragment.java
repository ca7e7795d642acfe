/*
 * A drawer fragment that wires its menu container and keeps drawer state across recreation.
 * onCreate swaps in its own notifier to register itself and restores cellStates and pendingConfirm
 * from the saved bundle; onCreateView keeps the root view. onViewCreated fires the notifier, so
 * onViewChanged finds the menu layout and then creates dialogs, rebuilds the menu and loads the
 * banner. onSaveInstanceState writes the same two values under the keys restoreState reads.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dmm.DMMBitcoin.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class DrawerMenuFragment extends DrawerFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private View rootView;

    private final Map<Class<?>, Object> providers = new HashMap<Class<?>, Object>();

    private void injectAndRestore(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;

        // Keys must match those written in onSaveInstanceState; with no saved bundle the inherited
        // fields keep whatever values they had.
        cellStates = (HashMap<DrawerFragment.MenuItem, DrawerMenuCellView.State>) savedInstanceState.getSerializable("menuStateMap");
        pendingConfirm = (OnSuccessConfirm) savedInstanceState.getSerializable("onSuccessLogin");
    }

    public static DrawerMenuFragmentBuilder builder() {
        return new DrawerMenuFragmentBuilder();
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
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        menuContainer = (LinearLayout) finder.internalFindViewById(R.id.menu_layout);

        // These run only after menuContainer is assigned from the inflated view.
        createDialogs();
        rebuildMenu();
        loadBanner();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when rootView is cleared.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes injectAndRestore register this fragment on its own viewBinder; the prior
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier originalViewBinderRegistry = OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(originalViewBinderRegistry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent class supplies no view, the drawer_fragment layout is inflated without
        // attaching it to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.drawer_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references after the view is destroyed makes internalFindViewById
        // return null.
        rootView = null;

        menuContainer = null;
    }

    public static class DrawerMenuFragmentBuilder extends FragmentBuilder<DrawerMenuFragmentBuilder, DrawerFragment> {

        @Override
        public DrawerFragment build() {
            DrawerMenuFragment fragment = new DrawerMenuFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
