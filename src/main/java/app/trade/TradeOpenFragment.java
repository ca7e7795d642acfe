/*
 * Runs the new-order screen. onCreate picks the open-order view model class from the symbol
 * category in the arguments. It stores that model and a rate-panel view model under string keys.
 * initViews observes the view model, adds or reattaches the header rate panel, and adds an order
 * panel chosen by the symbol's category. Rate and margin-status updates set the status bar time.
 * Header dialogs and refreshes are forwarded to the order panel through a static notify method
 * picked by whether the symbol is OTCFX.
 */
package app.trade;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.dmm.DMMBitcoin.R;

import java.util.Date;

import app.base.BaseFragment;
import app.order.ticket.BaseTradeViewModel;
import app.order.ticket.OrderTicketViewModel;
import app.trade.order.OtcexOpenContainerFragment;
import app.trade.order.TradeOpenContainerFragment;
import app.trade.order.TradeOpenContainerFragment2;
import app.trade.order.TradeOpenTabFragment;
import app.trade.order.TradePanelFragment;
import app.trade.order.TradeRatePanelFragment;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderPanelViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

/**
 * 新規注文画面 構成画面.
 */
public class TradeOpenFragment extends BaseFragment {

  /**
   * Holds an OrderPanelViewModel for an OTCFX symbol and an OrderViewModel otherwise, as chosen in
   * initViewModels.
   */
  private BaseTradeViewModel openViewModel;

  private OrderTicketViewModel ratePanelViewModel;

  protected ConnectionStatusView statusBar;

  private void bindViewModel() {
    LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
    // These observers use the view lifecycle owner, so they are removed with the view.
    openViewModel.rateState.observe(lifecycleOwner, this::onRateUpdated);
    openViewModel.regularMarginStatus.observe(lifecycleOwner, this::onMarginStatusChanged);
    // A true visibleFlag marks the status bar disconnected, and setUpdatedTime writes false back
    // after each update.
    openViewModel.visibleFlag.observe(
        lifecycleOwner, (Boolean closeRequested) -> onCloseRequested(closeRequested));
  }

  private TradePanelFragment createRatePanel() {
    return TradeRatePanelFragment.builder().withViewModelKey("tradeOpenViewModel.ratePanel").build();
  }

  private void clearStatusBar() {
    statusBar.setDisconnected();
  }

  private void ensureHeaderPanel() {
    TradePanelFragment tradePanelFragment = findHeaderPanel();
    if (tradePanelFragment == null) {
      // 存在しなければ、新規追加
      addHeaderPanel(false);
    } else {
      attachHeaderListener(tradePanelFragment);
    }
  }

  /**
   * 注文フォームを追加.
   *
   * @param symbolCategoryType 通貨ペア種別
   */
  private void addOrderPanel(@NonNull SymbolCategoryType symbolCategoryType) {
    FragmentManager manager = getChildFragmentManager();
    // An existing order panel is removed and the transaction executed at once. Only then is the
    // new panel added, so two fragments never share the order_panel tag.
    Fragment orderPanel = manager.findFragmentByTag("order_panel");
    if (orderPanel != null) {
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      transaction.remove(orderPanel);
      transaction.commitAllowingStateLoss();
      getChildFragmentManager().executePendingTransactions();
    }
    Fragment orderContainerFragment = getFragment(symbolCategoryType);
    AppUtils2.addFragmentByTag(
        manager,
        orderContainerFragment,
        "order_panel",
        R.id.trade_order_container,
        false);
  }

  private Fragment getFragment(SymbolCategoryType symbolCategoryType) {
    // OTCFX gets TradeOpenContainerFragment2 and every other category gets
    // OtcexOpenContainerFragment. Both receive the same two view model keys.
    if (symbolCategoryType == SymbolCategoryType.OTCFX) {
      return TradeOpenContainerFragment2.builder()
          .setViewModelKey("tradeOpenViewModel")
          .setViewModelRatePanelKey("tradeOpenViewModel.ratePanel")
          .build();
    } else {
      return OtcexOpenContainerFragment.builder()
          .setViewModelKey("tradeOpenViewModel")
          .setViewModelRatePanelKey("tradeOpenViewModel.ratePanel")
          .build();
    }
  }

  private TradePanelFragment attachHeaderListener(@NonNull TradePanelFragment fragment) {
    fragment.setListener(
        new EmptyHeaderPanelListener() {

          @Override
          public void onRefresh() {
            // The order panel is told no dialog is shown before the view model refreshes.
            setOrderPanelDialogState(false);
            openViewModel.refresh();
          }

          @Override
          public void onDialogShown() {
            setOrderPanelDialogState(true);
          }

          @Override
          public void onDialogDismissed() {
            setOrderPanelDialogState(false);
          }

          @Override
          public void onSideSelected(@NonNull BuySellType buySellType) {
            openViewModel.onBuySellTypeChanged(buySellType);
          }
        });
    return fragment;
  }

  private void initViewModels() {
    // requireArguments throws IllegalStateException when no arguments were set.
    Bundle bundle = requireArguments();
    Symbol symbol = (Symbol) bundle.getSerializable("symbol");
    // A missing symbol or any category other than OTCFX selects OrderViewModel.
    if (symbol != null && symbol.getCategoryType() == SymbolCategoryType.OTCFX) {
      openViewModel = new ViewModelProvider(this).get(OrderPanelViewModel.class);
    } else {
      openViewModel = new ViewModelProvider(this).get(OrderViewModel.class);
    }
    ViewModelStore.getInstance().storeViewModel("tradeOpenViewModel", this, openViewModel);

    // Stored under the key that both the header panel and the order containers are built with.
    ratePanelViewModel = new ViewModelProvider(this).get(OrderTicketViewModel.class);
    ViewModelStore.getInstance()
        .storeViewModel("tradeOpenViewModel.ratePanel", this, ratePanelViewModel);
    // The rate panel's sell action starts disabled on this screen.
    ratePanelViewModel.sellEnabled.setValue(false);
  }

  /**
   * RATEを取得できた場合.
   *
   * @param rate RATE
   */
  private void onRateUpdated(@NonNull Rate rate) {
    setUpdatedTime(rate.getUpdatedDatetime());
  }

  /**
   * 信用取引ステータス取得できた場合.
   *
   * @param regularMarginStatus 信用取引ステータス
   */
  private void onMarginStatusChanged(@NonNull RegularMarginStatus regularMarginStatus) {
    setUpdatedTime(regularMarginStatus.getUpdateDatetime());
  }

  /**
   * フラグがtrueの場合、ステータスバーをクリアする.
   *
   * @param closeRequested フラグ
   */
  private void onCloseRequested(Boolean closeRequested) {
    if (closeRequested) {
      clearStatusBar();
    }
  }

  /**
   * Creates new instance of header panel fragment.
   *
   * @return TradePanelFragment
   */
  private TradePanelFragment createHeaderPanel() {
    return attachHeaderListener(createRatePanel());
  }

  private void setOrderPanelDialogState(boolean isShown) {
    Fragment orderContainerFragment = getChildFragmentManager().findFragmentByTag("order_panel");
    // symbolState must already hold a symbol. The panel found under order_panel is cast to the
    // class whose notify method is called.
    if (openViewModel.symbolState.getValue().getCategoryType() == SymbolCategoryType.OTCFX) {
      TradeOpenContainerFragment.notifyChildFragmentDialogState(
          (TradeOpenContainerFragment) orderContainerFragment, isShown);
    } else {
      TradeOpenTabFragment.notifyChildFragmentDialogState(
          (TradeOpenTabFragment) orderContainerFragment, isShown);
    }
  }

  private void setUpdatedTime(@NonNull Date updatedTime) {
    // Every time update resets visibleFlag to false, so onCloseRequested clears the status bar
    // only on a later true.
    openViewModel.visibleFlag.setValue(false);
    statusBar.setUpdatedDatetime(updatedTime);
  }

  private void addHeaderPanel(boolean submitOrderPanel) {
    // Places the panel in trade_rate_container under the tag findHeaderPanel also uses, built with
    // its listener by createHeaderPanel.
    FragmentUtils.findOrReplaceFragment(
        getChildFragmentManager(),
        R.id.trade_rate_container,
        getHeaderPanelTag(),
        this::createHeaderPanel,
        submitOrderPanel);
  }

  @NonNull
  private String getHeaderPanelTag() {
    return "trade_header_panel";
  }

  /**
   * Returns null until addHeaderPanel has added a panel under the tag.
   */
  public TradePanelFragment findHeaderPanel() {
    return (TradePanelFragment) getChildFragmentManager().findFragmentByTag(getHeaderPanelTag());
  }

  /**
   * Needs a view, because the observers use the view lifecycle. symbolState must already hold a
   * symbol, because its category picks the order panel.
   */
  protected void initViews() {
    bindViewModel();
    ensureHeaderPanel();
    addOrderPanel(openViewModel.symbolState.getValue().getCategoryType());
  }

  /**
   * 画面表示.
   *
   * @param savedInstanceState 状態
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // View models are created here, before initViews and the header listener read openViewModel.
    initViewModels();
  }
}
