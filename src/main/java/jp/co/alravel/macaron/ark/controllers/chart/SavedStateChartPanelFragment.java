/*
 * A concrete ChartPanelFragment that inflates its own layout, binds chartView through its own
 * ViewBinderRegistry, and keeps the slider-restore fields and the bid/ask side across recreation.
 * onCreate makes this fragment's registry current while arguments and saved state are read.
 * onViewCreated runs the binding, and bindViews assigns chartView before calling loadParams.
 * Instances come from Builder, which can set the showSliderOnlyPressing argument.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.models.Symbol;

import simplex.macaron.chart.data.AbstractTimeDataset;

public final class SavedStateChartPanelFragment extends ChartPanelFragment implements ViewFinder, ViewBindable {

    /**
     * This fragment's own binder registry, made current only for the duration of onCreate.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> components = new HashMap<>();
    private View rootView;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Registration comes first, then the argument option, then saved state, which may overwrite
     * the inherited restore fields.
     */
    private void restoreState(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreSliderOption();
        restoreSavedState(savedInstanceState);
    }

    private void restoreSliderOption() {
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            // When the key is absent, sliderOnlyPressing keeps its default of true.
            if (bundle.containsKey("showSliderOnlyPressing")) {
                this.sliderOnlyPressing = bundle.getBoolean("showSliderOnlyPressing");
            }
        }
    }

    private void restoreSavedState(Bundle savedInstanceState) {
        // A fresh creation has no saved state, so the inherited fields keep their initial values.
        if (savedInstanceState == null) {
            return;
        }
        symbol = (Symbol) savedInstanceState.getSerializable("symbolOnExit");
        interval = (AbstractTimeDataset.Interval) savedInstanceState.getSerializable("intervalOnExit");
        hSliderValue = (Double) savedInstanceState.getSerializable("hSliderValueOnExit");
        bidAskType = (BidAskType) savedInstanceState.getSerializable("bidAskType");
    }

    /**
     * The keys match those read in restoreSavedState; the values may be null when onPause saved
     * nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("symbolOnExit", symbol);
        outState.putSerializable("intervalOnExit", interval);
        outState.putSerializable("hSliderValueOnExit", hSliderValue);
        outState.putSerializable("bidAskType", bidAskType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so rootView from onCreateView is already set for findView.
        injector.bindAll(this);
    }

    @Override
    public void bindViews(final ViewFinder finder) {
        this.chartView = finder.findView(R.id.chart);
        // loadParams initialises chartView, so chartView must be assigned first.
        loadParams();
    }

    @Override
    public <T extends View> T findView(int resId) {
        // Returns null before onCreateView and after onDestroyView; the cast to T is unchecked.
        return rootView == null ? null : (T) rootView.findViewById(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous registry is put back after super.onCreate, so the swap covers only this
        // creation step.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(injector);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used if it gives one; otherwise the panel layout is inflated
        // without attaching it, leaving that to the fragment manager.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.chart_chart_panel_fragment, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both are cleared so the destroyed view hierarchy is not held and findView returns null.
        rootView = null;
        chartView = null;
    }

    public static class Builder extends FragmentBuilder<Builder, ChartPanelFragment> {
        @Override
        public ChartPanelFragment build() {
            // Each build creates a new fragment that carries the builder's current arguments
            // bundle.
            SavedStateChartPanelFragment fragment_ = new SavedStateChartPanelFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        public Builder setShowSliderOnlyPressing(boolean show) {
            args.putBoolean("showSliderOnlyPressing", show);
            return this;
        }
    }
}
