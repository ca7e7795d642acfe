/*
 * New OCO order screen built on TradeOpenOcoBaseFragment. After the base onCreate, it observes
 * ViewModelStore under tradeSessionKey. When an OrderPanelViewModel arrives, it becomes
 * rateCoordinator, and its marketOrderViewModel becomes viewModel before bindViewModel runs.
 * bindViewModel adds a binding of the orderable quantity to quantityTextView, and successful
 * orders are reported under Screen.TradeOpenOco.
 */
package app.trade.order;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import app.order.ticket.OtcfxOcoOrderViewModel;
import app.navigator.ScreenEventDispatcher;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderPanelViewModel;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 新規OCO注文実行画面のFragment.
 */
public class TradeOpenOcoFragment2 extends TradeOpenOcoBaseFragment {

  protected NumberTextView quantityTextView;

  /**
   * viewModel must hold an OtcfxOcoOrderViewModel, or this cast throws ClassCastException.
   */
  private OtcfxOcoOrderViewModel getOrderViewModel() {
    return (OtcfxOcoOrderViewModel) viewModel;
  }

  private void onViewModelReady(String key, ViewModel viewModel) {
    OrderPanelViewModel panelViewModel = (OrderPanelViewModel) viewModel;
    // Both fields are set before bindViewModel so that the superclass binding sees them.
    rateCoordinator = panelViewModel;
    this.viewModel = panelViewModel.marketOrderViewModel;
    bindViewModel();
  }

  @Override
  protected void bindViewModel() {
    // The superclass binds first. This class then adds the quantity binding only once getView() and
    // viewModel are both present.
    super.bindViewModel();
    if (getView() == null || viewModel == null) {
      return;
    }
    LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
    OtcfxOcoOrderViewModel orderViewModel = getOrderViewModel();
    ObservableBindings.bindNumberTextView(quantityTextView, lifecycleOwner, orderViewModel.orderableQuantity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // tradeSessionKey must already be set when this line runs, because the observation uses its
    // current value.
    ViewModelStore.getInstance().observe(tradeSessionKey, this::onViewModelReady);
  }

  @Override
  protected void onOrderSucceeded(Object order) {
    ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeOpenOco, order);
  }
}
