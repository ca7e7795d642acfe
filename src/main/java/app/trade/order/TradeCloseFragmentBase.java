/*
 * Base for the screen that closes a position, either as a streaming order or, with BitMatch
 * active, as a single order. onCreate observes ViewModelStore under viewModelKey. onViewModelReady
 * keeps the ClosePositionViewModel and its orderPanel state, and bindViewModel ties the views to
 * their LiveData once both the view and that state exist. onOrderButtonClick validates and then
 * runs a CancelableTask that saves the order, with orderInProgress set for the task's duration.
 * The streaming and BitMatch agreement dialogs report to the parent through
 * TradeCloseBaseFragment.notifyChildFragmentDialogState, passing true on launch and false on
 * dismiss. setupViews must run after a subclass assigns the view fields, because it uses them and
 * creates the progress and agreement dialogs that the order paths rely on.
 */
package app.trade.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dmm.DMMBitcoin.R;

import app.trade.BitMatchAgreementFragment;
import app.trade.TradeCloseBaseFragment;
import app.trading.widgets.BuySellView;
import app.trading.widgets.RateSummaryTextView;
import app.ui.settlement.SlippageRowView;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.common.TypedNumberPicker;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.ClosePositionViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.CloseStreamingViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.OTCFXSingleOrder;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.navigation.DialogHost;
import app.navigator.ScreenEventDispatcher;

/**
 * 決済注文を実行するFragmentの基底クラス.
 */
public class TradeCloseFragmentBase extends BaseRateFragment {

  /**
   * ポジション情報プルダウンのビュー.
   */
  protected RateSummaryTextView settlementPositionView;

  /**
   * 売買コントロールのビュー.
   */
  protected BuySellView buySellRadioView;

  /**
   * ロット数のテキストビュー.
   */
  protected NumberTextView lotNumberTextView;

  /**
   * 数量入力を行うビュー.
   */
  protected SymbolQuantityView quantityEntryView;

  /**
   * スリッページの数値選択コントロール.
   */
  protected TypedNumberPicker slippageNumberPicker;

  /**
   * ステータスバーのビュー.
   */
  protected ConnectionStatusView statusBarView;

  /**
   * スリッページ入力コントロールのラッピングビュー.
   */
  protected View slippageEntryGroup;

  /**
   * BitMatchチェックボックス.
   */
  protected SlippageRowView bitMatchTextView;

  /**
   * Key under which ViewModelStore delivers the ClosePositionViewModel. It must be set before onCreate
   * in this class runs, because onCreate observes the store with whatever value it holds then.
   */
  protected String viewModelKey;

  /**
   * State taken from tradeViewModel.orderPanel. It is null until onViewModelReady runs, so
   * isBitMatch, canTrade, updateView and the order methods depend on the view model having been
   * delivered first.
   */
  private CloseStreamingViewModel tradeViewModelState;
  private ClosePositionViewModel tradeViewModel;

  /**
   * Created in setupViews. Both order paths call setMessage on it and hand it to their task.
   */
  private ProgressDialogController progressDialog;
  private CancelableTask<StreamingOrder, List<Order>> streamingOrderTask3;
  private CancelableTask<SingleOrder, List<Order>> singleOrderTask3;
  /**
   * Assigned by createStreamingAgreementDialog. Its isRegistered check in validateStreamingOrder
   * and checkStreamingAgreement keeps a second agreement screen from being launched.
   */
  protected BaseScreenDialog streamingAgreementDialog;
  /**
   * True from the start of an order task until that task completes. isOrderInProgress reports this
   * flag, so a second submit while it is true is rejected.
   */
  private boolean orderInProgress = false;

  /**
   * Called from setupViews and from onViewModelReady, since either can happen first. It returns
   * early until both getView() and the view model state are present, so only the later call binds.
   */
  private void bindViewModel() {
    if (getView() == null || tradeViewModelState == null) {
      return;
    }
    // Observers are tied to the view's lifecycle, so they stop when the view is destroyed and are
    // attached again when bindViewModel runs for a new view.
    LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
    // lotNumberTextView and quantityEntryView are both bound to the same orderQuantity LiveData.
    ObservableBindings.bindNumberTextView(lotNumberTextView, lifecycleOwner, tradeViewModelState.orderQuantity);
    ObservableBindings.bindBuySellType(buySellRadioView, lifecycleOwner, tradeViewModelState.buySellType);
    ObservableBindings.bindNumberField(quantityEntryView, lifecycleOwner, tradeViewModelState.orderQuantity);
    ObservableBindings.bindAmountField(slippageNumberPicker, lifecycleOwner, tradeViewModelState.slippage);
    tradeViewModel.screen.observe(lifecycleOwner, this::onScreenChanged);
    tradeViewModelState.position.observe(lifecycleOwner, this::onPositionChanged);
    tradeViewModelState.pendingOrderRate.observe(lifecycleOwner, this::onTotalPlChanged);
    tradeViewModelState.isBitMatchActive.observe(lifecycleOwner, this::onActivatedChanged);
  }

  private BaseScreenDialog createBitMatchAgreementDialog() {
    // The listeners are set again on every call, so the dialog found under this tag reports to the
    // current fragment instance.
    BaseScreenDialog screenDialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "bitMatchAgreement");
    screenDialog.setScreenListener(new NoOpScreenListener() {
      @Override
      public void onScreenPushed(ScreenHost screen, DialogHost dialog, TaggedValue value) {
        // BitMatch is switched on only when the pushed value is non-null and isKindZero() is true.
        // Any other push switches it off.
        tradeViewModelState.isBitMatchActive.setValue(value != null && value.isKindZero());
      }
    });
    screenDialog.setOnDismissListener(this::onBitMatchAgreementDismissed);
    return screenDialog;
  }

  private BaseScreenDialog createStreamingAgreementDialog() {
    // Stored in the field so that later isRegistered checks look at the dialog most recently
    // obtained.
    streamingAgreementDialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "streamingAgreement");
    // Not cancelable, so the user cannot dismiss it by backing out. It closes through its own
    // screen.
    streamingAgreementDialog.setCancelable(false);
    streamingAgreementDialog.setOnDismissListener(this::onStreamingAgreementDismissed);
    return streamingAgreementDialog;
  }

  /**
   * If rate.hasNoValue() reports true, trading is refused before the rate value is read. Otherwise the rate
   * decides for the currently selected buy/sell side.
   */
  private boolean canTrade() {
    if (tradeViewModelState.rate.hasNoValue()) {
      return false;
    }
    return tradeViewModelState.rate
        .getValue().isTradeAble(buySellRadioView.getBuySellType());
  }

  private void onScreenChanged(Screen screen) {
    updateRatePane();
  }

  /**
   * The quantity is read before bindSymbol and the new maximum and then set back afterwards, so
   * the picker shows the view model's quantity under the new symbol and limits. The maximum is the
   * position's orderable quantity.
   */
  private void onPositionChanged(Position position) {
    BigDecimal quantity = tradeViewModelState.orderQuantity.getValue();

    quantityEntryView.bindSymbol(position.getSymbol(), isBitMatch());
    quantityEntryView.getQuantityPicker().setMaxValue(position.getOrderableQuantity());
    slippageNumberPicker.setSymbol(position.getSymbol());

    quantityEntryView.setValue(quantity);

    settlementPositionView.setExecutionRate(position.getExecutionRate());
  }

  /**
   * Receives pendingOrderRate values and shows them through setTotalPl on the position summary
   * view.
   */
  private void onTotalPlChanged(BigDecimal value) {
    settlementPositionView.setTotalPl(value);
  }

  /**
   * Any change to isBitMatchActive marks the row as activated or not and rebuilds the
   * mode-dependent views through updateView.
   */
  private void onActivatedChanged(Boolean value) {
    bitMatchTextView.setActivated(value);
    updateView();
  }

  /**
   * Both agreement dialogs tell the parent on dismissal that no child dialog is showing any more.
   */
  private void onBitMatchAgreementDismissed(DialogInterface dialog) {
    TradeCloseBaseFragment.notifyChildFragmentDialogState(this, false);
  }

  private void onStreamingAgreementDismissed(DialogInterface dialog) {
    TradeCloseBaseFragment.notifyChildFragmentDialogState(this, false);
  }

  private void onViewModelReady(String key, ViewModel viewModel) {
    // The store entry has to be a ClosePositionViewModel, or this cast throws ClassCastException.
    tradeViewModel = (ClosePositionViewModel) viewModel;
    tradeViewModelState = tradeViewModel.orderPanel;
    bindViewModel();
  }

  /**
   * BitMatch path. It builds the order from the panel state and checks the quantity, showing the
   * validator's message on failure. It then saves the order in the background, and on success
   * notifies listeners and opens the order list.
   */
  private void placeSingleOrder() {
    final OTCFXSingleOrder order = tradeViewModelState.createOrder();

    OrderValidator v = new OrderValidator();
    if (!v.validateSingleOrderQuantity(order)) {
      initStraddlingDialog();
      straddlingDialog.showMessageText(v.getErrorMessage());
      return;
    }
    progressDialog.setMessage("");
    orderInProgress = true;
    // The hosting activity must implement ErrorListener, or this cast throws ClassCastException.
    singleOrderTask3 = new CancelableTask<SingleOrder, List<Order>>((ErrorListener) getActivity(), progressDialog) {
      @Override
      protected void notifyError(Exception e) {
        // Errors are wrapped by AppUtils2.wrapWithDefaultError before the default error handling
        // sees them.
        super.notifyError(AppUtils2.wrapWithDefaultError(e));
      }

      @Override
      protected void notifyComplete() {
        super.notifyComplete();
        // The flag is also cleared when the task completes, not only in onSuccess.
        orderInProgress = false;
      }

      @Override
      protected List<Order> runInBackground(SingleOrder[] param) {
        param[0].save();
        // save produces no order list, so onSuccess receives null.
        return null;
      }

      @Override
      protected void onSuccess(List<Order> result) {
        super.onSuccess(result);
        // Listeners are notified before the order list screen is shown.
        onOrderSucceeded(order);
        orderInProgress = false;
        showOrderListWithSuccess();
      }
    };
    singleOrderTask3.execute(order);
  }

  private void placeStreamingOrder() {
    // Streaming path. A validation failure or an order already in progress reports
    // onSubmitCompleted(false) and returns without starting a task.
    final StreamingOrder order = tradeViewModelState.createStreamingOrder();

    OrderValidator v = new OrderValidator();
    if (!v.validateStreamingOrder(order)) {
      straddlingDialog.showMessageText(v.getErrorMessage());
      onSubmitCompleted(false);
      return;
    }

    // The progress message is set before the in-progress check, so it may change even when no new
    // task starts.
    progressDialog.setMessage(StringUtils.getResourceString(R.string.M0215));
    if (!isNotInProgress()) {
      onSubmitCompleted(false);
      return;
    }

    orderInProgress = true;
    streamingOrderTask3 = new CancelableTask<StreamingOrder, List<Order>>((ErrorListener) getActivity(), progressDialog) {
      @Override
      protected void notifyError(Exception e) {
        super.notifyError(AppUtils2.wrapWithDefaultError(e));
      }

      @Override
      protected void notifyComplete() {
        super.notifyComplete();
        orderInProgress = false;
      }

      @Override
      protected List<Order> runInBackground(StreamingOrder[] param) {
        // The list returned by saveAndGetResult becomes the result passed to onSuccess.
        return param[0].saveAndGetResult();
      }

      @Override
      protected void onSuccess(List<Order> result) {
        super.onSuccess(result);
        onOrderSucceeded(order);
        orderInProgress = false;
        // After a streaming order the position list is shown, where the single-order path shows
        // the order list.
        showPositionList();
      }
    };
    streamingOrderTask3.execute(order);
  }

  private void updateRatePane() {
    // Only the TradeCloseStreaming screen publishes a rate pane state. On other screens
    // ratePaneState keeps its old value.
    if (tradeViewModel.screen.getValue() != Screen.TradeCloseStreaming) {
      return;
    }
    MutableLiveData<RatePaneState> data;
    RatePaneState.RatePaneStateBuilder builder;
    // The opposite side is disabled. For example, BUY gives enableSell(false), while SELL or a
    // null side falls into the else branch and gives enableBuy(false).
    if (tradeViewModelState.buySellType.getValue() == BuySellType.BUY) {
      data = tradeViewModel.ratePaneState;
      builder = RatePaneState.builder()
          .buySellType(tradeViewModelState.buySellType.getValue())
          .enableSell(false);
    } else {
      data = tradeViewModel.ratePaneState;
      builder = RatePaneState.builder()
          .buySellType(tradeViewModelState.buySellType.getValue())
          .enableBuy(false);
    }
    // The BitMatch flag is added to whichever builder was chosen, and the result is published on
    // ratePaneState.
    data.setValue(builder
        .isBitMatch(isBitMatch())
        .build());
  }

  /**
   * Used only on the BitMatch path. Whether the side can be traded is checked first with message
   * M0355, and an order already in progress is rejected second. Both failures report
   * onSubmitCompleted(false).
   */
  private boolean validateSingleOrder() {
    // 取引可能ではない場合
    if (!canTrade()) {
      straddlingDialog.showMessageText(StringUtils.getResourceString(R.string.M0355));
      onSubmitCompleted(false);
      return false;
    }
    // 注文が実行中の場合
    if (!isNotInProgress()) {
      onSubmitCompleted(false);
      return false;
    }
    return true;
  }

  /**
   * A missing agreement takes priority. It returns false whether or not the dialog is newly
   * launched, so nothing is submitted until the user has agreed. A rate that cannot be traded
   * shows M0268.
   */
  private boolean validateStreamingOrder() {
    // ストリーミング注文の確認が必要な場合
    if (isStreamingAgreementRequired()) {
      // Skips the launch when the dialog is already registered, so a repeated tap does not open a
      // second copy.
      if (!streamingAgreementDialog.isRegistered()) {
        ScreenContainerArgs args = new ScreenContainerArgs(
            OrderAgreementFragment.class, getString(R.string.streaming_order_agreement));
        args.getNavigationBarModel().setCloseButtonVisible(false);
        createStreamingAgreementDialog().launchScreen(args);
        TradeCloseBaseFragment.notifyChildFragmentDialogState(this, true);
      }
      return false;
    }
    // 取引可能ではない場合
    if (!canTrade()) {
      straddlingDialog.showMessageText(StringUtils.getResourceString(R.string.M0268));
      return false;
    }
    return true;
  }

  protected void afterViews() {
    // Posting defers the check to a later pass of the view's message queue, after the current
    // setup has finished.
    requireView().post(this::checkStreamingAgreement);
  }

  /**
   * bindViewModel runs first so the bindings are in place once the view model is present. The
   * dialogs created here are the ones that the order and agreement paths later use.
   */
  protected void setupViews() {
    bindViewModel();
    // The side cannot be changed here. It shows the value bound from buySellType.
    buySellRadioView.setEnabled(false);
    slippageNumberPicker.setNumberTextGravity(Gravity.CENTER);
    slippageNumberPicker.setEnableBlankValue(true);
    progressDialog = new ProgressDialogController(getActivity());
    // 現在のアクティビティにストリーミング注文告知をセットアップ
    createStreamingAgreementDialog();
    createBitMatchAgreementDialog();
    initStraddlingDialog();
  }

  protected boolean isBitMatch() {
    // Unboxes the LiveData value, so isBitMatchActive must hold a non-null value or this throws
    // NullPointerException.
    return tradeViewModelState.isBitMatchActive.getValue();
  }

  /**
   * Wider than isStreamingAgreementRequired because it also fires when the information has not
   * been displayed. For example, displayed false and agreed true prompts on resume, but does not
   * block order submission.
   */
  protected boolean needsStreamingAgreement() {
    return !Property.isStreamingInformationDisplayedIsAgree()
        || !Property.isStreamingInformationDisplayed();
  }

  protected boolean isStreamingAgreementRequired() {
    return !Property.isStreamingInformationDisplayedIsAgree();
  }

  protected boolean isNotInProgress() {
    return !isOrderInProgress();
  }

  protected void onBitMatchToggle() {
    // Turning BitMatch off is always immediate, and turning it on is immediate when no information
    // screen is needed. Otherwise the agreement screen opens, and its result sets isBitMatchActive
    // through the listener in createBitMatchAgreementDialog.
    if (isBitMatch() || !TradeDisplayUtils.needsStreamingBitMatchInformation()) {
      tradeViewModelState.isBitMatchActive.setValue(!isBitMatch());
    } else {
      ScreenContainerArgs args = new ScreenContainerArgs(BitMatchAgreementFragment.class,
          getString(R.string.bit_match_order_agreement));
      args.setCancelable(false);
      createBitMatchAgreementDialog().launchScreen(args);
      TradeCloseBaseFragment.notifyChildFragmentDialogState(this, true);
    }
  }

  protected void onOrderButtonClick() {
    // An active BitMatch sends the order as a single order, and otherwise it goes as a streaming
    // order.
    if (isBitMatch()) {
      if (validateSingleOrder()) {
        placeSingleOrder();
      }
    } else {
      if (validateStreamingOrder()) {
        placeStreamingOrder();
      }
    }
  }

  protected void onSettlementClick() {
    // Passes the position currently held in the view model, which may be null if none has been
    // delivered.
    getRequestDialog().showPosition(tradeViewModelState.position.getValue());
  }

  /**
   * Does nothing when isResumed() is false.
   */
  protected void checkStreamingAgreement() {
    if (!isResumed()) {
      return;
    }
    // Uses the wider test, so a user who has agreed but was never shown the information is still
    // prompted.
    if (needsStreamingAgreement()) {
      if (!streamingAgreementDialog.isRegistered()) {
        ScreenContainerArgs args = new ScreenContainerArgs(
            OrderAgreementFragment.class, getString(R.string.streaming_order_agreement));
        args.getNavigationBarModel().setCloseButtonVisible(false);
        createStreamingAgreementDialog().launchScreen(args);
        TradeCloseBaseFragment.notifyChildFragmentDialogState(this, true);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The store may deliver the view model later, and onViewModelReady binds whenever that
    // happens.
    ViewModelStore.getInstance().observe(viewModelKey, this::onViewModelReady);
  }

  protected void updateView() {
    // Requires position to hold a value, because getSymbol is called on it directly.
    Position pos = tradeViewModelState.position.getValue();
    Symbol symbol = pos.getSymbol();
    bitMatchTextView.setText(TradeDisplayUtils.getBitMatchText(getActivity(), symbol, isBitMatch()));
    bitMatchTextView.setVisibility(symbol.isEnableBitMatch() ? View.VISIBLE : View.INVISIBLE);

    BigDecimal quantity = tradeViewModelState.orderQuantity.getValue();

    quantityEntryView.bindSymbol(pos.getSymbol(), isBitMatch());
    // The quantity format depends on the mode, so it is reapplied on every BitMatch change before
    // the maximum and value are set again.
    quantityEntryView.setNumberAttribute(symbol.getQuantityAttribute(isBitMatch()));
    quantityEntryView.getQuantityPicker().setMaxValue(pos.getOrderableQuantity());
    quantityEntryView.setValue(quantity);

    // INVISIBLE hides the slippage controls in BitMatch mode while keeping their layout space.
    slippageEntryGroup.setVisibility(isBitMatch() ? View.INVISIBLE : View.VISIBLE);

    updateRatePane();

    if (tradeViewModel.screen.getValue() == Screen.TradeCloseStreaming) {
      // Only the streaming screen's title message switches between the BitMatch and streaming
      // texts.
      tradeViewModel.message.setValue(getText(isBitMatch()
          ? R.string.title_otcfx_close_bit_match
          : R.string.title_otcfx_close_streaming));
    }
  }

  @Override
  protected boolean isOrderInProgress() {
    return orderInProgress;
  }

  @Override
  protected void onOrderSucceeded(Object order) {
    // Both order paths report under Screen.TradeCloseStreaming, whichever type of order was
    // placed.
    ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeCloseStreaming, order);
  }
}
