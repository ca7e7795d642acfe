/*
 * Fragment over CashflowHistoryFragment that keeps the search condition across saved instance
 * state and wires view binding through a ViewBinderRegistry. onCreate makes this fragment's own
 * registry current while it restores the condition, registers itself and runs the superclass
 * onCreate, then reinstates the previous registry. Once the view exists, bindAll calls back into
 * bindViews, which runs setupViews. findView looks views up in the root view kept from
 * onCreateView and cleared in onDestroyView.
 */
package cashflow.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.CashflowListSearchCondition;

public final class CashflowListFragment extends CashflowHistoryFragment implements ViewFinder, ViewBindable {

    public static class Builder extends FragmentBuilder<CashflowListFragment.Builder, CashflowHistoryFragment> {
        @Override
        public CashflowHistoryFragment build() {
            CashflowListFragment fragment = new CashflowListFragment();
            // args is the bundle collected by the builder and becomes this fragment's arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private final ViewBinderRegistry bindings = new ViewBinderRegistry();

    private final Map<Class<?>, Object> instanceCache = new HashMap<>();

    private View rootView;

    private void restoreState(Bundle savedInstanceState) {
        restoreSearchCondition(savedInstanceState);
        ViewBinderRegistry.registerBinder(this);
    }

    private void restoreSearchCondition(Bundle savedInstanceState) {
        // A fresh start has no saved bundle, so searchCondition keeps its current value.
        if (savedInstanceState == null) {
            return;
        }
        this.searchCondition = (CashflowListSearchCondition) savedInstanceState.getSerializable("searchCondition");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that restoreSearchCondition reads; the two must match.
        outState.putSerializable("searchCondition", searchCondition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindings.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        setupViews();
    }

    @Override
    public <T extends View> T findView(int viewId) {
        // Yields null before onCreateView or after onDestroyView, when rootView is unset.
        return rootView != null ? (T)rootView.findViewById(viewId) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swapCurrent returns the registry that was current before, which is put back after
        // super.onCreate so the swap covers only this creation.
        ViewBinderRegistry backup = ViewBinderRegistry.swapCurrent(bindings);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(backup);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }
}
