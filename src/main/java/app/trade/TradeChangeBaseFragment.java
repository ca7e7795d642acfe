/*
 * Runs the trade-change screen. onCreate creates an edit view model and a rate-panel view model,
 * stores both in the shared ViewModelStore under string keys, and starts observing a rate poller.
 * The child panels are built with those same keys. Once views are bound, setupViews observes the
 * edit view model, adds or reattaches the header rate panel, adds the change panel and sets the
 * navigation title. The edit view model's symbol is handed to the poller. Each polled rate for
 * that symbol is copied into both view models, which then refreshes the status bar time. Poll
 * errors mark the status bar disconnected and go to the hosting activity.
 */
package app.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dmm.DMMBitcoin.R;

import java.util.Date;

import app.appevent.AppEventBroadcaster;
import app.base.BaseFragment;
import app.common.data.Outcome;
import app.common.data.PollingLiveData;
import app.navigation.ErrorListener;
import app.order.ticket.OrderEditViewModel;
import app.order.ticket.OrderTicketViewModel;
import app.screen.ScreenRouter;
import app.stream.RatePoller;
import app.trade.order.TradePanelFragment;
import app.trade.order.TradeRatePanelFragment;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

/**
 * 取引変更画面 構成画面.
 */
public class TradeChangeBaseFragment extends BaseFragment {

  /**
   * Polls rates keyed by symbol. It is observed in onCreate with the fragment, not the view, as
   * lifecycle owner. onSymbolChanged sets which symbol it polls.
   */
  private final PollingLiveData<Symbol, Rate> rates = new PollingLiveData<>(new RatePoller(1));

  /**
   * 取引変更ViewModel.
   */
  private OrderEditViewModel changeViewModel;

  /**
   * タイトル用ViewModel.
   */
  private OrderTicketViewModel ratePanelViewModel;

  /**
   * Assigned by a subclass while views are bound. clearStatusBar and setUpdatedTime dereference it
   * directly.
   */
  protected ConnectionStatusView statusBar;

  /**
   * Created once per fragment instance. It is registered in onResume and unregistered in onPause,
   * so events arrive only while the fragment is resumed.
   */
  private final BroadcastReceiver messageReceiver =
      new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
          // Same handling as the multi-close screen: a shown error message stops polling and a
          // dismissed one restarts it.
          switch (AppEventBroadcaster.getAppEventType(intent)) {
            case showErrorMessage:
              updateStreaming(true);
              break;
            case dismissErrorMessage:
              updateStreaming(false);
              break;
            default:
              break;
          }
        }
      };

  /**
   * Uses the view lifecycle owner, so these observers are removed with the view. That is why this
   * runs from setupViews, not onCreate. A new symbol redirects polling, and a new rate refreshes
   * the status bar time.
   */
  private void bindViewModel() {
    LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
    changeViewModel.symbol.observe(lifecycleOwner, this::onSymbolChanged);
    changeViewModel.rate.observe(lifecycleOwner, this::onRateUpdated);
  }

  private TradePanelFragment createRatePanel() {
    // This key must equal the one initViewModels stores ratePanelViewModel under, so the panel
    // reaches the same instance.
    return TradeRatePanelFragment.builder().withViewModelKey("tradeChangeViewModel.ratePanel").build();
  }

  private void clearStatusBar() {
    statusBar.setDisconnected();
  }

  /**
   * The change panel reads the edit view model through the key stored in initViewModels.
   */
  private ChangeOrderBaseFragment createChangePanel() {
    return ChangeEntryFragment.builder().setViewModelKey(
        "tradeChangeViewModel").build();
  }

  /**
   * tradeHeaderPanelを取得.
   *
   * @return TradePanelFragment
   */
  private TradePanelFragment findHeaderPanel() {
    // Returns null until addHeaderPanel has added a panel under this tag. A panel restored by the
    // child fragment manager is found here as well.
    return (TradePanelFragment) getChildFragmentManager().findFragmentByTag(HEADER_PANEL_TAG);
  }

  private void addChangePanel() {
    // The tag check leaves an existing change panel in place, such as one restored by the child
    // fragment manager, instead of creating another.
    if (getChildFragmentManager().findFragmentByTag("change") == null) {
      FragmentUtils.findOrReplaceFragment(
          getChildFragmentManager(), R.id.pager_fragment_container, "change", this::createChangePanel,
          false);
    }
  }

  private void ensureHeaderPanel() {
    TradePanelFragment tradePanelFragment = findHeaderPanel();
    // A restored panel is not recreated. It only gets a listener bound to this fragment instance.
    if (tradePanelFragment == null) {
      // 存在しなければ、新規追加
      addHeaderPanel(false);
    } else {
      attachHeaderListener(tradePanelFragment);
    }
  }

  /**
   * Only side selection is overridden, and other callbacks keep EmptyHeaderPanelListener's
   * behaviour. Returning the same fragment lets createHeaderPanel chain this call.
   */
  private TradePanelFragment attachHeaderListener(@NonNull TradePanelFragment fragment) {
    fragment.setListener(
        new EmptyHeaderPanelListener() {

          @Override
          public void onSideSelected(BuySellType buySellType) {
            changeViewModel.onBuySellTypeChanged(buySellType);
          }
        });
    return fragment;
  }

  /**
   * Shared by findHeaderPanel and addHeaderPanel, so lookup and insertion agree.
   */
  private static final String HEADER_PANEL_TAG = "trade_header_panel";

  /**
   * Both observers use the fragment as owner, so they receive values whenever the fragment is
   * started, whether or not a view exists.
   */
  private void observeRates() {
    Observer<Outcome> outcomes = this::onRateEvent;
    rates.observe(this, this::onRateChanged);
    rates.results.observe(this, outcomes);
  }

  private void initViewModels() {
    // ViewModelProvider(this) scopes the instance to this fragment. Storing it under the key lets
    // child fragments fetch the same object.
    changeViewModel = new ViewModelProvider(this).get(OrderEditViewModel.class);
    ViewModelStore.getInstance().storeViewModel("tradeChangeViewModel", this, changeViewModel);

    ratePanelViewModel = new ViewModelProvider(this).get(OrderTicketViewModel.class);
    ViewModelStore.getInstance()
        .storeViewModel("tradeChangeViewModel.ratePanel", this, ratePanelViewModel);
    // The rate panel's sell and order actions start disabled on this screen.
    ratePanelViewModel.sellEnabled.setValue(false);
    ratePanelViewModel.orderEnabled.setValue(false);
    ratePanelViewModel.buySellType.setValue(changeViewModel.order.getBuySellType());
    // The side comes from the order being edited, so changeViewModel.order must be non-null here.
    // BUY sets visibleFlag true and buyEnabled false; any other side sets visibleFlag false and
    // buyEnabled true.
    if (changeViewModel.order.getBuySellType() == BuySellType.BUY) {
      ratePanelViewModel.visibleFlag.setValue(true);
      ratePanelViewModel.buyEnabled.setValue(false);
    } else {
      ratePanelViewModel.visibleFlag.setValue(false);
      ratePanelViewModel.buyEnabled.setValue(true);
    }

  }

  /**
   * 通貨ペア変更.
   *
   * @param symbol 通貨ペア
   */
  private void onSymbolChanged(Symbol symbol) {
    ratePanelViewModel.symbol.setValue(symbol);
    // Points the poller at the newly selected symbol so later rates belong to it.
    rates.updateItem(symbol, true);
  }

  /**
   * RATE取得時間の更新.
   *
   * @param rate RATE
   */
  private void onRateUpdated(Rate rate) {
    setUpdatedTime(rate.getUpdatedDatetime());
  }

  /**
   * Only a failed outcome does anything: the status bar goes disconnected and the error is passed
   * on. A successful outcome is ignored.
   */
  private void onRateEvent(@NonNull Outcome outcome) {
    if (outcome.error != null) {
      clearStatusBar();
      showError(outcome.error);
    }
  }

  private void onRateChanged(Rate rate) {
    // Rates for any other symbol are dropped. Writing changeViewModel.rate also fires
    // onRateUpdated through bindViewModel while the view exists.
    if (rate.getSymbol().equals(changeViewModel.symbol.getValue())) {
      changeViewModel.rate.setValue(rate);
      ratePanelViewModel.rate.setValue(rate);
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

  private void setUpdatedTime(Date updatedTime) {
    statusBar.setUpdatedDatetime(updatedTime);
  }

  private void showError(Exception exception) {
    // A detached fragment has a null activity, and then the error is dropped. An activity that is
    // not an ErrorListener makes this cast throw ClassCastException.
    ErrorListener listener = (ErrorListener) getActivity();
    if (listener != null) {
      listener.onError(exception);
    }
  }

  /**
   * ヘッダーパネルを追加.
   */
  private void addHeaderPanel(boolean submitOrderPanel) {
    // Passes createHeaderPanel as the factory, so a newly made panel already has its listener
    // attached.
    FragmentUtils.findOrReplaceFragment(
        getChildFragmentManager(),
        R.id.trade_rate_container,
        HEADER_PANEL_TAG,
        this::createHeaderPanel,
        submitOrderPanel);
  }

  /**
   * Pairs with the registration in onResume.
   */
  @Override
  public void onPause() {
    super.onPause();
    // 受信機を解除する
    AppEventBroadcaster.unregisterReceiver(messageReceiver);
  }


  @Override
  public void onResume() {
    super.onResume();
    // イベントを受け取るように受信機をセットする
    AppEventBroadcaster.registerReceiver(messageReceiver);
    // Runs on every resume, after the receiver is registered.
    changeViewModel.setEnabled(true);
  }

  /**
   * ストリーミング制御.
   * @param hidden ストリーミング制御フラグ
   */
  public void updateStreaming(boolean hidden) {
    // The header panel must already be added. true hides the chart and stops polling, false shows
    // it and restarts polling.
    findHeaderPanel().setChartVisible(hidden);
    if (hidden) {
      rates.stopPolling();
    } else {
      rates.startPolling();
    }
  }

  /**
   * Called by the subclass once its views are found. statusBar must already be set, because the
   * observers attached here write the update time to it.
   */
  protected void setupViews() {
    bindViewModel();
    ensureHeaderPanel();
    addChangePanel();
    setTitle(getString(R.string.trade_change_title));
  }

  /**
   * ナビゲーションバーのタイトルを設定.
   *
   * @param title タイトル
   */
  protected void setTitle(String title) {
    // The host found by ScreenRouter must supply a navigation bar. Its model is read, given the
    // title, and written back to the view.
    NavigationBarView navigationBarView = ScreenRouter.findHost(this).getNavigationBar();
    NavigationBarModel model = navigationBarView.getNavigationBarModel();
    model.setTitleText(title);
    navigationBarView.setNavigationBarModel(model);
  }

  /**
   * 初期化.
   *
   * @param savedInstanceState 状態
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // View models are created before observeRates, because onRateChanged reads changeViewModel.
    initViewModels();
    observeRates();

  }

}
