/*
 * Concrete rate screen fragment that adds only view setup to RateScreenFragment. It inflates
 * rate_view_select_fragment unless the superclass supplies a view, and after onViewCreated it runs
 * setUpPanels through the binder path. Its onCreate makes this fragment's registry current while
 * it registers itself and while super.onCreate runs. Nothing is read from arguments here, and the
 * builder attaches its args Bundle without adding values.
 */
package app.rate;

import org.androidannotations.api.builder.FragmentBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import java.util.HashMap;
import java.util.Map;


public final class RateViewSelectFragment extends RateScreenFragment implements ViewFinder, ViewBindable {

    /**
     * Valid between onCreateView and onDestroyView; findView returns null outside that span.
     */
    private View rootView;

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> objectsByClass = new HashMap<Class<?>, Object>();

    public RateViewSelectFragment() {
    }

    /**
     * Only registers the binder; unlike the other fragments, no arguments are restored.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout returned by the superclass takes precedence. rate_view_select_fragment is
        // inflated only when super.onCreateView returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.rate_view_select_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so setUpPanels is reached with the view fully created.
        this.injector.bindAll(this);
    }

    @Override
    public <T extends View> T findView(int id) {
        return this.rootView == null ? null : (T)this.rootView.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // No views are looked up here. Panel setup is left to setUpPanels, which runs once bindAll
        // is triggered after onViewCreated.
        setUpPanels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's registry current while registerBinder(this) and super.onCreate run, then
        // restores the previous registry.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(this.injector);
        this.injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on findView returns null until a new view is created.
        this.rootView = null;
    }

    /**
     * build hands back the base type RateScreenFragment with the builder's args attached.
     */
    public static class RateViewFragmentBuilder extends FragmentBuilder<RateViewFragmentBuilder, RateScreenFragment> {

        public RateViewFragmentBuilder() {
            super();
        }

        @Override
        public RateScreenFragment build() {
            RateViewSelectFragment fragment = new RateViewSelectFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static RateViewFragmentBuilder builder() {
        return new RateViewFragmentBuilder();
    }
}
