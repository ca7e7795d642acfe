/*
 * Drives an IFO order-entry screen with two panes: an open pane for the new order (side, quantity,
 * execution condition and rate) and a close pane for the limit and stop rates of the closing leg.
 * Whichever of setupViews or onViewModelReady runs second binds the widgets to the
 * OpenIfoViewModel held by the OrderPanelViewModel found under viewModelKey. It also registers
 * observers for screen, pane, symbol and side. Those observers switch the visible container and
 * push a RatePaneState into the shared panel model. The new-input button shows the open pane, the
 * close-input button validates the entry prices before showing the close pane, and submit builds,
 * validates and confirms the order.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPickerDelegate;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OpenIfoViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OpenIfoViewModel.Pane;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderPanelViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.OnceObserver;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.navigator.ScreenEventDispatcher;
import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;

public class OpenIfoBaseFragment extends BaseRateFragment {

    /**
     * Key passed to ViewModelStore in onCreate, so it has to be set before super.onCreate runs;
     * the subclass reads it from the fragment arguments first for that reason.
     */
    protected String viewModelKey;

    /**
     * These widgets are assigned by a subclass in bindViews and nulled in its onDestroyView, so
     * they are usable only between view creation and view destruction.
     */
    protected ScrollView rootScrollView;
    protected LinearLayout newOrderContainer;
    protected LinearLayout closeOrderContainer;
    protected BuySellView newBuySellRadioView;
    protected NumberTextView newLotNumberTextView;
    protected SymbolQuantityView newLotNumberPicker;
    protected ExecutionConditionView newExecutionConditionRadioView;
    protected RateNumberPicker newOrderRatePicker;
    protected BuySellView closeBuySellRadioView;
    protected SymbolQuantityView closeLotNumberPicker;
    protected RateNumberPicker limitOrderRatePicker;
    protected RateNumberPicker stopOrderRatePicker;

    /**
     * Both stay null until ViewModelStore reports the model for viewModelKey; ifoViewModel is
     * always the openIfoViewModel of viewModel.
     */
    private OrderPanelViewModel viewModel;
    private OpenIfoViewModel ifoViewModel;

    /**
     * Called from both setupViews and onViewModelReady, because either the views or the model may
     * arrive first. It binds only once both getView() and ifoViewModel are non-null.
     */
    private void bindViewModel() {
        if (getView() != null && ifoViewModel != null) {
            final LifecycleOwner owner = getViewLifecycleOwner();

            ObservableBindings.bindNumberTextView(newLotNumberTextView, owner, ifoViewModel.orderableQuantity);
            ObservableBindings.bindBuySellTypeMutable(newBuySellRadioView, owner, ifoViewModel.openBuySellType);
            ObservableBindings.bindNumberField(newLotNumberPicker, owner, ifoViewModel.orderQuantity);
            ObservableBindings.bindAmountField(newOrderRatePicker, owner, ifoViewModel.openOrderRate);

            ObservableBindings.bindExecutionConditionMutable(newExecutionConditionRadioView, owner, ifoViewModel.executionConditionType);

            ObservableBindings.bindBuySellType(closeBuySellRadioView, owner, ifoViewModel.closeBuySellType);
            // The close-side quantity picker is bound to the same orderQuantity as the new-order
            // picker, so the closing leg shows the opening quantity; setupViews disables it.
            ObservableBindings.bindNumberField(closeLotNumberPicker, owner, ifoViewModel.orderQuantity);
            ObservableBindings.bindAmountField(limitOrderRatePicker, owner, ifoViewModel.closeLimitRate);
            ObservableBindings.bindAmountField(stopOrderRatePicker, owner, ifoViewModel.closeStopRate);

            viewModel.initialScreen.observe(owner, this::onScreenChanged);
            // The current symbol is pushed into the pickers right away, before the symbol observer
            // is registered.
            onSymbolChanged(ifoViewModel.symbol.getValue());
            ifoViewModel.symbol.observe(owner, OnceObserver.once(this::onSymbolChanged));
            ifoViewModel.pane.observe(owner, this::onPaneChanged);
            ifoViewModel.openBuySellType.observe(owner, OnceObserver.once(this::onBuySellTypeChanged));
        }
    }

    /**
     * Screen changes matter only through updateRatePaneState, which ignores any screen other than
     * TradeOpenIfo.
     */
    private void onScreenChanged(@Nullable Screen screen) {
        updateRatePaneState();
    }

    /**
     * Any pane other than OPEN, including null, shows the close container. Resetting the scroll
     * keeps the newly shown form from opening at the previous pane's offset.
     */
    private void onPaneChanged(@Nullable Pane pane) {
        updateRatePaneState();

        if (pane == Pane.OPEN) {
            newOrderContainer.setVisibility(View.VISIBLE);
            closeOrderContainer.setVisibility(View.GONE);
        } else {
            newOrderContainer.setVisibility(View.GONE);
            closeOrderContainer.setVisibility(View.VISIBLE);
        }

        rootScrollView.setScrollY(0);
    }

    /**
     * A null side is ignored. The rate pane is refreshed only on the open pane, because on the
     * close pane it follows closeBuySellType instead. The panel model is then told which side the
     * TradeOpenIfo completion screen uses.
     */
    private void onBuySellTypeChanged(@Nullable BuySellType buySellType) {
        if (buySellType == null) {
            return;
        }
        if (ifoViewModel.pane.getValue() == Pane.OPEN) {
            updateRatePaneState();
        }
        viewModel.onCompletionScreenSelected(Screen.TradeOpenIfo, buySellType);
    }

    /**
     * Callback from ViewModelStore; the cast requires the model stored under viewModelKey to be an
     * OrderPanelViewModel.
     */
    private void onViewModelReady(String key, ViewModel model) {
        viewModel = (OrderPanelViewModel) model;
        ifoViewModel = viewModel.openIfoViewModel;
        bindViewModel();
    }

    /**
     * All four pickers that show a quantity or rate receive the same symbol, and a null symbol is
     * passed through unchanged.
     */
    private void onSymbolChanged(@Nullable Symbol symbol) {
        newLotNumberPicker.setSymbol(symbol);
        newOrderRatePicker.setSymbol(symbol);
        limitOrderRatePicker.setSymbol(symbol);
        stopOrderRatePicker.setSymbol(symbol);
    }

    /**
     * The order is built and validated before canSubmitOrder is checked, so input errors are shown
     * even while a submission is pending. Only a valid order that is not blocked reaches
     * confirmIfoOrder.
     */
    private void confirmOrder() {
        final OTCFXIfoOrder order = ifoViewModel.createOrder();

        final OrderValidator validator = new OrderValidator();
        if (!validator.validateIfoOrder(order)) {
            straddlingDialog.showMessageText(validator.getErrorMessage());
            return;
        }

        if (!canSubmitOrder()) {
            return;
        }

        confirmIfoOrder(order);
    }

    /**
     * Writes only when the panel's initial screen is TradeOpenIfo, so other screens sharing the
     * panel model keep their own rate pane state. On the open pane only the side is set. On the
     * close pane only the closing side is enabled and settings are turned off: closeBuySellType
     * SELL gives enableBuy false and enableSell true. A null close side is not BUY, so it enables
     * only sell.
     */
    private void updateRatePaneState() {
        if (viewModel.initialScreen.getValue() != Screen.TradeOpenIfo) {
            return;
        }
        if (ifoViewModel.pane.getValue() == Pane.OPEN) {
            viewModel.ratePaneState.setValue(
                RatePaneState.builder().buySellType(ifoViewModel.openBuySellType.getValue()).build());
        } else {
            final boolean isBuy = (ifoViewModel.closeBuySellType.getValue() == BuySellType.BUY);
            viewModel.ratePaneState.setValue(
                RatePaneState.builder().buySellType(ifoViewModel.closeBuySellType.getValue()).enableBuy(isBuy).enableSell(!isBuy).enableSetting(
                    false).build());
        }
    }

    /**
     * Called by the subclass at the end of bindViews, once every widget is assigned. The closing
     * side and quantity are disabled because they come from the open leg, and all three rate
     * pickers share rateDelegate.
     */
    protected void setupViews() {
        bindViewModel();

        newOrderRatePicker.setRateNumberPickerDelegate(rateDelegate);
        closeBuySellRadioView.setEnabled(false);
        closeLotNumberPicker.setEnabled(false);
        limitOrderRatePicker.setRateNumberPickerDelegate(rateDelegate);
        stopOrderRatePicker.setRateNumberPickerDelegate(rateDelegate);

        getIfoOrderDialog();
        showIfoStraddlingError();

        initMessageDialog();
        initStraddlingDialog();

        progressIndicator = new ProgressDialogController(getActivity());
    }

    @Override
    protected boolean isOrderInProgress() {
        return submitting;
    }

    protected boolean canSubmitOrder() {
        // False while submitting is set, or while ifoOrderDialog.isRegistered() returns true.
        return !isOrderInProgress() && !ifoOrderDialog.isRegistered();
    }

    /**
     * Logged-out users get the message dialog instead of the order flow.
     */
    protected void onSubmitClicked() {
        if (!Session.getInstance().isLogin()) {
            showMessageDialog();
            return;
        }
        confirmOrder();
    }

    /**
     * Only the new-input button id leads to the OPEN pane. Any other view id first has to pass
     * validateEntryOrderPrices on the open leg's symbol, side, quantity, rate and effective
     * period; on failure the error is shown and the pane stays as it is.
     */
    protected void onInputButtonClicked(View v) {
        final DistinctLiveData<Pane> paneData;
        final Pane pane;
        if (v.getId() == R.id.new_input_button) {
            paneData = ifoViewModel.pane;
            pane = Pane.OPEN;
        } else {
            final OrderValidator validator = new OrderValidator();
            if (!validator.validateEntryOrderPrices(
                ifoViewModel.symbol.getValue(),
                ifoViewModel.openBuySellType.getValue(),
                ifoViewModel.orderQuantity.getValue(),
                ifoViewModel.openOrderRate.getValue(),
                ifoViewModel.openEffectivePeriod.getValue())) {
                straddlingDialog.showMessageText(validator.getErrorMessage());
                return;
            }
            paneData = ifoViewModel.pane;
            pane = Pane.CLOSE;
        }
        paneData.setValue(pane);
    }

    /**
     * Supplies reference rates to the three pickers. getRateValue takes the live rate for the
     * opening side when asked by the new-order picker and for the closing side otherwise.
     * getTrailValue gives the new-order picker that live rate, but gives the limit and stop
     * pickers the rate already entered in the new-order picker, so the closing rates are anchored
     * to the entry rate.
     */
    private final RateNumberPickerDelegate rateDelegate = new RateNumberPickerDelegate() {
        @Override
        public boolean isRateEnabled(Object picker) {
            return true;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public BigDecimal getRateValue(Object picker) {
            Rate rate = ifoViewModel.rate.getValue();
            BuySellType buySellType =
                (picker == newOrderRatePicker) ? ifoViewModel.openBuySellType.getValue()
                                               : ifoViewModel.closeBuySellType.getValue();
            return TradeDisplayUtils.getRateByBuySellType(rate, buySellType);
        }

        @Override
        public BigDecimal getTrailValue(Object picker) {
            // The local copy shadows the field only for the comparison and the read below.
            final RateNumberPicker newOrderRatePicker = OpenIfoBaseFragment.this.newOrderRatePicker;
            if (picker == newOrderRatePicker) {
                return getRateValue(picker);
            }
            return newOrderRatePicker.getValue();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the model under viewModelKey; onViewModelReady runs when it is available.
        ViewModelStore.getInstance().observe(viewModelKey, this::onViewModelReady);
    }

    @Override
    protected void onOrderSucceeded(Object event) {
        // Each successful submission is forwarded as screen data for TradeOpenIfo.
        ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeOpenIfo, event);
    }

}
