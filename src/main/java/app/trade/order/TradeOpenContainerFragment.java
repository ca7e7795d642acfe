/*
 * Holds the five order-entry tabs of the open-order screen in a ViewPager with a tab bar and feeds
 * them rates and margin status. onCreate asks ViewModelStore for two view models by key, observes
 * two polling caches on the fragment's lifecycle and builds the tab list; once a view exists and
 * both models have arrived, bindViewModels observes the trade model on the view lifecycle. The
 * trade model's initialScreen is the single route for tab changes: swipes and tab taps write it,
 * and onScreenChanged moves the pager, the tab bar and the title together. A symbol change goes to
 * the rate model and re-keys both caches, whose values and errors flow back into the models.
 * Error-message broadcasts, received between onResume and onPause, and child dialogs stop or
 * restart polling through setRatesActive.
 */
package app.trade.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import app.stream.RatePoller;
import app.stream.RegularMarginStatusPoller;
import app.common.data.Outcome;
import app.common.data.PollingLiveData;
import app.trade.TradeOpenFragment;
import app.appevent.AppEventBroadcaster;
import app.navigation.ErrorListener;
import app.screen.ScreenRouter;
import app.order.ticket.OrderTicketViewModel;
import app.base.BaseFragment;
import app.fragment.TaggedFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.TabBar;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderPanelViewModel;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

public class TradeOpenContainerFragment extends BaseFragment {

    /**
     * Built in onCreate and read by the pager adapter, the page listener, tab selection and
     * indexOfScreen, so all of these need onCreate to have run.
     */
    private List<TabItem> tabItems;

    /**
     * Only read here, in onCreate, to look up the OrderPanelViewModel in ViewModelStore.
     */
    protected String tradeViewModelKey;
    /**
     * Null until the store callback delivers it; bindViewModels does nothing while it is null.
     */
    private OrderPanelViewModel tradeViewModel;
    protected String rateViewModelKey;
    private OrderTicketViewModel rateViewModel;

    /**
     * Polls rates for the symbol passed through updateItem. Values go to both view models, and
     * results go to onRateFailed.
     */
    private final PollingLiveData<Symbol, Rate> rateCache = new PollingLiveData<>(new RatePoller(1));

    /**
     * Polls margin status for the same symbol. Its values go to the trade model, and its errors
     * clear that status.
     */
    private final PollingLiveData<Symbol, RegularMarginStatus> marginStatusCache = new PollingLiveData<>(new RegularMarginStatusPoller(7));

    protected ViewPager viewPager;
    TabBar tabBar;

    /**
     * Called from setupContent and from each view model callback. It does nothing until getView() is
     * non-null and both view models have arrived, so observers attach only once all three are
     * ready.
     */
    private void bindViewModels() {
        if (this.getView() != null && this.tradeViewModel != null && this.rateViewModel != null) {
            LifecycleOwner owner = this.getViewLifecycleOwner();
            TradeOpenContainerFragment self = TradeOpenContainerFragment.this;
            // These observers use the view lifecycle owner, so they end with the view, and a new
            // view needs another bindViewModels call such as the one in setupContent.
            TradeOpenContainerFragment.this.tradeViewModel.symbolState.observe(owner, symbol -> self.onSymbolChanged(symbol));
            TradeOpenContainerFragment.this.tradeViewModel.ratePaneState.observe(owner, ratePaneState -> self.onRatePaneChanged(ratePaneState));
            TradeOpenContainerFragment.this.tradeViewModel.initialScreen.observe(owner, screen -> self.onScreenChanged(screen));
            TradeOpenContainerFragment.this.tradeViewModel.message.observe(owner, title -> self.onTitleChanged(title));
        }
    }

    private void onSymbolChanged(@Nullable Symbol symbol) {
        // The same symbol goes to the rate model and to both caches with true as the second
        // argument, so both pollers follow the selected symbol.
        TradeOpenContainerFragment.this.rateViewModel.symbol.setValue(symbol);
        TradeOpenContainerFragment.this.rateCache.updateItem(symbol, true);
        TradeOpenContainerFragment.this.marginStatusCache.updateItem(symbol, true);
    }

    private void onRatePaneChanged(RatePaneState ratePaneState) {
        TradeOpenContainerFragment.this.rateViewModel.buySellType.setValue(ratePaneState.getBuySellType());
        TradeOpenContainerFragment.this.rateViewModel.visibleFlag.setValue(ratePaneState.isEnableBuy());
        TradeOpenContainerFragment.this.rateViewModel.buyEnabled.setValue(ratePaneState.isEnableSell());
        TradeOpenContainerFragment.this.rateViewModel.orderEnabled.setValue(ratePaneState.isEnableSetting());
        TradeOpenContainerFragment.this.rateViewModel.closeEnabled.setValue(ratePaneState.isBitMatch());
    }

    @NonNull
    private static List<TabItem> createTabs(@NonNull Context context) {
        String[] titles = context.getResources().getStringArray(R.array.otcfx_trade_open_titles);
        List<TabItem> tabItems = new ArrayList<>();
        // titles is indexed 0 to 4, so the string array needs at least five entries or this throws
        // ArrayIndexOutOfBoundsException. Each tab fragment is built with the fixed key
        // tradeOpenViewModel, not with tradeViewModelKey.
        tabItems.add(new TabItem(Screen.TradeOpenStreaming, titles[0]) {
            public BaseRateFragment createFragment() {
                return TradeOpenStreamingFragment.builder().setViewModelKey("tradeOpenViewModel").build();
            }
        });
        tabItems.add(new TabItem(Screen.TradeOpenSingle, titles[1]) {
            public BaseRateFragment createFragment() {
                return OtcfxTradeOpenSingleFragment.builder().setViewModelKey("tradeOpenViewModel").build();
            }
        });
        tabItems.add(new TabItem(Screen.TradeOpenIfd, titles[2]) {
            public BaseRateFragment createFragment() {
                return OpenIfdFragment.builder().withViewModelKey("tradeOpenViewModel").build();
            }
        });
        tabItems.add(new TabItem(Screen.TradeOpenOco, titles[3]) {
            public BaseRateFragment createFragment() {
                return OtcfxTradeOpenOcoFragment.builder().setViewModelKey("tradeOpenViewModel").build();
            }
        });
        tabItems.add(new TabItem(Screen.TradeOpenIfo, titles[4]) {
            public BaseRateFragment createFragment() {
                return OtcfxTradeOpenIfoFragment.builder().setViewModelKey("tradeOpenViewModel").build();
            }
        });
        return tabItems;
    }

    private void setupPager() {
        // Tab fragments are created per position. The count follows tabItems, which must already
        // be built in onCreate.
        this.viewPager.setAdapter(new TaggedFragmentPagerAdapter(this.getChildFragmentManager()) {
            public int getCount() {
                return TradeOpenContainerFragment.this.tabItems.size();
            }

            // Builds a new fragment from the TabItem whenever the adapter asks for a position.
            public Fragment getItem(int position) {
                TabItem item = TradeOpenContainerFragment.this.tabItems.get(position);
                return item.createFragment();
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                // A swipe only writes initialScreen; the initialScreen observer then syncs the
                // pager, tab bar and title.
                TradeOpenContainerFragment.this.tradeViewModel.initialScreen.setValue(TradeOpenContainerFragment.this.tabItems.get(position).screen);
            }
        });
        this.tabBar.setTabBarListener((view, position) -> TradeOpenContainerFragment.this.onTabSelected(view, position));
    }

    /**
     * Linear search comparing with ==. A screen that matches no tab throws
     * IllegalArgumentException, which reaches the initialScreen observer through onScreenChanged.
     */
    private int indexOfScreen(Screen screen) {
        for (int i = 0; i < this.tabItems.size(); ++i) {
            TabItem item = this.tabItems.get(i);
            if (item.screen == screen) {
                return i;
            }
        }

        throw new IllegalArgumentException();
    }

    private void observeRates() {

        TradeOpenContainerFragment self = TradeOpenContainerFragment.this;

        // One observer shared by the results of both caches, so a failure from either the rate or
        // the margin poller sets rateError and reports the error.
        Observer<Outcome> rateObserver = outcome -> {
            self.onRateFailed(outcome);
        };

        // Observed with the fragment as owner, unlike the view-model observers, so these survive
        // view re-creation and are registered once, in onCreate.
        TradeOpenContainerFragment.this.rateCache.observe(this, rate -> {
            self.onRateChanged(rate);
        });

        TradeOpenContainerFragment.this.rateCache.results.observe(this, rateObserver);

        TradeOpenContainerFragment.this.marginStatusCache.observe(this, marginStatus -> self.onMarginStatusChanged(marginStatus));
        TradeOpenContainerFragment.this.marginStatusCache.errors.observe(this, outcome -> {
            self.onMarginStatusCleared(outcome);
        });
        TradeOpenContainerFragment.this.marginStatusCache.results.observe(this, rateObserver);
    }

    /**
     * true pauses polling on both caches and false resumes it. The fragment from getParentFragment(), when it is
     * a TradeOpenFragment, gets the same flag for its header panel.
     */
    private void setRatesActive(boolean active) {
        // When the parent is not a TradeOpenFragment, including when there is no parent, only
        // polling changes.
        Fragment childFragment = TradeOpenContainerFragment.this.getParentFragment();
        if (childFragment instanceof TradeOpenFragment) {
            ((TradeOpenFragment)childFragment).findHeaderPanel().setDialogShowing(active);
        }

        if (active) {
            TradeOpenContainerFragment.this.rateCache.stopPolling();
            TradeOpenContainerFragment.this.marginStatusCache.stopPolling();
        } else {
            TradeOpenContainerFragment.this.rateCache.startPolling();
            TradeOpenContainerFragment.this.marginStatusCache.startPolling();
        }
    }

    private void onRateFailed(Outcome outcome) {
        // Results without an error are ignored; an error marks the trade model and is passed to
        // the activity.
        if (outcome.error != null) {
            TradeOpenContainerFragment.this.tradeViewModel.rateError.setValue(Boolean.TRUE);
            TradeOpenContainerFragment.this.showError(outcome.error);
        }
    }

    private void onRateChanged(Rate rate) {
        TradeOpenContainerFragment.this.tradeViewModel.rateState.setValue(rate);
        TradeOpenContainerFragment.this.rateViewModel.rate.setValue(rate);
    }

    private void onMarginStatusChanged(RegularMarginStatus marginStatus) {
        TradeOpenContainerFragment.this.tradeViewModel.regularMarginStatus.setValue(marginStatus);
    }

    private void onMarginStatusCleared(Outcome outcome) {
        // Any error from the margin poller sets the status to null, so consumers see no status
        // until the next value arrives.
        TradeOpenContainerFragment.this.tradeViewModel.regularMarginStatus.setValue(null);
    }

    private void onTabSelected(View tabBar, int which) {
        // Tab taps go through initialScreen just as swipes do.
        TradeOpenContainerFragment.this.tradeViewModel.initialScreen.setValue(TradeOpenContainerFragment.this.tabItems.get(which).screen);
    }

    private void onScreenChanged(Screen screen) {
        // Example: TradeOpenOco is at index 3, so the pager and tab bar move to the fourth tab and
        // that tab's stored title becomes the navigation title.
        int which = TradeOpenContainerFragment.this.indexOfScreen(screen);
        TradeOpenContainerFragment.this.viewPager.setCurrentItem(which);
        TradeOpenContainerFragment.this.updateTitle(TradeOpenContainerFragment.this.tabItems.get(which).title);
        TradeOpenContainerFragment.this.tabBar.setCurrentItem(which);
    }

    private void onTitleChanged(CharSequence title) {
        // The title is stored on the tab now shown, so when onScreenChanged returns to that tab it
        // shows the same title.
        int which = TradeOpenContainerFragment.this.viewPager.getCurrentItem();
        TradeOpenContainerFragment.this.tabItems.get(which).setTitle(title);
        TradeOpenContainerFragment.this.updateTitle(title);
    }

    /**
     * Both overloads end in setRatesActive; the BaseRateFragment one lets a tab fragment report
     * its dialog through its parent.
     */
    public static void notifyChildFragmentDialogState(TradeOpenContainerFragment self, boolean visible) {
        self.applyChildDialogState(visible);
    }

    /**
     * The cast throws unless getParentFragment() gives a TradeOpenContainerFragment.
     */
    public static void notifyChildFragmentDialogState(BaseRateFragment self, boolean visible) {
        ((TradeOpenContainerFragment)self.getParentFragment()).applyChildDialogState(visible);
    }

    private void onTradeViewModelReady(String key, ViewModel viewModel) {
        TradeOpenContainerFragment.this.tradeViewModel = (OrderPanelViewModel) viewModel;
        TradeOpenContainerFragment.this.bindViewModels();
    }

    private void onRateViewModelReady(String key, ViewModel viewModel) {
        TradeOpenContainerFragment.this.rateViewModel = (OrderTicketViewModel) viewModel;
        TradeOpenContainerFragment.this.bindViewModels();
    }

    private void applyChildDialogState(boolean status) {
        TradeOpenContainerFragment.this.setRatesActive(status);
    }

    private void showError(Exception e) {
        // The cast throws ClassCastException if the activity is not an ErrorListener; when there
        // is no activity the error is dropped.
        ErrorListener listener = (ErrorListener) TradeOpenContainerFragment.this.getActivity();
        if (listener != null) {
            listener.onError(e);
        }
    }

    private void updateTitle(CharSequence title) {
        // Reads the host's navigation bar model, sets the title with the OTCFX category and writes
        // the model back to the bar.
        NavigationBarView headerView = ScreenRouter.findHost(TradeOpenContainerFragment.this).getNavigationBar();
        NavigationBarModel model = headerView.getNavigationBarModel();
        model.setTitleText(TradeOpenContainerFragment.this.getActivity(), SymbolCategoryType.OTCFX, title);
        headerView.setNavigationBarModel(model);
    }

    /**
     * Pairs with the registration in onResume. The receiver is active only between onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppEventBroadcaster.unregisterReceiver(TradeOpenContainerFragment.this.errorMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppEventBroadcaster.registerReceiver(this.errorMessageReceiver);
        // Relies on tradeViewModel having arrived from ViewModelStore by the time the fragment
        // resumes.
        TradeOpenContainerFragment.this.tradeViewModel.refresh();
    }

    protected void setupContent() {
        // bindViewModels can still do nothing here if a view model is missing; its later arrival
        // callback then does the binding.
        this.bindViewModels();
        this.setupPager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradeOpenContainerFragment self = TradeOpenContainerFragment.this;
        // Each callback stores its model and retries bindViewModels. While onCreate runs,
        // getView() is null, so an early callback only stores the model.
        ViewModelStore.getInstance().observe(TradeOpenContainerFragment.this.tradeViewModelKey, (key, viewModel) -> self.onTradeViewModelReady(key, viewModel));
        ViewModelStore.getInstance().observe(TradeOpenContainerFragment.this.rateViewModelKey, (key, viewModel) -> self.onRateViewModelReady(key, viewModel));
        TradeOpenContainerFragment.this.observeRates();
        // requireContext throws if the fragment is not attached. The tabs must exist before
        // setupPager or indexOfScreen run.
        TradeOpenContainerFragment.this.tabItems = TradeOpenContainerFragment.createTabs(TradeOpenContainerFragment.this.requireContext());
    }

    private abstract static class TabItem {
        /**
         * Fixed per tab and used by indexOfScreen and the tab listeners; only the title changes,
         * through setTitle.
         */
        private final Screen screen;
        private String title;

        private TabItem(Screen screen, String title) {
            this.screen = screen;
            this.title = title;
        }

        protected abstract BaseRateFragment createFragment();

        protected void setTitle(CharSequence title) {
            // String.valueOf stores the text form, and a null title becomes the string "null".
            this.title = String.valueOf(title);
        }
    }

    private final BroadcastReceiver errorMessageReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Showing an error message pauses both pollers and dismissing it resumes them; any
            // other event type changes nothing.
            switch (AppEventBroadcaster.getAppEventType(intent)) {
                case showErrorMessage:
                    TradeOpenContainerFragment.this.setRatesActive(true);
                    break;
                case dismissErrorMessage:
                    TradeOpenContainerFragment.this.setRatesActive(false);
            }

        }
    };
}
