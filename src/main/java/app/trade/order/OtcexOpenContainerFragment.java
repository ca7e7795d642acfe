/*
 * Hosts a tabbed container for opening an order: the two view-model keys placed in the fragment
 * arguments by Builder are read in onCreate while this fragment's own binder registry is current.
 * The layout comes from the superclass or, failing that, from this class's own layout. Once the
 * view exists, onViewCreated runs injector.bindAll, which reaches bindViews to look up the tab bar
 * and pager and then call initViews. onDestroyView drops every view reference so the next
 * onCreateView starts fresh.
 */
package app.trade.order;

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

public final class OtcexOpenContainerFragment extends TradeOpenTabFragment implements ViewFinder, ViewBindable {

    public static Builder builder() {
        return new Builder();
    }

    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private View rootView;
    private final Map<Class<?>, Object> instanceMap = new HashMap<>();

    /**
     * Registers this fragment as a binder before reading the keys, so both are done before
     * super.onCreate runs.
     */
    private void restoreState(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreViewModelKeys();
    }

    /**
     * With no arguments, or with a key missing, the matching field keeps whatever value it already
     * had.
     */
    private void restoreViewModelKeys() {
        Bundle extras = getArguments();
        if (extras == null) {
            return;
        }
        if (extras.containsKey("viewModelKey")) {
            orderViewModelKey = extras.getString("viewModelKey");
        }
        if (extras.containsKey("viewModelRatePanelKey")) {
            paneViewModelKey = extras.getString("viewModelRatePanelKey");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        tabBar = finder.findView(R.id.tab);
        viewPager = finder.findView(R.id.order_pager);
        // initViews runs only after both tabBar and viewPager have been assigned; either may still
        // be null if the layout lacks that id.
        initViews();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView has stored a root and again after onDestroyView has
        // cleared it, so binding outside that window finds nothing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's registry current while the superclass is created
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whichever registry was current before, so the swap only covers restoreState
        // and the superclass creation.
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may supply its own view; this layout is inflated only when it returns
        // null, and it is not attached to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.otcex_open_container_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are cleared here and looked up again in bindViews on the next view creation.
        rootView = null;
        tabBar = null;
        viewPager = null;
    }

    /**
     * build returns the base type TradeOpenTabFragment, but the arguments collected by the setters
     * go to a new OtcexOpenContainerFragment.
     */
    public static class Builder extends FragmentBuilder<Builder, TradeOpenTabFragment> {
        @Override
        public TradeOpenTabFragment build() {
            OtcexOpenContainerFragment fragment = new OtcexOpenContainerFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setViewModelKey(String key) {
            args.putString("viewModelKey", key);
            return this;
        }

        public Builder setViewModelRatePanelKey(String key) {
            args.putString("viewModelRatePanelKey", key);
            return this;
        }
    }
}
