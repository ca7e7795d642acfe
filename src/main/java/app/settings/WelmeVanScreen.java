/*
 * Concrete economic indicator screen built on the AndroidAnnotations notifier pattern. onCreate
 * installs viewBinder as the static notifier, registers this fragment and restores saved state
 * before the base onCreate runs. onCreateView inflates
 * generic_setting_economic_indicator_fragment, and onViewCreated fires onViewChanged, which binds
 * the fields, wires the save and cancel buttons and calls initialize. onSaveInstanceState writes
 * the two values that restoreState reads.
 */
package app.settings;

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

import jp.co.alravel.macaron.ark.models.WelmeVanSetting;

/**
 * Binds the views and buttons for WelmeVanFragment, and keeps setting and
 * reloadIfLoggedIn across saved state.
 */
public final class WelmeVanScreen extends WelmeVanFragment implements HasViews, OnViewChangedListener {
    private View rootView;

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> providers = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    private void injectFragment(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restoring here, before super.onCreate, puts the saved setting and flag in place before
        // any base class setup sees them.
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // On a fresh start the field defaults stay: a new WelmeVanSetting and
        // reloadIfLoggedIn false.
        if(savedInstanceState == null) {
            return;
        }

        // These keys must match the ones written in onSaveInstanceState, and the setting must stay Serializable.
        setting = (WelmeVanSetting) savedInstanceState.getSerializable("welmeVanSetting");
        // getBoolean gives false when the key is absent.
        reloadIfLoggedIn = savedInstanceState.getBoolean("reloadIfLoggedIn");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putSerializable("welmeVanSetting", setting);
        bundle.putBoolean("reloadIfLoggedIn", reloadIfLoggedIn);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This triggers onViewChanged, which needs rootView to be set already by onCreateView.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // These fields are bound before initialize below; setUpViews and populateViews in the base
        // class dereference them.
        importanceRadioGroup = finder.internalFindViewById(R.id.economic_indicator_importance_radio_group);
        timingEdit = finder.internalFindViewById(R.id.economic_indicator_timing_edit);
        timingComment = finder.internalFindViewById(R.id.economic_indicator_timing_comment_text);
        View settingButton = finder.internalFindViewById(R.id.setting_button);
        View cancelButton = finder.internalFindViewById(R.id.cancel_button);

        // 設定ボタン
        if(settingButton != null) {
             settingButton.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View v) {
                     // Runs the base class save: parse, validate, then start SaveSettingTask.
                     saveSettings();
                 }
             });
        }

        if(cancelButton != null) {

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCancelClicked();
                }
            });
        }

        initialize();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then find nothing.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The old notifier is put back after super.onCreate, so registrations by other fragments
        // go to their own notifier.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout is only a fallback for when the superclass returns no view;
        // attachToRoot is false because the fragment manager attaches it.
        if(rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.generic_setting_economic_indicator_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing these stops code from using views of a destroyed tree; they are bound again in
        // the next onViewChanged.
        rootView = null;
        importanceRadioGroup = null;
        timingEdit = null;
        timingComment = null;
    }

    public static class Builder extends FragmentBuilder<Builder, WelmeVanFragment> {
        @Override
        public WelmeVanFragment build() {
            // Builds the concrete screen, typed as WelmeVanFragment, with the collected arguments.
            WelmeVanScreen fragment = new WelmeVanScreen();
            fragment.setArguments(args);

            return fragment;
        }

    }
}
