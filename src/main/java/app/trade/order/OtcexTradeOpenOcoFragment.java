/*
 * Hosts the OCO entry screen for opening orders, adding argument reading, state restore and view
 * binding on top of OpenOcoFragment. onCreate makes the fragment's own ViewBinderRegistry current,
 * registers the fragment in it, reads viewModelKey from the arguments into tradeSessionKey and
 * restores four confirming orders, then calls super.onCreate and puts the previous registry back.
 * Once onCreateView has set rootView, onViewCreated passes the fragment as ViewFinder to bindAll
 * on that registry; bindViews looks up both OCO panes and their inputs, wires three buttons, then
 * calls bindViewModel and initializeViews. onSaveInstanceState writes the four orders under the
 * keys restore reads, and onDestroyView drops every bound reference.
 */
package app.trade.order;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;

import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;
import app.trading.widgets.OrderAmountView;

import app.injection.ViewFinder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * OCO発注画面フラグメント
 */
public final class OtcexTradeOpenOcoFragment extends OpenOcoFragment implements ViewFinder, ViewBindable {

	/**
	 * The fragment's own binder registry. It is current only inside onCreate, so registerBinder
	 * puts this fragment here, and onViewCreated later binds through it.
	 */
	private final ViewBinderRegistry scope = new ViewBinderRegistry();
	private final Map<Class<?>, Object> componentsByType = new HashMap<>();
	private View rootView;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // swapCurrent returns the registry that was current; it is kept so it can be restored
        // after super.onCreate, otherwise later registrations elsewhere would land in this
        // fragment's scope.
        ViewBinderRegistry parent = ViewBinderRegistry.swapCurrent(this.scope);
        // Arguments and saved orders are in place before super.onCreate runs.
        this.restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(parent);
    }

    private void restoreState(@Nullable Bundle savedInstanceState) {
        // Runs while this.scope is current, so the fragment is registered in its own registry,
        // where bindAll in onViewCreated works.
        ViewBinderRegistry.registerBinder(OtcexTradeOpenOcoFragment.this);
        this.readViewModelKey();
        this.restoreConfirmingOrders(savedInstanceState);
    }

    private void readViewModelKey() {
        BaseBundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("viewModelKey")) {
            // Without arguments or without the key, tradeSessionKey keeps its prior value; a key
            // present with a null value stores null.
            this.tradeSessionKey = bundle.getString("viewModelKey");
        }

    }

    /**
     * 注文内容の復元
     * @param savedInstanceState 画面の状態
     */
    private void restoreConfirmingOrders(@Nullable Bundle savedInstanceState) {
        // On first creation there is no saved state, so the four order fields keep their values.
        // On re-creation each field takes the stored object, or null where the key is missing or
        // null was saved.
        if (savedInstanceState == null) {
            return;
        }

        // 単一注文
        this.lastSingleOrder = (SingleOrder)savedInstanceState.getSerializable("confirmingSingleOrder");

        // IFD注文
        this.lastIfdOrder = (OTCFXIfdOrder)savedInstanceState.getSerializable("confirmingIfdOrder");

        // OCO注文
        this.lastOcoOrder = (OcoOrder)savedInstanceState.getSerializable("confirmingOcoOrder");

        // IFO注文
        this.lastIfoOrder = (OTCFXIfoOrder)savedInstanceState.getSerializable("confirmingIfoOrder");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The superclass writes first. The four keys below must match those read in
        // restoreConfirmingOrders, and a null order is saved as null and restored as null.
        super.onSaveInstanceState(outState);

        // 単一注文
        outState.putSerializable("confirmingSingleOrder", this.lastSingleOrder);

        // IFD注文
        outState.putSerializable("confirmingIfdOrder", this.lastIfdOrder);

        // OCO注文
        outState.putSerializable("confirmingOcoOrder", this.lastOcoOrder);

        // IFO注文
        outState.putSerializable("confirmingIfoOrder", this.lastIfoOrder);
    }

	@Override
	public View onCreateView(
		@NonNull LayoutInflater inflater,
		@Nullable ViewGroup container,
		@Nullable Bundle savedInstanceState
	) {
		// super.onCreateView takes precedence. Only a null result inflates the OCO layout, with attachToRoot
		// false.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			this.rootView = view;
			return view;
		}

		this.rootView = inflater.inflate(
			R.layout.otcex_trade_open_oco_fragment,
			container,
			false
		);

		return this.rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Passes this fragment as ViewFinder, so each lookup in bindViews searches the rootView
		// set in onCreateView.
		this.scope.bindAll(this);
	}

	@Override
	public void bindViews(@NonNull ViewFinder finder) {

		// Each lookup yields null when the id is absent from the layout; only the three buttons
		// below are null-checked before use.
		this.scrollView = (ScrollView)finder.findView(R.id.root_scroll_view);
		this.oco1Pane = (LinearLayout)finder.findView(R.id.oco_order_one_container);
		this.oco2Pane = (LinearLayout)finder.findView(R.id.oco_order_two_container);
		this.buySellRadioView = (BuySellView)finder.findView(R.id.one_buy_sell_radio_view);
		this.lotNumberPicker = (SymbolQuantityView)finder.findView(R.id.one_quantity_entry_view);
		this.executionConditionRadioView = (ExecutionConditionView)finder.findView(R.id.one_execution_condition_radio_view);
		this.orderRateNumberPicker = (RateNumberPicker)finder.findView(R.id.one_order_rate_number_picker);
		this.buySellRadioView2 = (BuySellView)finder.findView(R.id.two_buy_sell_radio_view);
		this.lotNumberPicker2 = (SymbolQuantityView)finder.findView(R.id.two_quantity_entry_view);
		this.executionConditionRadioView2 = (ExecutionConditionView)finder.findView(R.id.two_execution_condition_radio_view);
		this.orderRateNumberPicker2 = (RateNumberPicker)finder.findView(R.id.two_order_rate_number_picker);
		this.oneChildBalance = (OrderAmountView)finder.findView(R.id.one_approximate_pl_view);
		this.twoChildBalance = (OrderAmountView)finder.findView(R.id.two_approximate_pl_view);

		View inputOco1Button = finder.findView(R.id.input_oco1_button);
		if (inputOco1Button != null) {
			// Both pane buttons call onSelectPane with the clicked view, so that view is the only
			// thing telling the two apart.
			inputOco1Button.setOnClickListener(v -> OtcexTradeOpenOcoFragment.this.onSelectPane(v));
		}

		View inputOco2Button = finder.findView(R.id.input_oco2_button);
		if (inputOco2Button != null) {
			inputOco2Button.setOnClickListener(v -> OtcexTradeOpenOcoFragment.this.onSelectPane(v));
		}

		View confirmButton = finder.findView(R.id.confirm_button);
		if (confirmButton != null) {
			confirmButton.setOnClickListener(v -> OtcexTradeOpenOcoFragment.this.submitOco());
		}

		// Runs after all fields and listeners above are set, so bindViewModel and initializeViews
		// see the bound views.
		bindViewModel();
		this.initializeViews();
	}

	@Override
	@SuppressWarnings("unchecked")
	@Nullable
	public <T extends View> T findView(int viewId) {
		// Null outside the onCreateView..onDestroyView window, because rootView is null then.
		return this.rootView == null ? null : (T)this.rootView.findViewById(viewId);
	}

    public static class Builder extends FragmentBuilder<Builder, OpenOcoFragment> {

        @Override
        public OpenOcoFragment build() {
            // The builder's args, including viewModelKey, become the fragment's arguments that
            // readViewModelKey reads in onCreate; the result is typed as OpenOcoFragment.
            OtcexTradeOpenOcoFragment fragment = new OtcexTradeOpenOcoFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        public Builder withViewModelKey(String viewModelKey) {
            this.args.putString("viewModelKey", viewModelKey);
            return this;
        }
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Nulling rootView makes findView return null until the next onCreateView. The fields
		// below are those assigned in bindViews, so a view added there also needs clearing here.
		this.rootView = null;

		this.scrollView = null;

		this.oco1Pane = null;
		this.oco2Pane = null;

		this.buySellRadioView = null;
		this.lotNumberPicker = null;
		this.executionConditionRadioView = null;
		this.orderRateNumberPicker = null;

		this.buySellRadioView2 = null;
		this.lotNumberPicker2 = null;
		this.executionConditionRadioView2 = null;
		this.orderRateNumberPicker2 = null;

		this.oneChildBalance = null;
		this.twoChildBalance = null;
	}
}
