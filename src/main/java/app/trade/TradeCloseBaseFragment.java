/*
 * Hosts the position-close screens: a tab bar and ViewPager with streaming, single and OCO pages,
 * a header rate panel and a connection status bar. onCreate creates two view models, stores them
 * under the keys the child fragments and panel are built with, observes a polling rate cache and
 * builds the tabs. A subclass binds tabBar, pager and statusBarView, then calls initViews. The
 * orderViewModel screen value drives page, title and tab. Rates are routed by whether their symbol
 * matches the position's. Error-message events pause rate polling until dismissed.
 */
package app.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import app.order.ticket.OrderTicketViewModel;
import app.screen.ScreenRouter;
import app.stream.RatePoller;
import app.trade.order.BaseRateFragment;
import app.trade.order.SingleCloseFragment;
import app.trade.order.TradeCloseOcoFragment;
import app.trade.order.TradeCloseStreamingFragment;
import app.trade.order.TradePanelFragment;
import app.trade.order.TradeRatePanelFragment;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.TabBar;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.ClosePositionViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

/**
 * 決済一覧のベースクラス
 */
public class TradeCloseBaseFragment extends BaseFragment {

    /**
     * Bound by the subclass in bindViews; setupPager and onScreenSelected use it, so it must be
     * set before initViews.
     */
    TabBar tabBar;
    protected ViewPager pager;
    /**
     * Shows the last rate update time and is set to disconnected when a rate error arrives.
     */
    protected ConnectionStatusView statusBarView;
    /**
     * Drives position, rate, pane state, screen and title; shared with the tab fragments under the
     * key tradeCloseViewModel.
     */
    private ClosePositionViewModel orderViewModel;
    /**
     * Shared with the header rate panel under tradeCloseViewModel.ratePanel; receives the symbol,
     * pane state and rates for the position's own symbol.
     */
    private OrderTicketViewModel ratePanelViewModel;

    /**
     * Polls rates for the symbols set in onPositionChanged; observed in subscribeRates and paused
     * or resumed by setErrorMessageVisible.
     */
    private final PollingLiveData<Symbol, Rate> rateCache = new PollingLiveData(new RatePoller(1));

    /**
     * Set in onCreate. The pager adapter, indexOfScreen and onTitleChanged read it, so it must be set
     * before any of them run.
     */
    private List<TabEntry> tabs;

    /**
     * 決済画面用AppEvent受信レシーバ
     */
    private final BroadcastReceiver errorMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other event type falls through the switch and is ignored.
            switch (AppEventBroadcaster.getAppEventType(intent)) {
                case showErrorMessage: {
                    setErrorMessageVisible(true);
                    break;
                }
                case dismissErrorMessage: {
                    setErrorMessageVisible(false);
                    break;
                }
            }

        }
    };

    /**
     * ステータスバーの情報をクリアする
     */
    private void clearStatusBar() {
        this.statusBarView.setDisconnected();
    }

    @Override
    public void onPause() {
        super.onPause();

        AppEventBroadcaster.unregisterReceiver(errorMessageReceiver);

        // Streaming stops while the fragment is not resumed and restarts in onResume.
        this.orderViewModel.setStreaming(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause. Keep them paired so the receiver is never
        // registered twice.
        AppEventBroadcaster.registerReceiver(errorMessageReceiver);

        this.orderViewModel.setStreaming(true);
    }

    /**
     * ViewModelの変更を監視する
     */
    private void observeViewModels() {
        // These observers follow the view lifecycle, so this must run after the view exists,
        // because getViewLifecycleOwner throws before that; it is reached through initViews from
        // the subclass's bindViews.
        final LifecycleOwner owner = getViewLifecycleOwner();
        orderViewModel.position.observe(owner, this::onPositionChanged);
        orderViewModel.rate.observe(owner, this::onRateUpdated);
        orderViewModel.ratePaneState.observe(owner, this::onRatePaneStateChanged);
        orderViewModel.screen.observe(owner, this::onScreenSelected);
        orderViewModel.message.observe(owner, this::onTitleChanged);
    }


    /**
     * タブを構築する
     *
     * @param context コンテキスト
     *
     * @return タブのリスト
     */
    private static List<TabEntry> buildTabs(Context context) {
        // The array must hold at least three titles, indexed 0 to 2 in the same order as the tabs
        // below, or the lookups throw.
        final String[] titles = context.getResources().getStringArray(R.array.trade_close_titles);

        final List<TabEntry> entries = new ArrayList();

        entries.add(new TabEntry(Screen.TradeCloseStreaming, titles[0]) {
            @Override
            protected BaseRateFragment createFragment() {
                // Each page fragment gets the key under which initViewModels stores
                // orderViewModel, so the key strings must stay identical.
                return TradeCloseStreamingFragment.builder().viewModelKey("tradeCloseViewModel").build();
            }
        });

        entries.add(new TabEntry(Screen.TradeCloseSingle, titles[1]) {
            @Override
            protected BaseRateFragment createFragment() {
                return SingleCloseFragment.builder().setViewModelKey("tradeCloseViewModel").build();
            }
        });

        entries.add(new TabEntry(Screen.TradeCloseOco, titles[2]) {
            @Override
            protected BaseRateFragment createFragment() {
                return TradeCloseOcoFragment.builder().withViewModelKey("tradeCloseViewModel").build();
            }
        });

        // List order is tab order: index 0 streaming, 1 single, 2 OCO, which indexOfScreen and the
        // pager rely on.
        return entries;
    }

    /**
     * レートパネルを作成する
     *
     * @return レートパネル
     */
    private TradePanelFragment createRatePanel() {
        // The key must match the one used for ratePanelViewModel in initViewModels.
        return TradeRatePanelFragment.builder().withViewModelKey("tradeCloseViewModel.ratePanel").build();
    }

    protected void initViews() {
        // All three steps use views bound by the subclass, so call this only after bindViews has
        // assigned them.
        observeViewModels();
        attachHeaderPanel();
        setupPager();
    }

    /**
     * エラーメッセージ表示時の制御
     *
     * @param isVisible エラーメッセージ表示時　true
     */
    private void setErrorMessageVisible(boolean isVisible) {
        // Both directions pass the flag on to the header panel's chart visibility, and the panel
        // must already be attached, since findHeaderPanel's result is used without a check.
        findHeaderPanel().setChartVisible(isVisible);
        if (isVisible) {
            // While an error message is shown no new rates are fetched; hiding it restarts
            // polling.
            this.rateCache.stopPolling();
        } else {
            this.rateCache.startPolling();
        }
    }

    /**
     * ヘッダパネルを検索する
     *
     * @return ヘッダパネル
     */
    private TradePanelFragment findHeaderPanel() {
        // The tag matches the one showHeaderPanel uses, so this finds the panel it added or one
        // the child fragment manager restored.
        return (TradePanelFragment) getChildFragmentManager().findFragmentByTag("trade_header_panel");
    }

    /**
     * 画面に対応するタブ画面インデックスを取得する
     *
     * @param screen 画面
     *
     * @return タブ画面インデックス
     */
    private int indexOfScreen(Screen screen) {
        // Linear search over the tab list; for example Screen.TradeCloseOco returns 2. A screen
        // with no tab throws IllegalArgumentException, so every value posted to
        // orderViewModel.screen must be one of the three.
        for (int i = 0; i < this.tabs.size(); i++) {
            if (this.tabs.get(i).screen == screen) {
                return i;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * ヘッダーパネルを配置する
     */
    private void attachHeaderPanel() {
        TradePanelFragment fragment = findHeaderPanel();
        // With no panel yet, one is created without a back stack entry; an existing panel, as
        // after recreation, only gets a new listener bound to this instance.
        if (fragment == null) {
            showHeaderPanel(false);
        } else {
            setHeaderPanelListener(fragment);
        }
    }

    /**
     * ヘッダーパネルのリスナを設定する
     *
     * @param panel ヘッダーパネル
     *
     * @return ヘッダーパネル
     */
    private TradePanelFragment setHeaderPanelListener(TradePanelFragment panel) {
        // Submit and refresh hide the error message, start trading shows it, refresh also resets
        // orderViewModel, and choosing a side submits an order of that type; other callbacks keep
        // their no-op behavior.
        panel.setListener(new EmptyHeaderPanelListener() {
            @Override
            public void onSubmit() {
                toggleErrorMessage(false);
            }

            @Override
            public void onSideSelected(BuySellType type) {
                orderViewModel.submitOrder(type);
            }

            @Override
            public void onStartTrading() {
                toggleErrorMessage(true);
            }

            @Override
            public void onRefresh() {
                toggleErrorMessage(false);
                orderViewModel.reset();
            }
        });

        // Returned so createHeaderPanel can chain creation and listener setup.
        return panel;
    }

    /**
     * レートを購読する
     */
    private void subscribeRates() {
        // Observed with the fragment itself as owner, not its view, so these observers outlive
        // each view and stay until the fragment is destroyed; rate values and result outcomes go
        // to separate handlers.
        Observer<Outcome> resultObserver = this::onRateError;
        this.rateCache.observe(this, this::onRateReceived);
        this.rateCache.results.observe(this, resultObserver);
    }

    /**
     * ViewPagerをセットアップする
     */
    private void setupPager() {
        // Pages are created on demand from the tab entries, each call building a new fragment.
        this.pager.setAdapter(new TaggedFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabs.get(position).createFragment();
            }
        });

        this.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe only writes the screen to the view model; the screen observer then
                // updates pager, title and tab bar.
                orderViewModel.screen.setValue(tabs.get(position).screen);
            }
        });

        // Tab taps also go through the view model via onTabSelected.
        this.tabBar.setTabBarListener(this::onTabSelected);
    }

    /**
     * orderViewModelを設定する
     */
    private void initViewModels() {
        // Both view models are scoped to this fragment, and the rate panel's sell button starts
        // disabled.
        this.orderViewModel = new ViewModelProvider(this).get(ClosePositionViewModel.class);
        ViewModelStore.getInstance().storeViewModel("tradeCloseViewModel", this, orderViewModel);
        this.ratePanelViewModel = new ViewModelProvider(this).get(OrderTicketViewModel.class);
        ViewModelStore.getInstance().storeViewModel("tradeCloseViewModel.ratePanel", this, ratePanelViewModel);
        ratePanelViewModel.sellEnabled.setValue(false);
    }

    /**
     * ポジション変更ハンドラ
     *
     * @param position Position
     */
    private void onPositionChanged(Position position) {
        // A position change retargets the rate panel and replaces the polled symbols with those
        // the position's symbol lists for subscription.
        this.ratePanelViewModel.symbol.setValue(position.getSymbol());
        this.rateCache.replaceItems(position.getSymbol().getSymbolsForSubscription(), true);
    }

    /**
     * Rate更新ハンドラ
     *
     * @param rate Rate
     */
    private void onRateUpdated(Rate rate) {
        this.showUpdatedDatetime(rate.getUpdatedDatetime());
    }

    /**
     * レートパネルステータス変更ハンドラ
     *
     * @param state RatePaneState
     */
    private void onRatePaneStateChanged(RatePaneState state) {
        // Each pane-state change rewrites the panel's side and three flags in one pass.
        this.ratePanelViewModel.buySellType.setValue(state.getBuySellType());
        this.ratePanelViewModel.visibleFlag.setValue(state.isEnableBuy());
        this.ratePanelViewModel.buyEnabled.setValue(state.isEnableSell());
        this.ratePanelViewModel.closeEnabled.setValue(state.isBitMatch());
    }

    /**
     * 画面選択時の処理
     *
     * @param screen 選択された画面
     */
    private void onScreenSelected(Screen screen) {
        // For example TradeCloseSingle gives index 1, so the pager moves to page 1, the tab bar to
        // tab 1, and the title becomes that tab's stored title.
        final int index = this.indexOfScreen(screen);
        this.pager.setCurrentItem(index);
        this.setTitle(this.tabs.get(index).title);
        this.tabBar.setCurrentItem(index);
    }

    /**
     * ScreenTitleを変更する
     *
     * @param title 払い出されたScreenTitle
     */
    private void onTitleChanged(CharSequence title) {
        // Storing the title on the current tab's entry lets onScreenSelected show it again when
        // that page is selected later.
        this.tabs.get(this.pager.getCurrentItem()).updateTitle(title);
        this.setTitle(title);
    }

    /**
     * エラーメッセージの表示/非表示切り替え時の処理
     *
     * @param fragment  切り替えを行うフラグメント
     * @param isVisible エラーメッセージ表示の場合 true
     */
    public static void notifyChildFragmentDialogState(BaseRateFragment fragment, boolean isVisible) {
        ((TradeCloseBaseFragment) fragment.getParentFragment()).setErrorMessageVisible(isVisible);
    }

    /**
     * レートエラー受信時の処理
     *
     * @param outcome 受信結果
     */
    private void onRateError(Outcome outcome) {
        // Outcomes without an error are ignored; with one, the status bar goes to disconnected and
        // the error goes to the activity.
        if (outcome.error != null) {
            clearStatusBar();
            reportError(outcome.error);
        }
    }

    /**
     * レートを受信する
     *
     * @param rate 受信したレート
     */
    private void onRateReceived(Rate rate) {
        // orderViewModel.position must hold a value before any rate arrives, since its symbol is
        // read without a check. Example: with a position in symbol A, a rate for A goes to
        // orderViewModel.rate and ratePanelViewModel.rate, while a rate for any other polled
        // symbol goes only to orderViewModel.streamRate.
        final Position position = this.orderViewModel.position.getValue();
        final DistinctLiveData<Rate> rateEmitter = rate.getSymbol().equals(position.getSymbol()) ? this.ratePanelViewModel.rate :
                                                   this.orderViewModel.streamRate;

        if (rate.getSymbol().equals(position.getSymbol())) {
            this.orderViewModel.rate.setValue(rate);
        }

        rateEmitter.setValue(rate);
    }

    /**
     * タブ選択時の処理
     *
     * @param view タブ画面のビュー
     * @param i    画面を示すviewPagerアイテムのインデックス
     */
    private void onTabSelected(View view, int i) {
        this.orderViewModel.screen.setValue(this.tabs.get(i).screen);
    }

    /**
     * レートパネルを作成する
     *
     * @return レートパネル
     */
    private TradePanelFragment createHeaderPanel() {
        // Used as the supplier in showHeaderPanel, so a panel created there already has its
        // listener.
        return setHeaderPanelListener(createRatePanel());
    }

    /**
     * エラーメッセージの表示/非表示を切り替える
     *
     * @param isVisible エラーメッセージ表示時 true
     */
    private void toggleErrorMessage(boolean isVisible) {
        setErrorMessageVisible(isVisible);
    }

    /**
     * レート更新時間を表示する
     *
     * @param date レート更新時間
     */
    private void showUpdatedDatetime(Date date) {
        this.statusBarView.setUpdatedDatetime(date);
    }

    /**
     * エラーを報告する
     *
     * @param e 発生したエラー
     */
    private void reportError(Exception e) {
        // The object getActivity() returns must implement ErrorListener or the cast throws. When it is null
        // the error is dropped.
        final ErrorListener listener = (ErrorListener) getActivity();
        if (listener != null) {
            listener.onError(e);
        }
    }

    /**
     * レートパネルを表示する
     */
    private void showHeaderPanel(boolean addBackStack) {
        final TradeCloseBaseFragment self = this;
        // Adds the panel under trade_header_panel in trade_rate_container; that tag is what
        // findHeaderPanel looks up.
        FragmentUtils.findOrReplaceFragment(getChildFragmentManager(), R.id.trade_rate_container, "trade_header_panel",
                () -> self.createHeaderPanel(), addBackStack);
    }

    /**
     * タイトルを設定する
     *
     * @param title タイトル
     */
    private void setTitle(CharSequence title) {
        // Reads the host's current bar model, changes its title and writes the model back to the
        // bar.
        NavigationBarView v = ScreenRouter.findHost(this).getNavigationBar();
        NavigationBarModel model = v.getNavigationBarModel();
        model.setTitleText(title);
        v.setNavigationBarModel(model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // View models must exist before subscribeRates and before the subclass binds views, since
        // the handlers and initViews read them.
        super.onCreate(savedInstanceState);
        initViewModels();
        subscribeRates();
        // Tabs are built here, before any view exists, so the pager adapter and screen observer
        // find them.
        this.tabs = buildTabs(requireContext());
    }


    /**
     * One tab: a fixed screen, a title that onTitleChanged may replace, and a factory for the page
     * fragment that the pager adapter calls.
     */
    private abstract static class TabEntry {
        private final Screen screen;
        private String title;

        private TabEntry(Screen screen, String title) {
            this.screen = screen;
            this.title = title;
        }

        protected void updateTitle(CharSequence title) {
            // String.valueOf turns a null title into the text null rather than throwing.
            this.title = String.valueOf(title);
        }

        protected abstract BaseRateFragment createFragment();
    }
}
