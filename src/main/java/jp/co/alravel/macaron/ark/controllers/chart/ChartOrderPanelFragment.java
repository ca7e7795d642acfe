/*
 * Adds view binding and saved state to ChartOrderPanelBase. onCreate makes this fragment's own
 * ViewBinderRegistry current, registers itself and restores the rate, the in-progress flag and the
 * visibility, then runs the parent's onCreate before restoring the previous registry. After the
 * view is inflated, onViewCreated passes the fragment to injector.bindAll; bindViews finds the
 * buy/sell panel, then initOrderEntry and initRate set it up. onDestroyView drops the root and
 * panel references.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.order.entry.view.BuySellOrderButtonPanel;
import jp.co.alravel.macaron.ark.models.Rate;

public final class ChartOrderPanelFragment extends ChartOrderPanelBase implements ViewFinder, ViewBindable {
    private View rootView;

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> scopedObjects = new HashMap<Class<?>, Object>();

    public static ChartOrderPanelFragmentBuilder builder() {
        return new ChartOrderPanelFragmentBuilder();
    }

    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // With no "rate" entry getSerializable yields null, and initRate then builds a rate on the
        // default order symbol.
        rate = (Rate) savedInstanceState.getSerializable("rate");
        orderInProgress = savedInstanceState.getBoolean("isOrderRequesting");
        // getInt yields 0 for a missing key, which equals View.VISIBLE; all three keys here must
        // match those written in onSaveInstanceState.
        visibility = savedInstanceState.getInt("visibility");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("rate", rate);
        outState.putBoolean("isOrderRequesting", orderInProgress);
        outState.putInt("visibility", visibility);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // The cast fails if the layout's buy_sell_order_button_view is not a
        // BuySellOrderButtonPanel.
        orderEntryView = (BuySellOrderButtonPanel) finder.findView(R.id.buy_sell_order_button_view);

        initOrderEntry();
        // initRate calls getView(), so it relies on the view having been created by the time
        // binding runs.
        initRate();
    }

    // ViewFinder.findView(int)
    @Override
    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The previous registry is saved and put back after super.onCreate, so the swap lasts only
        // for this fragment's setup.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(injector);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.chart_chart_order_panel_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        orderEntryView = null;
    }

    public static class ChartOrderPanelFragmentBuilder extends FragmentBuilder<ChartOrderPanelFragmentBuilder, ChartOrderPanelBase> {
        @Override
        public ChartOrderPanelBase build() {
            ChartOrderPanelFragment fragment = new ChartOrderPanelFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
