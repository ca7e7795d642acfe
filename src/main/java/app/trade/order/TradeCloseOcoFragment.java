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
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;
import app.trading.widgets.RateSummaryTextView;

import app.injection.ViewFinder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * 決済OCO注文画面フラグメント
 */
public final class TradeCloseOcoFragment extends CloseOcoFragment implements ViewFinder, ViewBindable {

	/**
	 * Registry for this fragment's binders. It is the current registry only while onCreate runs, so
	 * binder registrations made then go here and not to the enclosing registry.
	 */
	private final ViewBinderRegistry scope = new ViewBinderRegistry();
	private final Map<Class<?>, Object> componentsByType = new HashMap<>();
	private View rootView;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Make this fragment's registry current for setup and keep the previous one. It is put
        // back afterwards so other fragments keep their own.
        ViewBinderRegistry parent = ViewBinderRegistry.swapCurrent(this.scope);
        // State is restored before super.onCreate, so the superclass runs with viewModelKey and the
        // confirming orders already set.
        this.restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(parent);
    }

    private void restoreState(@Nullable Bundle savedInstanceState) {
        // Must stay inside onCreate's swap, where this.scope is the current registry that bindAll later
        // works on.
        ViewBinderRegistry.registerBinder(TradeCloseOcoFragment.this);
        this.readViewModelKey();
        this.restoreConfirmingOrders(savedInstanceState);
    }

    /**
     * viewModelKey is left unchanged when there are no arguments or the key is absent. A key
     * present with a null value sets it to null.
     */
    private void readViewModelKey() {
        BaseBundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("viewModelKey")) {
            this.screenTag = bundle.getString("viewModelKey");
        }

    }

    /**
     * 注文内容の復元
     * @param savedInstanceState 画面の状態
     */
    private void restoreConfirmingOrders(@Nullable Bundle savedInstanceState) {
        // With no saved state, the order fields keep whatever they already held.
        if (savedInstanceState == null) {
            return;
        }

        // 単一注文
        this.lastSingleOrder = (SingleOrder)savedInstanceState.getSerializable("confirmingSingleOrder");

        // IFD注文
        this.lastIfdOrder = (OTCFXIfdOrder)savedInstanceState.getSerializable("confirmingIfdOrder");

        // OCO注文
        this.pendingOrder = (OcoOrder)savedInstanceState.getSerializable("confirmingOcoOrder");

        // IFO注文
        this.lastIfoOrder = (OTCFXIfoOrder)savedInstanceState.getSerializable("confirmingIfoOrder");

        // OCO注文
        this.pendingOrder = (OcoOrder)savedInstanceState.getSerializable("confirmingOcoOrder");
    }

    /**
     * Writes the same keys that restoreConfirmingOrders reads. Renaming a key on only one side
     * loses that order when the fragment is recreated. Null fields are saved as null and restored
     * as null.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // 単一注文
        outState.putSerializable("confirmingSingleOrder", this.lastSingleOrder);

        // IFD注文
        outState.putSerializable("confirmingIfdOrder", this.lastIfdOrder);

        // OCO注文
        outState.putSerializable("confirmingOcoOrder", this.pendingOrder);

        // IFO注文
        outState.putSerializable("confirmingIfoOrder", this.lastIfoOrder);

        // OCO注文
        outState.putSerializable("confirmingOcoOrder", this.pendingOrder);
    }

	/**
	 * A non-null view from super.onCreateView is used as is. Only otherwise is the layout inflated. Either
	 * way rootView is recorded so findView can search it.
	 */
	@Override
	public View onCreateView(
		@NonNull LayoutInflater inflater,
		@Nullable ViewGroup container,
		@Nullable Bundle savedInstanceState
	) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			this.rootView = view;
			return view;
		}

		this.rootView = inflater.inflate(
			R.layout.trade_close_oco_fragment,
			container,
			false
		);

		return this.rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Binding comes after onCreateView has set rootView, which findView needs. Before that, findView
		// returns null for every id.
		this.scope.bindAll(this);
	}

	/**
	 * A field stays null when its id is missing from the layout, and listeners are skipped for
	 * missing buttons. A cast throws if an id belongs to a different view type.
	 */
	@Override
	public void bindViews(@NonNull ViewFinder finder) {

		this.scrollView = (ScrollView)finder.findView(R.id.root_scroll_view);
		this.qualeLinView = (RateSummaryTextView)finder.findView(R.id.settlement_target_position_view);
		this.oco1Layout = (LinearLayout)finder.findView(R.id.oco_order_one_container);
		this.oco2Layout = (LinearLayout)finder.findView(R.id.oco_order_two_container);
		this.oco1SideSelector = (BuySellView)finder.findView(R.id.one_buy_sell_radio_view);
		this.oco1RateView = (NumberTextView)finder.findView(R.id.one_lot_number_text_view);
		this.oco1EntryPanel = (SymbolQuantityView)finder.findView(R.id.one_quantity_entry_view);
		this.oco1ConditionSelector = (ExecutionConditionView)finder.findView(R.id.one_execution_condition_radio_view);
		this.oco1RatePicker = (RateNumberPicker)finder.findView(R.id.one_order_rate_number_picker);
		this.oco2SideSelector = (BuySellView)finder.findView(R.id.two_buy_sell_radio_view);
		this.oco2EntryPanel = (SymbolQuantityView)finder.findView(R.id.two_quantity_entry_view);
		this.oco2ConditionSelector = (ExecutionConditionView)finder.findView(R.id.two_execution_condition_radio_view);
		this.oco2RatePicker = (RateNumberPicker)finder.findView(R.id.two_order_rate_number_picker);

		View inputOco1Button = finder.findView(R.id.input_oco1_button);
		if (inputOco1Button != null) {
			inputOco1Button.setOnClickListener(v -> TradeCloseOcoFragment.this.onPaneButtonClicked(v));
		}

		View inputOco2Button = finder.findView(R.id.input_oco2_button);
		if (inputOco2Button != null) {
			inputOco2Button.setOnClickListener(v -> TradeCloseOcoFragment.this.onPaneButtonClicked(v));
		}

		View confirmButton = finder.findView(R.id.confirm_button);
		if (confirmButton != null) {
			confirmButton.setOnClickListener(v -> TradeCloseOcoFragment.this.onSubmitClicked());
		}

		// Depends on qualeLinView, which is assigned just above.
		View positionSelectorView = TradeCloseOcoFragment.this.qualeLinView;
		if (positionSelectorView != null) {
			positionSelectorView.setOnClickListener(v -> TradeCloseOcoFragment.this.showRateHistory());
		}

		// All fields and listeners are set before onViewsInjected and setupViews run.
		this.setupViews();
	}

	@Override
	@SuppressWarnings("unchecked")
	@Nullable
	public <T extends View> T findView(int viewId) {
		// Returns null before onCreateView and after onDestroyView, since rootView is set only between them. The
		// unchecked cast means a wrong T fails at the caller's assignment, not here.
		return this.rootView == null ? null : (T)this.rootView.findViewById(viewId);
	}

    public static class Builder extends FragmentBuilder<Builder, CloseOcoFragment> {

        @Override
        public CloseOcoFragment build() {
            TradeCloseOcoFragment fragment = new TradeCloseOcoFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        public Builder withViewModelKey(String viewModelKey) {
            // The key written here is the one readViewModelKey looks up.
            this.args.putString("viewModelKey", viewModelKey);
            return this;
        }
    }

	/**
	 * Clears every view reference bound in bindViews, after super.onDestroyView. Any field added to bindViews
	 * but not cleared here keeps its view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		this.rootView = null;

		this.scrollView = null;

		this.qualeLinView = null;

		this.oco1Layout = null;
		this.oco2Layout = null;

		this.oco1SideSelector = null;
		this.oco1RateView = null;
		this.oco1EntryPanel = null;
		this.oco1ConditionSelector = null;
		this.oco1RatePicker = null;

		this.oco2SideSelector = null;
		this.oco2EntryPanel = null;
		this.oco2ConditionSelector = null;
		this.oco2RatePicker = null;
	}
}
