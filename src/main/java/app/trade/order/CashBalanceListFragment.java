/*
 * Concrete cash balance fragment that supplies BaseOrderFragment's key and view. onCreate makes
 * its own ViewBinderRegistry current, registers itself and reads viewModelKey from the arguments
 * before the superclass subscribes. onCreateView inflates this fragment's layout unless the
 * superclass returned a view. onViewCreated passes this fragment to the registry's bindAll, and
 * bindViews finds the balance view and then calls refreshOrder. Instances come from the builder,
 * whose args carry the key.
 */
package app.trade.order;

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

import com.dmm.DMMBitcoin.R;

public final class CashBalanceListFragment extends BaseOrderFragment implements ViewFinder, ViewBindable {
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> components = new HashMap<>();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's registry is current while the superclass is created, then the previous one is restored.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        // Runs before super.onCreate because the superclass subscribes to the store with
        // viewModelKey during its own onCreate.
        setUpInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    private void setUpInjection(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        readViewModelKey();
    }

    private void readViewModelKey() {
        Bundle args = getArguments();
        // Without the argument, viewModelKey stays null, and that null key is what the superclass
        // then subscribes with.
        if (args != null && args.containsKey("viewModelKey")) {
            this.viewModelKey = args.getString("viewModelKey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to this fragment's own layout, inflated with attachToRoot false because the
        // fragment manager attaches the returned view itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.otcex_trade_cash_balance_list_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        // rootView is only set between onCreateView and onDestroyView, so lookups outside that
        // window return null. The cast is unchecked, so a wrong T fails at the caller's assignment
        // instead of here.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        cashBalanceListView = finder.findView(R.id.cash_balance_list_view);

        // Now that the balance view is assigned, observation can start if the view model has
        // already arrived.
        refreshOrder();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping view references after the view is destroyed stops the fragment from holding on
        // to the old view hierarchy while the fragment itself lives on.
        rootView = null;

        cashBalanceListView = null;
    }

    public static CashBalanceListBuilder builder() {
        return new CashBalanceListBuilder();
    }

    public static class CashBalanceListBuilder extends FragmentBuilder<CashBalanceListBuilder, BaseOrderFragment> {
        @Override
        public BaseOrderFragment build() {
            CashBalanceListFragment fragment = new CashBalanceListFragment();
            // The builder's args become the fragment args, which readViewModelKey reads
            // during onCreate.
            fragment.setArguments(args);
            return fragment;
        }

        public CashBalanceListBuilder viewModelKey(String viewModelKey) {
            // Uses the same "viewModelKey" name that readViewModelKey checks; if the two differ,
            // the key is not found and stays null.
            args.putString("viewModelKey", viewModelKey);
            return this;
        }
    }
}
