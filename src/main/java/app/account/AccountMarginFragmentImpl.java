/*
 * Concrete fragment that supplies the view wiring the margin screen's base class leaves open.
 * onCreate registers this fragment as a binder on its own registry, and onCreateView keeps the
 * layout as contentView. onViewCreated calls bindAll on that registry, and bindViews assigns every
 * protected view field through findView and then runs setupView. onDestroyView clears contentView
 * and all view fields, and instances come from builder(), which attaches the builder's arguments.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

public final class AccountMarginFragmentImpl extends AccountMarginFragment implements ViewFinder, ViewBindable {

    /**
     * Per-fragment registry: binders registered during onCreate land here, and onViewCreated binds
     * from it.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> componentsByType = new HashMap<>();

    private View contentView;

    private void injectDependencies(Bundle savedInstanceState) {
        // This registers on the current registry. onCreate swaps in this fragment's injector first, so
        // the binder lands there.
        ViewBinderRegistry.registerBinder(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after the view exists, so findView can resolve ids against contentView.
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder viewFinder) {
        rootView = viewFinder.findView(R.id.root_view);
        statusBarView = viewFinder.findView(R.id.status_bar_view);
        buyingPower = viewFinder.findView(R.id.account_margin_buying_power);
        withdrawalView = viewFinder.findView(R.id.withdrawal_view);
        orderingRequireMargin = viewFinder.findView(R.id.account_ordering_require_margin);
        positionRequireMargin = viewFinder.findView(R.id.account_position_require_margin);
        receivedMargin = viewFinder.findView(R.id.account_received_margin);
        netAssetNoCollateral = viewFinder.findView(R.id.account_net_asset_no_collateral);
        netAssets = viewFinder.findView(R.id.account_net_asset);
        unsettledNetPl = viewFinder.findView(R.id.account_unsettled_net_pl);
        unsettledPositionPl = viewFinder.findView(R.id.account_unsettled_position_pl);
        unsettledSwapPl = viewFinder.findView(R.id.account_unsettled_swap_pl);
        unsettledLeaveOrderPl = viewFinder.findView(R.id.account_unsettled_leave_order_pl);
        netAssetRatio = viewFinder.findView(R.id.account_net_asset_ratio);
        receivedMarginList = viewFinder.findView(R.id.received_margin_list);
        marginNoticeLabel = viewFinder.findView(R.id.margin_notice_label);
        receivedMarginAmountList = viewFinder.findView(R.id.received_margin_amount_list);
        shortageAmount = viewFinder.findView(R.id.shortage_amount);
        minMarginShortageAmount = viewFinder.findView(R.id.min_margin_shortage_amount);
        depositNoticeLabel1 = viewFinder.findView(R.id.deposit_notice_label1);
        depositNoticeLabel2 = viewFinder.findView(R.id.deposit_notice_label2);
        loginNavigationView = viewFinder.findView(R.id.login_navigation_view);

        // setupView must come after every assignment above, because it writes the notice labels
        // and updateLoginState reads rootView and loginNavigationView.
        setupView();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // This returns null before onCreateView and after onDestroyView has run.
        return this.contentView == null ? null : (T) this.contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swapCurrent returns the previous registry, which is put back after super.onCreate.
        // Registration inside this window goes to this fragment's injector, and the current
        // registry seen by other code ends unchanged.
        ViewBinderRegistry current = ViewBinderRegistry.swapCurrent(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(current);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins. Only when it returns null is the screen layout
        // inflated, with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView == null) {
            this.contentView = inflater.inflate(R.layout.account_margin_fragment, container, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing contentView makes findView return null, and the field resets drop every
        // reference into the destroyed view hierarchy.
        contentView = null;
        rootView = null;
        statusBarView = null;
        buyingPower = null;
        withdrawalView = null;
        orderingRequireMargin = null;
        positionRequireMargin = null;
        receivedMargin = null;
        netAssetNoCollateral = null;
        netAssets = null;
        unsettledNetPl = null;
        unsettledPositionPl = null;
        unsettledSwapPl = null;
        unsettledLeaveOrderPl = null;
        netAssetRatio = null;
        receivedMarginList = null;
        marginNoticeLabel = null;
        receivedMarginAmountList = null;
        shortageAmount = null;
        minMarginShortageAmount = null;
        depositNoticeLabel1 = null;
        depositNoticeLabel2 = null;
        loginNavigationView = null;
    }

    public static class Builder extends FragmentBuilder<Builder, AccountMarginFragment> {

        @Override
        public AccountMarginFragment build() {
            // The Impl subclass is returned typed as the base fragment, carrying the accumulated
            // args as its arguments bundle.
            AccountMarginFragmentImpl fragment = new AccountMarginFragmentImpl();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
