/*
 * Keeps the app's login state as a process-wide singleton, with the flags themselves held through
 * Property. onLogin and logout set or clear those flags, post the new login state to
 * AssetChartFormat and broadcast a Login or Logout app event. logout also strips the JSESSIONID
 * cookie from the default cookie store.
 */
package jp.co.alravel.macaron.ark.models;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.appevent.AppEventBroadcaster;
import app.core.ServerConfig;
import app.core.ServiceContainer;
import app.livedata.AssetChartFormat;
import app.navigator.ScreenEventDispatcher;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.enums.ExTradeOnlyType;

@lombok.EqualsAndHashCode(callSuper = false)
@lombok.ToString
public class Session extends BaseModel {
    private static Session instance;
    private static String sessionCookieName = "JSESSIONID";

    private static final long serialVersionUID = 6215162417954248461L;

    private Session() {

    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }

        return instance;
    }

    public String getAccountId() {
        // Returns an empty string, not null, when nobody is logged in.
        return isLogin() ? Property.getLastLoginId2() : "";
    }

    public String getJSessionId() {
        // Assumes the default CookieHandler is a CookieManager: any other handler makes the cast
        // throw ClassCastException, and no handler at all makes getCookieStore throw
        // NullPointerException.
        CookieManager cm = (CookieManager) CookieHandler.getDefault();
        CookieStore cookieStore = cm.getCookieStore();

        // Iterates over a copy of the stored cookies and returns the value of the first one named
        // JSESSIONID, or null if there is none.
        for (HttpCookie c : new ArrayList<>(cookieStore.getCookies())) {

            if (c.getName().equals(Session.sessionCookieName)) {
                return c.getValue();
            }

        }

        return null;
    }

    public boolean isExTradeOnly() {
        return Property.isExTradeOnlyFlag();
    }

    public boolean isLogin() {

        return Property.isLogin();
    }

    public void logout() {
        Property.setIsLogin(false);
        Property.setAccountId2("");
        Property.setExTradeOnlyFlag(false);
        // The session cookie is removed before the chart state is reset and the Logout event is
        // sent.
        this.removeJSessionIdCookie();
        AssetChartFormat.INSTANCE.postValue(false);
        AppEventBroadcaster.sendAppEvent(AppEventType.Logout, null);
    }

    public void onLogin(String customerId, String CustomereToken, ExTradeOnlyType exTradeOnlyType) {

        // The token is stored as account id, while getAccountId returns the customer id kept as
        // last login id. All flags are set before the Login event and the trackers' login (paused) event.
        Property.setAccountId2(CustomereToken);
        Property.setIsLogin(true);
        Property.setExTradeOnlyFlag(exTradeOnlyType == ExTradeOnlyType.EX_ONLY);
        Property.setLastLoginId2(customerId);
        AssetChartFormat.INSTANCE.postValue(true);
        AppEventBroadcaster.sendAppEvent(AppEventType.Login, null);
        ScreenEventDispatcher.getInstance().dispatchPaused();
    }

    public void removeJSessionIdCookie() {
        CookieManager cm = (CookieManager) CookieHandler.getDefault();
        CookieStore cookieStore = cm.getCookieStore();
        ServerConfig config = ServiceContainer.getInstance().getConfig();
        // Copies the cookies, clears the store, then adds back every cookie except JSESSIONID;
        // each re-added cookie is filed under the configured base URL, whatever URI it was stored
        // with before.
        List<HttpCookie> cookiesCustom = new ArrayList<HttpCookie>(cookieStore.getCookies());
        cookieStore.removeAll();
        for (HttpCookie c : cookiesCustom) {
            if (!c.getName().equals(Session.sessionCookieName)) {
                cookieStore.add(URI.create(config.baseUrl), c);
            }
        }
        // Passes the remaining cookies, without the session cookie, to Property.
        Property.setCookies(cookieStore.getCookies());
    }

}
