/*
 * Shows a cash balance list inside a chart screen and keeps its state across fragment recreation.
 * onCreate installs this fragment's own ViewBinderRegistry as current, registers the fragment,
 * restores the saved bundle and then calls super before putting the previous registry back.
 * onCreateView keeps the root view, and findView searches it. onViewCreated hands binding to the
 * registry, and bindViews looks up the list view and calls initView. onSaveInstanceState and
 * restoreState share four bundle keys, and onDestroyView drops the view references.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import telderia.AbstractCashBalanceView;
import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition;

public final class CashBalanceListFragment extends ChartBaseFragment implements ViewFinder, ViewBindable {
    /**
     * Registry owned by this instance, made current only for the span of onCreate.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentMap = new HashMap<>();
    /**
     * Set in onCreateView and cleared in onDestroyView; findView depends on it, so lookups outside
     * that window return null.
     */
    private View rootView;

    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        this.restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A null bundle means first creation, so the inherited fields keep whatever values they
        // already have.
        if (savedInstanceState == null) {
            return;
        }
        // Each key must match the one written in onSaveInstanceState; tradeBalance is stored under
        // "sellCashBalanceList" and settlementBalance under "buyCashBalanceList".
        tradeBalance = (CashBalanceList) savedInstanceState.getSerializable("sellCashBalanceList");
        settlementBalance = (CashBalanceList) savedInstanceState.getSerializable("buyCashBalanceList");
        searchCondition = (CashBalanceListSearchCondition) savedInstanceState.getSerializable("cashBalanceListParam");
        // getBoolean returns false when the key is absent.
        enabled = savedInstanceState.getBoolean("isOrderRequesting");
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("sellCashBalanceList", tradeBalance);
        outState.putSerializable("buyCashBalanceList", settlementBalance);
        outState.putSerializable("cashBalanceListParam", searchCondition);
        outState.putBoolean("isOrderRequesting", enabled);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        balanceAdapter = (AbstractCashBalanceView) finder.findView(R.id.cash_balance_list_view);
        initView();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before the view exists or after it is destroyed; the result is cast to
        // whatever view type the caller expects.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration and state restore run before super.onCreate, so the superclass already
        // sees the restored fields; the previous registry is swapped back afterwards so
        // registrations elsewhere are unaffected.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        this.injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The layout is inflated only when the superclass supplies no view; attachToRoot is
            // false because the fragment's container attaches the returned view.
            rootView = inflater.inflate(R.layout.chart_order_cash_balance_list_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Clears the references to the destroyed view hierarchy; bindViews sets them again when a
        // new view is created.
        balanceAdapter = null;
    }

    /**
     * build returns a new fragment that carries the arguments collected by the builder.
     */
    public static class Builder extends FragmentBuilder<CashBalanceListFragment.Builder, ChartBaseFragment> {
        @Override
        public ChartBaseFragment build() {
            CashBalanceListFragment f = new CashBalanceListFragment();
            f.setArguments(this.args);
            return f;
        }
    }
}
