/*
 * Walks the shell around the screens: trade tabs, drawer entries, logout, theme, mode switch,
 * walkthrough and coach mark. Each test starts from a home screen, either logged out or logged in
 * through AppRunner. Drawer items are clicked by their visible text in the dialog that openDrawer
 * returns, with group headers such as Dealings or Other clicked first so their items show. Screens
 * in a ScreenContainerPortActivity_ are told apart by the fragment class in the started intent,
 * via childOf. Browser links and other activities are checked through Robolectric's queue of
 * started activities, and ShellLoginTest reuses openDrawer.
 */
package jp.co.alravel.macaron.ark.controllers;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import java.time.Duration;

import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import app.screen2.ScreenContainerArgs;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.st.controllers.STMainActivity_;

/** The shell around the screens: tabs, drawer, logout, theme, mode switch, walkthrough and coach mark. */
@RunWith(RobolectricTestRunner.class)
public class ShellNavigationTest {

    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /**
     * Clicks the menu button, runs pending main-looper work, and returns the root view of the
     * dialog now showing, which is the drawer.
     */
    static View openDrawer(MainActivity_ main) {
        main.findViewById(R.id.home_menu_button).performClick();
        AppRunner.idle();
        return AppRunner.dialogView();
    }

    /**
     * Reads the ScreenContainerArgs stored under "screenContainerArgs" and returns the simple name
     * of its child class, which tells which fragment the container was asked to host.
     */
    static String childOf(Intent intent) {
        ScreenContainerArgs args = intent.getParcelableExtra("screenContainerArgs");
        return args.getChildClass().getSimpleName();
    }

    @Test
    public void tabClicksSwitchTheTradeActivityTabs() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // ends the home buttons' tap lock
        AppRunner.clickText(main.getWindow().getDecorView(), "Trade");
        TradeActivity_ trade = AppRunner.open(TradeActivity_.class, 10000);
        TabHost tabs = trade.findViewById(android.R.id.tabhost);
        AppRunner.waitFor(() -> "trade".equals(tabs.getCurrentTabTag()), 5000);

        // The two arrays pair by index: clicking tabIds[i] must select tags[i], so tab_chart at
        // index 2 gives "chart". Trade comes last, so the loop ends on the tab it started on.
        int[] tabIds = {R.id.tab_speed_order, R.id.tab_rate, R.id.tab_chart, R.id.tab_market, R.id.tab_account_margin, R.id.tab_trade};
        String[] tags = {"speed", "rate", "chart", "market", "account_margin", "trade"};
        for (int i = 0; i < tabIds.length; i++) {
            trade.findViewById(tabIds[i]).performClick();
            AppRunner.idle();
            assertEquals(tags[i], tabs.getCurrentTabTag());
        }
        // change order and close-many open their own screens (navigateFrom switches on the constants)
        ScreenNavigator2.showScreen(trade, Screen.TradeChangeOrder, new Bundle());
        // nextStarted waits up to 5000 ms for the container to launch, and childOf names the
        // fragment it carries.
        assertEquals("TradeChangeFragment", childOf(AppRunner.nextStarted(ScreenContainerPortActivity_.class, 5000)));
        ScreenNavigator2.showScreen(trade, Screen.TradeMultiCloseOrder, new Bundle());
        assertEquals("TradeMultiCloseFragment", childOf(AppRunner.nextStarted(ScreenContainerPortActivity_.class, 5000)));
    }

    @Test
    public void drawerItemsReachTheirScreens() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        View drawer = openDrawer(main);
        AppRunner.clickText(drawer, "Dealings");
        AppRunner.clickText(drawer, "History");
        AppRunner.clickText(drawer, "Settings");
        AppRunner.clickText(drawer, "Other");
        AppRunner.clickText(drawer, "Agreements");
        // Each pair is a drawer label and the fragment its container must host. The label doubles
        // as the assertion message, so a failure names the item.
        String[][] items = {
                {"Trade results", "TradeResultFragment"}, {"Order history", "OrderHistoryListFragment"},
                {"Tick history", "TickHistoryViewSelectFragment"}, {"Cash flow history", "CashflowListFragment2"},
                {"Trade reports", "TradeReportFragment"}, {"Information", "InformationListFragment"},
                {"General settings", "NotificationSettingsFragment"}, {"Order settings", "OrderSettingFragment"},
                {"Chart settings", "ChartSettingFragment"}, {"Terms of service", "AgreementFragment"},
                {"Notes and risks", "CustomerSupportFragment"}, {"About the company", "WebViewFragment"},
                {"Close account", "AccountCancellationFragment"}};
        for (String[] item : items) {
            AppRunner.clickText(drawer, item[0]);
            assertEquals(item[0], item[1], childOf(AppRunner.nextStarted(ScreenContainerPortActivity_.class, 5000)));
        }
        // the execution history is a page of the trade tab
        AppRunner.clickText(drawer, "Execution history");
        AppRunner.nextStarted(TradeActivity_.class, 5000);
        // URL items open the browser, My page items after a single sign-on, the licences their list
        AppRunner.installBrowser();
        AppRunner.clickText(drawer, "Reference prices");
        assertEquals(Intent.ACTION_VIEW, nextIntent().getAction());
        AppRunner.clickText(drawer, "My page");
        AppRunner.clickText(drawer, "Account summary");
        // The account summary item first calls single sign-on on the server. The browser intent is
        // checked after ssoWalletLogin appears in the log.
        AppRunner.waitFor(() -> server.events().contains("ssoWalletLogin"), 10000);
        assertEquals(Intent.ACTION_VIEW, nextIntent().getAction());
        AppRunner.clickText(drawer, "Licences");
        AppRunner.nextStarted(OssLicensesMenuActivity.class, 5000);
    }

    /** The Security policy item opens the stand-in's page from the EX drawer and from the ST drawer. */
    @Test
    public void securityPolicyOpensItsPageFromBothDrawers() throws Exception {
        MainActivity_ main = AppRunner.startToHome(AppRunner.launcherIntent(null));
        AppRunner.installBrowser();
        View drawer = openDrawer(main);
        AppRunner.clickText(drawer, "Other");
        AppRunner.clickText(drawer, "Agreements");
        AppRunner.clickText(drawer, "Security policy");
        // Expected URL: the stub server's base URL, then the security policy path with the WHITE
        // theme. The ST drawer below must open the same URL.
        assertEquals(server.baseUrl() + "web/agreement_security?theme=WHITE", AppRunner.openedUrl());
        // Switching mode opens the ST main activity, whose Menu button shows its own drawer as a
        // dialog.
        AppRunner.clickText(drawer, "ST");
        AppRunner.clickInDialogs("Switch to ST");
        STMainActivity_ st = AppRunner.open(STMainActivity_.class, 10000);
        AppRunner.clickText(st.getWindow().getDecorView(), "Menu");
        AppRunner.clickText(AppRunner.dialogView(), "Other");
        AppRunner.clickText(AppRunner.dialogView(), "Security policy");
        assertEquals(server.baseUrl() + "web/agreement_security?theme=WHITE", AppRunner.openedUrl());
    }

    /**
     * Waits up to 10000 ms for any started activity, then takes it off the queue, so the next
     * check sees a later one.
     */
    static Intent nextIntent() throws InterruptedException {
        AppRunner.waitFor(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null, 10000);
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    @Test
    public void agreementNotesAboutCancellationAndLicenceScreensShowTheirContent() throws Exception {
        MainActivity_ main = AppRunner.startToHome(AppRunner.launcherIntent(null));
        View drawer = openDrawer(main);
        AppRunner.clickText(drawer, "Other");
        AppRunner.clickText(drawer, "Agreements");
        AppRunner.clickText(drawer, "Terms of service");
        // screen() waits for more than two visible texts on text screens, so index 2 exists; it is
        // expected to hold the start of the body.
        assertTrue(AppRunner.visibleTexts(screen().getWindow().getDecorView()).get(2).startsWith("Before you trade"));
        AppRunner.clickText(drawer, "Notes and risks");
        assertTrue(AppRunner.visibleTexts(screen().getWindow().getDecorView()).get(2).startsWith("Leveraged trading (FX)"));
        AppRunner.clickText(drawer, "About the company");
        // This page is loaded as HTML data with a base URL. The check needs the support section
        // and a point font size such as "font-size: 12pt;", and (?s) lets .* span line breaks.
        String page = shadowOf(webView(screen().getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Customer support") && page.matches("(?s).*font-size: *\\d+pt;.*"));
        AppRunner.clickText(drawer, "Close account");
        // This screen loads a URL instead, and the URL must contain account_cancellation_url.
        assertTrue(shadowOf(webView(screen().getWindow().getDecorView())).getLastLoadedUrl().contains("account_cancellation_url"));
        AppRunner.clickText(drawer, "Licences");
        OssLicensesMenuActivity licences = AppRunner.open(OssLicensesMenuActivity.class, 5000);
        assertTrue(AppRunner.visibleTexts(licences.getWindow().getDecorView()).contains("AndroidX libraries — Apache License 2.0"));
    }

    /**
     * Opens the next screen container and waits up to 5000 ms until it shows more than two texts
     * or contains a WebView, so the content checks above have something to read.
     */
    static ScreenContainerPortActivity_ screen() throws InterruptedException {
        ScreenContainerPortActivity_ screen = AppRunner.open(ScreenContainerPortActivity_.class, 5000);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(screen.getWindow().getDecorView()).size() > 2
                || webView(screen.getWindow().getDecorView()) != null, 5000);
        return screen;
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null if there is none. A
     * view that is not a group ends the loop at once, because the instanceof test fails.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void logoutFromTheDrawerAfterConfirming() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        // The hidden login button confirms the session is open before logging out.
        assertFalse(main.findViewById(R.id.home_login_button).isShown());
        AppRunner.clickText(openDrawer(main), "Log out");
        assertTrue(AppRunner.dialogTexts().contains("Do you want to log out?"));

        AppRunner.clickInDialogs("OK");
        // The session ends first, then home shows its login button again.
        AppRunner.waitFor(() -> !Session.getInstance().isLogin(), 5000);
        AppRunner.waitFor(() -> main.findViewById(R.id.home_login_button).isShown(), 5000);
    }

    @Test
    public void themeSelectRestartsTheAppInTheChosenTheme() throws Exception {
        MainActivity_ main = AppRunner.startToHome(AppRunner.launcherIntent(null));
        View drawer = openDrawer(main);
        AppRunner.clickText(drawer, "Dealings");
        AppRunner.clickText(drawer, "Settings");
        AppRunner.clickText(drawer, "Theme");
        // Picking Dark and applying restarts the app into a new MainActivity_, and the old
        // activity must be finishing.
        AppRunner.clickInDialogs("Dark");
        AppRunner.clickInDialogs("Apply");

        MainActivity_ restarted = AppRunner.open(MainActivity_.class, 10000);
        TypedValue background = new TypedValue();
        restarted.getTheme().resolveAttribute(R.attr.mainWindowBackground, background, true);
        // With resolveRefs true, resolveAttribute follows the attribute to its final colour, so
        // data is comparable to getColor.
        assertEquals(restarted.getColor(R.color.shell_black_mainWindowBackground), background.data);
        assertTrue(main.isFinishing());
    }

    @Test
    public void modeSwitchFromTheDrawerStartsStMode() throws Exception {
        MainActivity_ main = AppRunner.startToHome(AppRunner.launcherIntent(null));
        AppRunner.clickText(openDrawer(main), "ST");
        AppRunner.clickInDialogs("Switch to ST");

        AppRunner.nextStarted(STMainActivity_.class, 10000);
        // The mode stored in Property confirms that the switch persisted.
        assertEquals(AppMode.ST, Property.getAppMode());
    }

    @Test
    public void walkthroughOnFirstVisitSwitchesModeFromItsLastPageAndCoachMarkShows() throws Exception {
        MainActivity_ main = AppRunner.startToHome(AppRunner.launcherIntent(null));
        // On a first visit the walkthrough dialog opens by itself, while the coach mark view shows
        // on home behind it.
        AppRunner.waitFor(() -> AppRunner.dialogShows("Welcome to ST mode"), 5000);
        View coachMark = main.findViewById(R.id.coach_mark_view);
        assertTrue(coachMark.isShown());

        View walkthrough = AppRunner.dialogView();
        ((ViewPager) walkthrough.findViewById(R.id.walk_through_contents_pager)).setCurrentItem(4, false);
        AppRunner.idle();
        assertTrue(AppRunner.dialogShows("Close"));
        AppRunner.clickInDialogs("Try ST mode");
        AppRunner.clickInDialogs("Switch to ST");

        AppRunner.nextStarted(STMainActivity_.class, 10000);
        assertEquals(AppMode.ST, Property.getAppMode());
    }

    @Test
    public void openingTheMenuEndsTheCoachMark() throws Exception {
        MainActivity_ main = AppRunner.startToHome(AppRunner.launcherIntent(null));
        assertTrue(main.findViewById(R.id.coach_mark_view).isShown());
        // Opening the drawer must hide the coach mark and mark the tutorial complete in Property.
        openDrawer(main);

        assertFalse(main.findViewById(R.id.coach_mark_view).isShown());
        assertTrue(Property.isCompleteTutorial());
    }
}
