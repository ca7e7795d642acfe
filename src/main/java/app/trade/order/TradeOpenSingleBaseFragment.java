/*
 * Base for the single-order open screen, where one order can carry an optional take-profit (limit)
 * and stop-loss leg. After super.onCreate it observes the ViewModelStore entry for viewModelKey,
 * takes the IfdIfoViewModel from the OrderPanelViewModel and binds it to the views. The limit and
 * stop rows follow their switches, the user's values and the close effective period. submitOrder
 * checks login, then sends a plain, IFD or IFO order depending on which switches are on.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.ui.settlement.SlippageRowView;

import java.util.Arrays;

import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.IfdIfoViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderPanelViewModel;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.navigator.ScreenEventDispatcher;

public class TradeOpenSingleBaseFragment extends TradeOpenBaseFragment {

	protected SlippageRowView limitSettingTextView;
	protected SlippageRowView stopSettingTextView;
	protected NumberTextView lotNumberTextView;

	private IfdIfoViewModel getViewModel() {
		return (IfdIfoViewModel) orderViewModel;
	}

	/**
	 * The callback sets both view-model fields before binding, so getViewModel's cast works;
	 * bindOrderViewModel returns early if the view does not exist yet.
	 */
	private void initViewModel() {
		ViewModelStore.getInstance().observe(viewModelKey, (key, m) -> {
			tradeViewModel = (OrderPanelViewModel) m;
			orderViewModel = ((OrderPanelViewModel) tradeViewModel).ifdIfoViewModel;
			bindOrderViewModel();
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViewModel();
	}

	@Override
	protected void bindOrderViewModel() {
		super.bindOrderViewModel();
		if (getView() == null || orderViewModel == null) {
			return;
		}
		LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
		ObservableBindings.bindNumberTextView(lotNumberTextView, lifecycleOwner, getViewModel().orderableQuantity);
		// A change in any of the three sources redraws the whole limit row; the stop row is wired
		// the same way.
		LiveDataUtils2.observeAll(Arrays.asList(getViewModel().profitSwitch, getViewModel().userProfit, orderViewModel.closeEffectivePeriod), lifecycleOwner, this::updateLimitSetting);
		LiveDataUtils2.observeAll(Arrays.asList(getViewModel().lossCutSwitch, getViewModel().userStopLoss, orderViewModel.closeEffectivePeriod), lifecycleOwner, this::updateStopSetting);
	}

	@Override
	protected void onOrderSucceeded(Object result) {
		ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeOpenSingle, result);
	}

	/**
	 * Flips the switch against the row's activated state; updateLimitSetting then sets that state
	 * from the switch, which keeps view and switch in step.
	 */
	protected void toggleLimit(View view) {
		getViewModel().profitSwitch.setValue(!view.isActivated());
	}

	protected void toggleStop(View view) {
		getViewModel().lossCutSwitch.setValue(!view.isActivated());
	}

	protected void submitOrder() {
		if (!Session.getInstance().isLogin()) {
			showMessageDialog();
			return;
		}
		// Both switches on gives an IFO order and both off a plain order. When exactly one is on,
		// for example limit on and stop off, an IFD order is sent.
		boolean isLimitEnabled = getViewModel().profitSwitch.getValue();
		boolean isStopEnabled = getViewModel().lossCutSwitch.getValue();
		if (isLimitEnabled && isStopEnabled) {
			submitIfoOrder();
		} else if (!isLimitEnabled && !isStopEnabled) {
			placeOrder();
		} else {
			submitIfdOrder();
		}
	}

	/**
	 * A validation failure shows the message and stops; a valid order is confirmed only when
	 * isOrderEnabled allows it.
	 */
	private void submitIfdOrder() {
		OTCFXIfdOrder ifdOrder = orderViewModel.buildIfdOrder();
		OrderValidator orderValidator = new OrderValidator();
		if (!orderValidator.validateIfdOrder(ifdOrder)) {
			straddlingDialog.showMessageText(orderValidator.getErrorMessage());
			return;
		}
		if (isOrderEnabled()) {
			confirmIfdOrder(ifdOrder);
		}
	}

	private void submitIfoOrder() {
		OTCFXIfoOrder order = orderViewModel.buildIfoOrder();
		OrderValidator orderValidator = new OrderValidator();
		if (!orderValidator.validateIfoOrder(order)) {
			straddlingDialog.showMessageText(orderValidator.getErrorMessage());
			return;
		}
		if (isOrderEnabled()) {
			confirmIfoOrder(order);
		}
	}

	private void updateLimitSetting(LiveData liveData) {
		// Reads the switch's current value rather than the LiveData passed in, so every source
		// change yields the same result.
		boolean enabled = getViewModel().profitSwitch.getValue();
		limitSettingTextView.setActivated(enabled);
		limitSettingTextView.setText(TradeDisplayUtils.getProfitText(getActivity(), orderViewModel.symbol.getValue(), enabled));
	}

	private void updateStopSetting(LiveData liveData) {
		// The text depends on the symbol and whether the stop-loss is on; the activated state
		// mirrors the switch.
		boolean enabled = getViewModel().lossCutSwitch.getValue();
		stopSettingTextView.setActivated(enabled);
		stopSettingTextView.setText(TradeDisplayUtils.getLossCutText(getActivity(), orderViewModel.symbol.getValue(), enabled));
	}
}
