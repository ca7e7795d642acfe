/*
 * Drives the screen for closing a single position. Once the view model registered under
 * viewModelKey arrives, its limitPanel state is bound to the side, quantity, execution condition
 * and rate widgets, and position and pending-rate updates refresh the pickers and the summary
 * view. A submit builds an order from that state, validates it and runs a background confirm step.
 * On success the confirm dialog opens with the confirmed order, and confirming there starts a
 * second background task that saves it. The orderInProgress flag is shared by both tasks and gates
 * each new submit or save.
 */
package app.trade.order;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.trade.cancel.SingleOrderConfirmDialog;
import app.trade.cancel.SingleOrderConfirmDialogBase;
import app.dialog.MessageDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPickerDelegate;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.CloseSingleViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.ClosePositionViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.ErrorEntry;
import jp.co.alravel.macaron.ark.models.OTCFXSingleOrder;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import app.navigator.ScreenEventDispatcher;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;
import app.trading.widgets.RateSummaryTextView;

/**
 * Subclasses must assign viewModelKey before onCreate and the view fields before setupViews,
 * because both are read there without null checks.
 */
public class OrderTradeFragment extends BaseRateFragment {

    protected String viewModelKey;

    protected BuySellView buySellRadioView;

    protected NumberTextView amountView;

    protected SymbolQuantityView lotNumberPicker;

    protected ExecutionConditionView executionConditionRadioView;

    protected RateNumberPicker rateNumberPicker;

    protected RateSummaryTextView tradeView;

    /**
     * Order last sent to the confirm step, kept so the SA-12663 dialog's listener can reopen the
     * confirm dialog with it after that task has finished.
     */
    protected SingleOrder pendingOrder;

    private ClosePositionViewModel viewModel;

    private CloseSingleViewModel orderViewModelState;

    private ProgressDialogController progressDialog;

    private SingleOrderConfirmDialogBase confirmDialog;

    private MessageDialogFragment straddlingErrorDialog;

    /**
     * True from the start of a confirm or save task until it completes or the confirm dialog is
     * cancelled; isOrderInProgress returns it, and it blocks a second submission.
     */
    private boolean orderInProgress = false;

    /**
     * Gives the rate picker its reference price from the current quote: the ask when the panel
     * side is BUY, otherwise the bid. For example, a SELL panel with bid 100.0 and ask 100.5
     * yields 100.0. It returns null until a quote arrives, the trail value is the same figure, and
     * the pair argument is ignored.
     */
    private final RateNumberPickerDelegate rateDelegate = new RateNumberPickerDelegate() {
        @Override
        public BigDecimal getRateValue(Object pair) {
            if (orderViewModelState.rate.hasNoValue()) {
                return null;
            }
            Rate rate = orderViewModelState.rate.getValue();
            return orderViewModelState.buySellType.getValue() == BuySellType.BUY
                    ? rate.getAsk()
                    : rate.getBid();
        }

        @Override
        public boolean isRateEnabled(Object pair) {
            return true;
        }

        @Override
        public BigDecimal getTrailValue(Object pair) {
            return getRateValue(pair);
        }
    };

    // -------------------------------------------------------------------------
    // ViewModel binding
    // -------------------------------------------------------------------------

    private void onViewModelReady(String viewModelKey, ViewModel vm) {
        // The cast is unchecked, so the entry stored under viewModelKey has to be a
        // ClosePositionViewModel; only its limitPanel state feeds this screen.
        this.viewModel = (ClosePositionViewModel) vm;
        this.orderViewModelState = viewModel.limitPanel;
        bindViewModel();
    }

    private void bindViewModel() {
        // Called both from onViewModelReady and from setupViews, since either the view model or
        // the view can come first; the call that finds both present does the binding.
        if (getView() == null || orderViewModelState == null) {
            return;
        }
        LifecycleOwner owner = getViewLifecycleOwner();
        ObservableBindings.bindNumberTextView(amountView, owner, orderViewModelState.orderableQuantity);
        ObservableBindings.bindBuySellType(buySellRadioView, owner, orderViewModelState.buySellType);
        ObservableBindings.bindNumberField(lotNumberPicker, owner, orderViewModelState.orderQuantity);
        ObservableBindings.bindExecutionConditionMutable(
                executionConditionRadioView, owner, orderViewModelState.executionConditionType);
        ObservableBindings.bindAmountField(rateNumberPicker, owner, orderViewModelState.orderRate);
        viewModel.screen.observe(owner, this::onScreenChanged);
        orderViewModelState.position.observe(owner, this::onPositionChanged);
        orderViewModelState.pendingOrderRate.observe(owner, this::onTotalPlChanged);
    }

    // -------------------------------------------------------------------------
    // LiveData observers
    // -------------------------------------------------------------------------

    private void onScreenChanged(Screen screen) {
        // The new screen value is not used here; updateRatePane reads it back from the view model.
        updateRatePane();
    }

    private void onPositionChanged(Position position) {
        // The quantity is read before the symbol and maximum change and is written back
        // afterwards, so the picker shows the view model's quantity under the new limit.
        BigDecimal value = orderViewModelState.orderQuantity.getValue();
        lotNumberPicker.setSymbol(position.getSymbol());
        // Caps the picker at the position's orderable quantity.
        lotNumberPicker.getQuantityPicker().setMaxValue(position.getOrderableQuantity());
        rateNumberPicker.setSymbol(position.getSymbol());
        lotNumberPicker.setValue(value);
        tradeView.setExecutionRate(position.getExecutionRate());
    }

    private void onTotalPlChanged(BigDecimal totalPl) {
        tradeView.setTotalPl(totalPl);
    }

    /**
     * Fetched again on every use so the listener is set on whichever dialog instance the factory
     * returns. Cancelling clears orderInProgress so another submit is possible.
     */
    private SingleOrderConfirmDialogBase showConfirmDialog() {
        confirmDialog = DialogFactory.getOrCreateByFragment(this, SingleOrderConfirmDialog.class);
        confirmDialog.setListener(new SingleOrderConfirmDialogBase.SingleOrderListener() {
            @Override
            public void onConfirm(SingleOrder order) {
                saveSingleOrder(order);
            }

            @Override
            public void onCancel() {
                orderInProgress = false;
            }
        });
        return confirmDialog;
    }

    private void showStraddlingErrorDialog() {
        // Fetched by tag, so the same dialog instance is reused. It is made non-cancelable and
        // wired to confirmPendingOrder, so acting on it reopens the confirm dialog for
        // pendingOrder.
        straddlingErrorDialog = DialogFactory.getOrCreateByFragmentTag(
                this, MessageDialogFragment.class, "straddlingErrorDialog");
        straddlingErrorDialog.setCancelable(false);
        straddlingErrorDialog.setListener(this::confirmPendingOrder);
    }

    protected void setupViews() {
        // Creates progressDialog and confirmDialog, which submitOrder and canSubmit dereference,
        // so neither may run before this.
        bindViewModel();
        // The side comes from the view model binding, and the control only displays it.
        buySellRadioView.setEnabled(false);
        rateNumberPicker.setRateNumberPickerDelegate(rateDelegate);
        progressDialog = new ProgressDialogController(getActivity());
        showConfirmDialog();
        initMessageDialog();
        showStraddlingErrorDialog();
    }

    private void confirmPendingOrder(Bundle unused) {
        // The Bundle from the message dialog is ignored, and the order shown is the one last
        // submitted, not a freshly built one.
        showConfirmDialog().setOrder(pendingOrder);
    }

    protected boolean canSubmit() {
        // False while a task runs or while confirmDialog reports itself registered, so a repeated
        // tap cannot start another confirm step over an open dialog.
        return !isOrderInProgress() && !confirmDialog.isRegistered();
    }

    protected void onSubmitClicked() {
        submitOrder();
    }

    protected void showPositionDetail() {
        getPositionDialog().showPosition(orderViewModelState.position.getValue());
    }

    @Override
    protected void onOrderSucceeded(Object identifier) {
        // Passes the identifier, which is the saved SingleOrder when called from saveSingleOrder,
        // to the dispatcher under TradeCloseSingle.
        ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeCloseSingle, identifier);
    }

    private void submitOrder() {
        // Validation runs before the in-progress check, so a repeated tap with invalid input still
        // shows the validator's message.
        final OTCFXSingleOrder singleOrder = orderViewModelState.createOrder();
        OrderValidator orderValidator = new OrderValidator();
        if (!orderValidator.validateSingleOrderWithRate(singleOrder)) {
            initMessageDialog();
            messageDialog.showMessageText(orderValidator.getErrorMessage());
            return;
        }
        if (!canSubmit()) {
            return;
        }

        // Clears the progress text for the confirm step; saveSingleOrder sets its own message on
        // the same dialog.
        progressDialog.setMessage("");
        orderInProgress = true;
        // The flag and pendingOrder are set before the task starts; notifyComplete resets the
        // flag.
        pendingOrder = singleOrder;

        new CancelableTask<SingleOrder, SingleOrder>((ErrorListener) getActivity(), progressDialog) {

            @Override
            protected void notifyError(Exception e) {
                if (e instanceof BusinessException) {
                    BusinessException be = (BusinessException) e;
                    // A lone SA-12663 error gets its own dialog; otherwise it is left out of the reported errors
                    if (be.getErrors().size() == 1 && be.contains("SA-12663")) {
                        straddlingErrorDialog.showMessageText(be.getMessage("SA-12663"));
                    } else {
                        // For example, errors [SA-12663, X] become [X] and are passed to the base
                        // handler together with the original exception.
                        List<ErrorEntry> filteredErrors = new ArrayList<>();
                        for (ErrorEntry error : be.getErrors()) {
                            if (!error.matchesCode("SA-12663")) {
                                filteredErrors.add(error);
                            }
                        }
                        super.notifyError(new BusinessException(filteredErrors, e));
                    }
                } else {
                    super.notifyError(e);
                }
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                orderInProgress = false;
            }

            @Override
            protected SingleOrder runInBackground(SingleOrder... params) {
                // params[0] is the singleOrder handed to execute, so the order returned to
                // onSuccess is the one confirm() was called on.
                params[0].confirm();
                return singleOrder;
            }

            @Override
            protected void onSuccess(SingleOrder confirmedOrder) {
                super.onSuccess(confirmedOrder);
                // The dialog is fetched again so it carries a fresh listener, whose onConfirm
                // leads to saveSingleOrder.
                showConfirmDialog().setOrder(confirmedOrder);
            }
        }.execute(singleOrder);
    }

    private void updateRatePane() {
        if (viewModel.screen.getValue() != Screen.TradeCloseSingle) {
            return;
        }
        // BUY turns the sell side of the rate pane off; any other side value, including null,
        // turns the buy side off.
        if (orderViewModelState.buySellType.getValue() == BuySellType.BUY) {
            viewModel.ratePaneState.setValue(
                    RatePaneState.builder()
                            .buySellType(orderViewModelState.buySellType.getValue())
                            .enableSell(false)
                            .build());
        } else {
            viewModel.ratePaneState.setValue(
                    RatePaneState.builder()
                            .buySellType(orderViewModelState.buySellType.getValue())
                            .enableBuy(false)
                            .build());
        }
    }

    private void saveSingleOrder(SingleOrder order) {
        progressDialog.setMessage(StringUtils.getResourceString(R.string.M0215));
        // isOrderInProgress is true while a task is in flight, so a second save is dropped.
        if (isOrderInProgress()) {
            return;
        }
        orderInProgress = true;

        new CancelableTask<Void, Void>((ErrorListener) getActivity(), progressDialog) {

            @Override
            protected void notifyError(Exception e) {
                // Every failure goes through AppUtils2.wrapWithDefaultError before the base
                // handler reports it.
                super.notifyError(AppUtils2.wrapWithDefaultError(e));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                orderInProgress = false;
            }

            @Override
            protected Void runInBackground(Void... params) {
                order.save();
                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                // On success the confirm dialog closes, the order is published through
                // onOrderSucceeded, and then the order list is shown, in that order.
                confirmDialog.dismiss();
                onOrderSucceeded(order);
                showOrderListWithSuccess();
            }
        }.execute();
    }

    @Override
    protected boolean isOrderInProgress() {
        return orderInProgress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the view model under viewModelKey; onViewModelReady binds it when it
        // arrives, before or after the view exists.
        ViewModelStore.getInstance().observe(viewModelKey, this::onViewModelReady);
    }
}
