/*
 * Base class for the single new-order form. It binds the quantity, rate, buy/sell and
 * execution-condition widgets to a BaseOrderViewModel, and keeps the rate pane state in
 * BaseTradeViewModel in step with the chosen side. Subclasses assign the widget fields,
 * viewModelKey, tradeViewModel and orderViewModel; bindOrderViewModel does nothing until both the
 * view and orderViewModel exist. setupViews and reinitialize prepare the rate delegate, progress
 * dialog and order dialogs, and reinitialize also rebinds. placeOrder validates the order, shows
 * any error in the straddling dialog, and confirms the order only when isOrderEnabled allows it.
 */
package app.trade.order;

import androidx.lifecycle.LifecycleOwner;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPickerDelegate;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.BaseOrderViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.lifecycle.OnceObserver;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;

import app.order.ticket.BaseTradeViewModel;
import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;

public abstract class TradeOpenBaseFragment extends BaseRateFragment {
  // レート入力欄の委譲先
  private final RateNumberPickerDelegate rateDelegate = new RateNumberPickerDelegate() {
    @Override
    public boolean isRateEnabled(final Object data) {
      return true;
    }

    @Override
    public BigDecimal getRateValue(final Object data) {
      return TradeDisplayUtils.getRateByBuySellType(
          orderViewModel.rate.getValue(),
          orderViewModel.buySellType.getValue());
    }

    @Override
    public BigDecimal getTrailValue(final Object data) {
      return getRateValue(data);
    }
  };
  protected SymbolQuantityView lotNumberPicker;
  protected RateNumberPicker rateNumberPicker;
  protected BuySellView buySellRadioView;
  protected ExecutionConditionView slippageNumberPicker;
  /** このフラグメントの ViewModel のキー. */
  protected String viewModelKey;
  protected BaseTradeViewModel tradeViewModel;
  /** このフラグメントで使われる OrderViewModel. */
  protected BaseOrderViewModel orderViewModel;

  /**
   * The screen argument is ignored; updateRatePane reads initialScreen again itself.
   */
  private void onScreenChanged(final Screen screen) {
    updateRatePane();
  }

  /**
   * 売買区分の変更時にレートパネルを更新し、ViewModel に通知する.
   */
  private void onBuySellTypeChanged(final BuySellType type) {
    // A null side is skipped, so neither the pane nor the completion screen is updated.
    if (type == null) {
      return;
    }

    updateRatePane();
    tradeViewModel.onCompletionScreenSelected(Screen.TradeOpenSingle, type);
  }

  private void updateSymbol(final Symbol symbol) {
    lotNumberPicker.setSymbol(symbol);
    rateNumberPicker.setSymbol(symbol);
  }

  /**
   * 単発注文画面の場合、レートパネルの状態を更新する.
   */
  private void updateRatePane() {
    // Only the TradeOpenSingle initial screen gets its pane state from this fragment; on any other
    // screen the pane is left as it is.
    if (tradeViewModel.initialScreen.getValue() != Screen.TradeOpenSingle) {
      return;
    }
    // The pane built here always has its setting disabled and follows the order's current side.
    tradeViewModel.ratePaneState.setValue(RatePaneState.builder()
                                       .buySellType(orderViewModel.buySellType.getValue())
                                       .enableSetting(false)
                                       .build());
  }

  @Override
  protected Screen getOrderListScreen() {
    return this.tradeViewModel.completionLeaveOrderScreen;
  }

  @Override
  protected Screen getPositionListScreen() {
    return this.tradeViewModel.completionMarketOrderScreen;
  }

  /**
   * ViewModelから内容を受け取り、変更時に画面に表示する.
   */
  protected void bindOrderViewModel() {

    // Both are required: getViewLifecycleOwner needs a view, and every binding dereferences
    // orderViewModel.
    if (getView() != null && orderViewModel != null) {
      final LifecycleOwner owner = getViewLifecycleOwner();
      ObservableBindings.bindNumberField(lotNumberPicker, owner, orderViewModel.orderQuantity);
      ObservableBindings.bindAmountField(rateNumberPicker, owner, orderViewModel.orderRate);
      ObservableBindings.bindBuySellTypeMutable(buySellRadioView, owner, orderViewModel.buySellType);
      ObservableBindings.bindExecutionConditionMutable(slippageNumberPicker, owner, orderViewModel.executionConditionType);

      tradeViewModel.initialScreen.observe(owner, (x) -> onScreenChanged(x));

      // The current symbol is pushed straight away so the pickers already have one before any
      // observer fires.
      updateSymbol(orderViewModel.symbol.getValue());
      orderViewModel.symbol.observe(owner, OnceObserver.once((x) -> updateSymbol(x)));
      orderViewModel.buySellType.observe(owner, OnceObserver.once((x) -> onBuySellTypeChanged(x)));
    }
  }

  public void setupViews() {
    rateNumberPicker.setRateNumberPickerDelegate(rateDelegate);

    // A new controller is created on each call, replacing the previous one.
    progressIndicator = new ProgressDialogController(getActivity());

    // ダイアログ準備
    getSingleOrderDialog();
    getIfdOrderDialog();
    getIfoOrderDialog();

    showSingleStraddlingError();
    showIfdStraddlingError();
    showIfoStraddlingError();
    initMessageDialog();
    initStraddlingDialog();
  }

  /**
   * Performs the same setup as setupViews, but rebinds first so that a view model which arrived
   * earlier is attached to the current widgets.
   */
  public void reinitialize() {
    bindOrderViewModel();

    rateNumberPicker.setRateNumberPickerDelegate(rateDelegate);

    progressIndicator = new ProgressDialogController(getActivity());

    // ダイアログ準備
    getSingleOrderDialog();
    getIfdOrderDialog();
    getIfoOrderDialog();
    showSingleStraddlingError();
    showIfdStraddlingError();
    showIfoStraddlingError();
    initMessageDialog();
    initStraddlingDialog();

  }

  /**
   * 注文ボタンが押下可能かどうか.
   *
   * @return 押下可能:true |  押下不可:false
   */
  protected boolean isOrderEnabled() {
    // isOrderInProgress returns submitting. The button is enabled only when no submission is running
    // and the single-order dialog is not showing.
    return !isOrderInProgress() && !singleOrderDialog.isRegistered();
  }

  /**
   * 発注処理中かどうか.
   *
   * @return 処理中:true |  それ以外:false
   */
  @Override
  protected boolean isOrderInProgress() {
    // submitting is inherited state that is set while an order is being sent.
    return submitting;
  }

  protected void placeOrder() {
    //単発注文
    final SingleOrder order = this.orderViewModel.buildSingleOrder();
    final OrderValidator orderValidator = new OrderValidator();
    // Validation runs before the enabled check, so an invalid order shows its error even while a
    // submission is running or the dialog is registered.
    if (!orderValidator.validateSingleOrderWithRate(order)) {
      this.straddlingDialog.showMessageText(orderValidator.getErrorMessage());
      return;
    }

    //注文ボタンが押下不可能な場合
    if (!isOrderEnabled()) {
      return;
    }

    confirmSingleOrder(order);
  }
}
