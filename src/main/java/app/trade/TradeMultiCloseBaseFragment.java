/*
 * Runs the multi-close screen: three pager tabs, a header rate panel and a status bar. They are
 * driven by a MultiClosePositionViewModel and a rate-panel view model, both stored under string
 * keys for child fragments. The view model's screen value holds the selection. Pager swipes and
 * tab-bar taps write it, and onScreenSelected moves the pager, tab bar and title to match. The
 * positions list decides which symbols the rate poller watches. Each polled rate goes to either
 * the position's own rate or a stream rate. Header dialogs, refreshes, child dialogs and error
 * broadcasts all reach updateStreaming to stop or restart polling.
 */
package app.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.appevent.AppEventBroadcaster;
import app.base.BaseFragment;
import app.common.data.Outcome;
import app.common.data.PollingLiveData;
import app.fragment.TaggedFragmentPagerAdapter;
import app.navigation.ErrorListener;
import app.screen.ScreenRouter;
import app.stream.RatePoller;
import app.trade.order.BaseRateFragment;
import app.trade.order.MultiCloseOcoFragment;
import app.trade.order.TradeMultiCloseSingleFragment;
import app.trade.order.TradeMultiCloseFragment;
import app.trade.order.TradePanelFragment;
import app.trade.order.TradeRatePanelFragment;
import app.order.ticket.OrderTicketViewModel;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.TabBar;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.MultiClosePositionViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

/**
 * 一括決済画面 構成画面.
 */
public class TradeMultiCloseBaseFragment extends BaseFragment {

  /**
   * タブ.
   */
  private List<TradeMultiCloseTab> tabs;

  /**
   * Assigned by the subclass during view binding and cleared again in its onDestroyView.
   */
  protected ViewPager viewPager;

  protected ConnectionStatusView statusBar;

  /**
   * Set alongside viewPager and used by setupPager and onScreenSelected.
   */
  TabBar tabBar;

  /**
   * 一括決済画面のタブ定義.
   */
  private static abstract class TradeMultiCloseTab {

    /**
     * indexOfScreen compares this field by identity, so each tab needs a distinct Screen.
     */
    private final Screen screen;

    /**
     * Not final: onTitleChanged replaces it with messages from child screens, and onScreenSelected
     * shows the stored value whenever the tab is selected again.
     */
    private String title;

    private TradeMultiCloseTab(@NonNull Screen screen, @NonNull String title) {
      this.screen = screen;
      this.title = title;
    }

    /**
     * Called by the pager adapter's getItem, so every call must return a new fragment.
     */
    protected abstract BaseRateFragment createFragment();

    protected void updateTitle(@NonNull CharSequence title) {
      this.title = String.valueOf(title);
    }
  }

  /**
   * Polls rates for the symbols given by onPositionsChanged. It is observed with the fragment as
   * owner in observeRates.
   */
  private final PollingLiveData<Symbol, Rate> rateCache = new PollingLiveData<>(new RatePoller(1));

  private MultiClosePositionViewModel viewModel;

  /**
   * レートパネルViewModel.
   */
  private OrderTicketViewModel ratePanelViewModel;

  private final BroadcastReceiver messageReceiver =
      new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
          // Shown error messages stop polling and dismissed ones restart it. This goes through the
          // same updateStreaming call as the header dialog callbacks.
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

  private void clearStatusBar() {
    statusBar.setDisconnected();
  }

  /**
   * These observers use getViewLifecycleOwner() as owner, while observeRates uses the fragment itself.
   */
  private void observeViewModel() {
    LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
    // positions sets the polled symbols and screen syncs pager, title and tab bar. message
    // overrides the title of the current tab.
    viewModel.positions.observe(lifecycleOwner, this::onPositionsChanged);
    viewModel.rate.observe(lifecycleOwner, this::onRateUpdated);
    viewModel.ratePaneState.observe(lifecycleOwner, this::onRatePaneState);
    viewModel.screen.observe(lifecycleOwner, this::onScreenSelected);
    viewModel.message.observe(lifecycleOwner, this::onTitleChanged);
  }

  private static List<TradeMultiCloseTab> createTabs(@NonNull Context context) {
    // The string array needs at least three entries, in tab order. titles[i] becomes tab i's
    // starting title.
    String[] titles = context.getResources().getStringArray(R.array.trade_multi_close_titles);
    List<TradeMultiCloseTab> tabs = new ArrayList<>();
    // Insertion order fixes the pager indices: streaming is 0, single is 1 and OCO is 2.
    // indexOfScreen maps a Screen back to one of these.
    tabs.add(
        new TradeMultiCloseTab(Screen.TradeMultiCloseStreaming, titles[0]) {
          @Override
          protected BaseRateFragment createFragment() {
            // All three children share the view model stored under this key in initViewModels.
            return TradeMultiCloseFragment.builder().viewModelKey("tradeMultiCloseViewModel").build();
          }
        });
    tabs.add(
        new TradeMultiCloseTab(Screen.TradeMultiCloseSingle, titles[1]) {
          @Override
          protected BaseRateFragment createFragment() {
            return TradeMultiCloseSingleFragment.builder().setViewModelKey("tradeMultiCloseViewModel").build();
          }
        });
    tabs.add(
        new TradeMultiCloseTab(Screen.TradeMultiCloseOco, titles[2]) {
          @Override
          protected BaseRateFragment createFragment() {
            return MultiCloseOcoFragment.builder().setViewModelKey("tradeMultiCloseViewModel").build();
          }
        });
    return tabs;
  }

  /**
   * レートパネルフラグメント.
   * @return TradePanelFragment
   */
  private TradePanelFragment createRatePanel() {
    // Matches the key ratePanelViewModel is stored under in initViewModels.
    return TradeRatePanelFragment.builder().withViewModelKey("tradeMultiCloseViewModel.ratePanel").build();
  }

  /**
   * ストリーミング制御.
   *
   * @param hidden ストリーミング制御フラグ
   */
  private void updateStreaming(boolean hidden) {
    // true hides the chart and stops polling, false shows it and restarts polling. The header
    // panel must already be added, as findHeaderPanel can return null.
    findHeaderPanel().setChartVisible(hidden);
    if (hidden) {
      rateCache.stopPolling();
    } else {
      rateCache.startPolling();
    }
  }

  /**
   * tradeHeaderPanelを取得.
   *
   * @return TradePanelFragment
   */
  private TradePanelFragment findHeaderPanel() {
    return (TradePanelFragment) getChildFragmentManager().findFragmentByTag(HEADER_PANEL_TAG);
  }

  /**
   * Linear search over the tabs. For example, TradeMultiCloseOco yields 2. A Screen that no tab
   * uses throws IllegalArgumentException.
   */
  private int indexOfScreen(@NonNull Screen destination) {
    for (int i = 0; i < tabs.size(); ++i) {
      if (tabs.get(i).screen == destination) {
        return i;
      }
    }
    throw new IllegalArgumentException();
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
   * Refresh, dialog shown and dialog dismissed all go through setStreaming. Side selection submits
   * an order for the chosen side through the view model.
   */
  private TradePanelFragment attachHeaderListener(@NonNull TradePanelFragment fragment) {
    fragment.setListener(
        new EmptyHeaderPanelListener() {

          @Override
          public void onRefresh() {
            // Streaming is restarted before the reset, the same as when a dialog is dismissed.
            setStreaming(false);
            // リフレッシュが指示されたら、Tradeレイアウト全体の情報を更新する
            viewModel.reset();
          }

          @Override
          public void onDialogShown() {
            setStreaming(true);
          }

          @Override
          public void onDialogDismissed() {
            setStreaming(false);
          }

          @Override
          public void onSideSelected(BuySellType buySellType) {
            viewModel.submitOrder(buySellType);
          }
        });
    return fragment;
  }

  private static final String HEADER_PANEL_TAG = "trade_header_panel";

  private void observeRates() {
    Observer<Outcome> outcomes = this::onRateEvent;
    // Registered in onCreate with the fragment as owner, so rates arrive whenever the fragment is
    // started, independent of the view.
    rateCache.observe(this, this::onRateChanged);
    rateCache.results.observe(this, outcomes);
  }

  private void setupPager() {
    // getCount and getItem read tabs, so createTabs must have run in onCreate before the pager is
    // set up.
    viewPager.setAdapter(
        new TaggedFragmentPagerAdapter(getChildFragmentManager()) {

          @Override
          public int getCount() {
            return tabs.size();
          }

          @Override
          public Fragment getItem(int index) {
            return tabs.get(index).createFragment();
          }
        });
    // A swipe writes the new tab's Screen into the view model, and the screen observer then
    // updates the title and tab bar.
    viewPager.addOnPageChangeListener(
        new ViewPager.SimpleOnPageChangeListener() {

          @Override
          public void onPageSelected(int index) {
            // インジケータと一括決済画面のMSGエリアのタイトルを変更
            viewModel.screen.setValue(tabs.get(index).screen);
          }
        });

    // Tab-bar taps take the same route through viewModel.screen as swipes.
    tabBar.setTabBarListener(this::onTabSelected);
  }

  private void initViewModels() {
    viewModel = new ViewModelProvider(this).get(MultiClosePositionViewModel.class);
    ViewModelStore.getInstance().storeViewModel("tradeMultiCloseViewModel", this, viewModel);

    ratePanelViewModel = new ViewModelProvider(this).get(OrderTicketViewModel.class);
    ViewModelStore.getInstance()
        .storeViewModel("tradeMultiCloseViewModel.ratePanel", this, ratePanelViewModel);
    // Only the sell flag is fixed here. The other rate-panel flags are set from each
    // RatePaneState.
    ratePanelViewModel.sellEnabled.setValue(false);
  }

  private void onPositionsChanged(@NonNull List<Position> list) {
    // Only the first position is read, so the list must be non-empty. Its subscription symbols
    // replace whatever the poller watched before.
    Position position = list.get(0);
    ratePanelViewModel.symbol.setValue(position.getSymbol());
    rateCache.replaceItems(position.getSymbol().getSymbolsForSubscription(), true);
  }

  private void onRateUpdated(Rate rate) {
    setUpdatedTime(rate.getUpdatedDatetime());
  }

  private void onRatePaneState(@NonNull RatePaneState state) {
    // Copies the pane state's side and three flags into the rate panel view model, one field each.
    ratePanelViewModel.buySellType.setValue(state.getBuySellType());
    ratePanelViewModel.visibleFlag.setValue(state.isEnableBuy());
    ratePanelViewModel.buyEnabled.setValue(state.isEnableSell());
    ratePanelViewModel.closeEnabled.setValue(state.isBitMatch());
  }

  private void onScreenSelected(Screen screen) {
    // Runs in this order: pager page, then the title stored for that tab (possibly replaced by
    // onTitleChanged), then the tab bar indicator.
    int index = indexOfScreen(screen);
    viewPager.setCurrentItem(index);
    setTitle(tabs.get(index).title);
    tabBar.setCurrentItem(index);
  }

  private void onTitleChanged(CharSequence title) {
    // サブ画面でMSGの変更が通知される場合
    tabs.get(viewPager.getCurrentItem()).updateTitle(title);
    setTitle(title);
  }

  /**
   * 一括決済ポップアップ表示の通知（親子フラグメント通信のため）.
   * @param fragment 子Fragment
   * @param dialogShown 本Fragmentのストリーミング制御フラグ
   */
  public static void notifyChildFragmentDialogState(BaseRateFragment fragment, boolean dialogShown) {
    // The getParentFragment() result must be a TradeMultiCloseBaseFragment, or the cast throws
    // ClassCastException.
    TradeMultiCloseBaseFragment baseFragment = (TradeMultiCloseBaseFragment) fragment.getParentFragment();
    // true stops polling while the child's dialog is open, and false restarts it.
    baseFragment.updateStreaming(dialogShown);
  }

  private void onRateEvent(@NonNull Outcome outcome) {
    if (outcome.error != null) {
      clearStatusBar();
      showError(outcome.error);
    }
  }

  private void onRateChanged(Rate rate) {
    DistinctLiveData<Rate> data;
    // A rate for getSymbol() goes to viewModel.rate and to the rate panel. A rate for any other
    // polled symbol goes only to streamRate.
    if (rate.getSymbol().equals(viewModel.getSymbol())) {
      viewModel.rate.setValue(rate);
      data = ratePanelViewModel.rate;
    } else {
      data = viewModel.streamRate;
    }
    // One setValue delivers the rate to whichever target the branch above chose.
    data.setValue(rate);
  }

  private void onTabSelected(View v, int index) {
    viewModel.screen.setValue(tabs.get(index).screen);
  }

  /**
   * Creates new instance of header panel fragment.
   *
   * @return TradePanelFragment
   */
  private TradePanelFragment createHeaderPanel() {
    return attachHeaderListener(createRatePanel());
  }

  /**
   * Sets streaming state: true (a dialog is shown) stops it, false restarts it.
   *
   * @param enabled true while a dialog is shown
   */
  private void setStreaming(boolean enabled) {
    updateStreaming(enabled);
  }

  private void setUpdatedTime(Date updatedTime) {
    statusBar.setUpdatedDatetime(updatedTime);
  }

  private void showError(Exception exception) {
    // A null activity drops the error. An activity that is not an ErrorListener makes the cast
    // throw ClassCastException.
    ErrorListener listener = (ErrorListener) getActivity();
    if (listener != null) {
      listener.onError(exception);
    }
  }

  /**
   * ヘッダーパネルを追加.
   */
  private void addHeaderPanel(boolean submitOrderPanel) {
    // Puts the header panel into trade_header_panel_container under HEADER_PANEL_TAG, built with
    // its listener by createHeaderPanel.
    FragmentUtils.findOrReplaceFragment(
        getChildFragmentManager(),
        R.id.trade_header_panel_container,
        HEADER_PANEL_TAG,
        this::createHeaderPanel,
        submitOrderPanel);
  }

  /**
   * ナビゲーションバーのタイトルを設定.
   *
   * @param title タイトル
   */
  private void setTitle(@NonNull CharSequence title) {
    NavigationBarView navigationBarView = ScreenRouter.findHost(this).getNavigationBar();
    NavigationBarModel model = navigationBarView.getNavigationBarModel();
    model.setTitleText(title);
    navigationBarView.setNavigationBarModel(model);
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
    viewModel.setMultiStreaming(true);
    viewModel.setListStreaming(true);
  }

  /**
   * Called by the subclass after tabBar, viewPager and statusBar are assigned. setupPager needs
   * the first two.
   */
  protected void setupViews() {
    observeViewModel();
    ensureHeaderPanel();
    setupPager();
  }

  /**
   * 初期化.
   *
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViewModels();
    observeRates();
    // tabs is built before any view exists, because the pager adapter and the screen and title
    // observers index into it.
    tabs = createTabs(requireContext());
  }
}
