/*
 * Closes several positions in one submission, either as a streaming order or as a bit-match single
 * order, chosen by the bitMatchActive flag of the trade view model. A MultiClosePositionViewModel
 * arrives from ViewModelStore under viewModelKey, and its listPanel serves as the trade view
 * model. bindViewModel then ties that model's observables to the views and handlers. setupViews
 * and the arrival of the model both call bindViewModel, and only the later of the two passes its
 * guard. submitOrder validates, then runs a CancelableTask, and the orderInProgress flag blocks a
 * second submission until the task completes. The streaming-agreement, bit-match-agreement and
 * settlement-target dialogs are created in setupViews. Opening or closing an agreement dialog is
 * reported to the parent through TradeMultiCloseBaseFragment.notifyChildFragmentDialogState.
 */
package app.trade.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import java.math.BigDecimal;
import java.util.List;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.TypedNumberPicker;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.trade.dialog.SettlementTargetMultiPositionSelectDialog;
import jp.co.alravel.macaron.ark.controllers.order.trade.dialog.SettlementTargetMultiPositionSelectDialogFragment;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.MultiClosePositionViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.MultiCloseStreamingViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.OTCFXSingleOrder;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

import app.navigation.DialogHost;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.navigator.ScreenEventDispatcher;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.trade.BitMatchAgreementFragment;
import app.trade.TradeMultiCloseBaseFragment;
import app.trading.widgets.BuySellView;
import app.trading.widgets.QuantityPickerView;
import app.trading.widgets.RateSummaryView;
import app.ui.settlement.SlippageRowView;

public class MultiCloseStreamingFragment extends BaseRateFragment {
    protected RateSummaryView ratePlView;
    private ProgressDialogController loadingDialog;
    private MultiCloseStreamingViewModel tradeViewModel;
    private CancelableTask<SingleOrder, List<Order>> singleOrderTask2;
    private CancelableTask<StreamingOrder, List<Order>> streamingOrderTask2;
    protected BaseScreenDialog streamingAgreementDialog;
    protected View slippageEntryGroup;
    protected SlippageRowView bitMatchTextView;
    protected ConnectionStatusView numberPickerGroup;
    protected TypedNumberPicker slippageNumberPicker;
    private boolean orderInProgress = false;
    private MultiClosePositionViewModel orderViewModel;
    protected String viewModelKey;
    private SettlementTargetMultiPositionSelectDialogFragment settlementTargetDialog;

    protected BuySellView buySellRadioView;
    protected AppNumberTextView2 quantityView;
    protected AppNumberTextView2 rateView;
    protected QuantityPickerView approximatePlView;

    /**
     * The shared rate pane belongs to the parent model, so it is only changed while the parent's
     * current screen is this one.
     */
    private void updateRatePaneState() {
        if (orderViewModel.screen.getValue() != Screen.TradeMultiCloseStreaming) {
            return;
        }

        // Only the side being closed stays enabled: a BUY side builds the pane with
        // enableSell(false), and any other side builds it with enableBuy(false).
        if (this.tradeViewModel.buySellType.getValue() == BuySellType.BUY) {
            orderViewModel.ratePaneState.setValue(
                    RatePaneState.builder()
                            .buySellType(this.tradeViewModel.buySellType.getValue())
                            .enableSell(false)
                            .isBitMatch(this.isBitMatch())
                            .build()
            );
        } else {
            this.orderViewModel.ratePaneState.setValue(
                    RatePaneState.builder()
                            .buySellType(this.tradeViewModel.buySellType.getValue())
                            .enableBuy(false)
                            .isBitMatch(this.isBitMatch())
                            .build()
            );
        }
    }

    protected boolean isBitMatch() {
        // The Boolean is unboxed, so bitMatchActive must hold a value before this is called.
        return this.tradeViewModel.bitMatchActive.getValue();
    }

    /**
     * Checks for the bit-match path. A symbol that cannot be traded shows M0355; an order already
     * in progress is rejected with no message. Each failure ends the submission through
     * onSubmitCompleted(false).
     */
    private boolean validateSingleOrder() {
        // 銘柄売買可能チェック
        if (!isSymbolTradable()) {
            messageDialog.showMessageText(
                    StringUtils.getResourceString(R.string.M0355));
            onSubmitCompleted(false);
            return false;
        }

        // 発注処理中か判定
        if (!isNotInProgress()) {
            onSubmitCompleted(false);
            return false;
        }

        return true;
    }

    /**
     * Checks for the streaming path, run in order: the agreement comes first, then tradability,
     * which shows M0268 rather than the bit-match message. The in-progress check for this path is
     * done later, in placeStreamingOrder.
     */
    private boolean validateStreamingOrder() {
        // ストリーミング同意チェック
        if (isStreamingAgreementNotAgreed()) {
            // When the agreement dialog is already registered it is not launched again, so
            // repeated taps do not stack dialogs, but the submission is still refused.
            if (!streamingAgreementDialog.isRegistered()) {
                ScreenContainerArgs dialogData = new ScreenContainerArgs(
                        OrderAgreementFragment.class,
                        this.getString(R.string.streaming_order_agreement));
                // The close button is hidden and the dialog is made non-cancelable in
                // createStreamingAgreementDialog, so the agreement can only be ended from inside
                // its screen.
                dialogData.getNavigationBarModel().setCloseButtonVisible(false);
                createStreamingAgreementDialog().launchScreen(dialogData);

                // Tells the parent that a child dialog is now open; onStreamingDialogDismissed
                // reports the close.
                TradeMultiCloseBaseFragment.notifyChildFragmentDialogState(this, true);
            }

            onSubmitCompleted(false);
            return false;
        }

        // 銘柄売買可能チェック
        if (!isSymbolTradable()) {
            messageDialog.showMessageText(
                    StringUtils.getResourceString(R.string.M0268));

            onSubmitCompleted(false);
            return false;
        }

        return true;
    }

    private void bindViewModel() {
        // Needs both the view and the trade model, since it is called from setupViews and from
        // onViewModelReady, whichever comes second.
        if (this.getView() == null || this.tradeViewModel == null) {
            return;
        }

        // Observers use the view's lifecycle so they are removed when the view is destroyed while
        // the fragment lives on.
        LifecycleOwner lifecycle = this.getViewLifecycleOwner();
        MultiCloseStreamingViewModel viewModel = this.tradeViewModel;

        // quantityView shows the total unexecuted quantity and rateView shows the total orderable
        // quantity.
        ObservableBindings.bindNumberTextView2(quantityView, lifecycle, viewModel.totalUnExecutedQuantity);
        ObservableBindings.bindNumberTextView2(rateView, lifecycle, viewModel.totalOrderableQuantity);

        ObservableBindings.bindBuySellType(buySellRadioView, lifecycle, this.tradeViewModel.buySellType);
        ObservableBindings.bindAmountField(slippageNumberPicker, lifecycle, this.tradeViewModel.slippage);

        // A screen change re-evaluates whether this fragment owns the rate pane.
        orderViewModel.screen.observe(lifecycle,
                value -> onScreenChanged(value)
        );

        {
            viewModel.positions.observe(lifecycle,
                    value -> onPositionsChanged(value)
            );
            viewModel.orderQuantity.observe(lifecycle,
                    value -> onApproximateValueChanged(value)
            );
            viewModel.estimatedAmount.observe(lifecycle,
                    value -> onExecutionRateChanged(value)
            );
            viewModel.estimatedProfitLoss.observe(lifecycle,
                    value -> onTotalPlChanged(value)
            );

            // Both the rate and the streaming rate only refresh the settlement-target dialog while
            // it is visible.
            viewModel.rate.observe(lifecycle,
                    value -> onBidRateChanged(value)
            );
            viewModel.streamingRate.observe(lifecycle,
                    value -> onAskRateChanged(value)
            );

            // A changed selection is forwarded to the parent so it can update its messages for
            // this screen.
            viewModel.selectedPositionIds.observe(lifecycle,
                    value -> onStreamingPositionsChanged(value)
            );

            viewModel.bitMatchActive.observe(lifecycle,
                    value -> onBitMatchChanged(value)
            );
        }

    }

    /**
     * ビットマッチ同意ダイアログの生成
     *
     * @return 生成したダイアログ
     */
    private BaseScreenDialog createBitMatchAgreementDialog() {
        // The dialog is looked up by its fragment tag or created. Listeners are reattached on
        // every call, so a dialog restored by the fragment manager also gets fresh listeners.
        BaseScreenDialog bitMatchAgreementDialog = DialogFactory.getOrCreateByFragmentTag(
                this, ScreenContainerDialog.class, "bitMatchAgreement");
        bitMatchAgreementDialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(
                    ScreenHost sender, DialogHost dialog, TaggedValue pushData) {
                // A null push counts as not agreed; bit match is switched on only when the pushed
                // value reports isKindZero.
                final boolean isChecked = (pushData != null) && pushData.isKindZero();

                tradeViewModel.bitMatchActive.setValue(isChecked);
            }
        });
        // Dismissal reports to the parent that the dialog closed, matching the open notice sent in
        // toggleBitMatch.
        bitMatchAgreementDialog.setOnDismissListener(dialog -> onBitMatchDialogDismissed(dialog));
        return bitMatchAgreementDialog;
    }

    private SettlementTargetMultiPositionSelectDialogFragment createSettlementTargetDialog() {
        // The dialog is kept in a field because the rate observers and onApproximateClicked use
        // it, so setupViews must run before they do.
        this.settlementTargetDialog = DialogFactory.getOrCreateByFragment(this, SettlementTargetMultiPositionSelectDialog.class);
        this.settlementTargetDialog.setOnPositionsSelectedListener(positions -> this.onSettlementTargetSelected(positions));
        return this.settlementTargetDialog;
    }

    private boolean isSymbolTradable() {
        MultiCloseStreamingViewModel viewModel = this.tradeViewModel;
        // With no rate received yet, the symbol is treated as not tradable.
        if (viewModel.rate.hasNoValue()) {
            return false;
        }

        // Tradability is asked for the side currently shown in buySellRadioView, not the side
        // stored in the model.
        return this.tradeViewModel.rate.getValue().isTradeAble(this.buySellRadioView.getBuySellType());
    }

    protected boolean isStreamingAgreementNotAgreed() {
        return !Property.isStreamingInformationDisplayedIsAgree();
    }

    private void onBitMatchChanged(Boolean value) {
        // The first position's symbol is used, so the positions list must be non-empty when bit
        // match changes.
        this.approximatePlView.setDescription(
                this.tradeViewModel.positions.getValue().get(0).getSymbol(),
                value);

        this.bitMatchTextView.setActivated(value);

        this.updateBitMatchUi();
    }

    private void onScreenChanged(Screen value) {
        this.updateRatePaneState();
    }

    private void onPositionsChanged(List<Position> value) {
        // The first position's symbol drives the description, the slippage picker and the
        // bit-match UI for the whole list.
        Symbol symbol = value.get(0).getSymbol();
        this.approximatePlView.setDescription(symbol, this.isBitMatch());
        this.slippageNumberPicker.setSymbol(symbol);
        this.updateBitMatchUi();
    }

    private void onApproximateValueChanged(BigDecimal value) {
        this.approximatePlView.setValue(value);
    }

    private void onExecutionRateChanged(BigDecimal value) {
        this.ratePlView.setExecutionRate(value);
    }

    private void onTotalPlChanged(BigDecimal value) {
        this.ratePlView.setTotalPl(value);
    }

    private void onBidRateChanged(Rate value) {
        // Only refreshes a dialog that is showing; a hidden dialog gets the current positions when
        // it is opened from onApproximateClicked.
        if (this.settlementTargetDialog.isVisible()) {
            this.settlementTargetDialog.updatePositions(this.tradeViewModel.positions.getValue());
        }
    }

    private void onAskRateChanged(Rate value) {
        if (this.settlementTargetDialog.isVisible()) {
            this.settlementTargetDialog.updatePositions(this.tradeViewModel.positions.getValue());
        }
    }

    private void onStreamingPositionsChanged(List<String> positions) {
        this.orderViewModel.updateMessages(
                Screen.TradeMultiCloseStreaming,
                positions
        );
    }

    private void onBitMatchDialogDismissed(DialogInterface dialog) {
        TradeMultiCloseBaseFragment.notifyChildFragmentDialogState(this, false);
    }

    /**
     * The listener hands over an Object, which is cast to the list of position ids without a
     * check.
     */
    private void onSettlementTargetSelected(Object positions) {
        // noinspection unchecked
        this.tradeViewModel.selectedPositionIds.setValue((List<String>) positions);
    }

    protected boolean isNotInProgress() {
        // True only while no order task is running, since isOrderInProgress returns orderInProgress.
        return !isOrderInProgress();
    }

    @Override
    protected void onOrderSucceeded(Object orderData) {
        // Broadcasts the order that was placed under this screen, so listeners of
        // TradeMultiCloseStreaming receive the order object rather than the server result.
        ScreenEventDispatcher.getInstance().notifyScreenData(
                Screen.TradeMultiCloseStreaming,
                orderData);
    }

    private void onStreamingDialogDismissed(DialogInterface dialog) {
        TradeMultiCloseBaseFragment.notifyChildFragmentDialogState(this, false);
    }

    @Override
    protected Screen getPositionListScreen() {
        return Screen.QualeLin;
    }

    private void onApproximateClicked(View v) {
        // Opens the selection dialog with every position and the current selection, which comes
        // back through onSettlementTargetSelected.
        this.settlementTargetDialog.showPositions(
                this.tradeViewModel.positions.getValue(),
                this.tradeViewModel.selectedPositionIds.getValue()
        );
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // Posting to the view's queue defers the check until after the current pass; the callee
        // re-checks isResumed because the fragment may pause before the post runs.
        this.requireView().post(this::showStreamingAgreementIfNeeded);
    }

    private void onViewModelReady(String key, ViewModel value) {
        this.orderViewModel = (MultiClosePositionViewModel) value;
        // The trade model is the parent model's listPanel, so both fields always come from the
        // same delivery.
        this.tradeViewModel = this.orderViewModel.listPanel;
        bindViewModel();
    }

    protected void showStreamingAgreementIfNeeded() {
        // A dialog is not launched from a fragment that is no longer resumed.
        if (!isResumed()) {
            return;
        }

        // ストリーミング包括同意画面表示
        if (this.shouldShowStreamingAgreement()) {
            if (!streamingAgreementDialog.isRegistered()) {
                ScreenContainerArgs dialogData = new ScreenContainerArgs(
                        OrderAgreementFragment.class,
                        this.getString(R.string.streaming_order_agreement));
                dialogData.getNavigationBarModel().setCloseButtonVisible(false);
                createStreamingAgreementDialog().launchScreen(dialogData);

                TradeMultiCloseBaseFragment.notifyChildFragmentDialogState(this, true);
            }
        }
    }

    private void placeSingleOrder() {
        // The quantity is checked before anything is sent. On failure the processing state is
        // reset and the validator's message is shown.
        final OTCFXSingleOrder order = this.tradeViewModel.createSingleOrder();
        OrderValidator validator = new OrderValidator();
        if (!validator.validateSingleOrderQuantity(order)) {
            setOrderProcessing(false);
            messageDialog.showMessageText(validator.getErrorMessage());
            return;
        }

        loadingDialog.setMessage(StringUtils.getResourceString(R.string.M0215));
        // The flag is set before execute so that a second tap during the task is rejected by
        // validateSingleOrder.
        this.orderInProgress = true;
        (this.singleOrderTask2 = new CancelableTask<SingleOrder, List<Order>>((ErrorListener) this.getActivity(), loadingDialog) {
            @Override
            protected void notifyError(Exception exception) {
                // Errors are wrapped with a default error before the task's own reporting.
                super.notifyError(AppUtils2.wrapWithDefaultError(exception));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                // The flag is cleared on completion as well as in onSuccess, so a failed order
                // also allows a new submission.
                orderInProgress = false;
            }

            @Override
            protected List<Order> runInBackground(SingleOrder[] param) {
                // param[0] is the order passed to execute; the save returns nothing, so the result
                // is null and onSuccess does not read it.
                param[0].save();
                return null;
            }

            @Override
            protected void onSuccess(List<Order> result) {
                super.onSuccess(result);

                onOrderSucceeded(order);
                orderInProgress = false;

                showOrderListWithSuccess();
            }
        }).execute(order);
    }

    private void placeStreamingOrder() {
        final StreamingOrder order = this.tradeViewModel.createStreamingOrder();
        OrderValidator validator = new OrderValidator();

        // A failed validation shows the validator's message and ends the submission before the
        // loading message or the flag are touched.
        if (!validator.validateStreamingOrder(order)) {
            messageDialog.showMessageText(validator.getErrorMessage());

            onSubmitCompleted(false);
            return;
        }

        loadingDialog.setMessage(StringUtils.getResourceString(R.string.M0215));

        // 発注処理中か判定
        if (!this.isNotInProgress()) {
            onSubmitCompleted(false);
            return;
        }

        this.orderInProgress = true;
        (this.streamingOrderTask2 = new CancelableTask<StreamingOrder, List<Order>>((ErrorListener) getActivity(), this.loadingDialog) {
            @Override
            protected void notifyError(Exception exception) {
                super.notifyError(AppUtils2.wrapWithDefaultError(exception));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                orderInProgress = false;

                // Unlike the single-order task, completion also ends the submission through the
                // fragment's onSubmitCompleted(false).
                MultiCloseStreamingFragment.this.onSubmitCompleted(false);
            }

            @Override
            protected List<Order> runInBackground(StreamingOrder[] param) {
                // The streaming save returns the resulting orders, which become the task's result.
                return param[0].saveAndGetResult();
            }

            @Override
            protected void onSuccess(List<Order> result) {
                super.onSuccess(result);

                onOrderSucceeded(order);

                MultiCloseStreamingFragment fragment = MultiCloseStreamingFragment.this;
                fragment.orderInProgress = false;
                // After a streaming order the fragment moves to the position list, while the
                // bit-match path shows the order list instead.
                fragment.showPositionList();
            }
        }).execute(order);
    }

    @Override
    protected boolean isOrderInProgress() {
        // The in-progress flag, also read by isNotInProgress.
        return this.orderInProgress;
    }

    protected void updateBitMatchUi() {
        // Like the other handlers, this reads the symbol from the first position, so positions
        // must hold at least one entry.
        Symbol symbol = this.tradeViewModel.positions.getValue().get(0).getSymbol();

        this.bitMatchTextView.setText(TradeDisplayUtils.getBitMatchText(
                this.getActivity(), symbol, this.isBitMatch()));
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift between
        // symbols.
        this.bitMatchTextView.setVisibility(symbol.isEnableBitMatch() ? View.VISIBLE : View.INVISIBLE);

        this.slippageNumberPicker.bindSymbol(symbol, this.isBitMatch());
        // Slippage entry is hidden while bit match is on and shown for streaming.
        this.slippageEntryGroup.setVisibility(this.isBitMatch() ? View.INVISIBLE : View.VISIBLE);

        this.updateRatePaneState();

        // The title message is only changed while this screen is current. For example, with bit
        // match on it becomes the bit-match multi-close title, otherwise the streaming one.
        if (this.orderViewModel.screen.getValue() == Screen.TradeMultiCloseStreaming) {
            this.orderViewModel.message.setValue(
                    this.getText(this.isBitMatch() ? R.string.title_otcfx_multi_close_bit_match : R.string.title_otcfx_multi_close_streaming)
            );
        }
    }

    protected BaseScreenDialog createStreamingAgreementDialog() {
        this.streamingAgreementDialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "streamingAgreement");
        // Non-cancelable, so back or outside taps do not dismiss the agreement.
        this.streamingAgreementDialog.setCancelable(false);
        this.streamingAgreementDialog.setOnDismissListener(dialog -> this.onStreamingDialogDismissed(dialog));
        return this.streamingAgreementDialog;
    }

    protected void setupViews() {
        this.bindViewModel();
        // The side shown comes from the model and cannot be changed by the user.
        this.buySellRadioView.setEnabled(false);
        this.approximatePlView.setNumberTextGravity(Gravity.CENTER);
        this.slippageNumberPicker.setNumberTextGravity(Gravity.CENTER);
        // Allows the slippage field to be left empty.
        this.slippageNumberPicker.setEnableBlankValue(true);
        this.loadingDialog = new ProgressDialogController(this.getActivity());
        // All three dialogs are created here, so submitOrder, toggleBitMatch and the rate
        // observers rely on setupViews having run.
        this.createStreamingAgreementDialog();
        this.createBitMatchAgreementDialog();
        this.createSettlementTargetDialog();
        this.setOrderProcessing(false);
        this.approximatePlView.setOnClickListener(v -> this.onApproximateClicked(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelStore.getInstance().observe(this.viewModelKey, (key, value) -> this.onViewModelReady(key, value));
    }

    /**
     * ビットマッチの選択を切り替える。
     */
    protected void toggleBitMatch() {
        // Turning bit match on when the information is still required opens the agreement dialog,
        // whose push sets the flag. In every other case the flag is simply flipped. For example,
        // with bit match on it is switched off directly, with no dialog.
        if (!isBitMatch() && TradeDisplayUtils.needsStreamingBitMatchInformation()) {
            ScreenContainerArgs dialogData = new ScreenContainerArgs(
                    BitMatchAgreementFragment.class,
                    this.getString(R.string.bit_match_order_agreement)
            );
            dialogData.setCancelable(false);
            createBitMatchAgreementDialog().launchScreen(dialogData);

            TradeMultiCloseBaseFragment.notifyChildFragmentDialogState(this, true);
        } else {
            tradeViewModel.bitMatchActive.setValue(
                    !isBitMatch()
            );
        }
    }

    protected void submitOrder() {
        // The current bit-match flag decides both the validation and the order type sent.
        if (this.isBitMatch()) {
            // ビットコイン・マッチ の場合
            if (this.validateSingleOrder()) {
                this.placeSingleOrder();
            }

        } else {
            // ストリーミング の場合
            if (this.validateStreamingOrder()) {
                this.placeStreamingOrder();
            }
        }
    }

    /**
     * The agreement is shown unless the user has agreed and it has also been displayed. For
     * example, agreed but not displayed gives true, and agreed and displayed gives false.
     */
    protected boolean shouldShowStreamingAgreement() {
        // 包括同意済か判定
        if (!Property.isStreamingInformationDisplayedIsAgree()) {
            return true;
        }

        return !Property.isStreamingInformationDisplayed();
    }
}
