package jp.co.alravel.macaron.ark.st.controllers.root.setting;

import org.androidannotations.api.builder.FragmentBuilder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style wrapper that binds views and listeners around STProductListSettingFragment's own
 * lifecycle.
 */
public final class ProductListSettingFragment extends STProductListSettingFragment implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> components = new HashMap<>();
    private View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static ProductListSettingFragmentBuilder builder() {
        return new ProductListSettingFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while creating go to this fragment's own notifier.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        // This runs before super.onCreate, so the superclass sees everything injected here.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that internalFindViewById can search this view. Unlike the other fragments, there is no fallback
        // layout, so a null root stays null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view lets internalFindViewById return null instead of searching a destroyed hierarchy.
        rootView = null;
    }

    public static class ProductListSettingFragmentBuilder extends FragmentBuilder<ProductListSettingFragmentBuilder, STProductListSettingFragment> {
        @Override
        public STProductListSettingFragment build() {
            ProductListSettingFragment fragment = new ProductListSettingFragment();
            // The builder's bundle args is handed to the new fragment before it is returned.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
