package jp.co.alravel.macaron.ark.controllers;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.TabHost;

import com.dmm.DMMBitcoin.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Deep links through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Registered as both a class rule and a method rule, so JUnit applies it around the whole
     * class and again around every test.
     */
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    @Test
    public void loginDeepLinkOpensTheLoginScreen() throws Exception {
        AppRunner.startToHome(AppRunner.launcherIntent(Uri.parse("ark://app?action=open&screen=login")));

        ScreenContainerPortActivity_ login = AppRunner.open(ScreenContainerPortActivity_.class, 5000);
        assertTrue(login.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void rateDeepLinkOpensTheRateTab() throws Exception {
        AppRunner.startToHome(AppRunner.launcherIntent(Uri.parse("ark://app?action=open&screen=rate")));

        TradeActivity_ trade = AppRunner.open(TradeActivity_.class, 10000);
        TabHost tabs = trade.findViewById(android.R.id.tabhost);
        // The tab may switch after the activity opens, so the tag is polled for up to 5000 ms
        // instead of being asserted at once.
        AppRunner.waitFor(() -> "rate".equals(tabs.getCurrentTabTag()), 5000);
    }

    @Test
    public void chartDeepLinkOpensTheChartOfTheProduct() throws Exception {
        // The product id is URL-encoded, and %2F decodes to "/", so the link names OTCFX_ETH/JPY.
        // The chart is then expected to show its "ETH/JPY" part.
        AppRunner.startToHome(AppRunner.launcherIntent(Uri.parse("ark://app?action=open&screen=chart&productId=OTCFX_ETH%2FJPY")));

        TradeActivity_ trade = AppRunner.open(TradeActivity_.class, 10000);
        TabHost tabs = trade.findViewById(android.R.id.tabhost);
        AppRunner.waitFor(() -> "chart".equals(tabs.getCurrentTabTag()), 5000);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(trade.getWindow().getDecorView()).contains("ETH/JPY"), 10000);
    }
}
