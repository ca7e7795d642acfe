/*
 * Single new-order screen that adds an amount summary and a cash balance list to the base form.
 * onCreate waits for an OrderViewModel under viewModelKey, takes its streamingCloseViewModel as
 * the order view model, and binds it. The summary is recomputed whenever the side, symbol,
 * quantity or rate changes. reinitialize adds the balance list child fragment, tagged
 * "balance_list_info", only if it is not already there. An order is placed only after a login
 * check.
 */
package app.trade.order;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.dmm.DMMBitcoin.R;

import java.util.Arrays;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderViewModel;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

import app.navigator.ScreenEventDispatcher;
import app.trading.widgets.OrderAmountView;

public class TradeOpenSingleFragment extends TradeOpenBaseFragment {
  protected OrderAmountView summaryView;

  private void updateSummary() {
    this.summaryView.updateAmountForSymbol(
        this.orderViewModel.symbol.getValue(),
        this.orderViewModel.orderQuantity.getValue(),
        this.orderViewModel.orderRate.getValue());
  }

  /**
   * The child fragment receives the same viewModelKey, so it looks up the same stored view model.
   */
  private BaseOrderFragment createBalanceFragment() {
    return CashBalanceListFragment.builder()
        .viewModelKey(this.viewModelKey)
        .build();
  }

  private void addBalanceListIfAbsent() {
    // The tag lookup stops repeated reinitialize calls from adding a second list.
    if (getChildFragmentManager().findFragmentByTag("balance_list_info") == null) {
      showBalanceList(false);
    }
  }

  private void onDataChanged(final LiveData data) {
    updateSummary();
  }

  private void onOrderViewModelReady(final String key, final ViewModel viewModel) {
    // The whole view model is kept as tradeViewModel, and only its streamingCloseViewModel drives
    // the form; a view model of another type fails this cast.
    final OrderViewModel orderViewModel = (OrderViewModel) viewModel;
    this.tradeViewModel = orderViewModel;
    this.orderViewModel = orderViewModel.streamingCloseViewModel;
    bindOrderViewModel();
  }

  private void showBalanceList(boolean withAnimation) {
    // The same tag is used in addBalanceListIfAbsent; on that path withAnimation is false.
    FragmentUtils.findOrReplaceFragment(getChildFragmentManager(),
                                        R.id.cash_balance_list_fragment_placeholder,
                                        "balance_list_info",
                                        () -> createBalanceFragment(),
                                        withAnimation);
  }

  @Override
  protected void bindOrderViewModel() {
    super.bindOrderViewModel();

    if (getView() != null && orderViewModel != null) {
      final LifecycleOwner owner = getViewLifecycleOwner();
      // The summary is recomputed on any change to these four values. The LiveData passed in is
      // ignored.
      LiveDataUtils2.observeAll(Arrays.asList(orderViewModel.buySellType,
                                              orderViewModel.symbol,
                                              orderViewModel.orderQuantity,
                                              orderViewModel.orderRate),
                                owner,
                                (x) -> onDataChanged(x));
    }
  }

  @Override
  public void reinitialize() {
    super.reinitialize();
    addBalanceListIfAbsent();
  }

  /**
   * ログインしていれば注文を行う. 未ログインの場合は注文を行わない.
   */
  protected void placeOrderOrLogin() {
    // When the user is not logged in, a message dialog is shown and no validation or order takes
    // place.
    if (!Session.getInstance().isLogin()) {
      this.showMessageDialog();
      return;
    }

    placeOrder();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration happens after super.onCreate, so viewModelKey must already be assigned by then.
    ViewModelStore.getInstance().observe(this.viewModelKey, (x, y) -> onOrderViewModelReady(x, y));
  }

  @Override
  protected void onOrderSucceeded(final Object order) {
    ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeOpenSingle, order);
  }
}
