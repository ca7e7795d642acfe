/*
 * Calls model finders against the stub server and checks how gateway replies become results or the
 * app's exceptions. setUp builds a fresh ServiceContainer with schema scripts and downloaded
 * resources; tests then bend the reply meta with metaOverride, ngNext and failNext and restore it
 * with reset. businessCode turns a call into the BusinessException code it throws. The cookie test
 * builds a second container to stand for a process restart and checks both the Property table and
 * the default cookie handler.
 */
package app.dao;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ServiceContainer;
import app.core.TestServerConfig;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.enums.ExTradeOnlyType;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.HttpErrorException;
import jp.co.alravel.macaron.ark.models.AccountMargin;
import jp.co.alravel.macaron.ark.models.Login;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.VersionFile;

/**
 * The gateway protocol as the DAOs speak it to the stand-in server: the reply envelope and its
 * checks, the error replies turned into the app's exceptions, and the session cookie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpBaseDaoTest {

    /**
     * One static field carrying both annotations lets JUnit apply the rule around the class and
     * around each test.
     */
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();
    private Application app;
    private ServiceContainer container;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // What the start tasks do: schema scripts, then the resource download when resVer is newer.
        container = TestServerConfig.start(app, server.baseUrl());
    }

    /** What MainApplication.onCreate does: one container per process start. */
    private ServiceContainer start() {
        // Builds a new container without running the schema or resource tasks again, as a second
        // process start would.
        return ServiceContainer.create(app, TestServerConfig.of(server.baseUrl()));
    }

    private static List<Symbol> btc() {
        return Arrays.asList(Symbol.findByCode("OTCFX_BTC/JPY"));
    }

    private static void login() {
        // As LoginHandler.completeLogin does after the login reply.
        Login login = Login.login("demo", "demo1234");
        // Marks the session as logged in with the account id from the reply; TRADE calls are
        // refused before this.
        Session.getInstance().onLogin("demo", login.getAccountId(), ExTradeOnlyType.FX_EX);
    }

    /**
     * Returns the code of the BusinessException the call throws, and fails the test if the call
     * returns normally.
     */
    private static String businessCode(Runnable call) {
        try {
            call.run();
        } catch (BusinessException e) {
            return e.getCode();
        }
        fail("no BusinessException");
        return null;
    }

    @Test
    public void replyEnvelopeIsReadAndEveryReplyIsChecked() {
        List<Rate> rates = Rate.findBySymbols(btc());
        assertEquals(1, rates.size());
        assertEquals("OTCFX_BTC/JPY", rates.get(0).getSymbol().getCode());
        assertTrue(rates.get(0).getAsk().compareTo(rates.get(0).getBid()) >= 0);
        assertNotNull(rates.get(0).getUpdatedDatetime());
        // The finder sends a priceFeedList request; it is the last event the server recorded.
        assertEquals("priceFeedList", server.events().get(server.events().size() - 1));

        // The device checks come first, then the app version, then the resource version.
        server.metaOverride("denyModels", new JSONArray().put("*"));
        server.metaOverride("denyOsVers", new JSONArray().put("*"));
        // Both device lists deny every entry, yet the model error is reported, showing the model
        // is checked before the OS version.
        assertEquals("DEVICE_VERSION_ERROR", businessCode(() -> Rate.findBySymbols(btc())));
        // reset clears each override, so the next check starts from a reply that passes.
        server.reset();
        server.metaOverride("denyOsVers", new JSONArray().put("*"));
        assertEquals("OS_VERSION_ERROR", businessCode(() -> Rate.findBySymbols(btc())));
        server.reset();
        server.metaOverride("appVer", "2.10.0");
        // Parts compare as numbers: 2.10.0 has 10 against the installed 2.2.4's 2, so the required
        // version is newer, although "2.10.0" sorts before "2.2.4" as text.
        assertEquals("APP_VERSION_ERROR", businessCode(() -> Rate.findBySymbols(btc())));
        server.reset();
        server.metaOverride("resVer", "1.0.10");
        assertEquals("RESOURCE_VERSION_ERROR", businessCode(() -> Rate.findBySymbols(btc())));
        server.reset();
        // The installed app (2.2.4) is newer than the required version: no error.
        server.metaOverride("appVer", "2.2.3");
        assertEquals(1, Rate.findBySymbols(btc()).size());

        // The start's version check reads the version file (raw text, no envelope) the same way.
        server.reset();
        // With the default meta, check returns without throwing.
        VersionFile.findOne().check();
        server.metaOverride("resVer", "1.0.10");
        assertEquals("RESOURCE_VERSION_ERROR", businessCode(() -> VersionFile.findOne().check()));

        server.reset();
        login();
        assertNotNull(AccountMargin.find());
        // A secureKey that differs from the logged-in account is refused as an inconsistency.
        server.metaOverride("secureKey", "someone-else");
        assertEquals("ACCOUNT_INCONSISTENCY_ERROR", businessCode(AccountMargin::find));
    }

    @Test
    public void denyModelsEntriesAreMatchedAsWrittenSaveTheWildcards() {
        // The device model here is "robolectric": a dot in an entry is a dot, a question mark any one character.
        server.metaOverride("denyModels", new JSONArray().put("robo.ectric"));
        // A dot matches only a dot, and robolectric has an l there, so this entry denies nothing.
        assertEquals(1, Rate.findBySymbols(btc()).size());
        server.metaOverride("denyModels", new JSONArray().put("robo?ectric"));
        // A question mark matches the l, so the model is denied.
        assertEquals("DEVICE_VERSION_ERROR", businessCode(() -> Rate.findBySymbols(btc())));
    }

    @Test
    public void errorRepliesBecomeTheAppsExceptions() {
        // The error message's br tag must come back as a line break.
        server.ngNext("priceFeedList", "SA-12836", "first line<br>second line");
        try {
            Rate.findBySymbols(btc());
            fail();
        } catch (BusinessException e) {
            assertEquals("SA-12836", e.getCode());
            assertEquals("first line\nsecond line", e.getMessage());
        }
        // A non-OK status with no error code gives a null code and the app's default business
        // message.
        server.failNext("priceFeedList", 200, "application/json",
                "{\"meta\":{\"status\":\"VALIDATION_ERROR\",\"timestamp\":\"2024/01/01 00:00:00\",\"appVer\":\"1.0.0\","
                        + "\"resVer\":\"1.0.0\",\"denyOsVers\":[],\"denyModels\":[]},\"body\":[]}");
        try {
            Rate.findBySymbols(btc());
            fail();
        } catch (BusinessException e) {
            assertEquals(null, e.getCode());
            assertEquals(app.getString(com.dmm.DMMBitcoin.R.string.businessErrorDefault), e.getMessage());
        }
        server.ngNext("priceFeedList", "system_notification.noAuthentication", "Your session has ended.");
        assertEquals("SESSION_TIMEOUT_ERROR", businessCode(() -> Rate.findBySymbols(btc())));
        server.failNext("priceFeedList", 403, "text/plain", "Forbidden");
        // A 403 status is treated as an ended session, like the noAuthentication code.
        assertEquals("SESSION_TIMEOUT_ERROR", businessCode(() -> Rate.findBySymbols(btc())));
        server.failNext("priceFeedList", 500, "text/plain", "boom");
        try {
            Rate.findBySymbols(btc());
            fail();
        } catch (HttpErrorException e) {
            assertEquals(HttpErrorException.ErrorCode.HTTP_STATUS_ERROR, e.getErrorCode());
            assertEquals(500, (int) e.getStatusCode());
            assertTrue(e.getMessage().contains("(500)"));
        }
        server.setMaintenance(true);
        assertEquals("MAINTENANCE_ERROR", businessCode(() -> Rate.findBySymbols(btc())));
        server.setMaintenance(false);

        // A TRADE call is refused before it is sent while nobody is logged in.
        int sent = server.requests().size();
        assertEquals("REQUEST_WITHOUT_SESSION_ERROR", businessCode(AccountMargin::find));
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void sessionCookieIsKeptAcrossRestartAndDroppedAtLogout() {
        login();
        // Login stores the session cookie in the Property table, which the next start reads back.
        assertTrue(hasSessionCookie(Property.getCookies()));
        assertNotNull(AccountMargin.find());

        // Next start: a new cookie handler, filled from the Property table; the server still knows
        // the session.
        container = start();
        // The new container's default cookie handler holds the session cookie loaded from
        // Property.
        assertTrue(hasSessionCookie(((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies()));
        assertNotNull(AccountMargin.find());

        Session.getInstance().logout();
        assertFalse(Session.getInstance().isLogin());
        // Logout must remove the cookie from both the Property table and the live cookie store.
        assertFalse(hasSessionCookie(Property.getCookies()));
        assertFalse(hasSessionCookie(((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies()));
        // Without the cookie the server no longer knows the caller.
        Session.getInstance().onLogin("demo", "30000001", ExTradeOnlyType.FX_EX);
        assertEquals("SESSION_TIMEOUT_ERROR", businessCode(AccountMargin::find));
    }

    private static boolean hasSessionCookie(List<HttpCookie> cookies) {
        // Only the cookie's name is checked; its value and domain do not matter here.
        for (HttpCookie cookie : cookies) {
            if ("JSESSIONID".equals(cookie.getName())) {
                return true;
            }
        }
        return false;
    }
}
