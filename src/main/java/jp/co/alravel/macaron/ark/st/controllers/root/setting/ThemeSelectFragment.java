/*
 * Binds a theme-selection screen to its base fragment's fields and handlers through the
 * AndroidAnnotations view notifier. During onCreate this fragment registers itself with its own
 * notifier. onCreateView keeps the root view, inflating the theme layout when the superclass
 * returns none. onViewCreated then fires onViewChanged, which looks up views through
 * internalFindViewById against that root, stores the checkboxes, labels and description in
 * inherited fields, gives the dark, light and setting groups click handlers, and calls
 * loadCurrentTheme last. onDestroyView clears the root and every stored view.
 */
package jp.co.alravel.macaron.ark.st.controllers.root.setting;

import org.androidannotations.api.builder.FragmentBuilder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThemeSelectFragment extends TitledSettingFragment implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> components = new HashMap<>();
    private View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    /**
     * Runs from onViewCreated for each created view. A lookup returns null when the id is absent
     * from the layout, and the null checks below then skip that listener instead of failing.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        darkCheckBox = (CheckBox) finder.internalFindViewById(R.id.check_dark);
        darkLabel = (TextView) finder.internalFindViewById(R.id.label_dark);
        lightCheckBox = (CheckBox) finder.internalFindViewById(R.id.check_light);
        lightLabel = (TextView) finder.internalFindViewById(R.id.label_light);
        descriptionText = (TextView) finder.internalFindViewById(R.id.theme_select_description);
        View darkThemeSelectView = finder.internalFindViewById(R.id.group_dark);
        View lightThemeSelectView = finder.internalFindViewById(R.id.group_light);
        View settingButtonView = finder.internalFindViewById(R.id.setting_button);
        if (darkThemeSelectView != null) {
            darkThemeSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ThemeSelectFragment.this.selectDarkTheme();
                }
            });
        }
        if (lightThemeSelectView != null) {
            lightThemeSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ThemeSelectFragment.this.selectLightTheme();
                }
            });
        }
        if (settingButtonView != null) {
            settingButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ThemeSelectFragment.this.saveTheme();
                }
            });
        }
        // Called only after every field above is assigned, so loadCurrentTheme sees the views just
        // found for this hierarchy.
        loadCurrentTheme();
    }

    /**
     * Returns null before onCreateView and after onDestroyView, since the search runs only against
     * the kept root view.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static ThemeSelectFragmentBuilder builder() {
        return new ThemeSelectFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while creating go to this fragment's own notifier.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        // Runs before super.onCreate, so the superclass sees injected state.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the earlier notifier back after super.onCreate limits registration to this
        // fragment's creation, so registrations made later elsewhere don't land on this fragment's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins; the theme layout is inflated only as a
        // fallback, and it is not attached to container, which leaves attachment to the fragment
        // machinery.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.st_theme_select_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view field bound in onViewChanged is cleared, so nothing holds the old hierarchy past onDestroyView.
        rootView = null;
        darkCheckBox = null;
        darkLabel = null;
        lightCheckBox = null;
        lightLabel = null;
        descriptionText = null;
    }

    /**
     * build() hands back the concrete ThemeSelectFragment under its TitledSettingFragment type,
     * with the builder's argument bundle set on it.
     */
    public static class ThemeSelectFragmentBuilder extends FragmentBuilder<ThemeSelectFragmentBuilder, TitledSettingFragment> {
        @Override
        public TitledSettingFragment build() {
            ThemeSelectFragment fragment = new ThemeSelectFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
