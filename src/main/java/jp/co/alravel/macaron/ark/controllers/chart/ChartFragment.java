/*
 * Hosts a tab host with a "singleChart" tab and a "quadChart" tab, chosen by the chart display
 * type stored in Property. Navigation-bar actions and screen-cooperation broadcasts switch between
 * the tabs, and updateChartArgs keeps the navigation bar matching the display type and order-panel
 * state. While visible, a 500 ms poller plus configuration callbacks watch for rotation. On
 * landscape, the single chart's order-panel state is saved as an application-wide
 * ChartCooperationModel and LandscapeChartActivity is started. syncChartState reads that model
 * when this fragment becomes visible again, to restore the order panel and chart mode.
 * onTabHostReady sets pendingRestore, which onActivityCreated consumes.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dmm.DMMBitcoin.R;
import app.fragments.NavigationTabFragment;
import app.home.tabs.BackPressHandler;
import app.home.tabs.HomeTabActivity;
import app.home.tabs.TabHostListener;
import app.screen.ScreenProvider;
import app.screen.ScreenRouter;
import app.screen3.ScreenArgumentProvider;
import app.navigation.DialogHost;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.ChartDisplayType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;

import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

/**
 * チャートメイン画面
 *
 *
 */
public class ChartFragment extends NavigationTabFragment
    implements ScreenProvider, BackPressHandler, INavigationBarListener, TabHostListener, ScreenArgumentProvider {

    /**
     * Every tab method dereferences this host, so it must be set before setupTabs or any
     * navigation handler runs.
     */
    protected NavigationTabHost tabHost;

    /**
     * When true, setupTabs opens the single chart tab. The flag is also passed to
     * SingleChartFragment as whether its order panel starts shown.
     */
    protected boolean showSingleChart;

    /**
     * Orientation last accepted, taken as a baseline in onVisible. handleOrientationChange
     * compares against it to detect a real rotation.
     */
    private int orientation;

    // チャート単位選択時にインデックス選択する
    // 例： 一番上の通貨ペアのチャートを選択する場合、以下の数値は0となる
    //  +----------+
    //  | CHART 0  |
    //  +----------+
    //  | CHART 1  |
    //  +----------+
    // | CHART 2  |
    //  +----------+
    //  | CHART 3  |
    //  +----------+
    int selectedIndex;

    /**
     * Bound to the main looper so the orientation poller runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set in onTabHostReady and cleared in onActivityCreated once the order panel has been hidden,
     * so that reset happens once per tab-host setup.
     */
    boolean pendingRestore;
    @Override
    public void onTabHostReady(NavigationTabHost tabHost) {
        // 縦画面に固定する
        pendingRestore = true;
        // Clearing the saved cooperation model makes syncChartState do nothing until a landscape
        // switch stores a new one.
        ArkApplication_.getInstance().setChartSetting(null);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void setupTabContents() {
        // The builder is used only to produce the argument bundle for the "singleChart" tab.
        Bundle args = SingleChartFragment.builder()
            .setLandscape(false)
            .setShowChartOrderInitially(showSingleChart)
            .build()
            .getArguments();

        // The tags "singleChart" and "quadChart" are the keys that isSingleChartSelected,
        // restoreChartTab and the navigation handlers switch on.
        tabHost.addFragmentTabWithArgs(tabHost.newTabSpec("singleChart")
            .setIndicator(""),
            SingleChartFragment.class, args);
        tabHost.addFragmentTab(tabHost.newTabSpec("quadChart")
            .setIndicator(""), QuadChartFragment.class);
    }

    public void showDefaultTab() {
        tabHost.navigateTo(ChartPanelBaseFragment.class);
        tabHost.popFragment();
    }

    public void openChart(Symbol symbol, Interval interval, int selectedIndex) {
        // The index is kept for updateChartArgs. The symbol, bar type and NO_SPLIT display type
        // are stored in Property before the tab switch.
        this.selectedIndex = selectedIndex;
        Property.setChartDisplayType(ChartDisplayType.NO_SPLIT);
        Property.setDefaultOrderSymbol(symbol);
        Property.setChartBarType(interval);
        showSingleChartTab();
    }

    protected void setupTabs() {
        tabHost.initFragments(getActivity(), getChildFragmentManager(), R.id.content);
        setupTabContents();
        if (showSingleChart) {
            // 単一チャートを開く
            tabHost.setCurrentTabByTag("singleChart");
        } else {
            restoreChartTab();
        }
    }

    @Override
    public Screen getScreen() {
        return Screen.Chart;
    }

    // region Navigation bar events
    public void onHomeClick() {
        // HomeClick is forwarded to the active tab first, then the single chart's order panel is
        // hidden.
        DialogHost activeFragment = tabHost.getCurrentTabFragment();
        if (activeFragment instanceof INavigationBarListener) {
            ((INavigationBarListener) activeFragment).onNavigationBarAction(null, ActionType.HomeClick);
        }
        resetSingleChartState();
    }

    public void reloadChart() {
        Object currentTabFragment = tabHost.getCurrentTabFragment();
        // The cast requires the current tab to be a ChartScreenFragment, so a reload issued while
        // another fragment is current throws ClassCastException.
        ChartScreenFragment chartFragment = (ChartScreenFragment) currentTabFragment;
        chartFragment.orderFragment.orderFragment.refresh();
    }

    public void showQuadChart() {
        // The single chart's order panel is hidden before switching to the quad tab.
        ChartScreenFragment chartFragment = (ChartScreenFragment)tabHost.getTabFragment("singleChart");
        chartFragment.setOrderPanelVisible(false);

        ChartDisplayType type = ChartDisplayType.SPLIT4;
        Property.setChartDisplayType(type);
        tabHost.setCurrentTabByTag("quadChart");
        updateChartArgs(type, selectedIndex);
    }

    public void onQuadSettingsClick() {
        // A tab extending BaseChartFragment reacts to this by pausing its polling and opening its
        // settings.
        DialogHost activeFragment = tabHost.getCurrentTabFragment();
        if (activeFragment instanceof INavigationBarListener) {
            ((INavigationBarListener) activeFragment).onNavigationBarAction(null, ActionType.QuadSettingClick);
        }
    }

    public void switchToSingleChart() {
        Property.setChartDisplayType(ChartDisplayType.NO_SPLIT);
        showSingleChartTab();
    }
    // endregion

    // region Event
    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume, so broadcasts are handled only while resumed.
        ScreenCooperationManager.unregisterReceiver(screenCooperationReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only after onTabHostReady has requested a reset.
        if (pendingRestore) {
            // リセット
            resetSingleChartState();
            pendingRestore = false;
        }
    }

    @Override
    public boolean canHandleBack() {
        // The back press counts as handled only if the current tab itself handles it.
        DialogHost fragment = tabHost.getCurrentTabFragment();
        if (fragment instanceof BackPressHandler) {
            if (((BackPressHandler) fragment).canHandleBack()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onNavigationBarAction(NavigationBarView bar, INavigationBarListener.ActionType type) {
        // Handled actions report true. HomeClick is acted on but still reports false, like unknown
        // actions.
        boolean result = true;
        switch (type) {
            case HomeClick:
                onHomeClick();
                result = false;
                break;
            case CustomTextButtonClick:
                switchToSingleChart();
                break;
            case ReloadClick:
                reloadChart();
                break;
            case QuadChartClick:
                showQuadChart();
                break;
            case QuadSettingClick:
                onQuadSettingsClick();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the current tab differs from the stored display type, all tabs are rebuilt and the
        // stored type's tab is selected.
        if (!isSingleChartSelected()) {
            // 表示設定と現在のタブが一致しない場合はタブを作り直して
            // 表示設定のタブへ切り替え
            tabHost.clearAllTabs();
            setupTabContents();
            restoreChartTab();
        }
        ScreenCooperationManager.registerReceiver(screenCooperationReceiver);

    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The orientation at the moment of becoming visible is the baseline, so a rotation that
        // happened while hidden does not start the landscape activity by itself.
        orientation = getResources().getConfiguration().orientation;
        syncChartState();
        updateChartArgs(Property.getChartDisplayType(), selectedIndex);
        // Starts the 500 ms polling loop, which onInvisible stops.
        handler.postDelayed(orientationPoller, 500);
    }

    private BroadcastReceiver screenCooperationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null argument means nothing is queued for the chart screen, and the queue is not
            // advanced. Any other target screen skips the switch but still advances the queue.
            ScreenArgument arg = ScreenCooperationManager.takeArgument(Screen.Chart);
            if (arg == null) {
                return;
            }
            switch (arg.screen) {
                case Chart1:
                    switchToSingleChart();
                    break;
                case Chart4:
                    showQuadChart();
                    break;
            }
            ScreenCooperationManager.advanceQueue();
        }
    };

    @Override
    protected void onInvisible() {
        handler.removeCallbacks(orientationPoller);
        super.onInvisible();
    }
    // endregion

    // region Setup chart
    private boolean isSingleChartSelected() {
        ChartDisplayType displayTypeSetting = Property.getChartDisplayType();

        final String tag;
        // Only NO_SPLIT and SPLIT4 map to a tab. Any other display type throws
        // IllegalArgumentException.
        switch (displayTypeSetting) {
            case NO_SPLIT:
                tag = "singleChart";
                break;
            case SPLIT4:
                tag = "quadChart";
                break;
            default:
                throw new IllegalArgumentException();
        }
        // The host must have a current tab tag, or equals is called on null.
        return tabHost.getCurrentTabTag().equals(tag);
    }

    private void showSingleChartTab() {
        tabHost.setCurrentTabByTag("singleChart");
        updateChartArgs(ChartDisplayType.NO_SPLIT, selectedIndex);
    }

    private void syncChartState() {
        // In order mode, a quad tab is swapped for the single tab and the order panel is shown. An
        // already current single chart just shows its panel. Outside order mode, the panel is
        // hidden and the saved model is cleared, while the local copy is still used below for the
        // chart mode. With no saved model nothing changes.
        ChartCooperationModel setting = ArkApplication_.getInstance().getChartSetting();
        if (setting != null) {
            if (setting.isChartOrderMode()) {
                if (!(tabHost.getCurrentTabFragment() instanceof ChartScreenFragment)) {
                    if (tabHost.getCurrentTabFragment() instanceof QuadChartBaseFragment) {
                        Property.setChartDisplayType(ChartDisplayType.NO_SPLIT);
                        tabHost.setCurrentTabByTag("singleChart");
                        ChartScreenFragment f = (ChartScreenFragment) tabHost.getCurrentTabFragment();
                        f.setOrderPanelVisible(true);
                    }
                } else {
                    ChartScreenFragment f = (ChartScreenFragment) tabHost.getCurrentTabFragment();
                    f.setOrderPanelVisible(true);
                }
            } else {
                if (tabHost.getCurrentTabFragment() instanceof ChartScreenFragment) {
                    ChartScreenFragment f = (ChartScreenFragment) tabHost.getCurrentTabFragment();
                    f.setOrderPanelVisible(false);
                }

                ArkApplication_.getInstance().setChartSetting(null);
            }

            if (tabHost.getCurrentTabFragment() instanceof ChartScreenFragment) {
                ChartScreenFragment f = (ChartScreenFragment) tabHost.getCurrentTabFragment();
                f.setChartMode(setting.getChartMode());
            }
        }
    }

    private void resetSingleChartState() {
        if (tabHost.getCurrentTabFragment() instanceof ChartScreenFragment) {
            // The check looks at the current tab, but the panel hidden is always the one on the
            // "singleChart" tab.
            ChartScreenFragment f = (ChartScreenFragment)tabHost.getTabFragment("singleChart");
            f.setOrderPanelVisible(false);
        }
    }

    private void restoreChartTab() {
        ChartDisplayType displayTypeSetting = Property.getChartDisplayType();
        // The navigation bar is updated before the tab switch, so the order-panel state it reads
        // comes from the tab current before restoring.
        updateChartArgs(displayTypeSetting, selectedIndex);

        final String tag;
        switch (displayTypeSetting) {
            case NO_SPLIT:
                tag = "singleChart";
                break;
            case SPLIT4:
                tag = "quadChart";
                break;
            default:
                throw new IllegalArgumentException();
        }
        tabHost.setCurrentTabByTag(tag);
    }

    private void updateChartArgs(ChartDisplayType displayType, int index) {
        // Only a HomeTabActivity host gets the navigation bar updated.
        if (getActivity() instanceof HomeTabActivity) {
            boolean showOrderPanel = false;
            boolean orderFragmentLoaded = false;

            DialogHost fragment = tabHost.getCurrentTabFragment();
            // Both flags stay false unless the current tab is a ChartScreenFragment.
            if (fragment != null && (fragment instanceof ChartScreenFragment)) {
                ChartScreenFragment chartScreenFragment = (ChartScreenFragment) fragment;
                showOrderPanel = chartScreenFragment.orderPanelVisible;
                orderFragmentLoaded = chartScreenFragment.isOrderFragmentLoaded();
            }

            NavigationBarView navBar = ScreenRouter.findHost(this).getNavigationBar();
            ChartNavigationHelper.setupNavigationBar(navBar, displayType, index, showOrderPanel, orderFragmentLoaded);
        }
    }
    // endregion

    Runnable orientationPoller = new Runnable() {
        @Override
        public void run() {
            // Rotation is acted on only while the activity's orientation is unlocked, which
            // BaseChartFragment.onVisible does when the activity is not ready. Otherwise each poll
            // does nothing.
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                handleOrientationChange(getResources().getConfiguration());
            }
            // The poller reschedules itself on every run, whatever the outcome, until onInvisible
            // removes it.
            handler.postDelayed(orientationPoller, 500);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change goes through the same guarded check as the poller, so whichever
        // sees the new orientation first handles it.
        handleOrientationChange(newConfig);
    }

    private void handleOrientationChange(Configuration newConfig) {
        // orientation is updated only after every guard passes. A rotation skipped because the
        // fragment was paused, cooperation was running, or another screen was current is retried
        // on the next poll.
        if (orientation == newConfig.orientation) {
            return;
        }
        if (!isResumed()) {
            DebugLog.debug("ChartFragment", "skip rotation because not resumed");
            return;
        }
        if (ScreenCooperationManager.hasArguments()) {
            DebugLog.debug("ChartFragment", "skip rotation because ScreenCooperation isRunning");
            return;
        }
        if (!isAdded()) {
            return;
        }
        Screen current = ScreenRouter.findHost(ChartFragment.this).getCurrentScreen();
        if (current != Screen.Chart) {
            DebugLog.debug("ChartFragment", "skip rotaionr because current screen is " + current);
            return;
        }

        orientation = newConfig.orientation;
        // Only a switch to landscape opens the landscape activity. A switch back to portrait just
        // records the new orientation.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (tabHost.getCurrentTabFragment() instanceof ChartScreenFragment) {
                ChartCooperationModel model = new ChartCooperationModel();
                ChartScreenFragment f = (ChartScreenFragment) tabHost.getCurrentTabFragment();
                // The order form's quantity and option flags are captured only while the order
                // panel is visible, and the order is marked not dirty. Otherwise the model carries
                // just the chart mode.
                if (f.isOrderPanelVisible()) {
                    model.setChartOrderMode(true);
                    model.setChartOrderQuantity(f.orderFragment.orderFragment.getQuantity());
                    model.setFifoOrder(f.orderFragment.orderFragment.isPressing());
                    model.setLossCut(f.orderFragment.orderFragment.isLossCut());
                    model.setBitMatch(f.orderFragment.orderFragment.isSymbolSet());
                    f.orderFragment.orderDirty = false;
                }
                model.setChartMode(f.chartMode);
                ArkApplication_.getInstance().setChartSetting(model);
            }
            // Started with request code 0.
            LandscapeChartActivity_.intent(ChartFragment.this).startForResult(0);
        }
    }

    // region ScreenArgumentProvider
    @Override
    public ScreenArgument getScreenArgument() {
        // The argument always names the chart screen.
        return new ScreenArgument(Screen.Chart);
    }

    // endregion
}
