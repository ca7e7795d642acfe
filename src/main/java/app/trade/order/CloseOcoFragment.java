/*
 * Drives the close-OCO order screen for an existing position, using two legs, OCO1 and OCO2. The
 * legs share one side and one quantity from CloseOcoViewModel, each leg has its own execution
 * condition and rate, and only one leg's layout is shown at a time. The view model arrives through
 * ViewModelStore under screenTag. Submitting validates the built order and confirms it in a
 * background task, then fills OcoOrderConfirmDialog. Confirming there saves the order in a second
 * task and dispatches it to the TradeCloseOco screen. The submitting flag covers each task, so a
 * second submit or save is refused while one runs.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialogFragment;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.navigator.ScreenEventDispatcher;
import app.trade.cancel.OcoOrderConfirmDialog;
import app.trade.cancel.OcoOrderConfirmDialogBase;
import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;
import app.trading.widgets.RateSummaryTextView;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPickerDelegate;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.CloseOcoViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.ClosePositionViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.ErrorEntry;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.models.OTCFXOcoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class CloseOcoFragment extends BaseRateFragment {
    /**
     * Supplies both rate pickers with a reference rate. pickerId is ignored, so OCO1 and OCO2 get
     * the same value.
     */
    private final RateNumberPickerDelegate rateDelegate = new RateNumberPickerDelegate() {
        @Override
        public boolean isRateEnabled(Object pickerId) {
            return true;
        }

        @Override
        public BigDecimal getRateValue(Object pickerId) {
            final CloseOcoViewModel viewModel = CloseOcoFragment.this.viewModel;
            // Returns null until the view model holds a rate.
            if (viewModel.rate.hasNoValue()) {
                return null;
            }
            final Rate rate = viewModel.rate.getValue();
            // The side follows OCO1: a BUY leg gets the ask, any other side the bid. For example,
            // bid 100 and ask 101 give 101 for BUY and 100 for SELL.
            return viewModel.oco1BuySellType.getValue() == BuySellType.BUY ? rate.getAsk() : rate.getBid();
        }

        @Override
        public BigDecimal getTrailValue(Object pickerId) {
            // The trail reference is the same side-dependent rate as the plain rate.
            return getRateValue(pickerId);
        }
    };
    private CancelableTask<OTCFXOcoOrder, OTCFXOcoOrder> submitTask;
    private CancelableTask<Void, Void> saveTask;
    protected String screenTag;
    private CloseOcoViewModel viewModel;
    private ClosePositionViewModel screenViewModelHolder;
    private ProgressDialogController progressHandler;
    /**
     * True from the start of a confirm or save task until its notifyComplete runs, or until the
     * confirm dialog is cancelled; isOrderInProgress reports it.
     */
    private boolean submitting = false;
    /**
     * Assigned by getOrderConfirmDialog, which setupViews calls, so canSubmit and the save success
     * path rely on setupViews having run.
     */
    private OcoOrderConfirmDialogBase orderConfirmDialog;
    protected ScrollView scrollView;
    protected RateSummaryTextView qualeLinView;
    protected LinearLayout oco1Layout;
    protected BuySellView oco1SideSelector;
    protected NumberTextView oco1RateView;
    protected ExecutionConditionView oco1ConditionSelector;
    protected SymbolQuantityView oco1EntryPanel;
    protected RateNumberPicker oco1RatePicker;
    protected LinearLayout oco2Layout;
    protected BuySellView oco2SideSelector;
    protected ExecutionConditionView oco2ConditionSelector;
    protected SymbolQuantityView oco2EntryPanel;
    protected RateNumberPicker oco2RatePicker;
    private MessageDialogFragment straddleErrorDialog;
    /**
     * The order last sent for confirmation, kept so the straddle dialog can pass it to the confirm
     * dialog after the user accepts.
     */
    protected OcoOrder pendingOrder;

    /**
     * Called from both setupViews and onViewModelReady. The two guards make an early call return,
     * and the call made once both the view and the view model exist does the binding.
     */
    private void bindViewModel() {
        if (getView() == null) {
            return;
        }

        if (viewModel == null) {
            return;
        }

        final LifecycleOwner owner = getViewLifecycleOwner();

        ObservableBindings.bindNumberTextView(oco1RateView, owner, viewModel.orderableQuantity);

        ObservableBindings.bindBuySellType(oco1SideSelector, owner, viewModel.oco1BuySellType);
        ObservableBindings.bindNumberField(oco1EntryPanel, owner, viewModel.orderQuantity);
        ObservableBindings.bindExecutionCondition(oco1ConditionSelector, owner, viewModel.oco1ExecCondition);
        ObservableBindings.bindAmountField(oco1RatePicker, owner, viewModel.orderRate1);

        // Both legs observe the same side and quantity LiveData, so a change made on the OCO1
        // panel also shows on OCO2. Only the execution condition and the rate differ per leg.
        ObservableBindings.bindBuySellType(oco2SideSelector, owner, viewModel.oco1BuySellType);
        ObservableBindings.bindNumberField(oco2EntryPanel, owner, viewModel.orderQuantity);
        ObservableBindings.bindExecutionCondition(oco2ConditionSelector, owner, viewModel.oco2ExecCondition);
        ObservableBindings.bindAmountField(oco2RatePicker, owner, viewModel.orderRate2);

        // The screen observer reruns updateRatePaneState, so the rate pane is restyled when this
        // screen becomes current.
        screenViewModelHolder.screen.observe(owner, this::onScreenChanged);
        viewModel.position.observe(owner, this::onPositionChanged);
        viewModel.pane.observe(owner, this::onPaneChanged);
        viewModel.orderRate3.observe(owner, this::onTotalPlChanged);
    }

    /**
     * Finds or creates the dialog by fragment and sets the listener again on every call. Each
     * caller therefore gets a dialog wired to saveOcoOrder and to clearing submitting.
     */
    private OcoOrderConfirmDialogBase getOrderConfirmDialog() {
        orderConfirmDialog = DialogFactory.getOrCreateByFragment(this, OcoOrderConfirmDialog.class);
        orderConfirmDialog.setListener(new OcoOrderConfirmDialogBase.OcoOrderListener() {
            @Override
            public void onConfirm(OcoOrder order) {
                saveOcoOrder(order);
            }

            @Override
            public void onCancel() {
                // Cancelling ends the submit flow. The flag must drop here, or canSubmit would
                // refuse every later attempt.
                submitting = false;
            }
        });

        return orderConfirmDialog;
    }

    private void setupStraddleDialog() {
        straddleErrorDialog = DialogFactory.getOrCreateByFragmentTag(this,
            MessageDialogFragment.class, "straddlingErrorDialog");
        // Made non-cancelable, so back presses and outside taps don't close it; its listener is
        // onStraddleConfirmed.
        straddleErrorDialog.setCancelable(false);
        straddleErrorDialog.setListener(this::onStraddleConfirmed);
    }

    private void onScreenChanged(Screen target) {
        updateRatePaneState();
    }

    /**
     * Pushes the position's symbol to both rate pickers and both entry panels and caps both
     * quantity pickers at the orderable quantity. It then reapplies the quantity that was read
     * before these changes.
     */
    private void onPositionChanged(Position position) {
        BigDecimal qty = viewModel.orderQuantity.getValue();

        oco1RatePicker.setSymbol(position.getSymbol());
        oco2RatePicker.setSymbol(position.getSymbol());

        oco1EntryPanel.setSymbol(position.getSymbol());
        oco2EntryPanel.setSymbol(position.getSymbol());

        oco1EntryPanel.getQuantityPicker().setMaxValue(position.getOrderableQuantity());
        oco2EntryPanel.getQuantityPicker().setMaxValue(position.getOrderableQuantity());

        oco1EntryPanel.setValue(qty);
        oco2EntryPanel.setValue(qty);

        qualeLinView.setExecutionRate(position.getExecutionRate());
    }

    /**
     * Refreshes the rate pane and shows only the selected leg's layout. It scrolls back to the top
     * so the new leg starts in view.
     */
    private void onPaneChanged(CloseOcoViewModel.Pane pane) {
        updateRatePaneState();

        if (pane == CloseOcoViewModel.Pane.OCO1) {
            oco1Layout.setVisibility(View.VISIBLE);
            oco2Layout.setVisibility(View.GONE);
        } else {
            oco1Layout.setVisibility(View.GONE);
            oco2Layout.setVisibility(View.VISIBLE);
        }
        scrollView.setScrollY(0);
    }

    private void onTotalPlChanged(BigDecimal totalPl) {
        qualeLinView.setTotalPl(totalPl);
    }

    /**
     * The store holds the screen-level ClosePositionViewModel. It is kept for the screen and rate
     * pane state, and its closeOco part backs the form.
     */
    private void onViewModelReady(String sessionKey, ViewModel model) {
        screenViewModelHolder = (ClosePositionViewModel) model;
        viewModel = screenViewModelHolder.closeOco;
        bindViewModel();
    }

    /**
     * Sides and execution conditions of both legs are fixed here, and OCO2's quantity panel is
     * read-only. The inputs left editable are OCO1's quantity and the two rate pickers.
     */
    protected void setupViews() {
        bindViewModel();

        oco1SideSelector.setEnabled(false);

        oco1ConditionSelector.setEnabled(false);

        oco1RatePicker.setRateNumberPickerDelegate(rateDelegate);

        oco2SideSelector.setEnabled(false);

        oco2EntryPanel.setEnabled(false);

        oco2ConditionSelector.setEnabled(false);

        oco2RatePicker.setRateNumberPickerDelegate(rateDelegate);

        // Creates or finds the confirm dialog now, so orderConfirmDialog is set before canSubmit
        // reads it.
        getOrderConfirmDialog();
        setupStraddleDialog();

        setupBaseViews();
        progressHandler = new ProgressDialogController(getActivity());
    }

    /**
     * isOrderInProgress returns the submitting flag here. Submission is allowed only while nothing is
     * in flight and the confirm dialog is not registered.
     */
    protected boolean canSubmit() {
        return !isOrderInProgress() && !orderConfirmDialog.isRegistered();
    }

    protected void onSubmitClicked() {
        submitCloseOco();
    }

    /**
     * The OCO1 button switches back at once. Any other button moves to OCO2 only after OCO1's
     * symbol, side, quantity and rate pass OrderValidator; otherwise the validator's message is
     * shown and the pane stays.
     */
    protected void onPaneButtonClicked(View button) {
        DistinctLiveData<CloseOcoViewModel.Pane> ld;
        CloseOcoViewModel.Pane pane;
        if (button.getId() == R.id.input_oco1_button) {
            ld = viewModel.pane;
            pane = CloseOcoViewModel.Pane.OCO1;
        } else {
            final OrderValidator validator = new OrderValidator();

            if (!validator.validateRatesWithType(viewModel.position.getValue().getSymbol(),
                true,
                viewModel.oco1BuySellType.getValue(),
                viewModel.orderQuantity.getValue(),
                viewModel.orderRate1.getValue())) {

                errorDialog.showMessageText(validator.getErrorMessage());
                return;
            }

            ld = viewModel.pane;
            pane = CloseOcoViewModel.Pane.OCO2;
        }
        ld.setValue(pane);
    }

    /**
     * After the user accepts the straddle message, the pending order goes to the confirm dialog.
     * This resumes the flow that the error interrupted.
     */
    private void onStraddleConfirmed(Bundle data) {
        getOrderConfirmDialog().setOrder(pendingOrder);
    }

    /**
     * Validates the built order before checking canSubmit, so a validation message is shown even
     * while another order is in flight.
     */
    private void submitCloseOco() {
        OTCFXOcoOrder order = viewModel.buildOrder();

        OrderValidator validator = new OrderValidator();

        if (!validator.validateOcoOrder(order)) {
            errorDialog.showMessageText(validator.getErrorMessage());
            return;
        }

        if (!canSubmit()) {
            return;
        }

        progressHandler.setMessage("");
        submitting = true;
        pendingOrder = order;
        submitTask = new CancelableTask<OTCFXOcoOrder, OTCFXOcoOrder>((ErrorListener) getActivity(), progressHandler) {
            @Override
            protected void notifyError(Exception error) {
                if (error instanceof BusinessException) {
                    BusinessException ex = (BusinessException) error;
                    // An error list holding only SA-12663 is not passed on as an error. Its
                    // message is shown in the straddle dialog, and handling stops here.
                    if (ex.getErrors().size() == 1 && ex.contains("SA-12663")) {
                        straddleErrorDialog.showMessageText(ex.getMessage("SA-12663"));
                        return;
                    }

                    // Otherwise SA-12663 entries are dropped and the rest are passed on. For
                    // example, errors [SA-12663, X] become a new BusinessException holding just X,
                    // built with the original exception as well.
                    final List<ErrorEntry> extraErrors = new ArrayList<>();
                    for (ErrorEntry error1 : ex.getErrors()) {
                        if (!error1.matchesCode("SA-12663")) {
                            extraErrors.add(error1);
                        }
                    }
                    error = new BusinessException(extraErrors, error);
                }
                super.notifyError(error);
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                // The flag clears when confirmation ends, so the later save in saveOcoOrder can
                // set it again.
                submitting = false;
            }

            @Override
            protected OTCFXOcoOrder runInBackground(OTCFXOcoOrder[] args) {
                // confirm() runs on the order in the one-element array, which is the same object
                // as the captured order returned below.
                args[0].confirm();
                return order;
            }

            @Override
            protected void onSuccess(OTCFXOcoOrder result) {
                super.onSuccess(result);
                // The confirmed order goes to the confirm dialog for the user to review; its
                // onConfirm then starts saveOcoOrder.
                getOrderConfirmDialog().setOrder(result);
            }
        };
        submitTask.execute(new OTCFXOcoOrder[]{order});
    }

    /**
     * Acts only while the current screen is TradeCloseOco and disables the rate pane side opposite
     * OCO1. For example, a BUY leg leaves buy enabled and sell disabled, while any other side
     * value, including none, disables buy.
     */
    private void updateRatePaneState() {
        if (screenViewModelHolder.screen.getValue() != Screen.TradeCloseOco) {
            return;
        }
        final MutableLiveData<RatePaneState> liveData;
        final RatePaneState state;
        if (viewModel.oco1BuySellType.getValue() == BuySellType.BUY) {
            liveData = screenViewModelHolder.ratePaneState;
            state = RatePaneState.builder()
                .buySellType(viewModel.oco1BuySellType.getValue())
                .enableSell(false)
                .build();
        } else {
            liveData = screenViewModelHolder.ratePaneState;
            state = RatePaneState.builder()
                .buySellType(viewModel.oco1BuySellType.getValue())
                .enableBuy(false)
                .build();
        }
        liveData.setValue(state);
    }

    private void saveOcoOrder(OcoOrder order) {
        progressHandler.setMessage(StringUtils.getResourceString(R.string.M0215));
        // Refuses a save while another task holds the submitting flag.
        if (isOrderInProgress()) {
            return;
        }
        submitting = true;
        saveTask = new CancelableTask<Void, Void>((ErrorListener) getActivity(), progressHandler) {
            @Override
            protected void notifyError(Exception error) {
                super.notifyError(AppUtils2.wrapWithDefaultError(error));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                submitting = false;
            }

            @Override
            protected Void runInBackground(Void[] args) {
                order.save();
                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                // On success the dialog closes, the saved order is dispatched to TradeCloseOco,
                // and then the order list is shown.
                orderConfirmDialog.dismiss();
                onOrderSucceeded(order);
                showOrderListWithSuccess();
            }
        };
        saveTask.execute(new Void[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the view model under screenTag, so screenTag must be set before onCreate;
        // onViewModelReady then wires the fragment.
        ViewModelStore.getInstance().observe(screenTag, this::onViewModelReady);
    }

    @Override
    protected boolean isOrderInProgress() {
        return submitting;
    }

    protected void showRateHistory() {
        // Opens the rate history for the position currently held in the view model.
        getRateHistoryDialog().showPosition(viewModel.position.getValue());
    }

    @Override
    protected void onOrderSucceeded(Object data) {
        // Sends the saved order as screen data for TradeCloseOco.
        ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeCloseOco, data);
    }
}
