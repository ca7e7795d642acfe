/*
 * Shows one order's details in text views once both the views and the order view model are
 * available. onCreate subscribes to ViewModelStore under viewModelKey, and onOrderReady keeps the
 * delivered OrderEditViewModel and binds. A subclass assigns the view fields and then calls
 * onViewsBound. Both paths end in bindOrder, which does nothing until getView() and the view model
 * are non-null, so whichever arrives last fills the views. viewModelKey must be set before
 * onCreate runs, because that is where it is read.
 */
package app.trade.order;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import app.order.ticket.OrderEditViewModel;
import app.theme.ResourceUtils;

import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class OrderDetailFragmentBase extends Fragment {

  /** 注文種別のテキストビュー. */
  protected TextView orderTypeTextView;
  /** 売買のテキストビュー. */
  protected TextView buySellTypeTextView;
  /** 注文数量のテキストビュー. */
  protected NumberTextView orderQuantityTextView;
  /** 執行条件のテキストビュー. */
  protected TextView executeConditionTextView;
  /** 注文レートのテキストビュー. */
  protected NumberTextView orderRateTextView;
  /** 有効期限のテキストビュー. */
  protected DateTextView effectivePeriodTextView;
  /** 注文日時のテキストビュー. */
  protected DateTextView orderDatetimeTextView;
  /** 注文ステータスのテキストビュー. */
  protected TextView orderStatusTextView;
  /** 約定数量のテキストビュー. */
  protected NumberTextView executionQuantityTextView;

  /**
   * Key passed to ViewModelStore.observe in onCreate. A subclass must assign it before this
   * class's onCreate runs, or the observation uses whatever value the field holds at that moment.
   */
  protected String viewModelKey;

  private OrderEditViewModel orderViewModel;

  /**
   * Copies the current order's fields into the text views, formatting them through
   * TradeDisplayUtils and ResourceUtils. It is safe to call repeatedly, and each call overwrites
   * every view from orderViewModel.order.
   */
  private void bindOrder() {
    if (getView() == null || orderViewModel == null) {
      return;
    }

    // The order is read fresh on each call, so a rebind after a new view shows the view model's
    // current order.
    final Order order = orderViewModel.order;

    // 注文種別のテキストビュー
    orderTypeTextView.setText(TradeDisplayUtils.getOrderActionText(
        getActivity(), order.isExOrder(), order.isCloseOrder()));
    // 売買のテキストビュー
    TradeDisplayUtils.setBuySellText(buySellTypeTextView, order.getBuySellType());
    // 注文数量のテキストビュー
    orderQuantityTextView.setValue(order.getOrderQuantity());
    // 約定数量のテキストビュー
    executionQuantityTextView.setValue(order.getExecutionQuantityValue());
    // 執行条件のテキストビュー
    executeConditionTextView.setText(ResourceUtils.getEnumString(
        getActivity(), order.getExecutionConditionType()));
    // 注文レートのテキストビュー
    orderRateTextView.setValue(order.getOrderRate());
    // 有効期限のテキストビュー
    TradeDisplayUtils.setEffectivePeriodView(getActivity(), effectivePeriodTextView,
        order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());
    // 注文日時のテキストビュー
    orderDatetimeTextView.setDate(order.getOrderDatetime());
    // 注文ステータスのテキストビュー
    orderStatusTextView.setText(ResourceUtils.getEnumString(
        getActivity(), order.getOrderStatusType()));
    // レートの強調
    TradeDisplayUtils.setBoldTypeface(orderRateTextView);
  }

  private void onOrderReady(String key, ViewModel viewModel) {
    // The entry stored under viewModelKey has to be an OrderEditViewModel, or this cast throws
    // ClassCastException.
    orderViewModel = (OrderEditViewModel) viewModel;
    bindOrder();
  }

  /**
   * Hook for subclasses, called after they have assigned the view fields so that bindOrder finds
   * them set.
   */
  protected void onViewsBound() {
    bindOrder();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ViewModelStore.getInstance().observe(viewModelKey, this::onOrderReady);
  }
}
