/*
 * Concrete four-chart screen: it inflates its layout, binds every view field declared by
 * QuadChartBaseFragment, and makes each chart's shim forward clicks to onChartViewClick. onCreate
 * makes this fragment's own registry current and registers the fragment before calling super, then
 * restores the previous registry. After the view is created, the registry binds views, and
 * bindViews ends with initQuadCharts, which needs all of these fields set. No state is saved or
 * restored. onDestroyView clears every bound field, so they are valid only while the view exists.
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
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * 4分割チャート画面
 *
 */
public final class QuadChartFragment extends QuadChartBaseFragment implements ViewFinder, ViewBindable {

    /**
     * Registry owned by this instance, current only during onCreate.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentMap = new HashMap<>();
    /**
     * Root of the inflated layout that findView searches; null before onCreateView and after
     * onDestroyView.
     */
    private View rootView;

    /**
     * The bundle is ignored because this fragment writes nothing to saved state.
     */
    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // findView is generic, so each lookup is typed from the field it is assigned to and needs
        // no cast.
        legendText1 = finder.findView(R.id.legendText1);
        legendBar1 = finder.findView(R.id.legendBar1);
        legendText2 = finder.findView(R.id.legendText2);
        legendBar2 = finder.findView(R.id.legendBar2);
        legendText3 = finder.findView(R.id.legendText3);
        legendBar3 = finder.findView(R.id.legendBar3);
        bidAskTextView = finder.findView(R.id.bid_ask_text_view);
        chart1 = finder.findView(R.id.chart1);
        chart1Label = finder.findView(R.id.chart1_label);
        chart1Legend1 = finder.findView(R.id.chart11_legend);
        chart1Legend2 = finder.findView(R.id.chart12_legend);
        chart1Legend3 = finder.findView(R.id.chart13_legend);
        // The shim views are returned by getPriceViews in the base class and also serve as the
        // click targets for their charts.
        chart1Shim = finder.findView(R.id.shim_to_cover_chart1);
        chart2 = finder.findView(R.id.chart2);
        chart2Label = finder.findView(R.id.chart2_label);
        chart2Legend1 = finder.findView(R.id.chart21_legend);
        chart2Legend2 = finder.findView(R.id.chart22_legend);
        chart2Legend3 = finder.findView(R.id.chart23_legend);
        chart2Shim = finder.findView(R.id.shim_to_cover_chart2);
        chart3 = finder.findView(R.id.chart3);
        chart3Label = finder.findView(R.id.chart3_label);
        chart3Legend1 = finder.findView(R.id.chart31_legend);
        chart3Legend2 = finder.findView(R.id.chart32_legend);
        chart3Legend3 = finder.findView(R.id.chart33_legend);
        chart3Shim = finder.findView(R.id.shim_to_cover_chart3);
        chart4 = finder.findView(R.id.chart4);
        chart4Label = finder.findView(R.id.chart4_label);
        chart4Legend1 = finder.findView(R.id.chart41_legend);
        chart4Legend2 = finder.findView(R.id.chart42_legend);
        chart4Legend3 = finder.findView(R.id.chart43_legend);
        chart4Shim = finder.findView(R.id.shim_to_cover_chart4);
        statusBarView = finder.findView(R.id.status_bar_view);
        // A listener is attached only to shims found in the layout; each one passes the clicked
        // view, so onChartViewClick can tell which chart was tapped.
        if (chart1Shim != null) {
            chart1Shim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChartViewClick(v);
                }
            });
        }
        if (chart2Shim != null) {
            chart2Shim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChartViewClick(v);
                }
            });
        }
        if (chart3Shim != null) {
            chart3Shim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChartViewClick(v);
                }
            });
        }
        if (chart4Shim != null) {
            chart4Shim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChartViewClick(v);
                }
            });
        }

        // Must come last: it builds the legend arrays from the fields assigned above and refreshes
        // labels and colours.
        initQuadCharts();
    }

    @Override
    public <T extends View> T findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, and the previous registry is restored
        // afterwards.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the superclass returns no view; the container attaches it.
            rootView = inflater.inflate(R.layout.chart_quad_chart_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The base class's legend arrays are not cleared here; initQuadCharts rebuilds them from
        // the new fields on the next bind.
        rootView = null;
        legendText1 = null;
        legendBar1 = null;
        legendText2 = null;
        legendBar2 = null;
        legendText3 = null;
        legendBar3 = null;
        bidAskTextView = null;
        chart1 = null;
        chart1Label = null;
        chart1Legend1 = null;
        chart1Legend2 = null;
        chart1Legend3 = null;
        chart1Shim = null;
        chart2 = null;
        chart2Label = null;
        chart2Legend1 = null;
        chart2Legend2 = null;
        chart2Legend3 = null;
        chart2Shim = null;
        chart3 = null;
        chart3Label = null;
        chart3Legend1 = null;
        chart3Legend2 = null;
        chart3Legend3 = null;
        chart3Shim = null;
        chart4 = null;
        chart4Label = null;
        chart4Legend1 = null;
        chart4Legend2 = null;
        chart4Legend3 = null;
        chart4Shim = null;
        statusBarView = null;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * build returns a new fragment that carries the builder's arguments.
     */
    public static class Builder extends FragmentBuilder<Builder, QuadChartBaseFragment> {
        @Override
        public QuadChartBaseFragment build() {
            QuadChartFragment f = new QuadChartFragment();
            f.setArguments(args);
            return f;
        }
    }
}
