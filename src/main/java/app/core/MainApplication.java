/*
 * Application subclass that, on creation, builds the ServiceContainer from a fixed server
 * configuration, starts tracking and analytics, creates the navigation, screen-cooperation and
 * view-model holders, and registers a lifecycle callback object. Screens reach shared state
 * through its getters. Database and setting stores are forwarded from the container, while chart
 * setting, screen argument, pending URI and flag are plain fields that callers set and read. Until
 * onCreate has run, getters that forward to serviceContainer throw NullPointerException and
 * getters of the holders return null.
 */
package app.core;

import android.app.Application;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics2.AppsFlyerUtils;
import app.cache.CacheListenerRegistry;
import app.chart.settings.TechnicalSettingStore;
import app.db.SchemaVersionDao;
import app.db.SqlScriptRunner;
import app.navigator.AccountUtils;
import app.repro.ReproUtils;
import systeminformation.SystemInformationCallbacks;
import jp.co.alravel.macaron.ark.controllers.chart.ChartCooperationModel;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigatorFactory;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.utils.MiscUtils;
import jp.co.alravel.macaron.ark.utils.PendingRunnables;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

public class MainApplication extends Application {
    /**
     * アプリケーションライフサイクルコールバック
     */
    SystemInformationCallbacks lifecycleCallbacks;
    private PendingRunnables pendingRunnables;

    /**
     * Firebase アナリティクス
     */
    private FirebaseAnalytics analytics;

    /**
     * Pending uri
     */
    private Uri pendingUri;

    /**
     * Chart setting
     */
    ChartCooperationModel chartSetting;

    private ScreenArgument screenArgument;
    /**
     * Boxed so it has three states: null means never set, which isFlagSet reports as false and
     * getFlag reads as false.
     */
    private Boolean flag;

    /**
     * HomeController container.
     */
    private ScreenNavigatorFactory homeController;

    /**
     * ViewModelStore.
     */
    ViewModelStore viewModelStore;

    /**
     * All dependencies are here!
     */
    private ServiceContainer serviceContainer;

    /**
     * Get MarketDao.
     */
    public SqlScriptRunner getMarketDao() {
        return serviceContainer.getMarketDaoForSession();
    }

    /**
     * Get Chart Setting.
     */
    public ChartCooperationModel getChartSetting() {
        return chartSetting;
    }

    /**
     * Get analytics object
     * @return The {@link #analytics} object.
     */
    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    /**
     * Get session state.
     */
    public CacheListenerRegistry getSession() {
        return serviceContainer.getSessionState();
    }

    /**
     * Forwards to the container's stored version, read from the schema-version store; it is the
     * same number initCookies compares against 1.
     */
    public int getSettingValue() {
        return serviceContainer.getStoredVersion();
    }

    public SchemaVersionDao getQuoteDao() {
        return serviceContainer.getQuoteDaoForSession();
    }

    /**
     * Get screen argument.
     */
    public ScreenArgument getScreenArgument() {
        return screenArgument;
    }

    /**
     * Get screen cooperation manager.
     */
    public ScreenCooperationManager getScreenCooperation() {
        return screenCooperation;
    }

    /**
     * Get home controller.
     */
    public ScreenNavigatorFactory getHomeController() {
        return homeController;
    }

    /**
     * Get technical setting storage.
     */
    public TechnicalSettingStore getTechnicalSettingDao() {
        return serviceContainer.getTechnicalSettingDaoForChart();
    }

    public ViewModelStore getViewModelStore(){
        return viewModelStore;
    }

    /**
     * True once setFlag has been called, even with false; use getFlag for the value itself.
     */
    public boolean isFlagSet() {
        return (flag != null);
    }

    @Override
    public void onCreate() {
        MiscUtils.setUp(this);

        super.onCreate();

        // Created first because every forwarding getter goes through serviceContainer; a fresh
        // config is built for it on each call.
        serviceContainer = ServiceContainer.create(this, createConfig());
        pendingRunnables = new PendingRunnables();
        AccountUtils.initTracking(this);
        initAnalytics();
        ReproUtils.init(this);
        AppsFlyerUtils.initAppsFlyer(this);
        screenCooperation = new ScreenCooperationManager();
        lifecycleCallbacks = new SystemInformationCallbacks();
        homeController = new ScreenNavigatorFactory();
        viewModelStore = new ViewModelStore();
        // Must come after lifecycleCallbacks is assigned above, because it registers whatever
        // object the field holds at this moment.
        registerLifecycleCallbacks();

    }

    public boolean getFlag(){
        // Null (never set) yields false instead of a NullPointerException from unboxing.
        return flag == null ? false : flag;
    }

    /**
     * One-shot read: returns the stored URI and clears it, so a second call returns null until
     * setPendingUri runs again.
     */
    public Uri takePendingUri() {
        final Uri pendingUri = this.pendingUri;
        this.pendingUri = null;

        return pendingUri;
    }

    /**
     * Goes Home after a login: the Root→Home chain is queued with its animation.
     */
    public void openMainScreen() {
        // Only switches the static navigation flag in ScreenNavigator2 on; no screen change is
        // started here.
        ScreenNavigator2.setNavigationEnabled(true);
    }

    public void refreshCallbacks() {
        lifecycleCallbacks.refresh();
    }

    /**
     * Set chart setting.
     */
    public void setChartSetting(ChartCooperationModel setting) {
        chartSetting = setting;
    }

    public void setPendingUri(Uri pendingUri) {
        this.pendingUri = pendingUri;
    }

    public void setScreenArgument(ScreenArgument argument) {
        screenArgument = argument;
    }

    public void setFlag(boolean value){
        flag = value;
    }

    private ScreenCooperationManager screenCooperation;

    private void initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
        // The Firebase API takes this timeout in milliseconds, so 1800000 ms gives 30 minutes of
        // inactivity before a new session starts.
        analytics.setSessionTimeoutDuration(1800000L);
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The arguments are positional, so their order must match the ServerConfig constructor. The
     * base address comes from the ark.baseUrl system property when it is set, otherwise from the
     * built-in default. ServiceContainer appends path strings to that base by plain concatenation,
     * so the default ends in a slash.
     */
    private ServerConfig createConfig() {
        return new ServerConfig("com.example.ExampleExchange",
                false,
                "release",
                "envProd",
                40,
                "2.2.4",
                false,
                "Example Exchange",
                false,
                "tradepull/gw/generateSecondAuthCode",
                "tradepull/gw/appLogin",
                "tradepull/gw/loginSecondAuth",
                "marketpull/gw/market",
                true,
                System.getProperty("ark.baseUrl", "https://trade.exchange.example/cccrichpresen/"),
                "CRYPT_CURRENCY",
                "tradepull/gw/trade"
        );
    }
}
