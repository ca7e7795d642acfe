/*
 * Hosts the trade tab: a five-page ViewPager of cash balance, QualeLin, position, order and
 * execution pages kept in step with a TabBar, plus a rate panel child fragment that reports side
 * and symbol choices back here. Between onResume and onPause two receivers are registered. One
 * turns error-message events into setDialogShown calls, and the other switches pages for
 * navigation requests aimed at Screen.Trade. An agreement dialog is shown on resume and on page
 * changes until it is accepted or an agreement is stored. Search conditions for the list pages are
 * kept here through getters and setters.
 */
package app.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import app.appevent.AppEventBroadcaster;
import app.base.BaseFragment;
import app.navigation.DialogHost;
import app.cashbalance.CashBalanceListScreen;
import app.executionlist.InjectableExecutionListFragment;
import app.fragment.TaggedFragmentPagerAdapter;
import app.home.tabs.TabHostListener;
import app.order.ticket.BaseTradeViewModel;
import app.position.PositionListScreen;
import app.qualelin.ui.QualeLinFragment;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenProvider;
import app.screen.ScreenRouter;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.screen3.ScreenArgumentProvider;
import app.trade.order.TradePanelFragment;
import app.trade.order.TradeAgreementFragment;
import app.trade.order.TradeRatePanelFragment;
import order.ui.OrderListPage;

import java.util.Date;

import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.TabBar;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition;
import jp.co.alravel.macaron.ark.models.ExecutionListSearchCondition;
import jp.co.alravel.macaron.ark.models.OrderListSearchCondition;
import jp.co.alravel.macaron.ark.models.PositionListSearchCondition;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;

public class TradeFragment extends BaseFragment implements ScreenProvider, TradePanelFragment.TradePanelListener, ScreenArgumentProvider, TabHostListener, INavigationBarListener {
    /**
     * Fragment tag passed to DialogFactory.getOrCreateByFragmentTag each time the agreement dialog
     * is obtained.
     */
    private static final String TRADE_AGREEMENT_FRAGMENT_TAG = "trade_agreement_fragment";
    /**
     * Set when the agreement dialog pushes a kind-zero value and cleared in onTabHostReady. While
     * it is true, showAgreementIfNeeded does nothing, even if no agreement is stored.
     */
    protected boolean agreementAccepted;
    protected CashBalanceListSearchCondition cashBalanceCondition;
    protected PositionListSearchCondition positionCondition;
    protected OrderListSearchCondition orderCondition;
    /**
     * Only showErrorMessage and dismissErrorMessage reach setDialogShown, passing true and false;
     * every other event type returns before that call.
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean shown = true;
            switch (AppEventBroadcaster.getAppEventType(intent)) {
                case showErrorMessage:
                    break;
                case dismissErrorMessage:
                    shown = false;
                    break;
                default:
                    return;
            }
            TradeFragment.this.setDialogShown(shown);
        }
    };
    protected ViewPager viewPager;
    TabBar tabBar;
    protected ConnectionStatusView tradeHeader;
    private BuySellType buySellType;
    private TradePanelFragment ratePanel;
    protected ExecutionListSearchCondition executionCondition;
    /**
     * Handles cross-screen navigation requests. A null argument means no request for Screen.Trade
     * is pending, and the receiver returns without advancing the queue.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScreenArgument argument = ScreenCooperationManager.takeArgument(Screen.Trade);
            if (argument == null) {
                return;
            }
            // page index of the requested screen in the view pager
            int page = 1;
            // Indices must match the order of getItem(position) in setupViewPager. An unhandled screen
            // throws, so every screen that can target Trade needs a case here.
            switch (argument.screen) {
                case CashBalanceList:
                    page = 0;
                    break;
                // QualeLin keeps the default page 1. For example, an OrderList request selects
                // page 3 and an ExecutionList request selects page 4.
                case QualeLin:
                    break;
                case PositionList:
                    page = 2;
                    break;
                case OrderList:
                    page = 3;
                    break;
                case ExecutionList:
                    page = 4;
                    break;
                default:
                    throw new IllegalArgumentException("TradeFragment : unknown screen=" + argument.screen.name());
            }
            // Switches without animation, and only when the pager is on a different page.
            if (TradeFragment.this.viewPager.getCurrentItem() != page) {
                TradeFragment.this.viewPager.setCurrentItem(page, false);
            }
            // The queue is advanced only after a request for this screen has been applied to the
            // pager.
            ScreenCooperationManager.advanceQueue();
        }
    };

    /**
     * Returns the tagged dialog with both listeners attached on every call. initialize calls it
     * without launching, which attaches the listeners to whatever dialog the tag yields.
     */
    private BaseScreenDialog createAgreementDialog() {
        BaseScreenDialog launcher = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, TRADE_AGREEMENT_FRAGMENT_TAG);
        launcher.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost host, DialogHost dialogHost, TaggedValue value) {
                // Only a non-null kind-zero value counts as acceptance. Any other value leaves
                // agreementAccepted unchanged, so unless an agreement is stored the dialog can
                // appear again on the next resume or page change.
                if (value != null && value.isKindZero()) {
                    TradeFragment.this.agreementAccepted = true;
                }
            }
        });
        launcher.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, accepted or not, clears the dialog state on the rate panel and,
                // when resumed, on the current page.
                TradeFragment.this.setDialogShown(false);
            }
        });
        return launcher;
    }

    /**
     * The lambda captures the side, so the order opens with the side passed here even if the rate
     * panel's side is reset straight afterwards, as onSideSelected does.
     */
    private void scheduleOrder(final BuySellType side) {
        AppUtils2.runExclusiveTaskDefault(() -> openTradeNewOrder(side));
    }

    private void setupViewPager() {
        this.viewPager.setAdapter(new TaggedFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Page count. It must stay in step with the cases in getItem() and the page indices in
                // screenReceiver.
                return 5;
            }

            @Override
            public Fragment getItem(int position) {
                // Each call builds a fresh page fragment; positions outside 0 to 4 return null.
                switch (position) {
                    case 0:
                        return CashBalanceListScreen.builder().build();
                    case 1:
                        return QualeLinFragment.builder().build();
                    case 2:
                        return PositionListScreen.builder().build();
                    case 3:
                        return OrderListPage.builder().build();
                    case 4:
                        return InjectableExecutionListFragment.builder().build();
                    default:
                        return null;
                }
            }
        });
        // Every page change re-syncs the tab bar and rechecks the agreement, so switching pages
        // can bring up the agreement dialog.
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TradeFragment.this.tabBar.setCurrentItem(position);
                TradeFragment.this.showAgreementIfNeeded();
            }
        });
        // Aligns the tab bar with the pager's page once at setup; later changes go through
        // onPageSelected, including those started by a tab click.
        this.tabBar.setCurrentItem(this.viewPager.getCurrentItem());
        this.tabBar.setTabBarListener(new TabBar.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int tabIndex) {
                TradeFragment.this.viewPager.setCurrentItem(tabIndex);
            }
        });
    }

    private void setupRatePanel() {
        FragmentManager manager = getChildFragmentManager();
        // A panel already present under the rate_panel tag is reused instead of adding a second
        // one.
        this.ratePanel = (TradePanelFragment) manager.findFragmentByTag("rate_panel");
        if (this.ratePanel == null) {
            this.ratePanel = TradeRatePanelFragment.builder().build();
            AppUtils2.addFragmentByTag(manager, this.ratePanel, "rate_panel", R.id.trade_rate_container, false);
            // Runs the add transaction now, so the panel is attached to the manager before
            // setListener and setSide are called on it.
            manager.executePendingTransactions();
        }
        // Listener and side are applied on both paths, so a reused panel also reports to this
        // instance and shows the stored side.
        this.ratePanel.setListener(this);
        this.ratePanel.setSide(this.buySellType);
    }

    private void openTradeNewOrder(BuySellType side) {
        Symbol symbol = Property.getDefaultOrderSymbol();
        // For OTCFX symbols the return screen is QualeLin when page 1 is showing, otherwise
        // PositionList. Every other category returns to CashBalanceList.
        Screen returnScreen = symbol.getCategoryType() == SymbolCategoryType.OTCFX ? this.viewPager.getCurrentItem() == 1 ? Screen.QualeLin : Screen.PositionList : Screen.CashBalanceList;
        Bundle b = BaseTradeViewModel.createArgumentsWithOrderScreens(symbol, side, returnScreen, Screen.OrderList);
        ScreenNavigator2.showScreen(getActivity(), Screen.TradeNewOrder, b);
    }

    private void updateChartButton(boolean chartVisible) {
        ScreenHost host = ScreenRouter.findHost(this);
        if (host != null) {
            NavigationBarView navBar = host.getNavigationBar();
            NavigationBarModel modelNavBar = navBar.getNavigationBarModel();
            modelNavBar.setChartVisibleButtonActivated(chartVisible);
            navBar.setNavigationBarModel(modelNavBar);
        }
    }

    private void showAgreementIfNeeded() {
        // Shown only while isResumed() holds, nothing has been accepted since the last onTabHostReady,
        // and no stored agreement exists. It is not cancelable, so the dialog must be answered.
        if (isResumed() && !this.agreementAccepted && !Property.isTradeInformationDisplayedIsAgree()) {
            ScreenContainerArgs args = new ScreenContainerArgs(TradeAgreementFragment.class, getString(R.string.trade_agreement));
            args.setCancelable(false);
            // The dialog comes from createAgreementDialog, so its acceptance and dismissal
            // listeners are in place before launch. setDialogShown(true) then marks the dialog
            // state on the panel and on the current page.
            createAgreementDialog().launchScreen(args);
            setDialogShown(true);
        }
    }

    public static void notifyChildFragmentDialogState(SymbolAndStateListener fragment, boolean shown) {
        // fragment must be a Fragment whose getParentFragment() is a TradeFragment, or a ClassCastException is
        // thrown.
        Fragment parent = (Fragment) fragment;
        TradeFragment thiz = (TradeFragment) parent.getParentFragment();
        // shown=true goes through onStartTrading and always applies; shown=false goes through
        // onSubmit and applies only while resumed.
        if (shown) {
            thiz.onStartTrading();
        } else {
            thiz.onSubmit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registration in onResume, so neither receiver acts while
        // the fragment is paused.
        AppEventBroadcaster.unregisterReceiver(this.errorReceiver);
        ScreenCooperationManager.unregisterReceiver(this.screenReceiver);
    }

    @Override
    public boolean onNavigationBarAction(NavigationBarView view, INavigationBarListener.ActionType action) {
        if (action == INavigationBarListener.ActionType.ChartVisibleClick) {
            // The toggle starts from the rate panel's isChartReady, and the preference stores the
            // requested value, not the one setChartVisible applies. For example, where
            // isLargeScreenDevice() is false, requesting true stores true while the panel is given
            // false.
            boolean isChartVisible = isChartVisible();
            setChartVisible(!isChartVisible);
            Property.setVisibleChartPanelOnTradeReference(!isChartVisible);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventBroadcaster.registerReceiver(this.errorReceiver);
        ScreenCooperationManager.registerReceiver(this.screenReceiver);
        setChartVisible(Property.isVisibleChartPanelOnTradeReference());
        // Posted to the view's queue, so the agreement check runs after onResume has returned
        // rather than inside it.
        getView().post(new Runnable() {
            @Override
            public void run() {
                TradeFragment.this.showAgreementIfNeeded();
            }
        });
    }

    @Override
    public void onSubmit() {
        // The call is ignored while not resumed; onRefresh and onDialogDismissed follow the same
        // rule.
        if (isResumed()) {
            setDialogShown(false);
        }
    }

    @Override
    public void onTabHostReady(NavigationTabHost tabHost) {
        // ratePanel must already exist, so initialize has to have run. Clearing agreementAccepted
        // lets the agreement dialog show again if no agreement is stored.
        this.ratePanel.setSymbol(Property.getDefaultOrderSymbol());
        this.agreementAccepted = false;
    }

    public void setSymbolAndSide(Symbol symbol, BuySellType side) {
        // getDefaultOrderSymbol() must not return null, because equals is called on it. Symbol and
        // side are each pushed to the panel only when they differ from the current values.
        if (!Property.getDefaultOrderSymbol().equals(symbol)) {
            Property.setDefaultOrderSymbol(symbol);
            this.ratePanel.setSymbol(symbol);
        }
        if (side != this.buySellType) {
            this.buySellType = side;
            this.ratePanel.setSide(side);
        }
    }

    public void clearSearchConditions() {
        // cashBalanceCondition is kept; only the position, order and execution conditions are
        // cleared.
        this.positionCondition = null;
        this.orderCondition = null;
        this.executionCondition = null;
    }

    public CashBalanceListSearchCondition getCashBalanceCondition() {
        return this.cashBalanceCondition;
    }

    @Override
    public void onSideSelected(BuySellType side) {
        // Nothing happens until the panel has a rate. The chosen side is shown only briefly,
        // because the panel is then set back to the stored buySellType, which this call does not
        // change.
        if (this.ratePanel.getViewModel().rate.hasValue()) {
            this.ratePanel.setSide(side);
            scheduleOrder(side);
            this.ratePanel.setSide(this.buySellType);
        }
    }

    public ExecutionListSearchCondition getExecutionCondition() {
        return this.executionCondition;
    }

    public OrderListSearchCondition getOrderCondition() {
        return this.orderCondition;
    }

    public PositionListSearchCondition getPositionCondition() {
        return this.positionCondition;
    }

    protected void initialize() {
        createAgreementDialog();
        // The side comes from the chart bid/ask preference. It must be stored before
        // setupRatePanel, which reads buySellType.
        BuySellType side = BuySellType.of(Property.getChartBidAskType());
        this.buySellType = side;
        setupRatePanel();
        setupViewPager();
    }

    @Override
    public Screen getScreen() {
        Fragment child = AppUtils2.getCurrentFragment(this.viewPager);
        return child instanceof ScreenProvider ? ((ScreenProvider) child).getScreen() : null;
    }

    public boolean isChartVisible() {
        return this.ratePanel.isChartReady();
    }

    @Override
    public void onStartTrading() {
        // onStartTrading and onChartClosed set the state without a condition, unlike the clearing
        // callbacks, which check isResumed() first.
        setDialogShown(true);
    }

    @Override
    public void onRefresh() {
        if (isResumed()) {
            setDialogShown(false);
        }
    }

    public void setCashBalanceCondition(CashBalanceListSearchCondition condition) {
        this.cashBalanceCondition = condition;
    }

    public void setDialogShown(boolean shown) {
        // The rate panel is always updated. The current page is notified only when isResumed() holds, and
        // it must implement SymbolAndStateListener.
        this.ratePanel.setChartVisible(shown);
        if (isResumed()) {
            ((SymbolAndStateListener) AppUtils2.getCurrentFragment(this.viewPager)).onErrorVisibilityChanged(shown);
        }
    }

    public void setChartVisible(boolean v) {
        // Showing is honoured only on large-screen devices, while hiding always applies. For
        // example, v=true where isLargeScreenDevice() is false gives realVisible=false, and the
        // chart button is set deactivated.
        boolean realVisible = v;
        if (v) {
            realVisible = AppUtils2.isLargeScreenDevice();
        }
        this.ratePanel.setTradeVisible(realVisible);
        updateChartButton(realVisible);
    }

    @Override
    public void onClear() {
        // If tradeHeader is null, the disconnect is skipped; onRateTimeUpdated follows the same
        // rule.
        if (this.tradeHeader != null) {
            this.tradeHeader.setDisconnected();
        }
    }

    public void setExecutionCondition(ExecutionListSearchCondition condition) {
        this.executionCondition = condition;
    }

    @Override
    public void onSymbolSelected(Symbol selectedSymbol) {
        // The panel is updated first. The current page must implement SymbolAndStateListener, or
        // the cast throws ClassCastException.
        this.ratePanel.setSymbol(selectedSymbol);
        ((SymbolAndStateListener) AppUtils2.getCurrentFragment(this.viewPager)).onSymbolSelected(selectedSymbol);
    }

    public void setOrderCondition(OrderListSearchCondition condition) {
        this.orderCondition = condition;
    }

    public void setPositionCondition(PositionListSearchCondition condition) {
        this.positionCondition = condition;
    }

    @Override
    public void onRateTimeUpdated(Date rateTime) {
        if (this.tradeHeader != null) {
            this.tradeHeader.setUpdatedDatetime(rateTime);
        }
    }

    @Override
    public void onChartClosed() {
        setDialogShown(true);
    }

    @Override
    public void onDialogDismissed() {
        if (isResumed()) {
            setDialogShown(false);
        }
    }

    @Override
    public ScreenArgument getScreenArgument() {
        // The current page must implement ScreenArgumentProvider, or the cast throws
        // ClassCastException.
        return ((ScreenArgumentProvider) AppUtils2.getCurrentFragment(this.viewPager)).getScreenArgument();
    }
}
