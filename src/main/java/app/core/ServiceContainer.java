/*
 * Builds and holds the process's data-access and HTTP objects. create wraps the application
 * context, publishes the instance through a weak static reference, then runs initDaos before
 * initNetwork. That order matters because initNetwork's cookie restore reads the schema version
 * from the database-backed quoteDao. initDaos opens one writable SQLite database shared by the
 * table stores and registers the chart stores with ChartSetting. initNetwork builds five HTTP
 * clients that share one connection config, body writer and response handler, installs a default
 * CookieManager, restores saved cookies and creates the remaining DAOs. Callers then fetch these
 * objects through getters and pick a client for a ConnectionChannel via getClientFor.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.home.tabs.MaintenanceResponseHandler;
import net.jalvovia.body.JsonBodyWriter;
import app.cache.CacheListenerRegistry;
import app.chart.settings.ChartSettingStore;
import app.chart.settings.TechnicalSettingStore;
import app.dao.AccountMarginDao;
import app.dao.AssetChartDao;
import app.dao.BannerInfoLoader;
import app.dao.CashBalanceListDao;
import app.dao.CashflowListDao;
import app.dao.ChartDao;
import app.dao.CompulsorilyInformationDao;
import app.dao.DisclaimerAgreementDao;
import app.dao.WelmeVanDao;
import app.dao.WelmeVanSettingDao;
import app.dao.ExecutionDao;
import app.dao.GroupSettlementOrderDao;
import app.dao.HistoryTickDao;
import app.dao.LoginDao;
import app.dao.LoginSecondAuthDao;
import app.dao.MailEventSettingDao;
import app.dao.OrderCancelDao;
import app.dao.OrderChangeDao;
import app.dao.OrderDetailDao;
import app.dao.OrderHistoryDao;
import app.dao.OrderDao;
import app.dao.OTCEXOcoOrderDao;
import app.dao.OTCEXSingleOrderDao;
import app.dao.OTCEXStreamingOrderDao;
import app.dao.OTCFXIfdOrderDao;
import app.dao.OTCFXIfoOrderDao;
import app.dao.OTCFXOcoOrderDao;
import app.dao.OTCFXSingleOrderDao;
import app.dao.OTCFXStreamingOcoOrderDao;
import app.dao.OtcFxStreamingOrderDao;
import app.dao.PositionDao;
import app.dao.QualeLinDao;
import app.dao.PushNotificationSettingDao;
import app.dao.QuickSettlementOrder;
import app.dao.RateAlertSettingDao;
import app.dao.RateDao;
import app.dao.RegisterDeviceTokenDao;
import app.dao.RegularMarginStatusDao;
import app.dao.ResourceDao;
import app.dao.SecondAuthCodeDao;
import app.dao.SsoWalletLoginDao;
import app.dao.SwapMarginDao;
import app.dao.SystemInformationDetailsDao;
import app.dao.SystemInformationTitleDao;
import app.dao.TradeReportDao;
import app.dao.TradeReportListDao;
import app.dao.TradeSummaryDao;
import app.dao.VersionFileLoader;
import app.db.MacaronDbHelper;
import app.db.SchemaVersionDao;
import app.db.SqlScriptRunner;
import app.net.handler.JsonResponseHandler;
import app.http.HttpRequestConfig;
import app.http.PostRequestConfig;
import app.dao2.DepositWithdrawalItemDao;
import app.dao2.ProductListSettingDao;
import app.navigator.ScreenEventDispatcher;
import app.network.HttpResponse;
import st.dao.STColumnsDao;
import st.dao.STMarketStatisticsDao;
import st.dao.STOTCEXMarketOrderDao;
import app.storage.CurrencyDao;
import app.storage.CurrencyPairDao;
import app.storage.DepositMenusDao;
import app.storage.PropertyDao;
import app.storage.SymbolDao;
import app.storage.SymbolListDao;
import app.storage.SymbolSettingDao;
import app.storage.TechnicalSettingDao;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.List;

import jp.co.alravel.macaron.ark.daos.https.RateAlertDao;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.AppConstants;
import jp.co.alravel.pharos.models.ChartSetting;

public class ServiceContainer {
    private BannerInfoLoader settingsCache;
    private STMarketStatisticsDao quoteFeed;
    /**
     * One client per endpoint: all five share httpRequest, one JsonBodyWriter and one response
     * handler, and differ only in URL; getClientFor chooses among them.
     */
    private MaintenanceResponseHandler defaultClient;
    private MaintenanceResponseHandler tradeClient;
    private MaintenanceResponseHandler loginClient;
    private MaintenanceResponseHandler generateAuthClient;
    private MaintenanceResponseHandler loginAuthClient;

    private Context context;

    /**
     * Конфигурация сервера
     */
    private ServerConfig config;

    /**
     * Except for chartSettingDao, this group of stores wraps the single writable database opened
     * in initDaos.
     */
    private SqlScriptRunner marketDao;

    private SchemaVersionDao quoteDao;

    private TechnicalSettingStore technicalSettingDao;
    private ChartSettingStore chartSettingDao;
    private SymbolDao orderDao;
    private CurrencyDao balanceDao;
    private SymbolSettingDao walletDao;
    private SymbolListDao tickerDao;
    private CurrencyPairDao depositDao;
    private DepositMenusDao withdrawDao;
    private PropertyDao positionDao;
    private DepositWithdrawalItemDao ohlcDao;
    private STColumnsDao chartDao;
    private ProductListSettingDao orderHistory;
    private ResourceDao preferenceStore;
    private RegularMarginStatusDao pushTokenStore;
    private WelmeVanDao exchangeRates;
    private DisclaimerAgreementDao tickerCache;
    private QuickSettlementOrder depthCache;
    private GroupSettlementOrderDao orderBookCache;
    private RateAlertSettingDao candleCache;
    private PushNotificationSettingDao connectionConfig;
    /**
     * Built in the constructor, so unlike most fields it exists before initDaos and initNetwork
     * run; it is package-private, so classes in app.core can read it directly.
     */
    CacheListenerRegistry sessionState;
    private MailEventSettingDao sessionCache;
    private RateAlertDao rateAlertDao;
    private HistoryTickDao fxCache;
    private TradeSummaryDao walletCache;
    private WelmeVanSettingDao marketCache;
    private SwapMarginDao assetCache;
    private RegisterDeviceTokenDao limitCache;
    private CashBalanceListDao loginCache;
    private SsoWalletLoginDao favoriteStore;
    private RateDao screenCache;
    private HttpRequestConfig httpRequest;
    private TradeReportDao userNotes;
    private TradeReportListDao contactCache;

    /**
     * Ссылка на экземпляр
     */
    public static WeakReference<ServiceContainer> instanceRef;

    /**
     * Only eventBus and sessionState are built here. Every other field waits for initDaos and
     * initNetwork, which create calls in that order, so a container made here without create has
     * null DAOs and clients.
     */
    protected ServiceContainer(final Context context, final ServerConfig config) {
        this.context = context;
        this.config = config;
        this.eventBus = new ScreenEventDispatcher();
        this.sessionState = new CacheListenerRegistry();
    }

    /**
     * Declared below the constructor but assigned in it.
     */
    ScreenEventDispatcher eventBus;

    /**
     * Информация о том, имеет ли кука
     */
    private static boolean hasCookie(final CookieStore store, final String name) {
        // Linear scan that matches by name alone and is case-sensitive; domain and path are
        // ignored, so a cookie stored under any URI counts as present.
        for (final HttpCookie cookie : store.getCookies()) {
            if (cookie.getName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Инициализировать DAO
     */
    private void initDaos() {
        // A new helper is made here and its writable database is handed to every table store
        // below, so they all share one connection.
        final SQLiteDatabase writableDatabase = new MacaronDbHelper(this.context).getWritableDatabase();

        this.marketDao = new SqlScriptRunner(writableDatabase);
        this.quoteDao = new SchemaVersionDao(writableDatabase);
        this.orderDao = new SymbolDao(writableDatabase);
        this.balanceDao = new CurrencyDao(writableDatabase);
        this.walletDao = new SymbolSettingDao(writableDatabase);
        this.tickerDao = new SymbolListDao(writableDatabase);
        this.depositDao = new CurrencyPairDao(writableDatabase);
        this.withdrawDao = new DepositMenusDao(writableDatabase);
        this.positionDao = new PropertyDao(writableDatabase);
        // Fully qualified because the field's declared type is the class in app.chart.settings;
        // this store takes no database.
        this.chartSettingDao = new app.storage.ChartSettingStore();
        this.technicalSettingDao = new TechnicalSettingDao(writableDatabase);
        this.ohlcDao = new DepositWithdrawalItemDao(writableDatabase);
        this.chartDao = new STColumnsDao(writableDatabase);
        this.orderHistory = new ProductListSettingDao(writableDatabase);

        // Static hand-off so that ChartSetting can reach the chart and technical stores; it must
        // run after both fields are assigned, or it would register null.
        ChartSetting.setChartSettingDao(this.chartSettingDao);
        ChartSetting.setTechnicalSettingDao(this.technicalSettingDao);
    }

    /**
     * Инициализировать сетевые службы (HTTP)
     */
    private void initNetwork() {
        try {
            final JsonBodyWriter writer;
            final JsonResponseHandler handler;
            // One config object is shared by all five clients, so changing a timeout or the SSL
            // flag here affects every channel.
            this.httpRequest = new PostRequestConfig();
            this.httpRequest.setSslEnabled(this.config.sslEnabled);
            this.httpRequest.setConnectTimeout(30000);
            this.httpRequest.setReadTimeout(30000);
            this.httpRequest.setUserAgent(AppConstants.USER_AGENT);
            writer = new JsonBodyWriter();
            // Anonymous subclass whose checkContentType has an empty body, so no content-type
            // check of its own runs for any of the five clients.
            handler = new JsonResponseHandler() {
                @Override
                protected void checkContentType(final HttpURLConnection connection, final HttpResponse response) {
                }
            };
            this.defaultClient = new MaintenanceResponseHandler();
            // Each URL is baseUrl and a path joined as strings with no separator inserted, so the
            // base must end with a slash when the path does not begin with one. A malformed result
            // aborts setup of all clients.
            this.defaultClient.setUrl(new URL(this.config.baseUrl + this.config.marketPath));
            this.defaultClient.setConnectionConfigurer(this.httpRequest);
            this.defaultClient.setRequestConfigurer(writer);
            this.defaultClient.setResponseParser(handler);
            this.tradeClient = new MaintenanceResponseHandler();
            this.tradeClient.setUrl(new URL(this.config.baseUrl + this.config.tradePath));
            this.tradeClient.setConnectionConfigurer(this.httpRequest);
            this.tradeClient.setRequestConfigurer(writer);
            this.tradeClient.setResponseParser(handler);
            this.loginClient = new MaintenanceResponseHandler();
            this.loginClient.setUrl(new URL(this.config.baseUrl + this.config.loginPath));
            this.loginClient.setConnectionConfigurer(this.httpRequest);
            this.loginClient.setRequestConfigurer(writer);
            this.loginClient.setResponseParser(handler);
            this.generateAuthClient = new MaintenanceResponseHandler();
            this.generateAuthClient.setUrl(new URL(this.config.baseUrl + this.config.generateSecondAuthCodePath));
            this.generateAuthClient.setConnectionConfigurer(this.httpRequest);
            this.generateAuthClient.setRequestConfigurer(writer);
            this.generateAuthClient.setResponseParser(handler);
            this.loginAuthClient = new MaintenanceResponseHandler();
            this.loginAuthClient.setUrl(new URL(this.config.baseUrl + this.config.loginSecondAuthPath));
            this.loginAuthClient.setConnectionConfigurer(this.httpRequest);
            this.loginAuthClient.setRequestConfigurer(writer);
            this.loginAuthClient.setResponseParser(handler);
        } catch (final MalformedURLException exception) {
            throw new InvalidParameterException(exception.getMessage());
        }
        // Runs after the clients are built and depends on quoteDao through getStoredVersion, which
        // is why create calls initDaos first.
        this.initCookies();
        this.screenCache = new RateDao();
        this.bankState = new OTCEXStreamingOrderDao();
        this.profileState = new OtcFxStreamingOrderDao();
        this.authState = new OTCFXStreamingOcoOrderDao();
        this.orderCache = new LoginDao();
        this.accountState = new SecondAuthCodeDao();
        this.tradeService = new LoginSecondAuthDao();
        this.userProfile = new PositionDao();
        // Only sessionStore, preferenceStore and connectionConfig take constructor input in this
        // block; every other DAO here is built with no arguments.
        this.sessionStore = new VersionFileLoader(this.context);
        this.alertState = new OTCEXSingleOrderDao();
        this.orderState = new OTCFXSingleOrderDao();
        this.portfolio = new OTCEXOcoOrderDao();
        this.marketState = new OTCFXOcoOrderDao();
        this.priceCache = new OTCFXIfoOrderDao();
        this.balanceState = new OTCFXIfdOrderDao();
        this.settingStore = new ExecutionDao();
        this.appSettings = new AccountMarginDao();
        this.historyStore = new OrderHistoryDao();
        this.newsCache = new SystemInformationTitleDao();
        this.watchlist = new SystemInformationDetailsDao();
        this.compulsorilyInformationDao = new CompulsorilyInformationDao();
        this.ratesCache = new QualeLinDao();
        this.depositState = new ChartDao();
        this.withdrawState = new OrderDao();
        this.transferState = new OrderDetailDao();
        this.recentTrades = new OrderCancelDao();
        this.accountSummary = new OrderChangeDao();
        this.preferenceStore = new ResourceDao(this.context);
        this.pushTokenStore = new RegularMarginStatusDao();
        this.exchangeRates = new WelmeVanDao();
        this.tickerCache = new DisclaimerAgreementDao();
        this.depthCache = new QuickSettlementOrder();
        this.orderBookCache = new GroupSettlementOrderDao();
        this.candleCache = new RateAlertSettingDao();
        // Takes the product type from the server config that was passed to create.
        this.connectionConfig = new PushNotificationSettingDao(this.config.productType);
        this.sessionCache = new MailEventSettingDao();
        this.rateAlertDao = new RateAlertDao();
        this.fxCache = new HistoryTickDao();
        this.walletCache = new TradeSummaryDao();
        this.marketCache = new WelmeVanSettingDao();
        this.assetCache = new SwapMarginDao();
        this.limitCache = new RegisterDeviceTokenDao();
        this.loginCache = new CashBalanceListDao();
        this.notificationStore = new CashflowListDao();
        this.favoriteStore = new SsoWalletLoginDao();
        this.settingsCache = new BannerInfoLoader();
        this.newsFeed = new STOTCEXMarketOrderDao();
        this.chartPrefs = new AssetChartDao();
        this.quoteFeed = new STMarketStatisticsDao();
        this.userNotes = new TradeReportDao();
        this.contactCache = new TradeReportListDao();
    }

    public static ServiceContainer create(final Context context, final ServerConfig config) {
        // Keeps the application context, so the container never holds on to an Activity.
        final ServiceContainer instance = new ServiceContainer(context.getApplicationContext(), config);

        // Published before initialisation, so getInstance called during initDaos or initNetwork
        // sees a half-built container. The reference is weak, so it stays reachable only while
        // some caller, such as MainApplication's field, keeps the returned object.
        instanceRef = new WeakReference<>(instance);
        instance.initDaos();
        instance.initNetwork();

        return instance;
    }

    /**
     * Инициализируйте файлы cookie
     */
    private void initCookies() {
        // A fresh CookieManager becomes the process-wide default before any early return, so HTTP
        // calls use it even when no cookies are restored.
        final CookieManager manager = new CookieManager();

        CookieHandler.setDefault(manager);

        // A stored version below 1, for example 0, skips restoring saved cookies; a version of 1
        // or higher continues.
        if (this.getStoredVersion() < 1) {
            return;
        }

        final List<HttpCookie> cookies = Property.getCookies();
        if (cookies == null) {
            return;
        }

        // Every restored cookie is filed under the base URL, whatever domain it carries.
        final URI uri = URI.create(this.config.baseUrl);
        final CookieStore store = manager.getCookieStore();

        // Names already in the store are skipped, so with a saved list A, B, A the second A is
        // dropped and the first one wins.
        for (HttpCookie cookie : cookies) {
            if (hasCookie(store, cookie.getName())) {
                continue;
            }

            store.add(uri, cookie);
        }
    }

    /**
     * Returns null once the container has been garbage-collected, and throws NullPointerException
     * if create has never run, because instanceRef is then still null.
     */
    public static ServiceContainer getInstance() {
        return ServiceContainer.instanceRef.get();
    }

    public LoginSecondAuthDao getTradeService() {
        return tradeService;
    }

    public MailEventSettingDao getSessionCache() {
        return sessionCache;
    }


    public CacheListenerRegistry getSessionState() {
        return sessionState;
    }

    public OrderCancelDao getRecentTrades() {
        return recentTrades;
    }

    public OrderChangeDao getAccountSummary() {
        return accountSummary;
    }

    public OrderDao getWithdrawState() {
        return withdrawState;
    }

    public OrderDetailDao getTransferState() {
        return transferState;
    }

    public OrderHistoryDao getHistoryStore() {
        return historyStore;
    }

    public OTCEXOcoOrderDao getPortfolio() {
        return portfolio;
    }

    public OTCEXSingleOrderDao getAlertState() {
        return alertState;
    }

    public OTCEXStreamingOrderDao getBankState() {
        return bankState;
    }

    public OTCFXIfdOrderDao getBalanceState() {
        return balanceState;
    }

    public OTCFXIfoOrderDao getPriceCache() {
        return priceCache;
    }

    public OTCFXOcoOrderDao getMarketState() {
        return marketState;
    }

    public OTCFXSingleOrderDao getOrderState() {
        return orderState;
    }

    public OTCFXStreamingOcoOrderDao getAuthState() {
        return authState;
    }

    public OtcFxStreamingOrderDao getProfileState() {
        return profileState;
    }

    public PositionDao getUserProfile() {
        return userProfile;
    }

    public QualeLinDao getRatesCache() {
        return ratesCache;
    }

    public PropertyDao getPositionDao() {
        return positionDao;
    }

    public PushNotificationSettingDao getConnectionConfig() {
        return connectionConfig;
    }

    public QuickSettlementOrder getDepthCache() {
        return depthCache;
    }

    public RateAlertDao getRateAlertDao() {
        return rateAlertDao;
    }

    public RateAlertSettingDao getCandleCache() {
        return candleCache;
    }

    public RateDao getScreenCache() {
        return screenCache;
    }

    public RegisterDeviceTokenDao getLimitCache() {
        return limitCache;
    }

    public RegularMarginStatusDao getPushTokenStore() {
        return pushTokenStore;
    }

    public ResourceDao getPreferenceStore() {
        return preferenceStore;
    }

    public STColumnsDao getChartDao() {
        return chartDao;
    }

    public AccountMarginDao getAppSettings() {
        return appSettings;
    }

    public ProductListSettingDao getOrderHistory() {
        return orderHistory;
    }

    public ServerConfig getConfig() {
        return config;
    }

    public int getStoredVersion() {
        // Reads the version of the first entry in the schema-version store. The value decides
        // whether initCookies restores cookies and is exposed through
        // MainApplication.getSettingValue.
        final SchemaVersionDao.SchemaVersion sessionId = this.quoteDao.getAll().get(0);
        return sessionId.getVersion();
    }

    public AssetChartDao getChartPrefs() {
        return chartPrefs;
    }

    public SchemaVersionDao getQuoteDaoForSession() {
        return quoteDao;
    }

    public BannerInfoLoader getSettingsCache() {
        return settingsCache;
    }

    public SecondAuthCodeDao getAccountState() {
        return accountState;
    }

    public SqlScriptRunner getMarketDaoForSession() {
        return marketDao;
    }

    public TradeReportDao getUserNotes() {
        return userNotes;
    }

    public CashBalanceListDao getLoginCache() {
        return loginCache;
    }

    public SsoWalletLoginDao getFavoriteStore() {
        return favoriteStore;
    }

    public CashflowListDao getNotificationStore() {
        return notificationStore;
    }

    public DepositWithdrawalItemDao getOhlcDao() {
        return ohlcDao;
    }

    public ChartDao getDepositState() {
        return depositState;
    }

    /**
     * Returns the same object as getCompulsorilyInformationDao.
     */
    public CompulsorilyInformationDao getOhlcCache() {
        return compulsorilyInformationDao;
    }

    public STOTCEXMarketOrderDao getNewsFeed() {
        return newsFeed;
    }

    public Context getContext() {
        return context;
    }

    public SwapMarginDao getAssetCache() {
        return assetCache;
    }

    public CurrencyDao getBalanceDao() {
        return balanceDao;
    }

    public SymbolDao getOrderDao() {
        return orderDao;
    }

    public CurrencyPairDao getDepositDao() {
        return depositDao;
    }

    public SymbolListDao getTickerDao() {
        return tickerDao;
    }

    public DepositMenusDao getWithdrawDao() {
        return withdrawDao;
    }

    public SymbolSettingDao getWalletDao() {
        return walletDao;
    }

    public DisclaimerAgreementDao getTickerCache() {
        return tickerCache;
    }

    public SystemInformationDetailsDao getWatchlist() {
        return watchlist;
    }

    public WelmeVanDao getExchangeRates() {
        return exchangeRates;
    }

    public SystemInformationTitleDao getNewsCache() {
        return newsCache;
    }

    public WelmeVanSettingDao getMarketCache() {
        return marketCache;
    }

    public TechnicalSettingStore getTechnicalSettingDaoForChart() {
        return technicalSettingDao;
    }

    public ScreenEventDispatcher getEventBus() {
        return eventBus;
    }

    public TradeReportListDao getContactCache() {
        return contactCache;
    }

    public ExecutionDao getSettingStore() {
        return settingStore;
    }

    public GroupSettlementOrderDao getOrderBookCache() {
        return orderBookCache;
    }

    private VersionFileLoader sessionStore;
    private ExecutionDao settingStore;
    private CashflowListDao notificationStore;
    /**
     * Package-private, unlike the fields around it; assigned in initNetwork.
     */
    CompulsorilyInformationDao compulsorilyInformationDao;

    public VersionFileLoader getSessionStore() {
        return sessionStore;
    }

    public HistoryTickDao getFxCache() {
        return fxCache;
    }

    public TradeSummaryDao getWalletCache() {
        return walletCache;
    }

    public STMarketStatisticsDao getQuoteFeed() {
        return quoteFeed;
    }

    public LoginDao getOrderCacheForState() {
        return orderCache;
    }

    public MaintenanceResponseHandler getClientFor(final ConnectionChannel channel) {
        // A null channel throws NullPointerException at the switch. Any channel not listed gets
        // defaultClient, whose URL ends in the market path.
        switch (channel) {
            case TRADE:
                return this.tradeClient;
            case LOGIN:
                return this.loginClient;
            case GENERATE_SECOND_AUTH_CODE:
                return this.generateAuthClient;
            case LOGIN_SECOND_AUTH:
                return this.loginAuthClient;
            default:
                // case リクエスト種別なし　通常時
                return this.defaultClient;
        }
    }

    // Getters under the names the models call; each returns the field named beside it.
    public LoginDao getLoginDao() { return orderCache; }
    public LoginSecondAuthDao getLoginSecondAuthDao() { return tradeService; }
    public MailEventSettingDao getMailEventSettingDao() { return sessionCache; }
    public OrderCancelDao getOrderCancelDao() { return recentTrades; }
    public OrderChangeDao getOrderChangeDao() { return accountSummary; }
    /**
     * Aliases share instances with the earlier getters: getOrderListDao is getWithdrawState under
     * another name, and getRateDao and getScreenCache both return screenCache, so changes through
     * one name are seen through the other.
     */
    public OrderDao getOrderListDao() { return withdrawState; }
    public OrderDetailDao getOrderDetailDao() { return transferState; }
    public QualeLinDao getQualeLinDao() { return ratesCache; }
    public PushNotificationSettingDao getPushNotificationSettingDao() { return connectionConfig; }
    public RateDao getRateDao() { return screenCache; }
    public SystemInformationDetailsDao getSystemInformationDetailsDao() { return watchlist; }
    public SystemInformationTitleDao getSystemInformationTitleDao() { return newsCache; }
    public CompulsorilyInformationDao getCompulsorilyInformationDao() { return compulsorilyInformationDao; }
    public DisclaimerAgreementDao getDisclaimerAgreementDao() { return tickerCache; }
    public CashflowListDao getCashflowListDao() { return notificationStore; }
    public CurrencyDao getCurrencyDao() { return balanceDao; }
    public CurrencyPairDao getCurrencyPairDao() { return depositDao; }
    public DepositMenusDao getDepositMenusDao() { return withdrawDao; }
    public SymbolSettingDao getSymbolSettingDao() { return walletDao; }
    public PropertyDao getPropertyDao() { return positionDao; }
    public TradeReportListDao getTradeReportListDao() { return contactCache; }
    public TradeReportDao getTradeReportPdfDao() { return userNotes; }

    /**
     * Assigned only in initNetwork, and read through both the state-style getters and the
     * DAO-named aliases above.
     */
    private LoginDao orderCache;
    private OTCEXStreamingOrderDao bankState;
    private OtcFxStreamingOrderDao profileState;
    private OTCFXStreamingOcoOrderDao authState;
    private PositionDao userProfile;
    private STOTCEXMarketOrderDao newsFeed;
    private LoginSecondAuthDao tradeService;
    private AssetChartDao chartPrefs;
    private SecondAuthCodeDao accountState;
    private OTCEXSingleOrderDao alertState;
    private OTCFXSingleOrderDao orderState;
    private OTCEXOcoOrderDao portfolio;
    private OTCFXOcoOrderDao marketState;
    private OTCFXIfoOrderDao priceCache;
    private OTCFXIfdOrderDao balanceState;
    private AccountMarginDao appSettings;
    private OrderHistoryDao historyStore;
    private SystemInformationTitleDao newsCache;
    private SystemInformationDetailsDao watchlist;
    private QualeLinDao ratesCache;
    private ChartDao depositState;
    private OrderDao withdrawState;
    private OrderDetailDao transferState;
    private OrderCancelDao recentTrades;
    private OrderChangeDao accountSummary;
}
