package jp.co.alravel.macaron.ark.st.controllers;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dmm.DMMBitcoin.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.core.MainApplication;
import app.init.DatabaseVersionInitializer;
import app.screen2.ScreenContainerArgs;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.LauncherActivity;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import jp.co.alravel.macaron.ark.controllers.SplashActivity_;
import jp.co.alravel.macaron.ark.enums.AppTheme;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.enums.RateIntervalType;
import jp.co.alravel.macaron.ark.enums.STProductListShowType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.st.models.StProductListSetting;
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.asset.AssetChart;
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.list.ListLineChart;
import jp.co.alravel.macaron.ark.st.controllers.root.CoachMarkListFragment;

/**
 * ST mode from the app's start: switched in from the EX home (its walkthrough, or the call its drawer's mode tab makes),
 * or started with ST mode stored by an earlier run.
 */
@RunWith(RobolectricTestRunner.class)
public class STModeTest {

    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /** The ST main activity of the running test: destroyed after it, as Android would when the app closes. */
    static ActivityController<STMainActivity_> stMain;

    @After
    public void closeST() {
        if (stMain != null && !stMain.get().isDestroyed()) stMain.pause().stop().destroy();
        stMain = null;
    }

    /** The app's start with ST mode stored by an earlier run (its database made as that run's start made it). */
    static STMainActivity_ startST() throws Exception {
        AppRunner.newProcess();
        MainApplication a = ArkApplication_.getInstance();
        new DatabaseVersionInitializer(a, a.getMarketDao(), a.getQuoteDao(), "sql").run(null);
        Property.setAppMode(AppMode.ST);
        shadowOf(a).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(LauncherActivity.class, AppRunner.launcherIntent(null)).setup();
        AppRunner.open(SplashActivity_.class, 20000);
        stMain = Robolectric.buildActivity(STMainActivity_.class, AppRunner.nextStarted(STMainActivity_.class, 60000)).setup();
        AppRunner.idle();
        return stMain.get();
    }

    /** Switches the started (home) activity into ST mode and opens the ST main activity. */
    static STMainActivity_ toST(MainActivity_ main) throws InterruptedException {
        main.navigate(AppMode.ST, null);
        stMain = Robolectric.buildActivity(STMainActivity_.class, AppRunner.nextStarted(STMainActivity_.class, 10000)).setup();
        AppRunner.idle();
        return stMain.get();
    }

    /** The first start's mode-change walkthrough switches to ST; ST main shows the product list and the ST drawer. */
    @Test
    public void walkthroughSwitchesToSTMainWithProductListAndDrawer() throws Exception {
        AppRunner.startToHome(AppRunner.launcherIntent(null));
        AppRunner.clickInDialogs("Try ST mode");
        AppRunner.clickInDialogs("Switch to ST");
        stMain = Robolectric.buildActivity(STMainActivity_.class, AppRunner.nextStarted(STMainActivity_.class, 10000)).setup();
        STMainActivity_ st = stMain.get();
        AppRunner.idle();
        assertEquals(AppMode.ST, Property.getAppMode());
        Fragment home = st.getSupportFragmentManager().findFragmentByTag("screenContainer");
        assertTrue(String.valueOf(home), home instanceof CoachMarkListFragment);
        List<String> texts = AppRunner.visibleTexts(st.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Bitcoin") && texts.contains("Ethereum") && texts.contains("Wallet"));
        tap(st.getWindow().getDecorView(), "Menu");
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().containsAll(List.of("ST", "EX", "Settings", "Information")));
    }

    /** The first view (depth first) whose content description is this text. */
    static View described(View view, String text) {
        if (text.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = described(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Live rates and sparklines, list/tile, coach mark, product list settings (the first-login celebration has its own test). */
    @Test
    public void productListRatesModesSettingsAndCoachMark() throws Exception {
        STMainActivity_ st = toST(AppRunner.startToHome(AppRunner.launcherIntent(null)));
        View root = st.getWindow().getDecorView();
        RecyclerView grid = st.findViewById(R.id.symbol_grid_view);
        // live rates and a sparkline per cell
        AppRunner.waitFor(() -> first(grid, ListLineChart.class) != null && first(grid, ListLineChart.class).getData() != null, 20000);
        server.setPrice("BTC", "12000000");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(grid).stream().anyMatch(t -> t.matches("1[12],\\d{3},\\d{3}.*")), 20000);
        AppRunner.installBrowser(); // for the pages the app opens (account opening, columns)
        tap(root, "Column");
        assertTrue(AppRunner.openedUrl().contains("st_column_url"));

        // list <-> tile, kept in Property; the toggle reads the current mode
        assertEquals(STProductListShowType.LIST, Property.getSTProductListShowType());
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        AppRunner.clickText(root, "List");
        assertEquals(STProductListShowType.TILE, Property.getSTProductListShowType());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        AppRunner.clickText(root, "Tile");
        assertEquals(STProductListShowType.LIST, Property.getSTProductListShowType());

        // coach mark until the tutorial is completed
        View coachMark = st.findViewById(R.id.coach_mark_view);
        assertTrue(coachMark.isShown());
        AppRunner.tap(coachMark);
        assertTrue(Property.isCompleteTutorial());
        assertFalse(coachMark.isShown());

        // settings: Bitcoin dragged below Ethereum, XRP hidden; OK saves and the list reloads
        tapView(described(root, "Product list settings"));
        AppRunner.waitFor(() -> AppRunner.dialogShows("Ethereum"), 20000);
        RecyclerView settings = AppRunner.dialogView().findViewById(R.id.setting_list_view);
        drag(settings, described(settings.getChildAt(0), "Move"), settings.getChildAt(1).getHeight() * 3 / 2);
        AppRunner.clickInDialogs("XRP");
        AppRunner.clickInDialogs("OK");
        AppRunner.waitFor(() -> !AppRunner.dialogShows("OK"), 20000);
        List<String> shown = new java.util.ArrayList<>();
        for (StProductListSetting setting : StProductListSetting.findByIsShow()) shown.add(setting.getSymbol().getCode());
        assertEquals(List.of("OTCEX_ETH/JPY", "OTCEX_BTC/JPY", "OTCEX_LTC/JPY", "OTCEX_BCH/JPY"), shown);
        assertEquals("Ethereum", first(grid, jp.co.alravel.macaron.viewcomponents.format.MacaronTextView.class).getText().toString());
    }

    /** A finger on the view (inside the list) moved down by dy, in steps, then lifted. */
    static void drag(RecyclerView list, View handle, int dy) {
        android.graphics.Rect r = new android.graphics.Rect();
        handle.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(handle, r);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, r.centerX(), r.centerY() + dy * i / 10f, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, r.centerX(), r.centerY() + dy, 0));
        AppRunner.idle();
    }

    /** A user's tap: later than the app's 1.2 s guard against double taps (AppUtils2.runExclusiveTask). */
    static void tap(View root, String text) throws InterruptedException {
        Thread.sleep(1250);
        AppRunner.clickText(root, text, true);
    }

    static void tapView(View view) throws InterruptedException {
        Thread.sleep(1250);
        AppRunner.tap(view);
        AppRunner.idle();
    }

    /** The screen (child fragment) of the next container activity the app starts. */
    static String nextContainer() throws InterruptedException {
        Intent intent = AppRunner.nextStarted(ScreenContainerPortActivity_.class, 20000);
        return ((ScreenContainerArgs) intent.getParcelableExtra("screenContainerArgs")).getChildClass().getSimpleName();
    }

    /** The wallet sheet's assets, asset chart periods and its deposit/withdraw/history entries. */
    @Test
    public void walletAssetsChartAndEntries() throws Exception {
        STMainActivity_ st = toST(AppRunner.startLoggedIn("demo", "demo1234"));
        View wallet = st.findViewById(R.id.wallet_fragment);
        AssetChart chart = first(wallet, AssetChart.class);
        AppRunner.waitFor(() -> chart.getData() != null && AppRunner.visibleTexts(wallet).contains("Bitcoin"), 20000);
        List<String> texts = AppRunner.visibleTexts(wallet);
        assertTrue(texts.toString(), texts.contains("Total assets") && texts.contains("1.50 ETH"));
        // the chart period: 1W is asked first, 1Y asks for 365 days
        assertEquals("7", lastRequest("getDayCashBlncSttsList").optString("numOfDays"));
        AppRunner.clickText(wallet, "1Y");
        AppRunner.waitFor(() -> "365".equals(lastRequest("getDayCashBlncSttsList").optString("numOfDays")), 10000);

        // the sheet's header expands it; its info icon explains the total
        tap(wallet, "Wallet");
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED,
                com.google.android.material.bottomsheet.BottomSheetBehavior.from(st.findViewById(R.id.bottom_sheet_asset)).getState());
        tapView(described(wallet, "Info"));
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogShows("About total assets"));

        tap(wallet, "Deposit");
        assertEquals("TabPositionArgFragment", nextContainer());
        tap(wallet, "Withdraw");
        assertEquals("PlainTabFragment", nextContainer());
        tap(wallet, "Cash flow");
        assertEquals("CashflowListFragment", nextContainer());
        tap(wallet, "Trade report");
        assertEquals("TradeReportFragment", nextContainer());
        tap(wallet, "Execution history");
        assertEquals("ExecutionHistoryFragment", nextContainer());
    }

    static JSONObject lastRequest(String event) {
        List<JSONObject> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (event.equals(requests.get(i).optString("event"))) return requests.get(i).optJSONObject("data");
        }
        return new JSONObject();
    }

    /** ST walkthrough, open-account banner, info sheet, general settings and theme select, from a start in ST mode. */
    @Test
    public void stWalkthroughOpenAccountInfoSettingsAndTheme() throws Exception {
        AppRunner.installBrowser();
        STMainActivity_ st = startST();
        View root = st.getWindow().getDecorView();
        // the ST walkthrough while the tutorial is not completed; its button opens account opening
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogShows("Getting started with ST"));
        AppRunner.clickInDialogs("Open an account");
        assertTrue(AppRunner.openedUrl().contains("open_account_from_login"));
        AppRunner.clickInDialogs("Skip");
        assertFalse(AppRunner.dialogShows("Getting started with ST"));

        // logged out, the wallet sheet holds the open-account banner
        View wallet = st.findViewById(R.id.wallet_fragment);
        assertTrue(AppRunner.visibleTexts(wallet).contains("Open an account to start trading crypto."));
        tap(wallet, "Open an account");
        assertTrue(AppRunner.openedUrl().contains("open_account_from_login"));
        // info sheet of the product list
        tap(root, "Products ⓘ");
        assertTrue(AppRunner.dialogShows("How to read the product list"));
        // the banner's log-in: the first login plays the celebration once
        tap(wallet, "Log in");
        logInFromST("demo", "demo1234");
        AppRunner.waitFor(() -> st.findViewById(R.id.open_account_fragment) == null || !st.findViewById(R.id.open_account_fragment).isShown(), 20000);
        assertTrue(Property.isSTFirstLoginCelebrateAnimationPlayed());
        assertTrue(first(root, LottieAnimationView.class).isShown());

        // drawer: general settings (a container screen) and theme select
        tap(root, "Menu");
        tap(AppRunner.dialogView(), "Settings");
        tap(AppRunner.dialogView(), "General settings");
        assertContainerShows(null, "Order executed");
        tap(AppRunner.dialogView(), "Theme");
        tap(AppRunner.dialogView(), "Dark");
        tap(AppRunner.dialogView(), "OK");
        assertEquals(AppTheme.BLACK, Property.getAppTheme());
        assertTrue(st.isFinishing());
        AppRunner.nextStarted(STMainActivity_.class, 20000);
    }

    /** Container screens the ST navigator opens, each working through its own part's code (login has its own test). */
    @Test
    public void containerScreensFromST() throws Exception {
        STMainActivity_ st = toST(AppRunner.startLoggedIn("demo", "demo1234"));
        View wallet = st.findViewById(R.id.wallet_fragment);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(wallet).contains("Bitcoin"), 20000);
        String[][] screens = {
                {"Execution history", "executionListWithHistForDynamicReferenceChange", "Page 1"},
                {"Cash flow", "getCashflowListForDynamicReferenceChange", "No cash flows in this period."},
                {"Trade report", "tradeReportList", "Search trade reports"}};
        for (String[] screen : screens) {
            tap(wallet, screen[0]);
            assertContainerShows(screen[1], screen[2]);
        }
        tap(st.getWindow().getDecorView(), "Menu");
        tap(AppRunner.dialogView(), "Information");
        assertContainerShows("informationTitle", "Scheduled maintenance");
        tap(AppRunner.dialogView(), "Other");
        tap(AppRunner.dialogView(), "Terms of service");
        assertContainerShows(null, "Terms of service");
    }

    /**
     * The execution history shows its date range, description, rows and pager one under another; a from date
     * picked by taps in the date dialog (3 days ago, after the account's one EX execution) is asked of the stand-in and
     * empties the rows.
     */
    @Test
    public void executionHistoryStacksItsViewsAndTakesAPickedFromDate() throws Exception {
        STMainActivity_ st = toST(AppRunner.startLoggedIn("demo", "demo1234"));
        View wallet = st.findViewById(R.id.wallet_fragment);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(wallet).contains("Bitcoin"), 20000);
        tap(wallet, "Execution history");
        View root = AppRunner.open(ScreenContainerPortActivity_.class, 20000).getWindow().getDecorView();
        View list = root.findViewById(R.id.execution_list);
        AppRunner.waitFor(() -> first(list, app.execution.ExecutionCell.class) != null && root.findViewById(R.id.paging_view).isShown(), 10000);
        List<android.graphics.Rect> stacked = new java.util.ArrayList<>();
        for (int id : new int[] {R.id.st_history_date_picker_view, R.id.period_description, R.id.execution_list, R.id.paging_view}) {
            android.graphics.Rect r = new android.graphics.Rect();
            assertTrue(root.findViewById(id).getGlobalVisibleRect(r) && r.height() > 0);
            for (android.graphics.Rect above : stacked) assertTrue(above + " " + r, above.bottom <= r.top);
            stacked.add(r);
        }
        AppRunner.assertLegible(root, new java.util.ArrayList<>());

        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -3);
        AppRunner.tap(root, R.id.from_datetime);
        View dialog = AppRunner.dialogView();
        android.widget.DatePicker picker = dialog.findViewById(R.id.date_picker);
        int months = day.get(java.util.Calendar.YEAR) * 12 + day.get(java.util.Calendar.MONTH) - picker.getYear() * 12 - picker.getMonth();
        for (int i = 0; i < months; i++) {
            AppRunner.tap(described(dialog, "Next month"));
            frames(dialog);
        }
        tapDay(dialog, day.get(java.util.Calendar.DAY_OF_MONTH));
        AppRunner.tap(dialog, R.id.ok_button);
        String from = new java.text.SimpleDateFormat("yyyyMMdd").format(day.getTime());
        AppRunner.waitFor(() -> lastRequest("executionListWithHistForDynamicReferenceChange").optString("fromExecutionYmdDate").startsWith(from)
                && AppRunner.visibleTexts(root).contains("There are no executions."), 10000);
        assertTrue(first(list, app.execution.ExecutionCell.class) == null);
        AppRunner.assertLegible(root, new java.util.ArrayList<>());
    }

    /**
     * A finger on the day in the date dialog's month page shown: the page found where the pager has scrolled, the day's cell
     * by the page's accessibility nodes (on screen), scrolled into sight, then touched at its middle.
     */
    static void tapDay(View dialog, int dayOfMonth) {
        ViewGroup pager = dialog.findViewById(AppRunner.app().getResources().getIdentifier("day_picker_view_pager", "id", "android"));
        View month = null;
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) month = pager.getChildAt(i);
        android.graphics.Rect cell = new android.graphics.Rect();
        int[] at = new int[2];
        month.getAccessibilityNodeProvider().createAccessibilityNodeInfo(dayOfMonth).getBoundsInScreen(cell);
        month.getLocationOnScreen(at);
        cell.offset(-at[0], -at[1]);
        month.requestRectangleOnScreen(new android.graphics.Rect(cell), true);
        AppRunner.idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        month.getGlobalVisibleRect(shown);
        month.getLocationInWindow(at);
        int x = at[0] + cell.centerX(), y = at[1] + cell.centerY();
        assertTrue("day " + dayOfMonth + " at " + x + "," + y + " outside " + shown, shown.contains(x, y));
        long t = android.os.SystemClock.uptimeMillis();
        dialog.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        dialog.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.idle();
    }

    /** Robolectric draws no frames; the view is drawn for a second of them, so a scroll that runs as it is drawn (a pager's) ends. */
    static void frames(View view) {
        for (int i = 0; i < 60; i++) {
            app.position.PositionJobsTest.frame(view);
        }
    }

    /** The container activity the app started: it asks the stand-in for its data and shows it. */
    static void assertContainerShows(String event, String text) throws InterruptedException {
        int asked = server.events().size();
        ScreenContainerPortActivity_ c = AppRunner.open(ScreenContainerPortActivity_.class, 20000);
        AppRunner.waitFor(() -> (event == null || server.events().subList(asked, server.events().size()).contains(event))
                && AppRunner.visibleTexts(c.getWindow().getDecorView()).contains(text), 10000);
    }

    /** On the login screen the app opened over ST main: ID, password, terms on a first login; then back on ST main. */
    static void logInFromST(String id, String password) throws Exception {
        stMain.pause().stop();
        ScreenContainerPortActivity_ login = AppRunner.open(ScreenContainerPortActivity_.class, 20000);
        ((TextView) login.findViewById(R.id.login_edit_text)).setText(id);
        ((TextView) login.findViewById(R.id.password_edit_text)).setText(password);
        AppRunner.tap(login.findViewById(R.id.login_button));
        AppRunner.waitFor(() -> Session.getInstance().isLogin() || AppRunner.dialogShows("Agree"), 20000);
        if (AppRunner.dialogShows("Agree")) AppRunner.clickInDialogs("Agree");
        AppRunner.waitFor(() -> Session.getInstance().isLogin(), 20000);
        AppRunner.closeCompulsorilyInformation(login);
        stMain.restart().resume();
        AppRunner.idle();
    }

    /**
     * In general settings every row and Save has a height and takes taps: the rate interval saved and
     * shown when reopened, the mail row opens its event's detail, Rate alerts the alert list.
     */
    @Test
    public void generalSettingsSaveTheRateIntervalByTaps() throws Exception {
        STMainActivity_ st = toST(AppRunner.startLoggedIn("demo", "demo1234"));
        tap(st.getWindow().getDecorView(), "Menu");
        tap(AppRunner.dialogView(), "Settings");
        ScreenContainerPortActivity_ settings = openGeneralSettings();
        for (int id : new int[] {R.id.mail_action_button, R.id.marketing_notification_button, R.id.multi_factor_authentication_setting_button,
                R.id.rate_alert_button, R.id.rate_alert_dest_button, R.id.rate_interval, R.id.setting_button}) {
            View row = settings.findViewById(id);
            assertTrue(row.toString(), row.isShown() && row.getHeight() > 0);
        }
        tap(settings.getWindow().getDecorView(), "Every second");
        android.widget.AdapterView<?> grid = AppRunner.dialogView().findViewById(R.id.enum_type_grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRunner.visibleTexts(grid.getChildAt(i)).contains("Every 5 seconds")) grid.performItemClick(grid.getChildAt(i), i, i);
        }
        tap(settings.getWindow().getDecorView(), "Save");
        AppRunner.waitFor(settings::isFinishing, 10000);
        assertEquals(RateIntervalType.INTERVAL_5SEC, Property.getRateInterval());
        View reopened = openGeneralSettings().getWindow().getDecorView();
        List<String> texts = AppRunner.visibleTexts(reopened);
        assertTrue(texts.toString(), texts.contains("Every 5 seconds"));

        AppRunner.waitFor(() -> AppRunner.visibleTexts(reopened).contains("Order executed"), 10000);
        tap(reopened, "Order executed");
        AppRunner.waitFor(() -> AppRunner.dialogShows("demo@example.com"), 10000);
        AppRunner.clickInDialogs("Cancel");
        tap(reopened, "Rate alerts");
        AppRunner.waitFor(() -> AppRunner.dialogShows("+ Add rate alert"), 10000);
    }

    static ScreenContainerPortActivity_ openGeneralSettings() throws InterruptedException {
        Thread.sleep(1250);
        AppRunner.clickInDialogs("General settings");
        return AppRunner.open(ScreenContainerPortActivity_.class, 20000);
    }

    /**
     * Banner, log in, back: the wallet shows the balances; after a buy and a sell on the order screens the new ones,
     * the change over 7 days is the size of the total less the chart's first point (its sign is the colour), and the chart runs oldest to newest (target/st-wallet.png);
     * the drawer's log-out brings the banner back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void walletFollowsTheLoginAndShowsTheChangeOverTheChart() throws Exception {
        STMainActivity_ st = startST();
        AppRunner.clickInDialogs("Skip");
        View wallet = st.findViewById(R.id.wallet_fragment);
        tap(wallet, "Log in");
        logInFromST("demo", "demo1234");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(wallet).contains("1.50 ETH"), 20000);
        // a buy and a sell on Ethereum's order screens; the detail closed, the wallet shows the stand-in's new balances
        Thread.sleep(1250);
        View detail = STProductOrderJobsTest.openDetail(st, "Ethereum");
        STProductOrderJobsTest.order("Buy", "1", "0", "0", "0", "0");
        STProductOrderJobsTest.order("Sell", "0", ".", "5");
        tapView(described(detail, "Close"));
        java.util.Map<String, java.math.BigDecimal> cash = server.account("demo").cash;
        AppRunner.waitFor(() -> AppRunner.visibleTexts(wallet).containsAll(
                List.of(String.format("%,.0f JPY", cash.get("JPY")), cash.get("ETH").setScale(2) + " ETH")), 20000);
        AssetChart chart = first(wallet, AssetChart.class);
        com.github.mikephil.charting.data.LineDataSet points = (com.github.mikephil.charting.data.LineDataSet) chart.getData().getDataSetByIndex(0);
        for (int i = 1; i < points.getEntryCount(); i++) assertTrue(point(points, i - 1).date.before(point(points, i).date));
        List<String> texts = AppRunner.visibleTexts(wallet);
        java.math.BigDecimal total = new java.math.BigDecimal(texts.get(texts.indexOf("Total assets") + 1).replaceAll("[^0-9]", ""));
        java.math.BigDecimal change = first(wallet, jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueView.class).getChangeValue();
        assertTrue(texts.toString(), change.signum() != 0 && texts.contains("Change over 7 days") && texts.contains("JPY balance"));
        assertEquals(0, total.subtract(point(points, 0).baseCurrencyAmount).abs().compareTo(change));
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(wallet.getWidth(), wallet.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        wallet.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/st-wallet.png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // the drawer's log-out (ST main stays on screen): the banner again
        tap(st.getWindow().getDecorView(), "Menu");
        tap(AppRunner.dialogView(), "Log out");
        AppRunner.clickInDialogs("OK");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(wallet).contains("Open an account to start trading crypto."), 10000);
    }

    static jp.co.alravel.macaron.ark.models.AssetChartData point(com.github.mikephil.charting.data.LineDataSet points, int i) {
        return (jp.co.alravel.macaron.ark.models.AssetChartData) points.getEntryForIndex(i).getData();
    }
}
