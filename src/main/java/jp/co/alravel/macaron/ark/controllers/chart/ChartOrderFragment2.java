/*
 * Adds view binding and saved state to ChartFragment3. onCreate makes this fragment's own
 * ViewBinderRegistry current, restores the agreement flag and registers itself, then runs the
 * parent's onCreate and puts the previous registry back. onCreateView stores rootView, which
 * findView reads, and onViewCreated hands the fragment to injector.bindAll, while bindViews calls
 * refreshOrderFragment. Only speedAgreementAccepted survives recreation, under a single bundle
 * key.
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

public final class ChartOrderFragment2 extends ChartFragment3 implements ViewFinder, ViewBindable {
    private View rootView;

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> scopedObjects = new HashMap<Class<?>, Object>();

    private void injectDependencies(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        ViewBinderRegistry.registerBinder(this);
    }

    /**
     * A null bundle means a first creation, so speedAgreementAccepted keeps the parent's value;
     * the key read here must match the one written in onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        speedAgreementAccepted = savedInstanceState.getBoolean("agreedChartOrderAgreement");
    }

    public static ChartOrderFragmentBuilder builder() {
        return new ChartOrderFragmentBuilder();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("agreedChartOrderAgreement", speedAgreementAccepted);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // The finder goes unused because this class declares no view fields besides rootView.
        refreshOrderFragment();
    }

    // ViewFinder.findView(int)
    @Override
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView and after onDestroyView, while rootView is null; the
        // cast to T is unchecked, so a wrong type fails where the caller assigns it.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // registerBinder is static, so this swap makes injector current while it and the parent's
        // onCreate run.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.chart_chart_order_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    public static class ChartOrderFragmentBuilder extends FragmentBuilder<ChartOrderFragmentBuilder, ChartFragment3> {
        @Override
        public ChartFragment3 build() {
            ChartOrderFragment2 fragment = new ChartOrderFragment2();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
