/*
 * Feeds two view models from ViewModelStore with polled data. The order model's symbol drives a
 * rate poller and a cash-balance poller, and their results go back into the order and pane models.
 * onCreate asks for both view models by key, subscribes to the pollers with the fragment lifecycle
 * and builds the tab list. observeViewModels runs only once the view and both models are present,
 * so each arrival and initViews tries it. Polling is stopped while an error message or a child
 * dialog is shown, and restarted when it goes away.
 */
package app.trade.order;

import app.screen.ScreenHost;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.appevent.AppEventBroadcaster;
import app.base.BaseFragment;
import app.common.data.Outcome;
import app.common.data.PollingLiveData;
import app.fragment.TaggedFragmentPagerAdapter;
import app.navigation.ErrorListener;
import app.order.ticket.OrderTicketViewModel;
import app.screen.ScreenRouter;
import app.stream.CashBalanceListPoller;
import app.stream.RatePoller;
import app.trade.TradeOpenFragment;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.TabBar;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderViewModel;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

/**
 * Hosts the streaming, single and OCO open-order tabs over a ViewPager. orderViewModel.initialScreen
 * decides the selected tab: the pager and the tab bar write to it, and onScreenSelected moves the
 * pager, title and tab bar to match.
 */
public class TradeOpenTabFragment extends BaseFragment {
    protected String orderViewModelKey;
    protected String paneViewModelKey;

    TabBar tabBar;
    protected ViewPager viewPager;

    private OrderViewModel orderViewModel;
    private OrderTicketViewModel paneViewModel;
    private List<TabItem> tabItems;

    /**
     * The poller arguments are passed through as given. The two stores differ only in the poller
     * they wrap.
     */
    private final PollingLiveData<Symbol, Rate> rateStore = new PollingLiveData(new RatePoller(1));
    private final PollingLiveData<CashBalanceListSearchCondition, PagingResponseCashBalanceList<CashBalanceList>> cashBalanceStore = new PollingLiveData(new CashBalanceListPoller(5));


    private final BroadcastReceiver errorMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the show and dismiss events toggle the error state. Any other event type is
            // ignored.
            switch (AppEventBroadcaster.getAppEventType(intent)) {
                case showErrorMessage:
                    TradeOpenTabFragment.this.setErrorMessageShown(true);
                    break;
                case dismissErrorMessage:
                    TradeOpenTabFragment.this.setErrorMessageShown(false);
                    break;
            }
        }
    };

    private abstract static class TabItem {
        /**
         * Identity of the tab. indexOfScreen matches on it to turn a Screen into a pager position.
         */
        private final Screen screen;
        private String title;

        private TabItem(Screen screen, String title) {
            this.screen = screen;
            this.title = title;
        }

        protected abstract BaseRateFragment createFragment();

        /**
         * Mutable so that a title reported by a child tab replaces the default one.
         */
        protected void setTitle(CharSequence title) {
            this.title = String.valueOf(title);
        }
    }

    private void observeViewModels() {
        // Requires the view and both view models. Each of the three callers retries, and the last
        // to arrive does the binding.
        if (getView() == null) {
            return;
        }
        if (orderViewModel == null) {
            return;
        }
        if (paneViewModel == null) {
            return;
        }
        LifecycleOwner owner = getViewLifecycleOwner();

        orderViewModel.symbolState.observe(owner, (s) -> TradeOpenTabFragment.this.onSymbolChanged(s));
        orderViewModel.ratePaneState.observe(owner, (state) -> TradeOpenTabFragment.this.onRatePaneChanged(state));
        orderViewModel.initialScreen.observe(owner, (screen) -> TradeOpenTabFragment.this.onScreenSelected(screen));
        orderViewModel.message.observe(owner, (title) -> TradeOpenTabFragment.this.onTabTitleChanged(title));
    }

    private static List<TabItem> createTabItems(Context context) {
        // The title array needs at least three entries, read in tab order, or indexing throws.
        String[] titles = context.getResources().getStringArray(R.array.otcex_trade_open_titles);
        List<TabItem> items = new ArrayList<>();

        items.add(new TabItem(Screen.TradeOpenStreaming, titles[0]) {
            @Override
            public BaseRateFragment createFragment() {
                // All three tabs get the same key, so the children share one view model in
                // ViewModelStore.
                return TradeOpenStreamingFragment2.builder().viewModelKey("tradeOpenViewModel").build();
            }
        });
        items.add(new TabItem(Screen.TradeOpenSingle, titles[1]) {
            @Override
            public BaseRateFragment createFragment() {
                return OtcTradeOpenSingleFragment.builder().setViewModelKey("tradeOpenViewModel").build();
            }
        });
        items.add(new TabItem(Screen.TradeOpenOco, titles[2]) {
            @Override
            public BaseRateFragment createFragment() {
                return OtcexTradeOpenOcoFragment.builder().withViewModelKey("tradeOpenViewModel").build();
            }
        });
        return items;
    }

    private int indexOfScreen(Screen screen) {
        for (int i = 0; i < this.tabItems.size(); i++) {
            if (this.tabItems.get(i).screen == screen) {
                return i;
            }
        }
        // Every Screen written to orderViewModel.initialScreen must have a tab here, or this throws.
        throw new IllegalArgumentException();
    }

    private void setErrorMessageShown(boolean show) {
        // The header error line is only toggled when the parent is a TradeOpenFragment. Polling
        // stops or restarts either way.
        Fragment parent = getParentFragment();

        if (parent instanceof TradeOpenFragment) {
            ((TradeOpenFragment) parent).findHeaderPanel().setErrorMessageVisible(show);
        }

        if (show) {
            rateStore.stopPolling();
            cashBalanceStore.stopPolling();
        } else {
            rateStore.startPolling();
            cashBalanceStore.startPolling();
        }
    }

    private void observeStores() {
        Observer<Outcome> statusObserver = (outcome) -> TradeOpenTabFragment.this.onRateStatusChanged(outcome);
        // Observed with the fragment as owner, because this runs in onCreate before any view
        // exists.
        rateStore.observe(this, (p) -> TradeOpenTabFragment.this.onRateUpdated(p));
        // Both stores report status through the same observer, so a cash-balance failure also sets
        // rateError.
        rateStore.results.observe(this, statusObserver);
        cashBalanceStore.observe(this, (p) -> TradeOpenTabFragment.this.onCashBalanceLoaded(p));
        cashBalanceStore.results.observe(this, statusObserver);
    }


    private void setupTabs() {
        this.viewPager.setAdapter(new TaggedFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return TradeOpenTabFragment.this.tabItems.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Each call builds a new child through the tab's factory.
                return TradeOpenTabFragment.this.tabItems.get(position).createFragment();
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe only writes the screen. onScreenSelected, observing initialScreen, then
                // updates the title and tab bar.
                TradeOpenTabFragment.this.orderViewModel.initialScreen.setValue(TradeOpenTabFragment.this.tabItems.get(position).screen);
            }
        });
        this.tabBar.setTabBarListener((view, position) -> TradeOpenTabFragment.this.onTabSelected(view, position));
    }


    private void onSymbolChanged(Symbol s) {
        // A symbol change retargets both pollers. The cash-balance condition is rebuilt for the
        // new symbol each time.
        paneViewModel.symbol.setValue(s);
        this.rateStore.updateItem(s, true);
        CashBalanceListSearchCondition cond = new CashBalanceListSearchCondition();
        cond.setSymbol(s);
        this.cashBalanceStore.updateItem(cond, true);
    }

    private void onRatePaneChanged(RatePaneState state) {
        // All five pane fields are overwritten on every state change, from the getters paired
        // here.
        paneViewModel.buySellType.setValue(state.getBuySellType());
        paneViewModel.visibleFlag.setValue(state.isEnableBuy());
        paneViewModel.buyEnabled.setValue(state.isEnableSell());
        paneViewModel.orderEnabled.setValue(state.isEnableSetting());
        paneViewModel.closeEnabled.setValue(state.isBitMatch());
    }

    private void onScreenSelected(Screen screen) {
        // Uses the same index for pager, title and tab bar, so all three stay in step.
        int idx = this.indexOfScreen(screen);
        this.viewPager.setCurrentItem(idx);
        this.updateTitle(this.tabItems.get(idx).title);
        this.tabBar.setCurrentItem(idx);
    }

    private void onTabTitleChanged(CharSequence title) {
        // Stores the title on the tab now showing, so returning to that tab through
        // onScreenSelected restores it.
        this.tabItems.get(this.viewPager.getCurrentItem()).setTitle(title);
        this.updateTitle(title);
    }

    private void onRateStatusChanged(Outcome outcome) {
        // Outcomes without an error are ignored. An error both flags the order model and goes to
        // the activity.
        if (outcome.error != null) {
            orderViewModel.rateError.setValue(true);
            this.reportError(outcome.error);
        }
    }

    private void onRateUpdated(Rate r) {
        // The same rate goes to both the order model and the pane model.
        orderViewModel.rateState.setValue(r);
        paneViewModel.rate.setValue(r);
    }

    private void onCashBalanceLoaded(PagingResponseCashBalanceList<CashBalanceList> list) {
        orderViewModel.cashBalanceList.setValue(list);
    }

    private void onTabSelected(View tab, int position) {
        this.orderViewModel.initialScreen.setValue(this.tabItems.get(position).screen);
    }


    private void onOrderViewModelReady(String key, ViewModel viewModel) {
        orderViewModel = (OrderViewModel) viewModel;
        observeViewModels();
    }

    private void onPaneViewModelReady(String key, ViewModel viewModel) {
        paneViewModel = (OrderTicketViewModel) viewModel;
        observeViewModels();
    }

    // ダイアログ表示中はエラー表示時と同じくポーリングを止める
    public static void notifyChildFragmentDialogState(TradeOpenTabFragment fragment, boolean isOpen) {
        // Overload for callers that already hold the tab fragment.
        fragment.setChildDialogOpen(isOpen);
    }

    public static void notifyChildFragmentDialogState(BaseRateFragment fragment, boolean isOpen) {
        // The value returned by fragment.getParentFragment() must be a TradeOpenTabFragment, otherwise this cast
        // throws ClassCastException.
        final TradeOpenTabFragment parent = (TradeOpenTabFragment) fragment.getParentFragment();
        parent.setChildDialogOpen(isOpen);
    }

    private void setChildDialogOpen(boolean isOpen) {
        // A child dialog reuses the error path, so opening one also shows the header error line
        // when the parent is a TradeOpenFragment.
        this.setErrorMessageShown(isOpen);
    }


    private void reportError(Exception e) {
        // The activity must implement ErrorListener or this cast throws. A detached fragment has
        // no activity, so nothing is reported.
        ErrorListener listener = (ErrorListener) getActivity();

        if (listener != null) {
            listener.onError(e);
        }
    }

    private void updateTitle(CharSequence title) {
        ScreenHost router = ScreenRouter.findHost(this);
        NavigationBarView navbar = router.getNavigationBar();
        NavigationBarModel model = navbar.getNavigationBarModel();

        // The title is always set under the OTCEX category.
        model.setTitleText(this.getActivity(), SymbolCategoryType.OTCEX, title);
        navbar.setNavigationBarModel(model);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Keep the two calls matched.
        AppEventBroadcaster.unregisterReceiver(this.errorMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventBroadcaster.registerReceiver(this.errorMessageReceiver);
        // orderViewModel must already have arrived from ViewModelStore by now, since it is used
        // without a null check.
        orderViewModel.refresh();
    }

    protected void initViews() {
        observeViewModels();
        setupTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both keys must be set before onCreate. The models arrive through these callbacks,
        // possibly later.
        ViewModelStore.getInstance().observe(orderViewModelKey, (key, viewModel) -> TradeOpenTabFragment.this.onOrderViewModelReady(key, viewModel));
        ViewModelStore.getInstance().observe(paneViewModelKey, (key, viewModel) -> TradeOpenTabFragment.this.onPaneViewModelReady(key, viewModel));

        this.observeStores();
        // The tabs exist before initViews calls setupTabs, which reads them for the adapter.
        this.tabItems = createTabItems(this.requireContext());
    }
}
