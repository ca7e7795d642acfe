/*
 * Concrete TradeFragment screen: inflates trade_reference_fragment, binds the tab bar, pager and
 * status view into the superclass fields and calls its initialize. It saves the four list search
 * conditions and the agreement flag in onSaveInstanceState and reads them back in onCreate before
 * the superclass runs. Lifecycle order matches the other bound fragments: onCreate registers with
 * this fragment's injector, onCreateView sets rootView, onViewCreated binds and onDestroyView
 * clears the root and views.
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
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition;
import jp.co.alravel.macaron.ark.models.ExecutionListSearchCondition;
import jp.co.alravel.macaron.ark.models.OrderListSearchCondition;
import jp.co.alravel.macaron.ark.models.PositionListSearchCondition;

public final class TradeReferenceFragment extends TradeFragment implements ViewFinder, ViewBindable {
    private View rootView;
    /**
     * Made current only while onCreate restores state and runs super.onCreate.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentsByClass = new HashMap();

    public static class TradeReferenceFragmentBuilder extends FragmentBuilder<TradeReferenceFragmentBuilder, TradeFragment> {
        @Override
        public TradeFragment build() {
            TradeReferenceFragment fragment = new TradeReferenceFragment();
            // Returns the concrete subclass typed as TradeFragment, carrying the builder's
            // arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static TradeReferenceFragmentBuilder builder() {
        return new TradeReferenceFragmentBuilder();
    }

    private void restoreState(Bundle savedInstanceState) {
        // Registers while injector is current, so this fragment lands in its own registry.
        ViewBinderRegistry.registerBinder(this);
        // Both steps run before super.onCreate, so the superclass already sees the restored search
        // conditions and agreement flag.
        restoreSearchConditions(savedInstanceState);
    }

    private void restoreSearchConditions(Bundle savedInstanceState) {
        // A first launch has no saved bundle, so the fields keep whatever the superclass gave
        // them.
        if (savedInstanceState == null) {
            return;
        }
        // A missing key gives null for a condition and false for the agreement flag. Each key must
        // match the one written in onSaveInstanceState.
        this.cashBalanceCondition = (CashBalanceListSearchCondition) savedInstanceState.getSerializable("cashBalanceListSearchCondition");
        this.positionCondition = (PositionListSearchCondition) savedInstanceState.getSerializable("positionListSearchCondition");
        this.orderCondition = (OrderListSearchCondition) savedInstanceState.getSerializable("orderListSearchCondition");
        this.executionCondition = (ExecutionListSearchCondition) savedInstanceState.getSerializable("executionListSearchCondition");
        this.agreementAccepted = savedInstanceState.getBoolean("agreedTradeAgreement");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Superclass state is saved first; the five keys written after it are the ones
        // restoreSearchConditions reads, so renaming one means renaming it in both places.
        super.onSaveInstanceState(outState);
        // A null condition is written as null and read back as null.
        outState.putSerializable("cashBalanceListSearchCondition", cashBalanceCondition);
        outState.putSerializable("positionListSearchCondition", positionCondition);
        outState.putSerializable("orderListSearchCondition", orderCondition);
        outState.putSerializable("executionListSearchCondition", executionCondition);
        outState.putBoolean("agreedTradeAgreement", agreementAccepted);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until onCreateView has set rootView, so findView can resolve the ids.
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        tabBar = (TabBar) finder.findView(R.id.tab);
        viewPager = (ViewPager) finder.findView(R.id.reference_pager);
        tradeHeader = (ConnectionStatusView) finder.findView(R.id.status_bar_view);
        // Runs after the three assignments, so the superclass's initialize sees bound views.
        initialize();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then return null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override()
    public void onCreate(Bundle savedInstanceState) {
        // Binders registered while restoring state and in super.onCreate go to this fragment's injector.
        // The previous registry is restored afterwards.
        ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(injector);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used if it returns one; otherwise the layout is inflated with
        // attachToRoot false for the fragment manager to add.
        if ((rootView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            rootView = inflater.inflate(R.layout.trade_reference_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the bound views so the old view tree is not held after onDestroyView.
        rootView = null;

        // Cleared so a new view cycle binds them again through onViewCreated.
        tabBar = null;
        viewPager = null;
        tradeHeader = null;
    }
}
