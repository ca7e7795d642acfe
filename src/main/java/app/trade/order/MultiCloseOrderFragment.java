/*
 * Runs the settle-by-limit-order screen for several selected positions. It reads its state from a
 * shared MultiClosePositionViewModel and its limitPanel, which ViewModelStore supplies under
 * viewModelKey. observeViewModel binds the widgets and observers only once both the view and the
 * view model exist, so setupOrderViews and onViewModelReady each call it. Confirming validates the
 * order locally, confirms it on the server in a background task, then shows the confirm dialog.
 * Accepting that dialog saves the order in a second task. The orderInProgress flag is shared by
 * both tasks and keeps a new request from starting while one runs.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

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
import app.trade.cancel.SingleOrderConfirmDialog;
import app.trade.cancel.SingleOrderConfirmDialogBase;
import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;
import app.trading.widgets.QuantityPickerView;
import app.trading.widgets.RateSummaryView;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPickerDelegate;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.trade.dialog.SettlementTargetMultiPositionSelectDialog;
import jp.co.alravel.macaron.ark.controllers.order.trade.dialog.SettlementTargetMultiPositionSelectDialogFragment;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.MultiClosePositionViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.MultiCloseSingleViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.ErrorEntry;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class MultiCloseOrderFragment extends BaseRateFragment {
    /**
     * Tag that lets DialogFactory find an existing error dialog and reuse it instead of creating a
     * second one.
     */
    private static final String STRADDLING_ERROR_DIALOG = "straddlingErrorDialog";

    protected RateSummaryView orderPanel;

    protected BuySellView buySellView;

    protected AppNumberTextView2 firstRateView;

    protected AppNumberTextView2 secondRateView;

    protected QuantityPickerView quantityEntryView;

    protected ExecutionConditionView executionConditionView;

    protected RateNumberPicker ratePicker;

    private MultiClosePositionViewModel sharedViewModel;
    private MultiCloseSingleViewModel orderViewModel;
    protected String viewModelKey; // ViewModelStore の viewModel を参照するためのキー
    private ProgressDialogController messageDialog2;
    private SettlementTargetMultiPositionSelectDialogFragment settlementDialog;
    private CancelableTask<SingleOrder, SingleOrder> confirmOrderTask;
    private CancelableTask<Void, Void> saveOrderTask;
    private MessageDialogFragment straddlingErrorDialog;
    /**
     * Set before the confirm and save tasks start, and cleared when they complete or the confirm
     * dialog is cancelled. isOrderInProgress returns this flag, so true means busy.
     */
    private boolean orderInProgress = false;

    /**
     * Gives the rate picker its starting value from the live rate: the ask when buying, the bid
     * otherwise.
     */
    private final RateNumberPickerDelegate rateNumberPickerDelegate = new RateNumberPickerDelegate() {
        @Override
        public boolean isRateEnabled(Object source) {
            return true;
        }

        @Override
        public BigDecimal getRateValue(Object source) {
            // No rate has arrived yet, so the picker gets null instead of a stale number.
            if (orderViewModel.rate.hasNoValue()) {
                return null;
            }
            Rate r = orderViewModel.rate.getValue();
            return orderViewModel.buySellType.getValue() == BuySellType.BUY ? r.getAsk() : r.getBid();
        }

        @Override
        public BigDecimal getTrailValue(Object source) {
            // The trail value is the same side-dependent rate that getRateValue returns.
            return getRateValue(source);
        }
    };

    private void observeViewModel() {
        // Called both from setupOrderViews and when the view model arrives, so whichever comes
        // second does the binding.
        if (getView() == null) {
            return;
        }

        if (orderViewModel == null) {
            return;
        }
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment lives on.
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();

        ObservableBindings.bindNumberTextView2(firstRateView, lifecycleOwner, orderViewModel.totalUnExecutedQuantity);
        ObservableBindings.bindNumberTextView2(secondRateView, lifecycleOwner, orderViewModel.totalOrderableQuantity);
        ObservableBindings.bindBuySellType(buySellView, lifecycleOwner, orderViewModel.buySellType);
        ObservableBindings.bindExecutionConditionMutable(executionConditionView, lifecycleOwner, orderViewModel.executionConditionType);
        ObservableBindings.bindAmountField(ratePicker, lifecycleOwner, orderViewModel.orderRate);

        // sharedViewModel is non-null here because it is assigned together with orderViewModel in
        // onViewModelReady.
        sharedViewModel.screen.observe(lifecycleOwner, this::onScreenChanged);
        orderViewModel.positions.observe(lifecycleOwner, this::onPositionsChanged);
        orderViewModel.orderQuantity.observe(lifecycleOwner, this::onQuantityChanged);
        orderViewModel.closeAmount.observe(lifecycleOwner, this::onExecutionRateChanged);
        orderViewModel.estimatedProfitLoss.observe(lifecycleOwner, this::onTotalPlChanged);
        orderViewModel.rate.observe(lifecycleOwner, this::onAskRateChanged);
        orderViewModel.latestRate.observe(lifecycleOwner, this::onBidRateChanged);
        // Any change to the selected position ids is forwarded to the shared view model as a
        // navigation update.
        orderViewModel.selectedPositionIds.observe(lifecycleOwner, this::navigateToMultiClose);
    }

    private SingleOrderConfirmDialogBase createConfirmDialog() {
        // Reuses a dialog already attached to this fragment if one exists, and sets the listener
        // again so it points at this instance.
        singleOrderDialog = DialogFactory.getOrCreateByFragment(this, SingleOrderConfirmDialog.class);
        singleOrderDialog.setListener(new SingleOrderConfirmDialogBase.SingleOrderListener() {
            @Override
            public void onConfirm(SingleOrder order) {
                MultiCloseOrderFragment.this.saveSingleOrder(order);
            }

            @Override
            public void onCancel() {
                // Cancelling confirmation releases the busy flag so a new confirm can start.
                orderInProgress = false;
            }
        });
        return singleOrderDialog;
    }

    private SettlementTargetMultiPositionSelectDialogFragment createSettlementDialog() {
        settlementDialog = DialogFactory.getOrCreateByFragment(this, SettlementTargetMultiPositionSelectDialog.class);
        settlementDialog.setOnPositionsSelectedListener((positions) -> MultiCloseOrderFragment.this.onSettlementPositionsSelected(positions));
        return settlementDialog;
    }

    private void createStraddlingErrorDialog() {
        straddlingErrorDialog = DialogFactory.getOrCreateByFragmentTag(this, MessageDialogFragment.class, STRADDLING_ERROR_DIALOG);
        straddlingErrorDialog.setCancelable(false);
        // After the straddling error is acknowledged, the confirm dialog opens with
        // lastSingleOrder, so the user can still go on with that order.
        straddlingErrorDialog.setListener((pressedButton) -> MultiCloseOrderFragment.this.showConfirmDialog(pressedButton));
    }

    private void onScreenChanged(Screen newScreen) {
        updateRatePane();
    }

    private void onPositionsChanged(List<Position> positions) {
        // Takes the symbol from the first position, so an empty list makes get(0) throw.
        Symbol symbol = positions.get(0).getSymbol();

        quantityEntryView.setDescription(symbol, false);
        ratePicker.setSymbol(symbol);
    }

    private void onQuantityChanged(BigDecimal orderQuantity) {
        quantityEntryView.setValue(orderQuantity);
    }

    private void onExecutionRateChanged(BigDecimal executionRate) {
        orderPanel.setExecutionRate(executionRate);
    }

    private void onTotalPlChanged(BigDecimal totalPl) {
        orderPanel.setTotalPl(totalPl);
    }

    private void onAskRateChanged(Rate rate) {
        // Re-sends the positions to the settlement dialog only while it is shown, so its rows
        // follow the latest rates.
        if (settlementDialog.isVisible()) {
            settlementDialog.updatePositions(orderViewModel.positions.getValue());
        }
    }

    private void onBidRateChanged(Rate rate) {
        if (settlementDialog.isVisible()) {
            settlementDialog.updatePositions(orderViewModel.positions.getValue());
        }
    }

    private void navigateToMultiClose(List<String> positions) {
        sharedViewModel.updateMessages(Screen.TradeMultiCloseSingle, positions);
    }

    private void saveSingleOrder(final SingleOrder order) {
        // The save-in-progress message is set before the busy check, so it is replaced even when
        // the save is dropped.
        messageDialog2.setMessage(StringUtils.getResourceString(R.string.M0215));
        // isOrderInProgress is true while a request is running, so a second save is dropped. The
        // progress message is still set in that case.
        if (isOrderInProgress()) {
            return;
        }
        orderInProgress = true;
        saveOrderTask = new CancelableTask<Void, Void>((ErrorListener) getActivity(),
                messageDialog2) {

            @Override
            protected void notifyError(Exception e) {
                // Wraps the failure with AppUtils2.wrapWithDefaultError before it reaches the
                // activity's error handling.
                super.notifyError(AppUtils2.wrapWithDefaultError(e));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                // Clears the flag after the base completion handling, so a new order can start.
                orderInProgress = false;
            }

            @Override
            protected Void runInBackground(Void[] params) {
                // The server save runs off the main thread inside the task.
                order.save();
                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                // On success the confirm dialog closes, the screen dispatcher is told of the
                // order, and the order list is shown.
                singleOrderDialog.dismiss();
                onOrderSucceeded(order);
                showOrderListWithSuccess();
            }
        };

        saveOrderTask.execute();
    }

    private void onSettlementPositionsSelected(Object positions) {
        // The dialog hands back an untyped object, cast here to the list of ids. Setting it
        // triggers navigateToMultiClose through the observer.
        orderViewModel.selectedPositionIds.setValue((List<String>) positions);
    }

    private void showConfirmDialog(Bundle pressedButton) {
        createConfirmDialog().setOrder(lastSingleOrder);
    }

    private void showSettlementSelectDialog(View v) {
        // Passes the current selection along with all positions, so the dialog opens with the
        // earlier choice marked.
        settlementDialog.showPositions(orderViewModel.positions.getValue(),
                orderViewModel.selectedPositionIds.getValue());
    }

    private void onViewModelReady(String key, ViewModel viewModel) {
        sharedViewModel = (MultiClosePositionViewModel) viewModel;
        // This fragment drives only the limitPanel part of the shared model.
        orderViewModel = sharedViewModel.limitPanel;
        observeViewModel();
    }

    private void confirmOrder() {
        SingleOrder order = orderViewModel.createSingleOrder();
        OrderValidator validator = new OrderValidator();

        // A local check against the current rate. On failure the straddling dialog shows the
        // validator's message and nothing is sent.
        if (!validator.validateSingleOrderWithRate(order)) {
            createStraddlingDialog();
            straddlingDialog.showMessageText(validator.getErrorMessage());
            return;
        }
        if (!canSubmit()) {
            return;
        }

        // The confirm request runs with an empty progress message, unlike the save.
        messageDialog2.setMessage("");
        orderInProgress = true;
        // Kept so the straddling error dialog can later open the confirm dialog for this same
        // order.
        lastSingleOrder = order;

        confirmOrderTask = new CancelableTask<SingleOrder, SingleOrder>((ErrorListener) getActivity(),
                messageDialog2) {

            @Override
            protected void notifyError(Exception e) {
                if (e instanceof BusinessException) {
                    BusinessException exception = (BusinessException) e;

                    // SA-12663 は専用ダイアログで表示し、それ以外のエラーのみ通知する
                    if (exception.getErrors().size() == 1 && exception.contains("SA-12663")) {
                        straddlingErrorDialog.showMessageText(exception.getMessage("SA-12663"));

                    } else {
                        List<ErrorEntry> entries = new ArrayList();

                        for (ErrorEntry entry : exception.getErrors()) {
                            if (!entry.matchesCode("SA-12663")) {
                                entries.add(entry);
                            }
                        }
                        super.notifyError(new BusinessException(entries, e));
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
            protected SingleOrder runInBackground(SingleOrder[] params) {
                // params[0] is the order passed to execute, so confirm() and the returned value
                // refer to the same object.
                params[0].confirm();
                return order;
            }

            @Override
            protected void onSuccess(SingleOrder result) {
                // A successful server confirm opens the confirm dialog, and its onConfirm path
                // leads to saveSingleOrder.
                createConfirmDialog().setOrder(result);
            }
        };
        confirmOrderTask.execute(order);
    }

    private void updateRatePane() {
        Screen newScreen = sharedViewModel.screen.getValue();

        // The rate pane is only driven while this multi-close screen is the current one.
        if (newScreen != Screen.TradeMultiCloseSingle) {
            return;
        }
        MutableLiveData<RatePaneState> ratePaneState;
        RatePaneState.RatePaneStateBuilder builder;

        // The side is fixed by the positions: a BUY disables the sell side and any other value
        // disables the buy side. For example, SELL gives a state with buySellType SELL and
        // enableBuy false.
        if (orderViewModel.buySellType.getValue() == BuySellType.BUY) {
            ratePaneState = sharedViewModel.ratePaneState;
            builder = RatePaneState.builder().buySellType(orderViewModel.buySellType.getValue()).enableSell(false);
        } else {
            ratePaneState = sharedViewModel.ratePaneState;
            builder = RatePaneState.builder().buySellType(orderViewModel.buySellType.getValue()).enableBuy(false);
        }
        ratePaneState.setValue(builder.build());
    }

    protected void setupOrderViews() {
        observeViewModel();

        // The side comes from the view model binding, so the user cannot change it here.
        buySellView.setEnabled(false);
        quantityEntryView.setNumberTextGravity(Gravity.CENTER);
        executionConditionView.setValue(ExecutionConditionType.LIMIT);

        ratePicker.setRateNumberPickerDelegate(rateNumberPickerDelegate);

        messageDialog2 = new ProgressDialogController(getActivity());

        // The dialogs are created up front because later handlers use the fields directly without
        // null checks.
        createConfirmDialog();
        createSettlementDialog();
        createStraddlingDialog();

        createStraddlingErrorDialog();
        // Tapping the quantity opens position selection, and the quantity then follows
        // orderQuantity.
        quantityEntryView.setOnClickListener((v) -> MultiCloseOrderFragment.this.showSettlementSelectDialog(v));
    }

    protected boolean canSubmit() {
        // Blocks a submit while a task runs or while the confirm dialog is still registered.
        return !isOrderInProgress() && !singleOrderDialog.isRegistered();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // viewModelKey must already hold the key here. Everything else waits for onViewModelReady.
        ViewModelStore.getInstance().observe(viewModelKey, (key, viewModel) -> MultiCloseOrderFragment.this.onViewModelReady(key, viewModel));

    }

    protected void onConfirmClicked() {
        confirmOrder();
    }

    @Override
    protected boolean isOrderInProgress() {
        return orderInProgress;
    }

    @Override
    protected void onOrderSucceeded(Object order) {
        ScreenEventDispatcher eventDispatcher = ScreenEventDispatcher.getInstance();

        // Sends the saved order to the dispatcher under the TradeMultiCloseSingle screen.
        eventDispatcher.notifyScreenData(Screen.TradeMultiCloseSingle, order);
    }
}
