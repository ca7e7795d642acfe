/*
 * Concrete close-list screen: inflates trade_close_fragment, binds the tab bar, pager and status
 * bar into TradeCloseBaseFragment's fields and then starts the base class's initViews. onCreate
 * registers with this fragment's injector, onCreateView stores rootView, onViewCreated binds and
 * onDestroyView drops the root and the three views.
 */
package app.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.TabBar;

/**
 * 決済一覧画面のFragmentクラス
 */
public final class TradeCloseFragment extends TradeCloseBaseFragment implements ViewFinder, ViewBindable {
    private View rootView;
    /**
     * Current only during onCreate; binding in onViewCreated goes through it.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentsByClass = new HashMap();

    public static class TradeCloseFragmentBuilder extends FragmentBuilder<TradeCloseFragmentBuilder, TradeCloseBaseFragment> {
        @Override
        public TradeCloseBaseFragment build() {
            // Returns this subclass typed as the base, with the builder's arguments attached.
            TradeCloseFragment fragment = new TradeCloseFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static TradeCloseFragmentBuilder builder() {
        return new TradeCloseFragmentBuilder();
    }

    private void injectMembers(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set rootView, so findView resolves the three ids.
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        tabBar = (TabBar) finder.findView(R.id.tab);
        pager = (ViewPager) finder.findView(R.id.close_pager);
        statusBarView = (ConnectionStatusView) finder.findView(R.id.status_bar_view);
        // Must follow the three assignments, since initViews observes the view models, attaches
        // the header panel and sets up the pager using them.
        initViews();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Null before onCreateView and after onDestroyView, so every lookup then yields null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override()
    public void onCreate(Bundle savedInstanceState) {
        // Binders registered during super.onCreate go into this fragment's injector. The returned
        // registry is restored afterwards.
        ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(injector);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used as is; otherwise the layout is inflated without
        // attaching, leaving that to the fragment manager.
        if ((rootView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            rootView = inflater.inflate(R.layout.trade_close_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the views so none of the destroyed tree is kept; a new view cycle binds
        // them again.
        rootView = null;

        tabBar = null;
        pager = null;
        statusBarView = null;
    }
}
