/*
 * Hosts six fragment tabs under a shared navigation bar, and finishes itself with a result code
 * when the app mode or theme changes. setupTabs builds each tab from a ScreenContainerArgs and
 * stores it in tabArguments under the tab tag. The Initialize action later reads the current tab's
 * navigation bar model back from that map. onResume attaches the tab, navigation bar and broadcast
 * listeners and onPause detaches them, so their callbacks only run while the activity is resumed.
 * The tab-change, Initialize and cooperation paths read tabArguments and drawerDialog, so they
 * rely on initScreen having run first.
 */
package app.home.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import app.account.AccountMarginFragmentImpl;
import app.appevent.AppEventBroadcaster;
import app.backpress.ScreenNavigator;
import app.navigation.DialogHost;
import app.market.MarketFragment;
import app.navigation.ErrorListener;
import app.navigator.ScreenEventDispatcher;
import app.rate.RateViewSelectFragment;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenProvider;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.screen3.ScreenArgumentProvider;
import app.screen3.ThemeScreenListener;
import app.seldarex.SeldaRexLayoutFragment;
import app.theme.ResourceUtils;
import app.trade.TradeReferenceFragment;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.controllers.chart.ChartFragment2;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.container.ScreenContainerType;
import jp.co.alravel.macaron.ark.controllers.home.DrawerFragment;
import jp.co.alravel.macaron.ark.controllers.home.DrawerMenuFragment;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.enums.AppTheme;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.utils.AppModeUtils;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.GoogleServicesUtils;
import jp.co.alravel.macaron.ark.utils.PairUtils;
import jp.co.alravel.macaron.ark.utils.ThemeUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;

import java.util.HashMap;

public class HomeTabActivity
        extends BaseActivity
        implements ErrorListener, ScreenHost, ThemeScreenListener, ScreenNavigator {

    /**
     * Maps each tab tag to the Screen it shows. setupTabs reads the tags by index 0 to 5, so this
     * order must match the order tabs are added. The tag literals in screenCooperationReceiver
     * must stay equal to these.
     */
    private static final Pair<Screen, String>[] tabKeys = new Pair[]{
            new Pair<>(Screen.Trade, "trade"),
            new Pair<>(Screen.SeldaRex, "speed"),
            new Pair<>(Screen.Rate, "rate"),
            new Pair<>(Screen.Chart, "chart"),
            new Pair<>(Screen.Market, "market"),
            new Pair<>(Screen.AccountMargin, "account_margin")
    };

    protected NavigationTabHost tabHost;
    protected NavigationBarView navigationBar;
    protected ErrorDialogFragment presenter;
    private BaseScreenDialog drawerDialog;

    /**
     * Keyed by tab tag: addTab fills it and the Initialize action reads it for the current tab, so
     * every tab tag needs an entry here.
     */
    private HashMap<String, ScreenContainerArgs> tabArguments = new HashMap<>();
    private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // Initialize is first offered to the new tab's fragment through
            // dispatchNavigationAction; the bar model is only taken from tabArguments when that
            // fragment returns false.
            navigationBarListener.onNavigationBarAction(navigationBar, INavigationBarListener.ActionType.Initialize);

            DialogHost fragment = tabHost.getTabFragment(tabId);
            // Only fragments implementing TabHostListener are handed the tab host after a switch.
            if (fragment instanceof TabHostListener) {
                TabHostListener tabHostListener = (TabHostListener) fragment;
                tabHostListener.onTabHostReady(tabHost);
            }

            // This listener is attached only while resumed, which is why onResume also sets the
            // current screen itself.
            setCurrentScreen(getScreenForTab(tabId));
        }
    };
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppEventType event = AppEventBroadcaster.getAppEventType(intent);
            // Only Login acts here; any other event type falls through the switch with no effect.
            switch (event) {
                case Login:
                    GoogleServicesUtils.refreshFcmToken(HomeTabActivity.this);
                    break;
            }
        }
    };
    private BroadcastReceiver screenCooperationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScreenArgument screenArgument = ScreenCooperationManager.takeArgument(Screen.Root);
            // A Root argument naming Home finishes the whole activity through closeCurrent; a Root
            // argument naming another screen is ignored here.
            if (screenArgument != null && screenArgument.screen == Screen.Home) {
                closeCurrent();
            }

            // A TradeRoot argument selects a tab by its Screen. It reads drawerDialog, which
            // showDrawer sets, so it relies on initScreen having run.
            ScreenArgument tab = ScreenCooperationManager.takeArgument(Screen.TradeRoot);
            if (tab != null) {
                if (drawerDialog.isRegistered()) {
                    drawerDialog.closeCurrent();
                }

                // Trade and any Screen not listed below fall back to the trade tab, e.g.
                // Screen.Chart gives "chart" while Screen.Home gives "trade".
                String tabTag = "trade";
                switch (tab.screen) {
                    case SeldaRex:
                        tabTag = "speed";
                        break;
                    case Rate:
                        tabTag = "rate";
                        break;
                    case Chart:
                        tabTag = "chart";
                        break;
                    case Market:
                        tabTag = "market";
                        break;
                    case AccountMargin:
                        tabTag = "account_margin";
                        break;
                    default:
                        break;
                }
                // Skips the switch when the target tab is already current.
                if (!tabHost.getCurrentTabTag().equals(tabTag)) {
                    tabHost.setCurrentTabByTag(tabTag);
                }
                // advanceQueue runs only after a TradeRoot argument was handled, not after a Root
                // argument alone.
                ScreenCooperationManager.advanceQueue();
            }
        }
    };
    private INavigationBarListener navigationBarListener = new INavigationBarListener() {
        @Override
        public boolean onNavigationBarAction(NavigationBarView v, ActionType actionType) {
            // The current tab's fragment gets first chance at every action, and a true result from
            // it skips all handling below.
            if (dispatchNavigationAction(v, actionType)) {
                return true;
            }

            boolean handled = true;
            switch (actionType) {
                case Initialize:
                    // Reads the model stored for the current tab tag; a tag with no entry in
                    // tabArguments makes get return null and this line fails.
                    HomeTabActivity.this.navigationBar.setNavigationBarModel(
                            tabArguments.get(tabHost.getCurrentTabTag()).getNavigationBarModel());
                    break;
                case HomeClick:
                    // HomeClick opens the drawer menu in a PLANE container marked cancelable;
                    // showDrawer resets the drawer's listeners on each click.
                    ScreenContainerArgs args = new ScreenContainerArgs(
                            ScreenContainerType.PLANE, DrawerMenuFragment.class, "");
                    args.setCancelable(true);

                    showDrawer().launchScreen(args);
                    break;
                case CloseClick:
                    closeCurrent();
                    break;
                // Unlisted actions return false so the caller can handle them.
                default:
                    handled = false;
                    break;
            }
            return handled;
        }
    };

    /**
     * Builds one indicator and registers its tab fragment. key is used as the TabSpec tag, the
     * indicator's view tag and the tabArguments key, which is how the click, tab-change and
     * Initialize paths find the same tab. idRes is the view id and resId the title string.
     */
    private void addTab(int idRes, int resId, int iconAttrId, String key, boolean visible,
                        ScreenContainerArgs args) {
        ClickableLabelView view = TabItemView.build(this);
        view.setId(idRes);
        view.setTag(key);
        view.setTitleAndIcon(getString(resId), iconAttrId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);

        view.clickHandler.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Screen is looked up from the view tag before the tab is switched.
                Screen screen = getScreenForTab((String) v.getTag());
                // The indicator's own click listener keeps TabHost from switching, so the click
                // switches the tab here and is reported as a screen event.
                tabHost.setCurrentTabByTag((String) v.getTag());
                // The transition is reported with a null argument once the tab has been switched.
                ScreenEventDispatcher.getInstance().dispatchTransition(screen, null);
            }
        });

        TabHost.TabSpec spec = tabHost.newTabSpec(key).setIndicator(view);
        tabHost.addFragmentTabWithArgs(spec, args.getChildClass(), args.getChildArgs());
        tabArguments.put(key, args);
    }

    /**
     * Fetches the dialog registered under the activity tag "drawer_dialog", stores it in
     * drawerDialog, and sets new screen and dismiss listeners on it on every call.
     */
    private BaseScreenDialog showDrawer() {
        drawerDialog = DialogFactory.getOrCreateByActivityTag(
                this, ScreenContainerDialog.class, "drawer_dialog");
        drawerDialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost sender, DialogHost fragment, TaggedValue arg) {
                // Only kind-one pushes are forwarded. Their value is treated as a
                // DrawerFragment.ScreenResult and passed to the current tab fragment if it is an
                // ItemFilter; otherwise it is dropped.
                if (arg.isKindOne()) {
                    DialogHost dialog = tabHost.getCurrentTabFragment();
                    if (dialog instanceof ItemFilter) {
                        DrawerFragment.ScreenResult result = (DrawerFragment.ScreenResult) arg.getValue();
                        ((ItemFilter) dialog).test(result);
                    }
                }
            }
        });
        drawerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Every dismissal of the drawer broadcasts groupSettlementLock with no payload.
                AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
            }
        });
        return drawerDialog;
    }

    private void setupTabs() {
        // Tab fragments are placed into R.id.content; this must run before any addTab call.
        tabHost.initFragments(this, getSupportFragmentManager(), com.dmm.DMMBitcoin.R.id.content);

        String tag;
        String title;
        int icon;

        // Six tabs are added in tabKeys order. Trade shows the chart toggle only on large-screen
        // devices, and speed order adds the reload button to that. Rate shows the setting button
        // plus the large-screen chart toggle, while chart, market and account show only the home
        // button.
        title = getString(R.string.tab_bar_trade);
        icon = ResourceUtils.getResourceIdFromAttr(this, R.attr.tabIcoTrade);
        tag = tabKeys[0].second;
        ScreenContainerArgs o = createTabArgument(TradeReferenceFragment.class, title, null,
                false, AppUtils2.isLargeScreenDevice(), false);
        addTab(R.id.tab_trade, R.string.tab_bar_trade, icon, tag, true, o);

        title = getString(R.string.tab_bar_speed_order);
        icon = ResourceUtils.getResourceIdFromAttr(this, R.attr.tabIcoSTrade);
        tag = tabKeys[1].second;
        o = createTabArgument(SeldaRexLayoutFragment.class, title, null,
                false, AppUtils2.isLargeScreenDevice(), true);
        addTab(R.id.tab_speed_order, R.string.tab_bar_speed_order, icon, tag, true, o);

        title = getString(R.string.tab_bar_rate);
        icon = ResourceUtils.getResourceIdFromAttr(this, R.attr.tabIcoRate);
        tag = tabKeys[2].second;
        o = createTabArgument(RateViewSelectFragment.class, title, null,
                true, AppUtils2.isLargeScreenDevice(), false);
        addTab(R.id.tab_rate, R.string.tab_bar_rate, icon, tag, true, o);

        title = getString(R.string.tab_bar_chart);
        icon = ResourceUtils.getResourceIdFromAttr(this, R.attr.tabIcoChart);
        tag = tabKeys[3].second;
        o = createTabArgument(ChartFragment2.class, title, null,
                false, false, false);
        addTab(R.id.tab_chart, R.string.tab_bar_chart, icon, tag, true, o);

        title = getString(R.string.tab_bar_market);
        icon = ResourceUtils.getResourceIdFromAttr(this, R.attr.tabIcoMarket);
        tag = tabKeys[4].second;
        o = createTabArgument(MarketFragment.class, title, null,
                false, false, false);
        addTab(R.id.tab_market, R.string.tab_bar_market, icon, tag, true, o);

        // The account tab's bar title uses account_inquiry, while its indicator label comes from
        // tab_bar_account_margin.
        title = getString(R.string.account_inquiry);
        icon = ResourceUtils.getResourceIdFromAttr(this, R.attr.tabIcoAccount);
        tag = tabKeys[5].second;
        o = createTabArgument(AccountMarginFragmentImpl.class, title, null,
                false, false, false);
        addTab(R.id.tab_account_margin, R.string.tab_bar_account_margin, icon, tag, true, o);

        // Runs once every tab exists, so the bar model for whichever tab is current can be found
        // in tabArguments.
        navigationBarListener.onNavigationBarAction(navigationBar, INavigationBarListener.ActionType.Initialize);
    }

    /**
     * Every tab gets a visible home button; setupTabs passes null child arguments for all six
     * tabs.
     */
    private static ScreenContainerArgs createTabArgument(Class<? extends DialogHost> type,
                                                         CharSequence title, Bundle args, boolean showSettingButton, boolean showChartButton,
                                                         boolean showReloadButton) {
        ScreenContainerArgs argument = new ScreenContainerArgs(type, title);
        argument.setChildArgs(args);

        NavigationBarModel model = argument.getNavigationBarModel();
        model.setHomeButtonVisible(true);
        model.setSettingButtonVisible(showSettingButton);
        model.setChartVisibleButtonVisible(showChartButton);
        model.setReloadButtonVisible(showReloadButton);

        return argument;
    }

    private Screen getScreenForTab(String tag) {
        // Finds the tabKeys entry whose tag equals the given one, e.g. "rate" gives Screen.Rate.
        Pair<Screen, String> pair = PairUtils.findBySecond(tabKeys, tag);
        return pair.first;
    }

    /**
     * A null screen clears the dispatcher's current screen, as onPause does.
     */
    private void setCurrentScreen(Screen screen) {
        ScreenEventDispatcher.getInstance().setScreen(screen);
    }

    @Override
    public void pushScreen(DialogHost dialog, TaggedValue arg, boolean animate) {
    }

    public void finishWithAnimation() {
        // The exit animation comes from the launching intent's "exitAnimation" extra, defaulting
        // to slide_out_to_bottom_animation. overridePendingTransition follows finish so that it
        // applies to this exit.
        int exitAnimation = getIntent().getIntExtra(
                "exitAnimation", R.anim.slide_out_to_bottom_animation);
        finish();
        overridePendingTransition(R.anim.no_animation, exitAnimation);
    }

    /**
     * Order: tabs first, then the drawer dialog, then this activity becomes the presenter's error
     * listener.
     */
    protected void initScreen() {
        setupTabs();
        showDrawer();

        this.presenter.setListener(this);
    }

    /**
     * Always reports the back press as handled: either the current fragment consumes it through
     * canHandleBack, or the activity finishes with the exit animation.
     */
    protected boolean handleBackPressed() {
        DialogHost fragment = tabHost.getCurrentTabFragment();
        if (fragment instanceof BackPressHandler) {
            BackPressHandler handler = (BackPressHandler) fragment;
            if (handler.canHandleBack()) {
                return true;
            }
        }
        finishWithAnimation();
        return true;
    }

    protected boolean dispatchNavigationAction(NavigationBarView v, INavigationBarListener.ActionType type) {
        DialogHost fragment = tabHost.getCurrentTabFragment();
        if (fragment instanceof INavigationBarListener) {
            INavigationBarListener listener = (INavigationBarListener) fragment;
            return listener.onNavigationBarAction(v, type);
        }
        // Also returns false when the current tab fragment does not implement
        // INavigationBarListener.
        return false;
    }

    @Override
    public void navigate(AppMode mode, ScreenArgument args) {
        // Clears the screen argument held by the application, then returns result code 3 with the
        // mode put in the intent.
        ArkApplication_.getInstance().setScreenArgument(null);
        setResult(3, AppModeUtils.putAppModeInIntent(mode));
        finish();
    }

    @Override
    public void closeCurrent() {
        finishWithAnimation();
    }

    @Override
    public void onError(Exception exception) {
        presenter.onError(exception);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is routed to handleBackPressed; other keys are returned as unhandled
        // without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPressed();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes onResume step by step, so no tab change, bar action or broadcast reaches this
        // activity while it is paused.
        setCurrentScreen(null);

        this.navigationBar.setNavigationBarListener(null);
        this.tabHost.setOnTabChangedListener(null);

        ScreenCooperationManager.unregisterReceiver(screenCooperationReceiver);
        AppEventBroadcaster.unregisterReceiver(loginReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers the same receivers and listeners that onPause removes.
        ScreenCooperationManager.registerReceiver(screenCooperationReceiver);

        this.tabHost.setOnTabChangedListener(tabChangeListener);
        this.navigationBar.setNavigationBarListener(navigationBarListener);

        AppEventBroadcaster.registerReceiver(loginReceiver);

        // Tab changes are not heard while paused, so the current screen is set again from the
        // current tab tag.
        String tag = tabHost.getCurrentTabTag();
        Screen screen = getScreenForTab(tag);
        setCurrentScreen(screen);
    }

    @Override
    public Screen getCurrentScreen() {
        DialogHost fragment = tabHost.getCurrentTabFragment();
        // Returns null when the current tab fragment is not a ScreenProvider.
        return fragment instanceof ScreenProvider
                ? ((ScreenProvider) fragment).getScreen()
                : null;
    }

    @Override
    public void applyTheme(AppTheme theme, ScreenArgument args) {
        // The current tab fragment must implement ScreenArgumentProvider or this cast throws. The
        // incoming args are replaced by that fragment's own screen argument, which is stored on
        // the application before the activity finishes with result code 1 and a theme intent.
        ScreenArgumentProvider fragment = (ScreenArgumentProvider) tabHost.getCurrentTabFragment();
        args = fragment.getScreenArgument();

        ArkApplication_.getInstance().setScreenArgument(args);
        setResult(1, ThemeUtils.createThemeIntent(theme));
        finish();
    }

    @Override
    public NavigationBarView getNavigationBar() {
        return navigationBar;
    }
}
