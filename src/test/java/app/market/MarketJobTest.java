/*
 * Drives the market screen against the stub server. A logged-in demo user taps Market on home, and
 * the test waits for the economicList request and the calendar page. It then switches to the swap
 * points page and checks the swapMargin request and one rendered value.
 */
package app.market;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;

import static app.orderhistory.HistoryJobsTest.last;
import static app.orderhistory.HistoryJobsTest.shows;

/** The market screen from home: the economic calendar page, then the swap points page. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobTest {
    /**
     * The one static rule carries both annotations, so JUnit applies the stub server rule around
     * the whole class and also around each test.
     */
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    @Test
    public void economicCalendarThenSwapPoints() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        AppRunner.clickText(main.getWindow().getDecorView(), "Market");
        View root = AppRunner.open(ScreenContainerPortActivity_.class, 10000).getWindow().getDecorView();
        // The request alone is not enough; the page title must also be on screen before the test
        // goes on.
        AppRunner.waitFor(() -> server.events().contains("economicList") && shows(root, "Economic calendar"), 10000);

        AppRunner.clickText(root, "Swap points");
        AppRunner.waitFor(() -> shows(root, "Bitcoin/Japanese Yen"), 10000);
        // Logged in: the swap points come from the trade channel with the account.
        assertTrue(last("swapMargin").has("fxProductId"));
        // The visible texts go into the failure message, so a missing -380 shows what the page did
        // render.
        assertTrue(AppRunner.visibleTexts(root).toString(), shows(root, "-380"));
    }
}
