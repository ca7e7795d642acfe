/*
 * Shared logic for changing or cancelling an existing order. onCreate obtains an
 * OrderEditViewModel from ViewModelStore by viewModelKey, and a subclass must assign the picker
 * and confirm button and then call setupView. setupView binds the picker, recovers or creates the
 * confirmation dialogs, embeds a details fragment chosen by composite order type, and warns when
 * the order cannot be modified. Saving validates the order, runs confirmSaving in the background,
 * then confirms and saves; cancelling confirms and cancels. The saving flag and the registered
 * state of the two active dialogs keep these flows from overlapping.
 */
package app.trade;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import app.appevent.AppEventBroadcaster;
import app.dialog.MessageDialogFragment;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.order.ticket.OrderEditViewModel;
import app.screen.ScreenRouter;
import app.trade.cancel.AbstractOrderConfirmDialog;
import app.trade.cancel.AbstractOrderDialog;
import app.trade.cancel.CancelIfdConfirmDialog;
import app.trade.cancel.CancelIfoConfirmDialog;
import app.trade.cancel.CancelIfoSingleConfirmDialog;
import app.trade.cancel.CancelOcoConfirmDialog;
import app.trade.cancel.CancelOcoConfirmDialog2;
import app.trade.cancel.CancelSingleConfirmDialog;
import app.trade.cancel.ChangeIfdConfirmBase;
import app.trade.cancel.ChangeIfdConfirmDialog;
import app.trade.cancel.ChangeSingleConfirmFragment;
import app.trade.cancel.IfdCancelConfirmDialog;
import app.trade.cancel.IfoChangeConfirmFragment;
import app.trade.cancel.IfoChangeConfirmScreen;
import app.trade.cancel.OcoChangeConfirmFragment;
import app.trade.cancel.OcoChangeConfirmScreen;
import app.trade.cancel.SingleChangeConfirmFragment;
import app.trade.cancel.SingleOrderConfirmDialog2;
import app.trade.order.ChangeIfdFragment;
import app.trade.order.OrderEntryController;
import app.trade.order.TradeChangeIfoFragment;
import app.trade.order.TradeChangeSingleFragment;
import app.trade.order.TradeOcoFragment;

import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPickerDelegate;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.OrderType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class ChangeOrderBaseFragment extends Fragment {

  /**
   * Assigned by the subclass before setupView; setupView, updateButtonsEnabled and onSymbolChanged
   * use it without a null check.
   */
  protected RateNumberPicker rateNumberPicker;

  protected ConnectionStatusView statusBar;

  protected Button changeConfirmButton;

  /**
   * Created in setupView; every background task below reports progress through it.
   */
  private ProgressDialogController progressIndicator;

  private CancelableTask<Void, Void> submitTask;

  private CancelableTask<Void, Void> saveTask;

  private CancelableTask<Void, Void> cancelTask;

  /*
   * Order cancel confirmation dialogs
   */
  private SingleOrderConfirmDialog2 singleDialog;

  private IfdCancelConfirmDialog ifdDialog;

  private CancelOcoConfirmDialog ocoDialog;

  private CancelIfoSingleConfirmDialog ifoDialog;

  /**
   * The cancel dialog last shown or recovered from the fragment manager; canSubmit checks whether
   * it is still registered.
   */
  private AbstractOrderDialog activeDialog;

  /*
   * Order change confirmation dialogs
   */
  private SingleChangeConfirmFragment singleSaveDialog;

  private ChangeIfdConfirmBase ifdSaveDialog;

  private OcoChangeConfirmFragment ocoSaveDialog;

  private IfoChangeConfirmFragment ifoSaveDialog;

  /**
   * Plays the same role as activeDialog for change confirmations; saveOrder also dismisses it on
   * success.
   */
  private AbstractOrderConfirmDialog orderSaveDialog;

  /**
   * Must be set before this class's onCreate runs, because that is the key used to look up the
   * view model.
   */
  protected String viewModelKey;

  private OrderEditViewModel viewModel;

  /**
   * True while a confirmSaving, save or cancel task runs; each task resets it in notifyComplete,
   * after success or failure.
   */
  private boolean saving = false;

  /**
   * Supplies the picker's reference rate: the ask for buy orders and the bid for anything else, or
   * null while the view model has no rate. The trail value uses the same rate.
   */
  RateNumberPickerDelegate rateNumberPickerDelegate =
      new RateNumberPickerDelegate() {

        @Override
        public BigDecimal getRateValue(Object sender) {
          if (viewModel.rate.hasNoValue()) {
            return null;
          }

          Rate rate = viewModel.rate.getValue();

          return viewModel.order.getBuySellType() == BuySellType.BUY ? rate.getAsk() : rate.getBid();
        }

        @Override
        public BigDecimal getTrailValue(Object sender) {
          return getRateValue(sender);
        }

        @Override
        public boolean isRateEnabled(Object sender) {
          return true;
        }
      };

  /**
   * The composite type selects the cancel dialog: IFD and THEN share one, OCO1 and OCO2 share
   * another, and IFO with both THEN_OCO types use a third. The dialog is stored as activeDialog
   * and given the order and the view model's order list. Any other type throws
   * IllegalArgumentException.
   */
  private void showOrderDialog(final Order order) {
    switch (viewModel.order.getCompositeOrderType()) {
      case IFD:
      case THEN:
        this.activeDialog = this.createOrderDialog(CancelIfdConfirmDialog.class);
        this.activeDialog.showIfNotShowing(
            CancelIfdConfirmDialog.builder()
                .setOrder(order)
                .setOrderList(this.viewModel.getOrders())
                .args());
        break;
      case OCO1:
      case OCO2:
        this.activeDialog = this.createOrderDialog(CancelOcoConfirmDialog2.class);
        this.activeDialog.showIfNotShowing(
            CancelOcoConfirmDialog2.builder()
                .setOrder(order)
                .setOrderList(this.viewModel.getOrders())
                .args());
        break;
      case IFO:
      case THEN_OCO1:
      case THEN_OCO2:
        this.activeDialog = this.createOrderDialog(CancelIfoConfirmDialog.class);
        this.activeDialog.showIfNotShowing(
            CancelIfoConfirmDialog.builder()
                .setOrder(order)
                .setOrderList(this.viewModel.getOrders())
                .args());
        break;
      case SINGLE:
        this.activeDialog = this.createOrderDialog(CancelSingleConfirmDialog.class);
        this.activeDialog.showIfNotShowing(
            CancelSingleConfirmDialog.builder()
                .setOrder(order)
                .setOrderList(this.viewModel.getOrders())
                .args());
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  private void showSaveOrderDialog(final Order order) {
    // Both flags are read once and passed to whichever confirm dialog the switch picks.
    boolean orderRateChanged = this.viewModel.isOrderRateChanged();
    boolean effectivePeriodChanged = this.viewModel.isEffectivePeriodChanged();
    switch (viewModel.order.getCompositeOrderType()) {
      case IFD:
      case THEN:
        this.orderSaveDialog = this.createSaveOrderDialog(ChangeIfdConfirmDialog.class);
        this.orderSaveDialog.showIfNotShowing(
            ChangeIfdConfirmDialog.builder()
                .setOrder(order)
                .setOrderList(this.viewModel.getOrders())
                .setRateModified(orderRateChanged)
                .setEffectivePeriodModified(effectivePeriodChanged)
                .args());
        break;
      case OCO1:
      case OCO2:
        this.orderSaveDialog = this.createSaveOrderDialog(OcoChangeConfirmScreen.class);
        this.orderSaveDialog.showIfNotShowing(
            OcoChangeConfirmScreen.builder()
                .withOrder(order)
                .withOrderList(this.viewModel.getOrders())
                .withRateModified(orderRateChanged)
                .withEffectivePeriodModified(effectivePeriodChanged)
                .args());
        break;
      case IFO:
      case THEN_OCO1:
      case THEN_OCO2:
        this.orderSaveDialog = this.createSaveOrderDialog(IfoChangeConfirmScreen.class);
        this.orderSaveDialog.showIfNotShowing(
            IfoChangeConfirmScreen.builder()
                .withOrder(order)
                .withOrderList(this.viewModel.getOrders())
                .withRateModified(orderRateChanged)
                .withEffectivePeriodModified(effectivePeriodChanged)
                .args());
        break;
      case SINGLE:
        this.orderSaveDialog = this.createSaveOrderDialog(ChangeSingleConfirmFragment.class);
        this.orderSaveDialog.showIfNotShowing(
            ChangeSingleConfirmFragment.builder()
                .order(order)
                .orders(this.viewModel.getOrders())
                .rateModified(orderRateChanged)
                .effectivePeriodModified(effectivePeriodChanged)
                .args());
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * After showing the text, broadcasts showErrorMessage; the matching dismissErrorMessage comes
   * from the dismiss listener set in createErrorDialog.
   */
  private void showError(final MessageDialogFragment dialog, final CharSequence message) {
    dialog.showMessageText(message);
    AppEventBroadcaster.sendAppEvent(AppEventType.showErrorMessage, null);
  }

  /**
   * Works on a copy of the order and shows the cancel dialog only when canSubmit allows it.
   */
  private void confirmChange() {
    final Order order = this.viewModel.getOrderCopy();

    if (this.canSubmit()) {
      this.showOrderDialog(order);
    }
  }

  private void saveChange() {
    // Validated before any request; a failed check only shows the validator's message and leaves
    // saving false.
    final Order order = this.viewModel.createIndefiniteOrder();

    OrderValidator validator = new OrderValidator();
    if (!validator.validateOrder(order)) {
      this.showError(this.createErrorDialog(), validator.getErrorMessage());

    } else if (this.canSubmit()) {
      // Set before the task starts so that canSubmit blocks repeated taps; notifyComplete clears
      // it.
      this.saving = true;
      this.submitTask =
          new CancelableTask<Void, Void>((ErrorListener) getActivity(), progressIndicator) {

            @Override
            protected void notifyComplete() {
              super.notifyComplete();
              ChangeOrderBaseFragment.this.saving = false;
            }

            @Override
            protected Void runInBackground(Void[] args) {
              order.confirmSaving();
              return null;
            }

            @Override
            protected void onSuccess(Void result) {
              super.onSuccess(result);
              // The change confirm dialog appears only after confirmSaving has succeeded in the
              // background.
              ChangeOrderBaseFragment.this.showSaveOrderDialog(order);
            }
          };
      this.submitTask.execute();
    }
  }

  /**
   * The picker and the change button are disabled only for MPC_MARKET_ORDER; every other order
   * type enables them.
   */
  private void updateButtonsEnabled() {
    boolean enabled = false;
    if (viewModel.order.getOrderType() != OrderType.MPC_MARKET_ORDER) {
      enabled = true;
    }
    this.rateNumberPicker.setEnabled(enabled);
    this.changeConfirmButton.setEnabled(enabled);
  }

  private void bindViewModel() {
    // Binding needs both a view and a view model. setupView and onViewModelChanged both call this,
    // so whichever of the two becomes available second performs the binding.
    View view = this.getView();
    if (view != null && this.viewModel != null) {
      LifecycleOwner lifecycle = getViewLifecycleOwner();
      ObservableBindings.bindAmountField(this.rateNumberPicker, lifecycle, this.viewModel.orderRate);
      this.viewModel.symbol.observe(lifecycle, this::onSymbolChanged);
    }
  }

  /**
   * Reuses a dialog already held by the fragment manager or creates one, and sets the listener on
   * every call. Confirming dismisses the dialog and cancels the order; cancelling only dismisses
   * it.
   */
  private <T extends AbstractOrderDialog> T createOrderDialog(Class<T> clazz) {
    T dialog = DialogFactory.getOrCreateByFragment(this, clazz);

    dialog.setListener(
        new AbstractOrderDialog.OrderDialogListener() {

          @Override
          public void onConfirm(Order order) {
            dialog.dismiss();
            ChangeOrderBaseFragment.this.cancelOrder(order);
          }

          @Override
          public void onCancel() {
            dialog.dismiss();
          }
        });

    return dialog;
  }

  /**
   * Works like createOrderDialog but for change confirmations: confirming dismisses the dialog and
   * saves the order.
   */
  private <T extends AbstractOrderConfirmDialog> T createSaveOrderDialog(Class<T> clazz) {
    T dialog = DialogFactory.getOrCreateByFragment(this, clazz);

    dialog.setListener(
        new AbstractOrderConfirmDialog.OrderConfirmListener() {

          @Override
          public void onConfirm(Order order) {
            dialog.dismiss();
            ChangeOrderBaseFragment.this.saveOrder(order);
          }

          @Override
          public void onCancel() {
            dialog.dismiss();
          }
        });

    return dialog;
  }

  private void cancelOrder(final Order order) {
    // The progress message is set even when the saving check below returns early.
    this.progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0217));

    // A confirmation that arrives while another request runs is ignored.
    if (isSaving()) return;
    this.saving = true;

    // The hosting activity is cast to ErrorListener, so an activity of any other type makes this
    // throw ClassCastException.
    this.cancelTask =
        new CancelableTask<Void, Void>((ErrorListener) getActivity(), progressIndicator) {

          @Override
          protected void notifyError(Exception e) {
            // Errors are wrapped with a default error before the base task reports them.
            super.notifyError(AppUtils2.wrapWithDefaultError(e));
          }

          @Override
          protected void notifyComplete() {
            super.notifyComplete();
            ChangeOrderBaseFragment.this.saving = false;
          }

          @Override
          protected Void runInBackground(Void[] args) {
            order.cancel();
            return null;
          }

          @Override
          protected void onSuccess(Void result) {
            super.onSuccess(result);
            // A successful cancel leaves this screen for the order list.
            ChangeOrderBaseFragment.this.navigateToOrderList();
          }
        };
    this.cancelTask.execute();
  }

  private void saveOrder(final Order order) {
    this.progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0216));

    // Same guard as in cancelOrder: a second save while a task runs does nothing.
    if (isSaving()) return;
    this.saving = true;

    this.saveTask =
        new CancelableTask<Void, Void>((ErrorListener) getActivity(), progressIndicator) {

          @Override
          protected void notifyError(Exception e) {
            super.notifyError(AppUtils2.wrapWithDefaultError(e));
          }

          @Override
          protected void notifyComplete() {
            super.notifyComplete();
            ChangeOrderBaseFragment.this.saving = false;
          }

          @Override
          protected Void runInBackground(Void[] args) {
            order.save();
            return null;
          }

          @Override
          protected void onSuccess(Void result) {
            super.onSuccess(result);
            // The confirm dialog is dismissed once more here before navigating away.
            ChangeOrderBaseFragment.this.orderSaveDialog.dismiss();
            ChangeOrderBaseFragment.this.navigateToOrderList();
          }
        };
    this.saveTask.execute();
  }

  private <T extends Fragment> T findDialog(Class<T> clazz) {
    // Dialogs are registered under their class name as tag; when no fragment has that tag, the
    // unchecked cast yields null.
    return (T) getFragmentManager().findFragmentByTag(clazz.getName());
  }

  private void onSymbolChanged(Symbol symbol) {
    this.rateNumberPicker.setSymbol(symbol);
  }

  private jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment createCancelAlert() {
    // The fixed tag "cancel_alert" lets the same alert instance be found again after recreation.
    final jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment dialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment.class, "cancel_alert");

    dialog.setClickListener(this::onCancelAlertClick);

    return dialog;
  }

  private void onCancelAlertClick(DialogInterface dialog, int buttonId) {
    // Only the positive button continues to the cancel dialog; any other button just closes the
    // alert.
    if (DialogInterface.BUTTON_POSITIVE == buttonId) {
      confirmChange();
    }
  }

  private MessageDialogFragment createErrorDialog() {
    final MessageDialogFragment dialog =
        DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);

    dialog.setOnDismissListener(ChangeOrderBaseFragment::dismissErrorMessage);
    return dialog;
  }

  private static void dismissErrorMessage(DialogInterface i) {
    AppEventBroadcaster.sendAppEvent(AppEventType.dismissErrorMessage, null);
  }

  private void showNotModifiableError() {
    // Checked once in setupView; accepting the message closes this screen through navigateBack.
    if (!viewModel.order.isModifiable()) {
      final MessageDialogFragment dialog =
          DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
      dialog.setListener(this::navigateBack);
      dialog.setOnDismissListener(ChangeOrderBaseFragment::onUnmodifiableDismiss);
      dialog.showMessageText(StringUtils.getResourceString(R.string.M0111));

      AppEventBroadcaster.sendAppEvent(AppEventType.showErrorMessage, null);
    }
  }

  private void navigateBack(Bundle resultData) {
    ScreenRouter.findHost(this).closeCurrent();
  }

  private static void onUnmodifiableDismiss(DialogInterface i) {
    AppEventBroadcaster.sendAppEvent(AppEventType.dismissErrorMessage, null);
  }

  /**
   * Order matters. Existing dialogs are found first so that the active references survive
   * recreation, and the progress controller exists before any task can run. The create calls then
   * attach listeners to every dialog. The details fragment needs the view model, and the
   * modifiable check runs last.
   */
  protected void setupView() {
    this.bindViewModel();
    this.findSaveDialogs();
    this.findOrderDialogs();
    this.progressIndicator = new ProgressDialogController(this.getActivity());
    this.createErrorDialog();
    this.createCancelAlert();
    this.createSaveDialogs();
    this.createOrderDialogs();
    this.updateButtonsEnabled();
    showDetailsFragment();

    this.rateNumberPicker.setRateNumberPickerDelegate(rateNumberPickerDelegate);

    showNotModifiableError();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // viewModelKey must already be set here; onViewModelChanged then receives the model and binds
    // it.
    ViewModelStore.getInstance().observe(this.viewModelKey, this::onViewModelChanged);
  }

  private void onViewModelChanged(String key, ViewModel object) {
    // The stored model is cast to OrderEditViewModel, so a model of any other type throws
    // ClassCastException.
    this.viewModel = (OrderEditViewModel) object;
    this.bindViewModel();
  }

  protected void onCancelClick() {
    // An edited order first shows an alert whose positive button leads to confirmChange; an
    // unchanged order goes straight to the cancel dialog.
    if (this.viewModel.isChanged()) {
      this.createCancelAlert()
          .showMessageText(
              StringUtils.getResourceString(R.string.M0018),
              android.R.string.cancel,
              android.R.string.ok);
    } else {
      this.confirmChange();
    }
  }

  protected void onSaveClick() {
    // Saving an unchanged order only shows an error message and starts no request.
    if (!this.viewModel.isChanged()) {
      this.showError(this.createErrorDialog(), StringUtils.getResourceString(R.string.M0019));

    } else {
      this.saveChange();
    }
  }

  private boolean isSaving() {
    return saving;
  }

  // Only when no request is running and no confirmation dialog is open.
  private boolean canSubmit() {
    return !this.isSaving()
          && (this.orderSaveDialog == null || !this.orderSaveDialog.isRegistered())
          && (this.activeDialog == null || !this.activeDialog.isRegistered());
  }

  /**
   * Opens the order list with the success arguments, then closes this screen.
   */
  private void navigateToOrderList() {
    ScreenNavigator2.navigateToWithBundle(
        Screen.OrderList, OrderEntryController.createScreenArgumentOnOrderSucceed());
    ScreenRouter.findHost(this).closeCurrent();
  }

  /**
   * Null results are skipped; when no dialog is found, activeDialog keeps its previous value.
   */
  private void setOrderDialog(AbstractOrderDialog dialog) {
    if (dialog != null) {
      this.activeDialog = dialog;
    }
  }

  private void findOrderDialogs() {
    // Each dialog class is looked up separately, so if several exist, the last non-null one
    // becomes activeDialog.
    this.singleDialog = this.findDialog(CancelSingleConfirmDialog.class);
    this.setOrderDialog(this.singleDialog);

    this.ifdDialog = this.findDialog(CancelIfdConfirmDialog.class);
    this.setOrderDialog(this.ifdDialog);
    this.ocoDialog = this.findDialog(CancelOcoConfirmDialog2.class);
    this.setOrderDialog(this.ocoDialog);
    this.ifoDialog = this.findDialog(CancelIfoConfirmDialog.class);
    this.setOrderDialog(this.ifoDialog);
  }

  private void setSaveDialog(AbstractOrderConfirmDialog dialog) {
    if (dialog != null) {
      this.orderSaveDialog = dialog;
    }
  }

  private void findSaveDialogs() {
    // Same pattern as findOrderDialogs: the last non-null dialog found becomes orderSaveDialog.
    this.singleSaveDialog = this.findDialog(ChangeSingleConfirmFragment.class);
    this.setSaveDialog(this.singleSaveDialog);

    this.ifdSaveDialog = this.findDialog(ChangeIfdConfirmDialog.class);
    this.setSaveDialog(this.ifdSaveDialog);
    this.ocoSaveDialog = this.findDialog(OcoChangeConfirmScreen.class);
    this.setSaveDialog(this.ocoSaveDialog);
    this.ifoSaveDialog = this.findDialog(IfoChangeConfirmScreen.class);
    this.setSaveDialog(this.ifoSaveDialog);
  }

  protected void createOrderDialogs() {
    // Runs after findOrderDialogs and replaces these fields with instances that have fresh
    // listeners, while activeDialog keeps the recovered reference.
    this.singleDialog = this.createOrderDialog(CancelSingleConfirmDialog.class);

    this.ifdDialog = this.createOrderDialog(CancelIfdConfirmDialog.class);
    this.ocoDialog = this.createOrderDialog(CancelOcoConfirmDialog2.class);
    this.ifoDialog = this.createOrderDialog(CancelIfoConfirmDialog.class);
  }

  protected void createSaveDialogs() {
    this.singleSaveDialog = this.createSaveOrderDialog(ChangeSingleConfirmFragment.class);

    this.ifdSaveDialog = this.createSaveOrderDialog(ChangeIfdConfirmDialog.class);
    this.ocoSaveDialog = this.createSaveOrderDialog(OcoChangeConfirmScreen.class);
    this.ifoSaveDialog = this.createSaveOrderDialog(IfoChangeConfirmScreen.class);
  }

  /**
   * Returns early when a fragment tagged "details" already exists, so a recreated screen does not
   * add a second one. Otherwise the composite type picks the details fragment, and any other type
   * throws with the type name.
   */
  protected void showDetailsFragment() {
    Fragment f = getFragmentManager().findFragmentByTag("details");
    if (f != null) {
      return;
    }

    switch (viewModel.order.getCompositeOrderType()) {
      case SINGLE:
        {
          f = TradeChangeSingleFragment.builder().viewModelKey(this.viewModelKey).build();
          break;
        }
      case IFD:
      case THEN:
        {
          f = ChangeIfdFragment.builder().withViewModelKey(this.viewModelKey).build();
          break;
        }
      case OCO1:
      case OCO2:
        {
          f = TradeOcoFragment.builder().setViewModelKey(this.viewModelKey).build();
          break;
        }
      case IFO:
      case THEN_OCO1:
      case THEN_OCO2:
        {
          f = TradeChangeIfoFragment.builder().viewModelKey(this.viewModelKey).build();
          break;
        }
      default:
        throw new IllegalArgumentException(this.viewModel.order.getCompositeOrderType().name());
    }

    // Copied to an effectively final local because the supplier lambda cannot capture f, which is
    // reassigned.
    Fragment fragment = f;
    FragmentUtils.findOrReplaceFragment(
        getFragmentManager(), R.id.details_container, "details", () -> fragment, false);
  }
}
