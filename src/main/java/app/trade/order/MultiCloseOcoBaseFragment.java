/*
 * Runs a two-pane OCO form for closing several selected positions at once. State lives in a view
 * model that arrives through ViewModelStore under viewModelKey and is bound to the widgets through
 * LiveData. The user fills pane OCO1, which must pass rate validation before pane OCO2 opens, and
 * then confirms. Confirming validates the built order, runs confirm() in one CancelableTask and
 * shows the result in the confirm dialog; accepting that dialog runs save() in a second task, then
 * notifies screen listeners and opens the order list. The orderInProgress flag is raised before
 * each task and cleared when it completes or the dialog is cancelled, so repeated taps cannot
 * start overlapping tasks.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.lifecycle.LifecycleOwner;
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
import app.trading.widgets.QuantityPickerView;
import app.trading.widgets.RateSummaryView;

import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPickerDelegate;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.trade.dialog.SettlementTargetMultiPositionSelectDialog;
import jp.co.alravel.macaron.ark.controllers.order.trade.dialog.SettlementTargetMultiPositionSelectDialogFragment;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.MultiCloseOcoViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.MultiClosePositionViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.ErrorEntry;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * Holds the form behaviour; a subclass looks up the widgets, sets viewModelKey before onCreate and
 * calls initViews once the views exist.
 */
public class MultiCloseOcoBaseFragment extends BaseRateFragment {

  protected ScrollView rootScrollView;
  protected RateSummaryView settlementTargetView;

  //========== OCO1!>
  protected LinearLayout oco1Container;

  protected BuySellView buySellRadio;
  protected AppNumberTextView2 positionNumberText;
  protected AppNumberTextView2 lotNumberText;
  protected QuantityPickerView lotNumberPicker;
  protected ExecutionConditionView executionConditionRadio;
  protected RateNumberPicker orderRatePicker;
  protected RateSummaryView oneSettlementTargetView;
  //========== <OCO1!

  //========== OCO2!>
  protected LinearLayout oco2Container;

  protected BuySellView twoBuySellRadio;
  protected QuantityPickerView twoLotNumberPicker;
  protected ExecutionConditionView twoExecutionConditionRadio;
  protected RateNumberPicker twoOrderRatePicker;
  protected RateSummaryView twoSettlementTargetView;
  //========== <OCO2!

  protected String viewModelKey;
  /**
   * Set by submitOco and saveOcoOrder. Cleared in each task's notifyComplete and when the confirm
   * dialog is cancelled. isOrderInProgress() returns this flag, so true means "busy".
   */
  private boolean orderInProgress = false; // 決済注文発注ボタン連打防止
  /**
   * Both are assigned together in onViewModelReady, and multiCloseOcoViewModel is tradeViewModel's
   * multiCloseOco member; the handlers below assume neither is null.
   */
  private MultiClosePositionViewModel tradeViewModel;
  private MultiCloseOcoViewModel multiCloseOcoViewModel;

  /**
   * Task whose background step calls order.confirm() and hands the result to the confirm dialog.
   */
  private CancelableTask<OcoOrder, OcoOrder> submitTask;
  private ProgressDialogController progressDialog;

  /**
   * Task that calls order.save() after the user accepts the confirm dialog.
   */
  private CancelableTask<Void, Void> confirmTask;

  /**
   * Both dialogs are obtained once in initViews, so handlers such as onRateChanged can call
   * isRegistered on them without a null check.
   */
  private SettlementTargetMultiPositionSelectDialogFragment positionSelectDialog;
  private MessageDialogFragment straddlingErrorDialog;

  /**
   * Shared by both rate pickers. They take the current price for OCO1's side: the ask when OCO1 is
   * BUY, otherwise the bid (also for a null type). It returns null until the first rate arrives.
   */
  private final RateNumberPickerDelegate rateNumberPickerDelegate = new RateNumberPickerDelegate() {
    @Override
    public boolean isRateEnabled(Object sender) {
      return true;
    }

    @Override
    public BigDecimal getRateValue(Object sender) {
      Rate rate = multiCloseOcoViewModel.rate.getValue();
      if (rate == null) {
        return null;
      }
      BuySellType type = multiCloseOcoViewModel.oco1BuySellType.getValue();
      return type == BuySellType.BUY ? rate.getAsk() : rate.getBid();
    }

    @Override
    public BigDecimal getTrailValue(Object sender) {
      return getRateValue(sender);
    }
  };

  /**
   * OcoOrderダイアログを作成します。
   *
   * @return ダイアログ
   */
  private OcoOrderConfirmDialogBase showOrderConfirmDialog() {
    // The listener is set again on every call, so a dialog that DialogFactory hands back instead
    // of creating still reports to this fragment.
    ocoOrderDialog = DialogFactory
        .getOrCreateByFragment(this, OcoOrderConfirmDialog.class);

    ocoOrderDialog.setListener(new OcoOrderConfirmDialogBase.OcoOrderListener() {
      @Override
      public void onConfirm(OcoOrder order) {
        saveOcoOrder(order);
      }

      @Override
      public void onCancel() {
        // Cancelling clears the busy flag so the confirm button works again; a confirm instead
        // leads to saveOcoOrder, whose task clears it.
        orderInProgress = false;
      }
    });

    return ocoOrderDialog;
  }

  private SettlementTargetMultiPositionSelectDialogFragment getOrCreatePositionSelectDialog() {
    // 決済建玉選択ダイアログを取得
    positionSelectDialog = DialogFactory
        .getOrCreateByFragment(this, SettlementTargetMultiPositionSelectDialog.class);
    // The ids the user picks come back through this callback and are written to the view model.
    positionSelectDialog.setCallback(this::onSelectedPositionsConfirmed);
    return positionSelectDialog;
  }

  /**
   * 注文失敗エラーダイアログを作成します。
   */
  private void showStraddlingErrorDialog() {
    straddlingErrorDialog = DialogFactory.getOrCreateByFragmentTag(this, MessageDialogFragment.class,
        "straddlingErrorDialog");
    // Not cancelable, so it only closes through its own button, which runs
    // onStraddlingDialogDismissed and reopens the confirm dialog for lastOcoOrder.
    straddlingErrorDialog.setCancelable(false);
    straddlingErrorDialog.setListener(this::onStraddlingDialogDismissed);
  }

  /**
   * レート更新時の処理です。
   *
   * @param rate レート
   */
  private void onOcoRateChanged(Rate rate) {
    // The rate argument is not read; while the selection dialog is registered, it gets the current
    // position list again so it can show figures based on the new rate.
    if (positionSelectDialog.isRegistered()) {
      positionSelectDialog.updatePositions(multiCloseOcoViewModel.positions.getValue());
    }
  }

  /**
   * 選択建玉変更時の処理です。
   *
   * @param selectedPositionIds 選択中の建玉
   */
  private void onSelectedPositionsChanged(List<String> selectedPositionIds) {
    // Every change to the selection refreshes the screen's messages for the chosen position ids.
    tradeViewModel.updateMessages(Screen.TradeMultiCloseOco, selectedPositionIds);
  }

  /**
   * 取引画面遷移時の処理です。
   *
   * @param screen 遷移先画面
   */
  private void onScreenChanged(Screen screen) {
    // スクリーンステータスを更新する
    updateRatePaneState();
  }

  /**
   * 建玉取得時の処理です。
   *
   * @param dataList 取得結果
   */
  private void onPositionsLoaded(List<Position> dataList) {
    // Only the first position's symbol configures the pickers. An empty list leaves them as they
    // are.
    if (dataList.isEmpty()) {
      return;
    }
    // For example, a list of positions on one symbol sets the quantity description and both rate
    // pickers to that symbol.
    Symbol symbol = dataList.get(0).getSymbol();
    lotNumberPicker.setDescription(symbol, false);
    orderRatePicker.setSymbol(symbol);
    twoOrderRatePicker.setSymbol(symbol);
  }

  /**
   * 数量変更時の処理です。
   *
   * @param quantity 変更後の数量
   */
  private void onLotQuantityChanged(BigDecimal quantity) {
    // Both panes always show one quantity; the OCO2 picker is disabled in initViews, so it only
    // mirrors OCO1.
    lotNumberPicker.setValue(quantity);
    twoLotNumberPicker.setValue(quantity);
  }

  private void saveOcoOrder(OcoOrder order) {
    progressDialog.setMessage(StringUtils.getResourceString(R.string.M0215));

    // isOrderInProgress() returns the busy flag, so a second tap while a task runs does not save twice.
    if (isOrderInProgress()) {
      return;
    }

    // Raised before execute so that a second tap returns at the check above until notifyComplete
    // clears the flag.
    orderInProgress = true;
    // The host activity must implement ErrorListener, or this cast throws.
    confirmTask = new CancelableTask<Void, Void>((ErrorListener) getActivity(), progressDialog) {
      @Override
      protected void notifyError(Exception error) {
        // Errors are wrapped with the app's default error before they reach the task's own
        // reporting.
        super.notifyError(AppUtils2.wrapWithDefaultError(error));
      }

      @Override
      protected void notifyComplete() {
        super.notifyComplete();
        // Cleared after the base completion step, whether the save succeeded or failed.
        orderInProgress = false;
      }

      @Override
      protected Void runInBackground(Void[] params) {
        order.save();
        return null;
      }

      @Override
      protected void onSuccess(Void result) {
        super.onSuccess(result);
        // On success the confirm dialog closes, screen listeners get the order and the order list
        // opens.
        ocoOrderDialog.dismiss();
        onOrderSucceeded(order);
        showOrderListWithSuccess();
      }
    };

    confirmTask.execute();
  }

  // 約定レートを両方のOCO注文に反映する
  private void onExecutionRateChanged(BigDecimal rate) {
    // The same value is written to the summaries of both panes.
    oneSettlementTargetView.setExecutionRate(rate);
    twoSettlementTargetView.setExecutionRate(rate);
  }

  /**
   * Each pane's summary gets its own total, fed by its own observer in bindViewModel.
   */
  private void onTotalPlChangedOne(BigDecimal totalPl) {
    oneSettlementTargetView.setTotalPl(totalPl);
  }

  private void onTotalPlChangedTwo(BigDecimal totalPl) {
    twoSettlementTargetView.setTotalPl(totalPl);
  }

  /**
   * OCO1・OCO2表示切替
   *
   * @param pane OCO1・OCO2
   */
  private void onPaneChanged(MultiCloseOcoViewModel.Pane pane) {
    // The rate pane is refreshed on every pane switch. Then exactly one container is shown, and
    // the scroll view returns to the top so the new pane starts at its first field.
    updateRatePaneState();

    if (pane == MultiCloseOcoViewModel.Pane.OCO1) {
      oco1Container.setVisibility(View.VISIBLE);
      oco2Container.setVisibility(View.GONE);
    } else {
      oco1Container.setVisibility(View.GONE);
      oco2Container.setVisibility(View.VISIBLE);
    }
    rootScrollView.setScrollY(0);
  }

  private void onRateChanged(Rate rate) {
    // Same refresh as onOcoRateChanged, here driven by the rate LiveData instead of latestRate.
    if (positionSelectDialog.isRegistered()) {
      positionSelectDialog.updatePositions(multiCloseOcoViewModel.positions.getValue());
    }
  }

  private void onSelectedPositionsConfirmed(Object selectedPositionIds) {
    // Unchecked cast: the dialog callback must pass a List<String>.
    multiCloseOcoViewModel.selectedPositionIds.setValue((List<String>) selectedPositionIds);
  }

  /**
   * 注文失敗ダイアログ閉じる処理です。
   *
   * @param params パラメタ
   */
  private void onStraddlingDialogDismissed(Bundle params) {
    // Reopens the confirm dialog for the order that submitOco kept, which the subclass also saves
    // and restores across recreation.
    showOrderConfirmDialog().setOrder(lastOcoOrder);
  }

  private void onPositionSelectClick(View view) {
    // Opens the selection dialog with the current positions and selection; what the user picks
    // returns through onSelectedPositionsConfirmed.
    positionSelectDialog.showPositions(multiCloseOcoViewModel.positions.getValue(), multiCloseOcoViewModel.selectedPositionIds.getValue());
  }

  private void onViewModelReady(String key, ViewModel baseModel) {
    // The store must hold a MultiClosePositionViewModel under viewModelKey, or this cast throws.
    tradeViewModel = (MultiClosePositionViewModel) baseModel;
    multiCloseOcoViewModel = tradeViewModel.multiCloseOco;
    bindViewModel();
  }

  private void bindViewModel() {
    // Called from both onViewModelReady and initViews; it acts only once both the view and the
    // view model exist, whichever comes last.
    if (getView() != null && multiCloseOcoViewModel != null) {
      // The view lifecycle owner detaches these observers when the view is destroyed, before the
      // subclass nulls the widget fields.
      LifecycleOwner owner = getViewLifecycleOwner();

      // Bindings
      ObservableBindings
          .bindNumberTextView2(positionNumberText, owner, multiCloseOcoViewModel.unexecutedQuantity);
      ObservableBindings.bindNumberTextView2(lotNumberText, owner, multiCloseOcoViewModel.orderableQuantity);

      ObservableBindings.bindBuySellType(buySellRadio, owner, multiCloseOcoViewModel.oco1BuySellType);
      ObservableBindings
          .bindExecutionCondition(executionConditionRadio, owner,
              multiCloseOcoViewModel.oco1ExecutionConditionType);
      ObservableBindings.bindAmountField(orderRatePicker, owner, multiCloseOcoViewModel.oco1OrderRate);

      ObservableBindings.bindBuySellType(twoBuySellRadio, owner, multiCloseOcoViewModel.oco1BuySellType);
      ObservableBindings
          .bindExecutionCondition(twoExecutionConditionRadio, owner,
              multiCloseOcoViewModel.oco2ExecutionConditionType);
      ObservableBindings.bindAmountField(twoOrderRatePicker, owner, multiCloseOcoViewModel.oco2OrderRate);

      //
      // Behaviors
      //
      tradeViewModel.screen.observe(owner, this::onScreenChanged);
      multiCloseOcoViewModel.positions.observe(owner, this::onPositionsLoaded);
      multiCloseOcoViewModel.orderQuantity.observe(owner, this::onLotQuantityChanged);
      multiCloseOcoViewModel.totalQuantity.observe(owner, this::onExecutionRateChanged);
      multiCloseOcoViewModel.oco1Quantity.observe(owner, this::onTotalPlChangedOne);
      multiCloseOcoViewModel.oco2Quantity.observe(owner, this::onTotalPlChangedTwo);
      multiCloseOcoViewModel.pane.observe(owner, this::onPaneChanged);
      multiCloseOcoViewModel.rate.observe(owner, this::onRateChanged);
      multiCloseOcoViewModel.latestRate.observe(owner, this::onOcoRateChanged);
      // Selection changes reach the messages through onSelectedPositionsChanged.
      multiCloseOcoViewModel.selectedPositionIds.observe(owner, this::onSelectedPositionsChanged);
    }
  }

  /**
   * 発注確定処理
   */
  private void submitOco() {
    // 注文を作成します。
    OcoOrder ocoOrder = multiCloseOcoViewModel.buildOrder();

    // A failed check shows the validator's message and returns before the busy flag is touched, so
    // the user can correct the input and press again.
    OrderValidator ocoOrderValidator = new OrderValidator();
    if (!ocoOrderValidator.validateOcoOrder(ocoOrder)) {
      straddlingDialog.showMessageText(ocoOrderValidator.getErrorMessage());
      return;
    }
    // Refuses while a task runs or the confirm dialog is already up.
    if (!canSubmit()) {
      return;
    }

    progressDialog.setMessage("");
    orderInProgress = true;

    // Kept so that closing the order-failure dialog can reopen the confirm dialog with this order.
    lastOcoOrder = ocoOrder;
    submitTask = new CancelableTask<OcoOrder, OcoOrder>((ErrorListener) getActivity(),
        progressDialog) {
      @Override
      protected void notifyError(Exception error) {
        // A business error holding only SA-12663 opens the order-failure dialog and skips the base
        // reporting. Otherwise that code is removed and the rest is reported; for example, errors
        // [X, SA-12663] are reported as [X].
        if (error instanceof BusinessException) {
          BusinessException business = (BusinessException) error;
          // 注文失敗エラーの場合
          if (business.getErrors().size() == 1 && business.contains("SA-12663")) {
            // 注文失敗エラーダイアログを表示します。
            straddlingErrorDialog.showMessageText(
                business.getMessage("SA-12663"));
          } else {
            List<ErrorEntry> errors = new ArrayList<>();
            for (ErrorEntry error1 : business.getErrors()) {
              if (!error1.matchesCode("SA-12663")) {
                errors.add(error1);
              }
            }
            super.notifyError(new BusinessException(errors, error));
          }

        } else {
          super.notifyError(error);
        }
      }

      @Override
      protected void notifyComplete() {
        super.notifyComplete();
        orderInProgress = false;
      }

      @Override
      protected OcoOrder runInBackground(OcoOrder[] params) {
        // params[0] is the ocoOrder passed to execute below.
        OcoOrder order = params[0];
        order.confirm();

        return ocoOrder;
      }

      @Override
      protected void onSuccess(OcoOrder result) {
        // The confirmed order fills the confirm dialog; accepting it leads to saveOcoOrder.
        showOrderConfirmDialog().setOrder(result);
      }
    };

    submitTask.execute(ocoOrder);
  }

  /**
   * 取引画面遷移時の処理です。
   */
  private void updateRatePaneState() {

    Screen screen = tradeViewModel.screen.getValue();
    // Only acts while this screen is current, since the rate pane is shared with other trade
    // screens.
    if (screen != Screen.TradeMultiCloseOco) {
      return;
    }
    // The rate pane is locked to OCO1's side: BUY disables the sell side, and anything else,
    // including null, disables the buy side.
    if (multiCloseOcoViewModel.oco1BuySellType.getValue() == BuySellType.BUY) {
      tradeViewModel.ratePaneState.setValue(RatePaneState.builder()
          .buySellType(multiCloseOcoViewModel.oco1BuySellType.getValue()).enableSell(false).build());
    } else {
      tradeViewModel.ratePaneState.setValue(RatePaneState.builder()
          .buySellType(multiCloseOcoViewModel.oco1BuySellType.getValue()).enableBuy(false).build());
    }
  }


  protected boolean canSubmit() {
    // Blocks submission while a task runs or while the confirm dialog is registered, so the same
    // confirmation is not opened twice.
    if (isOrderInProgress() || ocoOrderDialog.isRegistered()) {
      return false;
    }
    return true;
  }

  @Override
  protected boolean isOrderInProgress() {
    // Returns the busy flag.
    return orderInProgress;
  }

  @Override
  protected void onOrderSucceeded(Object o) {
    // Broadcasts the saved order to listeners of the multi-close OCO screen.
    ScreenEventDispatcher.getInstance()
        .notifyScreenData(Screen.TradeMultiCloseOco, o);
  }

  /**
   * Runs once the subclass has assigned every widget field; the bindViewModel call binds now if
   * the view model has already arrived.
   */
  protected void initViews() {
    // Setting views.

    bindViewModel();

    buySellRadio.setEnabled(false);
    lotNumberPicker.setNumberTextGravity(Gravity.CENTER);
    executionConditionRadio.setEnabled(false);
    orderRatePicker.setRateNumberPickerDelegate(rateNumberPickerDelegate);

    // In pane OCO2 only the rate picker stays editable; side, quantity and execution condition
    // come from OCO1.
    twoBuySellRadio.setEnabled(false);
    twoLotNumberPicker.setEnabled(false);
    twoLotNumberPicker.setNumberTextGravity(Gravity.CENTER);
    twoExecutionConditionRadio.setEnabled(false);
    twoOrderRatePicker.setRateNumberPickerDelegate(rateNumberPickerDelegate);

    // 進捗状態を制御するダイアログ
    progressDialog = new ProgressDialogController(getActivity());
    // OcoOrderダイアログ
    showOrderConfirmDialog();

    // The dialogs are created here so the fields they fill are set before any observer or click
    // handler uses them.
    getOrCreatePositionSelectDialog();
    showStraddlingErrorDialog();

    initStraddlingDialog();

    // Tapping the quantity picker opens position selection instead of editing the number.
    lotNumberPicker.setOnClickListener(this::onPositionSelectClick);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // viewModelKey must already be set, because the subclass reads it from the arguments before
    // calling this onCreate.
    ViewModelStore.getInstance().observe(viewModelKey, this::onViewModelReady);
  }

  protected void onConfirmClick() {
    // 確認ボタンを押下する
    submitOco();
  }


  protected void onInputOcoClick(View view) {
    // Going back to OCO1 needs no check; moving to OCO2 first validates OCO1's side, quantity and
    // rate, and on failure shows the message and stays on OCO1.
    if (view.getId() == R.id.input_oco1_button) {
      multiCloseOcoViewModel.pane.setValue(MultiCloseOcoViewModel.Pane.OCO1);
    } else {
      // 入力チェックの確認・表示切替
      OrderValidator validator = new OrderValidator();
      if (!validator.validateRatesWithType(null, true,
          multiCloseOcoViewModel.oco1BuySellType.getValue(),
          multiCloseOcoViewModel.orderQuantity.getValue(),
          multiCloseOcoViewModel.oco1OrderRate.getValue())) {
        straddlingDialog.showMessageText(validator.getErrorMessage());
      } else {
        multiCloseOcoViewModel.pane.setValue(MultiCloseOcoViewModel.Pane.OCO2);
      }
    }
  }
}
