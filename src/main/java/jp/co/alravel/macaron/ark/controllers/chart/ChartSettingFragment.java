/*
 * Subclass of ChartSettingsFragment that keeps four chart display settings (bar presentation type,
 * fixed Y axis, data window, bid/ask type) plus a loaded flag across saved instance state, and
 * wires the settings screen's widgets to the base class's handlers. In onCreate it makes its own
 * ViewBinderRegistry current, registers itself there and restores saved fields before the
 * superclass runs, then puts the previous registry back. onCreateView keeps the root view,
 * onViewCreated binds views through findView against that root, and onDestroyView drops every view
 * reference. Instances are made through the builder, which attaches the argument bundle.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import com.dmm.DMMBitcoin.R;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.pharos.enums.BarPresentationType;

public final class ChartSettingFragment extends ChartSettingsFragment implements ViewFinder, ViewBindable {
    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null, findView returns null,
     * so binding outside the view's lifetime finds no widgets.
     */
    private View rootView;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentsByType = new HashMap<>();

    public static ChartSettingFragmentBuilder builder() {
        return new ChartSettingFragmentBuilder();
    }

    /**
     * Runs before super.onCreate, so the restored setting fields are already in place when the
     * superclass's onCreate reads them.
     */
    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreSettings(savedInstanceState);
    }

    private void restoreSettings(Bundle savedInstanceState) {
        // On first creation there is no bundle, and the fields keep their initial values.
        if (savedInstanceState == null) {
            return;
        }
        // These keys must match those written in onSaveInstanceState; a missing key gives false
        // for the booleans and null for the serializable enums.
        settingsLoaded = savedInstanceState.getBoolean("settingLoaded");
        barPresentationType = (BarPresentationType) savedInstanceState.getSerializable("barPresentationType");
        fixYAxis = savedInstanceState.getBoolean("isFixYAxis");
        showDataWindow = savedInstanceState.getBoolean("isShowDataWindow");
        bidAskType = (BidAskType) savedInstanceState.getSerializable("chartBidAskType");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass saves first, then the chart settings are added to the same bundle.
        super.onSaveInstanceState(outState);
        outState.putBoolean("settingLoaded", settingsLoaded);
        outState.putSerializable("barPresentationType", barPresentationType);
        outState.putBoolean("isFixYAxis", fixYAxis);
        outState.putBoolean("isShowDataWindow", showDataWindow);
        outState.putSerializable("chartBidAskType", bidAskType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until after super.onViewCreated, when onCreateView has already stored
        // rootView, so findView can resolve the ids.
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // A view with this id but another class throws ClassCastException here; a missing id gives
        // null, which every null check below tolerates.
        this.barTypeButton = ((Button) finder.findView(R.id.bar_presentation_type_text));
        this.showDataWindowToggle = ((ToggleButton) finder.findView(R.id.data_window_switch));
        this.fixYAxisToggle = ((ToggleButton) finder.findView(R.id.fix_y_axis_switch));
        this.bidAskButton = ((Button) finder.findView(R.id.chart_bid_ask_text));
        View technicalSettingButton = finder.findView(R.id.technical_setting_button);
        View cancelButton = finder.findView(R.id.cancel_button);
        View settingButton = finder.findView(R.id.setting_button);
        View.OnClickListener barTypeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChartSettingFragment.this.showCommonDialog();
            }
        };

        if (this.barTypeButton != null) {
            this.barTypeButton.setOnClickListener(barTypeClickListener);
        }
        if (this.bidAskButton != null) {
            this.bidAskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartSettingFragment.this.toggleBidAsk();
                }
            });
        }
        if (technicalSettingButton != null) {
            technicalSettingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartSettingFragment.this.onTechnicalSettingClick();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartSettingFragment.this.onCancelClicked();
                }
            });
        }
        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartSettingFragment.this.onConfirmClicked();
                }
            });
        }
        // Each checked change, whether from the user or from setChecked in code, is pushed
        // straight into the matching setting setter.
        if (this.showDataWindowToggle != null) {
            this.showDataWindowToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    ChartSettingFragment.this.setShowDataWindow(isChecked);
                }
            });
        }
        if (this.fixYAxisToggle != null) {
            this.fixYAxisToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    ChartSettingFragment.this.setFixYAxis(isChecked);
                }
            });
        }
        // Called only after all listeners are attached, on each bindViews call.
        initDialogs();
    }

    @Override
    public <T extends View> T findView(int id) {
        if (this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swapped-in registry stays current only through injectAndRestore and super.onCreate;
        // the previous one is then restored, so later registrations go elsewhere.
        ViewBinderRegistry previousRegistry = ViewBinderRegistry.swapCurrent(this.injector);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply the view; otherwise chart_chart_setting_fragment is inflated
        // without attaching it to the container, which the fragment framework attaches itself.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.chart_chart_setting_fragment, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing these lets a fragment that outlives its view avoid holding the destroyed
        // hierarchy; the next onCreateView and bindViews set them again.
        super.onDestroyView();
        this.rootView = null;
        this.barTypeButton = null;
        this.showDataWindowToggle = null;
        this.fixYAxisToggle = null;
        this.bidAskButton = null;
    }

    /**
     * Callers get the base ChartSettingsFragment type, but build always creates this subclass and
     * copies the builder's arguments into it.
     */
    public static class ChartSettingFragmentBuilder extends FragmentBuilder<ChartSettingFragmentBuilder, ChartSettingsFragment> {
        @Override
        public ChartSettingsFragment build() {
            ChartSettingFragment fragment = new ChartSettingFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
