/*
 * Streaming new-order panel. It waits until its view model appears in ViewModelStore under
 * viewModelKey, then binds the orderable quantity and the loss-cut row. The row's activated state
 * decides what submitOrder does: if activated, a validated streaming OCO order is placed;
 * otherwise a plain streaming order is submitted. toggleLossCut flips lossCutSwitch, and the
 * observer bound in bindViewModel then updates the row's text and activated state. In bit-match
 * mode the row is hidden, and dialog state is reported to the container.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.dmm.DMMBitcoin.R;

import java.util.Arrays;

import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderPanelViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.StreamingOcoViewModel;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOcoOrder;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.navigator.ScreenEventDispatcher;
import app.ui.settlement.SlippageRowView;

public class TradeOpenFragment extends BaseTradeFragment {
  protected NumberTextView lotNumberText;
  protected SlippageRowView lossCutText;

  /**
   * The cast throws if orderViewModel is not a StreamingOcoViewModel.
   */
  private StreamingOcoViewModel getViewModel() {
    return (StreamingOcoViewModel) orderViewModel;
  }

  /**
   * The key is ignored; the stored view model is cast to OrderPanelViewModel, and its
   * streamingViewModel becomes the order view model.
   */
  private void onOrderViewModelReady(final String key, final ViewModel viewModel) {
    this.screenViewModel = (OrderPanelViewModel) viewModel;
    this.orderViewModel = ((OrderPanelViewModel) viewModel).streamingViewModel;
    bindViewModel();
  }

  @Override
  protected void bindViewModel() {
    super.bindViewModel();

    if (getView() != null && orderViewModel != null) {
      final LifecycleOwner owner = getViewLifecycleOwner();
      ObservableBindings.bindNumberTextView(lotNumberText, owner, getViewModel().orderableQuantity);

      // A change to any of the three values re-renders the whole row; the LiveData that triggered
      // it is not used.
      LiveDataUtils2.observeAll(Arrays.asList(getViewModel().lossCutSwitch,
                                              getViewModel().userStopLoss,
                                              orderViewModel.effectivePeriod),
                                owner,
                                (x) -> updateLossCutText(x));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void setDialogShown(final boolean flag) {
    TradeOpenContainerFragment.notifyChildFragmentDialogState(this, flag);
  }

  /**
   * 発注を行う.
   */
  @Override
  protected void submitOrder() {
    // The row's activated state mirrors lossCutSwitch, as set by updateLossCutText.
    if (lossCutText.isActivated()) {
      placeOrder();
    } else {
      submitStreamingOrder();
    }
  }

  /**
   * 発注表示用コンポーネントの更新処理.
   */
  @Override
  protected void refreshOrderView() {
    super.refreshOrderView();

    final Screen screen = screenViewModel.initialScreen.getValue();
    // The title is set only on the streaming initial screen, and it picks the bit-match text
    // whenever that mode is on.
    if (screen == Screen.TradeOpenStreaming) {
      screenViewModel.message.setValue(getText(isBitMatchEnabled() ? R.string.title_otcfx_open_bit_match
                                                     : R.string.title_otcfx_open_streaming));
    }

    // INVISIBLE hides the row but keeps its space in the layout.
    lossCutText.setVisibility(isBitMatchEnabled() ? View.INVISIBLE : View.VISIBLE);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // viewModelKey must already be set at this point; the streaming subclass reads it from the
    // arguments before calling super.onCreate.
    ViewModelStore.getInstance().observe(this.viewModelKey, (x, y) -> onOrderViewModelReady(x, y));
  }

  private void updateLossCutText(final LiveData data) {
    final StreamingOcoViewModel orderViewModel = getViewModel();
    // A null switch value fails when it is unboxed to boolean.
    final boolean flag = orderViewModel.lossCutSwitch.getValue();
    lossCutText.setText(TradeDisplayUtils.getLossCutText(getActivity(), this.orderViewModel.symbol.getValue(), flag));
    lossCutText.setActivated(flag);
  }

  public void toggleLossCut() {
    final StreamingOcoViewModel orderViewModel = getViewModel();
    // Only the switch is changed here; the row's activated state follows through the observer.
    orderViewModel.lossCutSwitch.setValue(!lossCutText.isActivated());
  }

  /**
   * ストリーミング OCO 注文を行う.
   */
  void placeOrder() {
    final OTCFXStreamingOcoOrder order = this.orderViewModel.buildStreamingOcoOrder();
    final OrderValidator orderValidator = new OrderValidator();
    if (!orderValidator.validateStreamingOcoOrder(order)) {
      this.straddlingDialog.showMessageText(orderValidator.getErrorMessage());
      // Clears the processing flag so that the order button works again after a rejected order.
      setOrderProcessing(false);
      return;
    }

    confirmOrder(order);
  }

  @Override
  protected void onOrderSucceeded(final Object order) {
    ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeOpenStreaming, order);
  }
}
