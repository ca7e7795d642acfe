/*
 * Shows the rate panel, adding argument reading, layout inflation and view binding on top of
 * TradePanelFragment. onCreate makes the fragment's own ViewBinderRegistry current, registers the
 * fragment, reads buySellType into initialSide and viewModelKey into viewModelKey, then calls
 * super.onCreate. onViewCreated binds through that registry with this fragment as ViewFinder;
 * bindViews stores the order entry panel and the chart container and then calls setupViews, and
 * onDestroyView releases them.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.order.entry.view.BuySellOrderCheckBoxPanel;
import jp.co.alravel.macaron.ark.enums.BuySellType;

import app.injection.ViewFinder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * レートパネルフラグメント.
 */
public final class TradeRatePanelFragment extends TradePanelFragment implements ViewFinder, ViewBindable {

    private final ViewBinderRegistry scope = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentsByType = new HashMap<>();
    private View rootView;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Same registry swap as the other fragments. The previous registry is restored after
        // super.onCreate.
        ViewBinderRegistry parent = ViewBinderRegistry.swapCurrent(this.scope);
        this.restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(parent);
    }

    private void restoreState(@Nullable Bundle savedInstanceState) {

        // The registration lands in this.scope because onCreate swapped it in just before.
        ViewBinderRegistry.registerBinder(TradeRatePanelFragment.this);
        this.readArguments();
    }

    private void readArguments() {

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Each key is read only when present, so a missing key leaves the field's prior value.
            if (bundle.containsKey("buySellType")) {
                // A stored value of another type makes this cast throw ClassCastException.
                this.initialSide = (BuySellType)bundle.getSerializable("buySellType");
            }

            if (bundle.containsKey("viewModelKey")) {
                this.viewModelKey = bundle.getString("viewModelKey");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A view from super.onCreateView wins. Otherwise the rate panel layout is inflated unattached.
        if (view != null) {
            this.rootView = view;
            return view;
        }

        this.rootView = inflater.inflate(
            R.layout.trade_rate_panel_fragment,
            container,
            false
        );

        return this.rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        this.scope.bindAll(this);
    }

    @Override
    public void bindViews(@NonNull ViewFinder finder) {

        this.orderEntryView = (BuySellOrderCheckBoxPanel)finder.findView(R.id.trade_rate_view);
        // No cast here: the generic findView returns the type the chartContainer field declares.
        this.chartContainer = finder.findView(R.id.trade_rate_border);

        // Called last, so setupViews sees both fields, each of which is null if its id is absent
        // from the layout.
        this.setupViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends View> T findView(int viewId) {
        return this.rootView == null ? null : (T)this.rootView.findViewById(viewId);
    }

    public static class Builder extends FragmentBuilder<Builder, TradePanelFragment> {

        @Override
        public TradePanelFragment build() {
            // Returned as TradePanelFragment, with arguments whose viewModelKey readArguments
            // picks up in onCreate.
            TradeRatePanelFragment fragment = new TradeRatePanelFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        public Builder withViewModelKey(String viewModelKey) {
            this.args.putString("viewModelKey", viewModelKey);
            return this;
        }
    }

    /**
     * Drops the root and both bound views after super.onDestroyView. Until the next onCreateView, findView returns
     * null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        this.rootView = null;

        this.orderEntryView = null;
        this.chartContainer = null;
    }
}
