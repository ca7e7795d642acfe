/*
 * Builds the concrete cash balance screen and fixes the lifecycle order its parent class relies
 * on. onCreate records this fragment as a binder while its own injector is current. onCreateView
 * keeps the root view that findView searches. onViewCreated then runs bindAll, which assigns the
 * inherited view fields from that root, wires the optional refresh button and calls initViews. A
 * nested builder creates instances with the given arguments.
 */
package app.cashbalance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Concrete fragment: inflates the layout, binds views through its own injector and drops view
 * references in onDestroyView.
 */
public final class CashBalanceListScreen extends CashBalanceListFragment
        implements ViewFinder, ViewBindable {

    @Override
    public void onViewCreated(View view, Bundle state) {
        // Views are bound after super.onViewCreated, once the root view exists.
        super.onViewCreated(view, state);
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        totalAssetsView = finder.findView(R.id.total_assets);
        listView = finder.findView(R.id.list_view);
        emptyMessageView = finder.findView(R.id.empty_message);
        loggedInView = finder.findView(R.id.list_group);
        loginNavigationView = finder.findView(R.id.login_navigation_view);

        // The refresh button is optional: layouts without it still bind. A click reloads under the
        // current condition, which empties the list and resubscribes.
        View refreshView = finder.findView(R.id.trade_list_search_button);
        if (refreshView != null) {
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadCashBalances(getSearchCondition());
                }
            });
        }

        // initViews runs last because it uses listView, emptyMessageView and the login views bound
        // just above.
        initViews();

    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView stored a root view and after onDestroyView cleared it.
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    /**
     * build always returns a new CashBalanceListScreen carrying the arguments gathered by the
     * builder.
     */
    public static class CashBalanceListScreenBuilder extends FragmentBuilder<CashBalanceListScreenBuilder, CashBalanceListFragment> {
        @Override
        public CashBalanceListFragment build() {
            CashBalanceListScreen fragment = new CashBalanceListScreen();
            fragment.setArguments(args);
            return fragment;
        }
    }
    public static CashBalanceListScreenBuilder builder() { return new CashBalanceListScreenBuilder(); }

    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> injectedObjects = new HashMap<>();
    private View rootView;

    /**
     * Registers this fragment in whichever registry is current when it runs; onCreate makes that
     * this fragment's injector.
     */
    private void injectFragment(Bundle state) {
        ViewBinderRegistry.registerBinder(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes into this fragment's injector while super.onCreate runs, and the previous
        // registry is restored afterwards.
        ViewBinderRegistry original = ViewBinderRegistry.swapCurrent(injector);
        injectFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(original);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the screen's own layout when super.onCreateView returns no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cash_balance_list_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onViewCreated binding sets these fields again. Until then, code that reaches
        // them sees null.
        rootView = null;
        this.listView = null;
        this.emptyMessageView = null;
        this.loggedInView = null;
        this.loginNavigationView = null;
        this.totalAssetsView = null;
    }
}
