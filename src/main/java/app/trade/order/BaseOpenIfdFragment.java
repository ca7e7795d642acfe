/*
 * Drives the new-IFD order panel. It binds the open-leg and close-leg input widgets to an
 * OpenIfdViewModel, switches between the two legs, and submits the combined order. The view model
 * arrives asynchronously from ViewModelStore under viewModelKey, while a subclass fills the widget
 * fields before it calls initViews. For that reason observeViewModel is called from both paths and
 * only proceeds once both the view and the view model exist. Changes to pane, screen and buy/sell
 * side flow into updateRatePane, which publishes a RatePaneState on the shared
 * OrderPanelViewModel. Submission runs validation first, then the in-progress guard, then the IFD
 * confirmation.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import java.math.BigDecimal;

import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPickerDelegate;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OpenIfdViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderPanelViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.OnceObserver;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.navigator.ScreenEventDispatcher;

/**
 * 新規 IFD 注文の共通 Fragment.
 */
public class BaseOpenIfdFragment extends BaseRateFragment {

    /**
     * Scrolled back to the top on every pane switch, so the newly shown leg starts at its first
     * field.
     */
    protected ScrollView rootScrollView;
    /**
     * Exactly one of the two leg containers is visible at a time; onPaneChanged toggles them
     * between VISIBLE and GONE.
     */
    protected LinearLayout newOrderContainer;
    protected LinearLayout closeOrderContainer;
    protected BuySellView newBuySellRadioView;
    protected NumberTextView newLotNumberTextView;
    protected SymbolQuantityView newLotNumberPicker;
    protected ExecutionConditionView newExecutionConditionRadioView;
    protected RateNumberPicker newOrderRatePicker;
    protected BuySellView closeBuySellRadioView;
    protected SymbolQuantityView closeLotNumberPicker;
    protected ExecutionConditionView closeExecutionConditionRadioView;
    protected RateNumberPicker closeOrderRatePicker;

    /**
     * Key under which ViewModelStore delivers the OrderPanelViewModel; it must be set before
     * onCreate runs, because onCreate registers the observer with it.
     */
    protected String viewModelKey;

    private OrderPanelViewModel orderViewModel;
    private OpenIfdViewModel openIfdViewModel;

    /**
     * Supplies both rate pickers with the live market rate. Each picker passes itself as source,
     * which is how one delegate serves the open and close legs.
     */
    private final RateNumberPickerDelegate rateDelegate = new RateNumberPickerDelegate() {
        @Override
        public boolean isRateEnabled(Object source) {
            return true;
        }

        @Override
        public BigDecimal getRateValue(Object source) {
            Rate rate = openIfdViewModel.rate.getValue();
            // A source identical to newOrderRatePicker uses the open side; any other source, in
            // practice closeOrderRatePicker, uses the close side. For example, with open SELL and
            // close BUY, the new picker reads the sell rate and the close picker reads the buy
            // rate.
            BuySellType targetType = source == newOrderRatePicker ? openIfdViewModel.openBuySellType.getValue()
                    : openIfdViewModel.closeBuySellType.getValue();
            return TradeDisplayUtils.getRateByBuySellType(rate, targetType);
        }

        @Override
        public BigDecimal getTrailValue(Object source) {
            // The open picker trails the market rate itself. The close picker trails whatever rate
            // is currently entered in the open picker, so a close rate is adjusted relative to the
            // open order's rate rather than the market.
            return source == newOrderRatePicker ? getRateValue(source) : newOrderRatePicker.getValue();
        }
    };

    // initialize

    /**
     * Creates a new instance of this fragment class.
     */
    public BaseOpenIfdFragment() {
        super();
    }

    @Override
    protected boolean isOrderInProgress() {
        return submitting;
    }

    @Override
    protected void onOrderSucceeded(Object response) {
        // Broadcasts the order response tagged with Screen.TradeOpenIfd, so listeners can tell it
        // came from the new-IFD panel.
        ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeOpenIfd, response);
    }

    // observe view model

    private void observeViewModel() {
        // Either precondition can be missing depending on which arrives first, the view or the
        // view model; the later caller performs the bindings.
        if (getView() == null || openIfdViewModel == null) {
            return;
        }

        final LifecycleOwner owner = getViewLifecycleOwner();

        // Bindings
        ObservableBindings.bindNumberTextView(newLotNumberTextView, owner, openIfdViewModel.orderableQuantity);
        ObservableBindings.bindBuySellTypeMutable(newBuySellRadioView, owner, openIfdViewModel.openBuySellType);
        // The open and close quantity pickers are bound to the same orderQuantity, so the close
        // leg always shows the open quantity; the close picker is disabled in initViews.
        ObservableBindings.bindNumberField(newLotNumberPicker, owner, openIfdViewModel.orderQuantity);
        ObservableBindings.bindAmountField(newOrderRatePicker, owner, openIfdViewModel.openOrderRate);
        ObservableBindings.bindExecutionConditionMutable(newExecutionConditionRadioView, owner,
                openIfdViewModel.openExecutionConditionType);

        // The close side uses the non-mutable binding and its view is disabled, so the close
        // buy/sell type is display-only and is driven by the view model.
        ObservableBindings.bindBuySellType(closeBuySellRadioView, owner, openIfdViewModel.closeBuySellType);
        ObservableBindings.bindNumberField(closeLotNumberPicker, owner, openIfdViewModel.orderQuantity);
        ObservableBindings.bindAmountField(closeOrderRatePicker, owner, openIfdViewModel.closeOrderRate);
        ObservableBindings.bindExecutionConditionMutable(closeExecutionConditionRadioView, owner,
                openIfdViewModel.closeExecutionConditionType);

        // Observers
        orderViewModel.initialScreen.observe(owner, this::onScreenChanged);

        // Applies the current symbol straight away, so the pickers have a symbol before any
        // observer dispatch happens.
        onSymbolChanged(openIfdViewModel.symbol.getValue());
        openIfdViewModel.symbol.observe(owner, OnceObserver.once(this::onSymbolChanged));

        openIfdViewModel.pane.observe(owner, this::onPaneChanged);
        openIfdViewModel.openBuySellType.observe(owner, OnceObserver.once(this::onBuySellTypeChanged));

    }

    // change listeners

    private void onScreenChanged(Screen screen) {
        updateRatePane();
    }

    private void onPaneChanged(OpenIfdViewModel.Pane pane) {
        updateRatePane();

        // Any pane other than OPEN, including null, shows the close-order container.
        if (pane == OpenIfdViewModel.Pane.OPEN) {
            newOrderContainer.setVisibility(View.VISIBLE);
            closeOrderContainer.setVisibility(View.GONE);
        } else {
            newOrderContainer.setVisibility(View.GONE);
            closeOrderContainer.setVisibility(View.VISIBLE);
        }

        rootScrollView.setScrollY(0);
    }

    private void onBuySellTypeChanged(BuySellType buySellType) {
        // Null is ignored, so the completion screen is never notified without a side.
        if (buySellType == null) {
            return;
        }

        // While the close pane is showing, the rate pane reflects the close side, so a change to
        // the open side must not overwrite it.
        if (openIfdViewModel.pane.getValue() == OpenIfdViewModel.Pane.OPEN) {
            updateRatePane();
        }

        // Runs regardless of pane, so the panel knows the selected side for Screen.TradeOpenIfd.
        orderViewModel.onCompletionScreenSelected(Screen.TradeOpenIfd, buySellType);
    }

    private void onViewModelReady(String key, ViewModel vm) {
        // The cast assumes the object stored under viewModelKey is an OrderPanelViewModel; the IFD
        // state is read from its nested openIfdViewModel.
        orderViewModel = (OrderPanelViewModel) vm;
        openIfdViewModel = orderViewModel.openIfdViewModel;
        observeViewModel();
    }

    private void onSymbolChanged(Symbol symbol) {
        newLotNumberPicker.setSymbol(symbol);
        newOrderRatePicker.setSymbol(symbol);
        closeLotNumberPicker.setSymbol(symbol);
        closeOrderRatePicker.setSymbol(symbol);
    }

    // actions

    private void submitOrder() {
        OTCFXIfdOrder order = openIfdViewModel.buildOrder();
        OrderValidator validator = new OrderValidator();

        // The validator's message is shown in the straddling dialog, and nothing is submitted.
        if (!validator.validateIfdOrder(order)) {
            straddlingDialog.showMessageText(validator.getErrorMessage());
            return;
        }

        // Checked after validation, so an invalid order still reports its error while a submission
        // is pending.
        if (!canSubmitOrder()) {
            return;
        }

        confirmIfdOrder(order);
    }

    private void updateRatePane() {
        // The rate pane is shared with other order screens, so it is only written while this panel
        // is the active one.
        if (orderViewModel.initialScreen.getValue() != Screen.TradeOpenIfd) {
            return;
        }

        if (openIfdViewModel.pane.getValue() == OpenIfdViewModel.Pane.OPEN) {
            orderViewModel.ratePaneState
                    .setValue(RatePaneState.builder().buySellType(openIfdViewModel.openBuySellType.getValue())
                            .build());
        } else {
            // The close pane locks the rate pane to the close side. For example, with close BUY:
            // enableBuy=true, enableSell=false and the symbol is fixed; with close SELL the two
            // flags swap.
            boolean isBuy = openIfdViewModel.closeBuySellType.getValue() == BuySellType.BUY;

            orderViewModel.ratePaneState
                    .setValue(RatePaneState.builder()
                            .buySellType(openIfdViewModel.closeBuySellType.getValue())
                            .enableBuy(isBuy)
                            .enableSell(!isBuy)
                            .enableSymbol(false)
                            .build());
        }
    }

    // user interactions

    /**
     * Initialize views.
     */
    public void initViews() {
        // binding
        observeViewModel();

        newOrderRatePicker.setRateNumberPickerDelegate(rateDelegate);
        // The close buy/sell type and quantity are derived from the open leg, so the user cannot
        // edit them here.
        closeBuySellRadioView.setEnabled(false);
        closeLotNumberPicker.setEnabled(false);
        closeOrderRatePicker.setRateNumberPickerDelegate(rateDelegate);

        getIfdOrderDialog();
        showIfdStraddlingError();
        initMessageDialog();
        initStraddlingDialog();

        // Created per view, after the dialogs, with the hosting activity.
        progressIndicator = new ProgressDialogController(getActivity());
    }

    protected boolean canSubmitOrder() {
        // Returns false while isOrderInProgress() or ifdOrderDialog.isRegistered() is true.
        if (this.isOrderInProgress() || ifdOrderDialog.isRegistered()) {
            return false;
        }

        return true;
    }

    protected void onConfirmClick() {
        // Without a session, a message dialog is shown instead of building or validating the
        // order.
        if (!Session.getInstance().isLogin()) {
            showMessageDialog();
            return;
        }

        submitOrder();
    }

    protected void onInputButtonClick(View view) {
        DistinctLiveData<OpenIfdViewModel.Pane> pane = openIfdViewModel.pane;

        // The new_input_button returns to the OPEN pane without validation; any other view id
        // moves to the CLOSE pane only if the open leg passes validateEntryOrder.
        if (view.getId() == R.id.new_input_button) {
            pane.setValue(OpenIfdViewModel.Pane.OPEN);
        } else {
            OrderValidator validator = new OrderValidator();

            // Validates symbol, open side, quantity, open rate and effective period of the open
            // leg; on failure the pane stays and the error is shown.
            if (validator.validateEntryOrder(openIfdViewModel.symbol.getValue(), openIfdViewModel.openBuySellType.getValue(),
                    openIfdViewModel.orderQuantity.getValue(), openIfdViewModel.openOrderRate.getValue(),
                    openIfdViewModel.openEffectivePeriod.getValue())) {
                pane.setValue(OpenIfdViewModel.Pane.CLOSE);
            } else {
                straddlingDialog.showMessageText(validator.getErrorMessage());
            }
        }
    }

    // lifecycle handler

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens after super.onCreate, using the viewModelKey the subclass has
        // already restored.
        ViewModelStore.getInstance().observe(viewModelKey, (k, vm) -> onViewModelReady(k, vm));
    }
}
