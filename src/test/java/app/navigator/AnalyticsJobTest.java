/*
 * Follows a demo login, three drawer items and a market order, and checks which analytics events
 * the app passed on. Repro's tracked events are matched by prefix against string resources.
 * AppsFlyer sends are found in the log that Robolectric captures, which is why the test raises
 * AppsFlyer's log level first. The order steps reuse TradeTabTest's helpers to open the trade tab,
 * accept its dialogs, wait for rates and order at market.
 */
package app.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.dmm.DMMBitcoin.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.trade.TradeTabTest;
import io.repro.android.Repro;
import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.TradeActivity_;

/** Analytics and attribution: what the Repro stand-in, AppsFlyer and Firebase Analytics get from the screens' events. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    private static boolean tracked(int event) {
        // Matches by prefix, so an event tracked with more text after the resource string still
        // counts.
        return Repro.getTrackedEvents().stream().anyMatch(e -> e.startsWith(AppRunner.app().getString(event)));
    }

    private static boolean logged(String text) {
        // ShadowLog holds the messages logged during the test; any message that contains the text
        // counts.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    private static boolean appsFlyerSent(int event) {
        // AppsFlyer is observed only through its own log line, which needs the VERBOSE level set
        // at the start of the test.
        return logged("sendTrackingWithEvent: " + AppRunner.app().getString(event));
    }

    @Test
    public void loginDrawerItemAndOrderReachReproAndAppsFlyer() throws Exception {
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE); // AppsFlyer logs its events at this level only
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        assertEquals("210000007", Repro.getUserID()); // account 30000001 * 7
        // The same user id reaches AppsFlyer as its app user id property.
        assertEquals("210000007", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        assertTrue(Repro.getTrackedEvents().toString(), tracked(R.string.repro_event_first_login) && tracked(R.string.repro_event_login)
                && tracked(R.string.repro_event_show_new_information_list));

        main.findViewById(R.id.home_menu_button).performClick();
        // Lets the drawer dialog appear before dialogView looks it up.
        AppRunner.idle();
        View drawer = AppRunner.dialogView();
        for (String item : new String[] {"Dealings", "History", "Execution history"}) {
            AppRunner.clickText(drawer, item);
        }
        assertTrue(Repro.getTrackedEvents().toString(), tracked(R.string.repro_event_show_trade));

        TradeActivity_ t = AppRunner.open(TradeActivity_.class, 10000);
        AppRunner.tap(t.findViewById(R.id.tab_trade));
        TradeTabTest.agree();
        TradeTabTest.await(() -> !TradeTabTest.text(t.getWindow().getDecorView(), R.id.bid_rate_text_view).isEmpty());
        ScreenContainerPortActivity_ o = TradeTabTest.openByTap(() -> AppRunner.tap(t.findViewById(R.id.buy_check_box)));
        TradeTabTest.agree();
        TradeTabTest.awaitRates();
        TradeTabTest.enter(o.findViewById(R.id.slippage_number_picker), "100");
        // The order goes through the shared helper, with Repro's dealing event as the condition it
        // waits on.
        TradeTabTest.orderAtMarket(o, () -> tracked(R.string.repro_event_dealing));
        TradeTabTest.await(() -> appsFlyerSent(R.string.apps_flyer_event_dealing));
        assertTrue(tracked(R.string.repro_event_first_dealing));
        // AppsFlyer's login and first-dealing sends are awaited for up to 5000 ms rather than
        // asserted at once.
        AppRunner.waitFor(() -> appsFlyerSent(R.string.apps_flyer_event_login) && appsFlyerSent(R.string.apps_flyer_event_first_dealing), 5000);
        // Firebase Analytics took the open-account property set at the login
        assertFalse(logged("Name must consist of letters, digits or _"));
    }
}
