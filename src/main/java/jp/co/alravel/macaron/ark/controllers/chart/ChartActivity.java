/*
 * Hosts one landscape chart tab and closes itself when the device turns to portrait. While
 * resumed, a main-thread task checks the orientation every 500 ms. When it finds portrait, it
 * copies the chart fragment's order-panel state and chart mode into a ChartCooperationModel,
 * stores that on the application instance, and finishes. setupTabs reads the stored model back to
 * decide whether the order panel opens at once and which chart mode to use. Login broadcasts are
 * received only between onResume and onPause.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import com.dmm.DMMBitcoin.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;

import app.appevent.AppEventBroadcaster;
import app.navigation.DialogHost;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.utils.GoogleServicesUtils;
import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;
import app.navigation.ErrorListener;
import app.home.tabs.BaseActivity;
import app.home.tabs.ErrorDialogFragment;

import simplex.macaron.chart.ChartMode;

public class ChartActivity extends BaseActivity implements ErrorListener {

    /**
     * Receives the errors forwarded by onError; setupTabs registers this activity as its listener.
     */
    protected ErrorDialogFragment presenter;

    protected NavigationTabHost tabHost;

    /**
     * Bound to the main looper, so the orientation check runs on the UI thread and can touch
     * fragments and finish the activity.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable orientationCheckTask = new Runnable() {
        @Override
        public void run() {
            // Nothing is saved or finished in landscape; the task only reschedules itself.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (tabHost.getCurrentTabFragment() instanceof ChartScreenFragment) {
                    ChartCooperationModel chartCooperationModel = new ChartCooperationModel();
                    ChartScreenFragment chartFragment = (ChartScreenFragment) tabHost.getCurrentTabFragment();
                    // The order fields are copied only while the panel is visible; otherwise the
                    // model keeps its constructor defaults, with chartOrderMode false.
                    if (chartFragment.isOrderPanelVisible()) {
                        chartCooperationModel.setChartOrderMode(true);
                        chartCooperationModel.setChartOrderQuantity(chartFragment.orderFragment.orderFragment.getQuantity());
                        chartCooperationModel.setFifoOrder(chartFragment.orderFragment.orderFragment.isPressing());
                        chartCooperationModel.setLossCut(chartFragment.orderFragment.orderFragment.isLossCut());
                        chartCooperationModel.setBitMatch(chartFragment.orderFragment.orderFragment.isSymbolSet());
                    }
                    chartCooperationModel.setChartMode(chartFragment.chartMode);
                    // Held on the application singleton so the state outlives this finishing
                    // activity and is read by setupTabs on the next launch.
                    ArkApplication_.getInstance().setChartSetting(chartCooperationModel);
                }

                // Finishes in portrait even when the current tab is not a ChartScreenFragment, in
                // which case no setting is stored.
                ChartActivity.this.finish();
            }

            // Reposts itself on every run, including after finish; the loop ends only when onPause
            // removes the callback.
            handler.postDelayed(orientationCheckTask, 500);
        }
    };

    /**
     * Uses both tabHost and presenter, so both must be assigned before this runs.
     */
    protected void setupTabs() {
        tabHost.initFragments(this, getSupportFragmentManager(), R.id.content);

        ChartCooperationModel chartCooperationModel = ArkApplication_.getInstance().getChartSetting();
        // A stored model without order mode is dropped from the application, but the local
        // variable still holds it, so its chart mode is still applied below.
        if (chartCooperationModel != null && chartCooperationModel.isChartOrderMode() == false) {
            ArkApplication_.getInstance().setChartSetting(null);
        }

        SingleChartFragment.Builder builder = SingleChartFragment.builder();
        // The single chart is always built for landscape.
        boolean isLandscape = true;
        builder.setLandscape(isLandscape);
        // The panel opens at start only for a stored model in order mode; with no model it stays
        // closed.
        builder.setShowChartOrderInitially(chartCooperationModel != null && chartCooperationModel.isChartOrderMode());
        // With no stored model the chart falls back to ChartMode.NORMAL.
        builder.setChartMode(chartCooperationModel != null ? chartCooperationModel.getChartMode() : ChartMode.NORMAL);
        // The built fragment serves only to produce its arguments bundle; the tab host creates its
        // own instance from SingleChartFragment.class with these arguments.
        Bundle tabBundle = builder.build().getArguments();
        tabHost.addFragmentTabWithArgs(tabHost
                        .newTabSpec("singleChart")
                        .setIndicator(""),
                SingleChartFragment.class, tabBundle);

        presenter.setListener(this);
    }

    @Override
    public void onError(Exception e) {
        presenter.onError(e);
    }

    @Override
    public void onBackPressed() {
        // A chart fragment takes the back press itself and the tab host is not popped; any other
        // tab pops the tab host instead.
        DialogHost dialogHost = tabHost.getCurrentTabFragment();
        if (dialogHost instanceof ChartScreenFragment) {
            ChartScreenFragment chartFragment = (ChartScreenFragment) dialogHost;
            chartFragment.canHandleBack();
        } else {
            tabHost.popFragment();
        }
    }

    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            AppEventType eventType = AppEventBroadcaster.getAppEventType(intent);
            // Only Login has an effect; every other event type is ignored.
            switch (eventType) {
                case Login:
                    GoogleServicesUtils.refreshFcmToken(ChartActivity.this);
                    break;
                default:
                    break;
            }


        }
    };

    /** Intent extra "isShowChartOrderInitially": open with the order panel shown. */
    boolean showChartOrderInitially;
    /** Intent extra "initiailOrderQuantity": the order quantity to start with. */
    BigDecimal initialOrderQuantity;
    /** Kept across recreation: the screen orientation is held fixed. */
    boolean orientationLock;

    @Override
    public boolean isOrientationFixed() {
        return orientationLock;
    }

    @Override
    protected void onPause() {
        // Stops the orientation loop before pausing so that it does not keep running in the
        // background.
        handler.removeCallbacks(orientationCheckTask);
        super.onPause();

        AppEventBroadcaster.unregisterReceiver(eventReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first orientation check runs 500 ms after resume, not at once.
        handler.postDelayed(orientationCheckTask, 500);

        AppEventBroadcaster.registerReceiver(eventReceiver);
    }

}
