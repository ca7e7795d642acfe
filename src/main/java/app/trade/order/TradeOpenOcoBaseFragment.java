/*
 * Base screen for entering an OCO open order as two linked legs, each with its own pane, buy/sell
 * choice, rate and execution condition, while both legs share one order quantity. bindViewModel
 * ties the input views to OpenOcoViewModel LiveData and observes the pane, symbol and buy/sell
 * types. Each change recomputes the rate pane state that is published through rateCoordinator.
 * Moving to the OCO2 pane requires OCO1's values to validate first. Submission goes submitOco,
 * then a login check, then submitOcoOrder, which validates the built order and confirms it only
 * when canSubmit allows.
 */
package app.trade.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.lifecycle.LifecycleOwner;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;
import app.order.ticket.BaseTradeViewModel;

import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPickerDelegate;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OpenOcoViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.lifecycle.OnceObserver;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;

public abstract class TradeOpenOcoBaseFragment extends BaseRateFragment {

	protected ScrollView scrollView;
	protected LinearLayout oco1Pane;
	protected LinearLayout oco2Pane;
	protected BuySellView buySellRadioView;
	protected SymbolQuantityView lotNumberPicker;
	protected ExecutionConditionView executionConditionRadioView;
	protected RateNumberPicker orderRateNumberPicker;
	protected BuySellView buySellRadioView2;
	protected SymbolQuantityView lotNumberPicker2;
	protected ExecutionConditionView executionConditionRadioView2;
	protected RateNumberPicker orderRateNumberPicker2;
	protected BaseTradeViewModel rateCoordinator;
	protected OpenOcoViewModel viewModel;
	protected String tradeSessionKey;

	/**
	 * Shared by both rate pickers; the picker passed in decides which leg's buy/sell type is used.
	 */
	private final RateNumberPickerDelegate rateDelegate = new RateNumberPickerDelegate() {

		@Override
		public boolean isRateEnabled(Object view) {
			return true;
		}

		@Override
		public BigDecimal getRateValue(Object view) {
			Rate rate = viewModel.rate.getValue();
			// The first picker follows OCO1's buy/sell type, the second one OCO2's
			BuySellType buySellType = (view == orderRateNumberPicker)
					? viewModel.buySellType1.getValue()
					: viewModel.buySellType2.getValue();
			// Picks the rate side for the current buy/sell type from the latest rate value.
			return TradeDisplayUtils.getRateByBuySellType(rate, buySellType);
		}

		@Override
		public BigDecimal getTrailValue(Object view) {
			// The trail value is the same rate that getRateValue returns.
			return getRateValue(view);
		}
	};

	private void onScreenChanged(Screen ignored) {
		updateRatePaneState();
	}

	/**
	 * Shows only the selected leg's pane and scrolls back to the top so the newly shown pane
	 * starts at its first field.
	 */
	private void onPaneChanged(OpenOcoViewModel.Pane pane) {
		updateRatePaneState();
		if (pane == OpenOcoViewModel.Pane.OCO1) {
			oco1Pane.setVisibility(View.VISIBLE);
			oco2Pane.setVisibility(View.GONE);
		} else {
			oco1Pane.setVisibility(View.GONE);
			oco2Pane.setVisibility(View.VISIBLE);
		}
		scrollView.setScrollY(0);
	}

	/**
	 * A null type is ignored here; the pane state is recomputed only while OCO1 is the visible
	 * pane, but the coordinator is told of every non-null type.
	 */
	private void onOco1BuySellChanged(BuySellType type) {
		if (type == null) {
			return;
		}
		final boolean isOpening = viewModel.pane.getValue() == OpenOcoViewModel.Pane.OCO1;
		if (isOpening) {
			updateRatePaneState();
		}
		rateCoordinator.onCompletionScreenSelected(Screen.TradeOpenOco, type);
	}

	/**
	 * Unlike the OCO1 handler, this passes the type on without a null check; the pane state is
	 * recomputed only while OCO2 is visible.
	 */
	private void onOco2BuySellChanged(BuySellType type) {
		final boolean isOpening = viewModel.pane.getValue() == OpenOcoViewModel.Pane.OCO2;
		if (isOpening) {
			updateRatePaneState();
		}
		rateCoordinator.onCompletionScreenSelected(Screen.TradeOpenOco, type);
	}

	/**
	 * All four pickers take the same symbol, since both legs trade one symbol.
	 */
	private void updateSymbol(Symbol symbol) {
		lotNumberPicker.setSymbol(symbol);
		orderRateNumberPicker.setSymbol(symbol);
		lotNumberPicker2.setSymbol(symbol);
		orderRateNumberPicker2.setSymbol(symbol);
	}

	/**
	 * Does nothing until both the view and the view model exist, so it can be called again once
	 * the missing one arrives.
	 */
	protected void bindViewModel() {
		if (getView() == null || viewModel == null) {
			return;
		}
		LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
		ObservableBindings.bindNumberField(lotNumberPicker, lifecycleOwner, viewModel.orderQuantity);
		ObservableBindings.bindBuySellTypeMutable(buySellRadioView, lifecycleOwner, viewModel.buySellType1);
		ObservableBindings.bindAmountField(orderRateNumberPicker, lifecycleOwner, viewModel.orderRate1);
		ObservableBindings.bindExecutionConditionMutable(executionConditionRadioView, lifecycleOwner, viewModel.executionConditionType1);
		ObservableBindings.bindBuySellTypeMutable(buySellRadioView2, lifecycleOwner, viewModel.buySellType2);
		// Both quantity pickers bind the same orderQuantity, so a quantity entered on one leg
		// shows on the other.
		ObservableBindings.bindNumberField(lotNumberPicker2, lifecycleOwner, viewModel.orderQuantity);
		ObservableBindings.bindAmountField(orderRateNumberPicker2, lifecycleOwner, viewModel.orderRate2);
		ObservableBindings.bindExecutionCondition(executionConditionRadioView2, lifecycleOwner, viewModel.executionConditionType2);

		rateCoordinator.initialScreen.observe(lifecycleOwner, this::onScreenChanged);
		// The current symbol is applied right away, before the observer is added.
		updateSymbol(viewModel.symbol.getValue());
		viewModel.symbol.observe(lifecycleOwner, OnceObserver.once(this::updateSymbol));

		viewModel.pane.observe(lifecycleOwner, this::onPaneChanged);
		viewModel.buySellType1.observe(lifecycleOwner, OnceObserver.once(this::onOco1BuySellChanged));
		viewModel.buySellType2.observe(lifecycleOwner, OnceObserver.once(this::onOco2BuySellChanged));
	}

	/**
	 * Binds first, then attaches the shared rate delegate to both pickers. The second leg's
	 * quantity and execution condition are disabled, so only OCO1's inputs edit them. Dialogs and
	 * the progress controller are set up last.
	 */
	public void initializeViews() {
		bindViewModel();
		orderRateNumberPicker.setRateNumberPickerDelegate(rateDelegate);
		lotNumberPicker2.setEnabled(false);
		executionConditionRadioView2.setEnabled(false);
		orderRateNumberPicker2.setRateNumberPickerDelegate(rateDelegate);
		getOcoOrderDialog();
		showOcoStraddlingError();
		initMessageDialog();
		initStraddlingDialog();
		progressIndicator = new ProgressDialogController(getActivity());
	}

	/**
	 * Both conditions must hold: nothing is being submitted and the OCO dialog is not registered.
	 */
	protected boolean canSubmit() {
		// isOrderInProgress returns submitting here, so this is true only when no submission is in
		// progress and the OCO dialog is not showing.
		return !isOrderInProgress() && !ocoOrderDialog.isRegistered();
	}

	public void submitOco() {
		if (!Session.getInstance().isLogin()) {
			showMessageDialog();
			return;
		}
		submitOcoOrder();
	}

	/**
	 * Returning to OCO1 is always allowed; any other view id counts as a request for OCO2.
	 */
	protected void onSelectPane(View view) {
		if (view.getId() == R.id.input_oco1_button) {
			viewModel.pane.setValue(OpenOcoViewModel.Pane.OCO1);
		} else {
			OrderValidator orderValidator = new OrderValidator();
			// OCO1's symbol, buy/sell type, shared quantity and rate must pass validation before
			// OCO2 can be shown; on failure the message appears and the pane stays on OCO1.
			if (!orderValidator.validateRatesWithType(viewModel.symbol.getValue(), false, viewModel.buySellType1.getValue(), viewModel.orderQuantity.getValue(), viewModel.orderRate1.getValue())) {
				straddlingDialog.showMessageText(orderValidator.getErrorMessage());
				return;
			}
			viewModel.pane.setValue(OpenOcoViewModel.Pane.OCO2);
		}
	}

	/**
	 * Validation errors are shown in the straddling dialog. When validation passes but canSubmit
	 * is false, the call returns without any feedback.
	 */
	protected void submitOcoOrder() {
		OcoOrder ocoOrder = viewModel.createOrder();
		OrderValidator orderValidator = new OrderValidator();
		if (!orderValidator.validateOcoOrder(ocoOrder)) {
			straddlingDialog.showMessageText(orderValidator.getErrorMessage());
			return;
		}
		if (canSubmit()) {
			confirmOcoOrder(ocoOrder);
		}
	}

	@Override
	protected boolean isOrderInProgress() {
		return submitting;
	}

	/**
	 * Both completion screens are taken from the coordinator rather than fixed here.
	 */
	@Override
	protected Screen getOrderListScreen() {
		return rateCoordinator.completionLeaveOrderScreen;
	}

	@Override
	protected Screen getPositionListScreen() {
		return rateCoordinator.completionMarketOrderScreen;
	}

	/**
	 * Acts only while the coordinator's initial screen is the OCO open screen, so other screens'
	 * rate panes are left alone.
	 */
	private void updateRatePaneState() {
		if (rateCoordinator.initialScreen.getValue() != Screen.TradeOpenOco) {
			return;
		}

		if (viewModel.pane.getValue() == OpenOcoViewModel.Pane.OCO1) {
			rateCoordinator.ratePaneState.setValue(
					RatePaneState.builder()
							.buySellType(viewModel.buySellType1.getValue())
							.build());
		} else {
			// For EX symbols only the side matching OCO2's type is enabled; for example BUY gives
			// enableBuy true and enableSell false. Settings stay disabled on the OCO2 pane for
			// every trade type.
			if (viewModel.symbol.getValue().getTradeType() == TradeType.EX) {
				boolean isBuy = viewModel.buySellType2.getValue() == BuySellType.BUY;
				rateCoordinator.ratePaneState.setValue(
						RatePaneState.builder()
								.buySellType(viewModel.buySellType2.getValue())
								.enableBuy(isBuy)
								.enableSell(!isBuy)
								.enableSetting(false)
								.build());
			} else {
				rateCoordinator.ratePaneState.setValue(
						RatePaneState.builder()
								.buySellType(viewModel.buySellType2.getValue())
								.enableSetting(false)
								.build());
			}
		}
	}
}
