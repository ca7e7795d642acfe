/*
 * Concrete TechnicalSettingsFragment2 that handles its own view lookup and wiring. onCreate makes
 * this fragment's binder registry current while registering itself, onCreateView keeps the root
 * view, and onViewCreated binds through the registry. bindViews fetches the tab host and radio
 * group, attaches click handlers to the trend, oscillator, cancel and setting views, then runs
 * setupViews. Instances come from Builder, which applies its arguments.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup;
import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;

public final class TechnicalSettingFragment extends TechnicalSettingsFragment2 implements
        ViewFinder,
        ViewBindable {

    private View rootView;

    private final ViewBinderRegistry binderRegistry = new ViewBinderRegistry();

    private final Map<Class<?>, Object> componentCache = new HashMap<>();

    private void injectDependencies(Bundle savedInstanceState) {
        // Runs only while this fragment's registry is the current one (see onCreate), so the
        // registration goes into it.
        ViewBinderRegistry.registerBinder(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding needs rootView, stored in onCreateView, because findView returns null without it.
        this.binderRegistry.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.tabHost = (NavigationTabHost) finder.findView(android.R.id.tabhost);
        this.switchViewGroup = (ValueRadioGroup) finder.findView(R.id.switch_view_radio_group);
        View rbTrendRef = finder.findView(R.id.trend_radio_button);
        View rbOscillatorRef = finder.findView(R.id.oscillator_radio_button);
        View imgCancelRef = finder.findView(R.id.cancel_button);
        View settingRef = finder.findView(R.id.setting_button);
        // Missing views are skipped, so a layout without one of these ids just leaves that action
        // unwired.
        if (rbTrendRef != null) {
            rbTrendRef.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTrendTab();
                }
            });
        }
        if (rbOscillatorRef != null) {
            rbOscillatorRef.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOscillatorTab();
                }
            });
        }
        if (imgCancelRef != null) {
            imgCancelRef.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClicked();
                }
            });
        }
        if (settingRef != null) {
            settingRef.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onConfirmClicked();
                }
            });
        }
        // Runs last because setupViews needs tabHost and switchViewGroup, which are assigned
        // above.
        setupViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        View view = this.rootView;
        // Returns null before onCreateView has stored the view or after onDestroyView cleared it.
        return view == null ? null : (T) view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swapCurrent returns the registry it replaces, and that registry is restored after
        // super.onCreate, so later registrations go back to it instead of this fragment's
        // registry.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(this.binderRegistry);
        this.injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates chart_technical_setting_fragment only when the superclass supplies no view.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.chart_technical_setting_fragment, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes findView return null and drops the destroyed views. They are
        // assigned again when the next view is created and bound.
        this.rootView = null;
        this.tabHost = null;
        this.switchViewGroup = null;
    }

    public static class Builder extends FragmentBuilder<Builder, TechnicalSettingsFragment2> {

        @Override
        public TechnicalSettingsFragment2 build() {
            // build is declared with the base type but always creates this subclass, so the
            // binding above is in place.
            TechnicalSettingFragment fragment = new TechnicalSettingFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
