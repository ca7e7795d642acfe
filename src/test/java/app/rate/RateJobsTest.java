/*
 * Drives the logged-in app through Robolectric to the trade screen's rate tab and checks it
 * against the traffic recorded by StubServerRule. It covers the rate list's rows, icons and
 * polling, row selection and the order screen that selection opens, the status bar after failed
 * polls, the rate-list settings dialog, and how the rows draw. Each test starts with openRateTab,
 * then waits on counts of server events or on view state, because loading and polling run
 * asynchronously. The helpers find the page on screen among the pager's kept pages, replay finger
 * drags as touch events with looper idling between them, and read back the saved visible symbols
 * and the productIds of the newest priceFeedList request.
 */
package app.rate;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screen2.ScreenContainerArgs;
import app.trade.TradeOpenFragment2;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolList;
import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.StartTest;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.TradeActivity_;

/** The rate tab of the trade activity (home > Rate) and its rate-list setting. */
@RunWith(RobolectricTestRunner.class)
public class RateJobsTest {

    /**
     * JUnit applies the rule once around the whole class and again around each test method, while
     * count and productIdsAsked read the same recorded traffic through the static server import.
     */
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /**
     * Counts the recorded server events whose name equals the argument, such as priceFeedList;
     * tests take this count as a snapshot and then wait for it to grow.
     */
    private static long count(String event) {
        return server.events().stream().filter(event::equals).count();
    }

    /**
     * Logs in as the demo account, taps Rate on the main screen and waits for the trade activity
     * to start before selecting its Rate tab; every test begins here.
     */
    private static TradeActivity_ openRateTab() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        AppRunner.clickText(main.getWindow().getDecorView(), "Rate");
        TradeActivity_ trade = AppRunner.open(TradeActivity_.class, 10000);
        // Robolectric's TabHost stand-in selects no tab by itself: the user taps the Rate tab
        trade.findViewById(R.id.tab_rate).performClick();
        return trade;
    }

    /** The rate list of the page shown. */
    private static ListView shownList(TradeActivity_ trade) {
        ViewPager pager = trade.findViewById(R.id.pager);
        // The pager keeps neighbouring pages attached, so a plain findViewById could return a list
        // that is off screen; findShown picks the one that is actually visible.
        return findShown(pager, ListView.class);
    }

    /** The first view of the type that is on screen (the pagers keep their other pages beside it). */
    static <T extends View> T findShown(View v, Class<T> type) {
        // Searches depth-first, parent before children. A view counts only if isShown is true for
        // it and all its ancestors, and part of it lies in the visible area of the window, which a
        // pager page scrolled aside fails.
        if (type.isInstance(v) && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = findShown(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        // Returns null while no such view is on screen, which the waitFor conditions in the tests
        // check for while the list is still loading.
        return null;
    }

    private static void touch(View target, int action, float x, float y) {
        // The coordinates are local to the target view, because dispatchTouchEvent on it works in
        // its own coordinate space; this is why drag subtracts the list's window position.
        target.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        // a frame passes, so the list lays out the moved row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Drags a row by its Move handle onto the place of another row, in steps as a finger does. */
    private static void drag(RecyclerView list, int from, int to) {
        // The drag starts from the row's drag_item handle; from and to are child indexes of the
        // laid-out rows, not adapter positions, so both rows must already be on screen.
        View handle = list.getChildAt(from).findViewById(R.id.drag_item);
        int[] rv = new int[2];
        int[] h = new int[2];
        list.getLocationInWindow(rv);
        handle.getLocationInWindow(h);
        // Gives the centre of the handle in the list's own coordinates: the handle's window
        // position minus the list's window position, plus half the handle's size.
        float x = h[0] - rv[0] + handle.getWidth() / 2f;
        float y = h[1] - rv[1] + handle.getHeight() / 2f;
        // a row is dropped over another once it passes that row's edge (kept inside the list, which would scroll)
        float dy = list.getChildAt(to).getTop() - list.getChildAt(from).getTop();
        // Adds 10 px in the direction of travel. For rows 100 px tall dragged from child 2 to
        // child 1, the tops 200 and 100 give dy = -100, which becomes -110, so the finger ends
        // just past the upper row's edge.
        dy += Math.signum(dy) * 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten equal MOVE steps, each followed by the 20 ms idle in touch, give the list gradual
        // motion; in the example above each step moves -11 px.
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
        }
        // The UP event at the final point drops the row.
        touch(list, MotionEvent.ACTION_UP, x, y + dy);
    }

    /**
     * Returns the codes in SymbolList's order; they may include other pages' codes, which is why
     * the settings test filters by the OTCEX prefix.
     */
    private static List<String> visibleCodes() {
        List<String> codes = new ArrayList<>();
        for (Symbol symbol : SymbolList.findByIsVisible()) {
            codes.add(symbol.getCode());
        }
        return codes;
    }

    private static List<String> productIdsAsked() {
        List<JSONObject> requests = server.requests();
        // Scans from the newest request backwards, so the answer reflects the page shown now
        // rather than an earlier one.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if ("priceFeedList".equals(requests.get(i).optString("event"))) {
                // Flattens the productIds array text by stripping brackets, quotes and
                // backslashes, which turns an escaped slash back into a plain one, then splits on
                // commas; for example ["OTCEX_BTC\/JPY","OTCEX_ETH\/JPY"] becomes the two codes.
                return List.of(requests.get(i).optJSONObject("data").optJSONArray("productIds").toString().replaceAll("[\\[\\]\"\\\\]", "").split(","));
            }
        }
        throw new AssertionError("no priceFeedList");
    }

    private static View openSetting(TradeActivity_ trade) {
        // The settings button opens the dialog, and idling lets it show before dialogWith searches
        // the shown dialogs; the dialog's decor view is returned.
        trade.findViewById(R.id.navigation_setting).performClick();
        AppRunner.idle();
        return RatesApp.dialogWith("Rate list settings");
    }

    @Test
    public void rateTabListsLiveRatesPerPageSelectsRowsAndOpensTheOrder() throws Exception {
        TradeActivity_ trade = openRateTab();
        // Waits for more than one child, so the list has laid out rows beyond the first.
        AppRunner.waitFor(() -> shownList(trade) != null && shownList(trade).getChildCount() > 1, 5000);
        // The EX page is the one shown, so the newest poll must ask for its BTC and ETH codes.
        assertTrue(productIdsAsked().containsAll(List.of("OTCEX_BTC/JPY", "OTCEX_ETH/JPY")));
        List<String> texts = AppRunner.visibleTexts(shownList(trade));
        assertTrue(texts.toString(), texts.containsAll(List.of("Bitcoin/Japanese Yen", "BTC/JPY", "Ethereum/Japanese Yen")));
        // a row's icon is the drawable under the name built from the prefix and the pair
        ImageView icon = shownList(trade).getChildAt(0).findViewById(R.id.currency_pair_icon_image_view);
        // Robolectric records the resource a bitmap was decoded from, which identifies the
        // drawable without comparing pixels.
        assertEquals(R.drawable.currency_pair_icon_btc_jpy, shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
        // the rates move: the list polls again and shows the new ones
        long polls = count("priceFeedList");
        // Requires at least two polls after the snapshot, so a poll that was already under way
        // when the snapshot was taken does not satisfy the wait alone.
        AppRunner.waitFor(() -> count("priceFeedList") > polls + 1, 5000);

        ListView list = shownList(trade);
        Rate eth = (Rate) list.getAdapter().getItem(1);
        assertEquals("OTCEX_ETH/JPY", eth.getSymbol().getCode());
        // The first tap on a row only selects it, and the app saves that row's symbol as the
        // default order symbol.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppRunner.idle();
        assertEquals("OTCEX_ETH/JPY", Property.getDefaultOrderSymbol().getCode());
        // a tap on the selected row opens the new-order screen for it
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The order screen is a ScreenContainerPortActivity_ whose parcelled arguments name the
        // child fragment and carry the Symbol under the key symbol.
        ScreenContainerArgs order = AppRunner.nextStarted(ScreenContainerPortActivity_.class, 5000).getParcelableExtra("screenContainerArgs");
        assertEquals(TradeOpenFragment2.class, order.getChildClass());
        assertEquals("OTCEX_ETH/JPY", ((Symbol) order.getChildArgs().getSerializable("symbol")).getCode());

        // Switching to the FX page changes the codes that are polled to the OTCFX prefix.
        AppRunner.clickText(trade.findViewById(R.id.tab), "FX");
        AppRunner.waitFor(() -> productIdsAsked().contains("OTCFX_BTC/JPY"), 5000);
    }

    @Test
    public void aFailedPollShowsTheListAsDisconnected() throws Exception {
        TradeActivity_ trade = openRateTab();
        // Waits for a successful update first, so the later Disconnected comes from the failures
        // and not from the starting state.
        AppRunner.waitFor(() -> AppRunner.visibleTexts(trade.findViewById(R.id.status_bar_view)).contains("Updated"), 5000);
        // From here on, every priceFeedList request is answered with HTTP 500 and an empty
        // plain-text body.
        server.failAlways("priceFeedList", 500, "text/plain", "");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(trade.findViewById(R.id.status_bar_view)).contains("Disconnected"), 10000);
    }

    @Test
    public void rateListSettingRemovesAddsAndReordersSymbolsAndSavesThem() throws Exception {
        TradeActivity_ trade = openRateTab();
        // At least one poll has been sent, so the symbols have loaded before the dialog opens.
        AppRunner.waitFor(() -> count("priceFeedList") > 0, 5000);
        View setting = openSetting(trade);
        RecyclerView rows = findShown(setting, RecyclerView.class);
        // EX: BTC, ETH, XRP, LTC, BCH; XRP goes, then comes back at the end, LTC moves above ETH
        rows.getChildAt(2).findViewById(R.id.symbol_delete_item).performClick();
        AppRunner.clickInDialogs("+ Add symbol");
        GridView grid = RatesApp.dialogWith("Settings").findViewById(R.id.symbol_grid_view);
        // Checks the grid position before tapping it, so the tap adds XRP and not another symbol.
        assertEquals("OTCEX_XRP/JPY", ((Symbol) grid.getAdapter().getItem(2)).getCode());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        AppRunner.clickInDialogs("Settings");
        // Dragging child 2 (LTC) onto child 1 turns BTC, ETH, LTC, BCH, XRP into BTC, LTC, ETH,
        // BCH, XRP, which is the order asserted below.
        drag(rows, 2, 1);
        AppRunner.clickInDialogs("Save");
        AppRunner.idle();

        assertFalse(AppRunner.dialogShows("Rate list settings"));
        List<String> ex = new ArrayList<>(visibleCodes());
        // Only the EX page was edited, so codes with other prefixes are dropped before the
        // comparison.
        ex.removeIf(code -> !code.startsWith("OTCEX"));
        assertEquals(List.of("OTCEX_BTC/JPY", "OTCEX_LTC/JPY", "OTCEX_ETH/JPY", "OTCEX_BCH/JPY", "OTCEX_XRP/JPY"), ex);
        // The rate list reloads in the saved order, with LTC as its second row.
        AppRunner.waitFor(() -> shownList(trade).getAdapter().getCount() > 2
                && "OTCEX_LTC/JPY".equals(((Rate) shownList(trade).getAdapter().getItem(1)).getSymbol().getCode()), 5000);
    }

    @Test
    public void rateListSettingRefusesAnEmptyPage() throws Exception {
        TradeActivity_ trade = openRateTab();
        AppRunner.waitFor(() -> count("priceFeedList") > 0, 5000);
        List<String> before = visibleCodes();
        View setting = openSetting(trade);
        RecyclerView rows = findShown(setting, RecyclerView.class);
        // Counts down from the adapter's starting size and deletes child 0 each time; the 20 ms
        // idle lets the list move the next row into child 0.
        for (int left = rows.getAdapter().getItemCount(); left > 0; left--) {
            rows.getChildAt(0).findViewById(R.id.symbol_delete_item).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(0, rows.getAdapter().getItemCount());
        AppRunner.clickInDialogs("Save");
        // Save is refused: an error dialog appears, the settings dialog stays open, and the saved
        // visible codes below stay as they were.
        assertTrue(AppRunner.dialogShows("Each page needs at least one symbol."));
        assertTrue(AppRunner.dialogShows("Rate list settings"));
        assertEquals(before, visibleCodes());
    }

    /**
     * Native graphics mode makes the views really draw, so the screen can be saved as a PNG and
     * its text checked for legibility.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void rateTabDrawsEveryRowLegibly() throws Exception {
        TradeActivity_ trade = openRateTab();
        AppRunner.waitFor(() -> shownList(trade) != null && shownList(trade).getChildCount() > 1, 5000);
        // Settling only lets time pass, so images and layout can finish before the screenshot is
        // taken.
        RatesApp.settle();
        StartTest.savePng(trade, new java.io.File("target/rate-tab.png"));
        ListView list = shownList(trade);
        // Footer views are left out of the count, so only rate rows are checked; setSelection
        // scrolls each row into view.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            list.setSelection(i);
            RatesApp.settle();
            AppRunner.assertLegible(trade.getWindow().getDecorView(), new ArrayList<>());
            // name, code, spread, change, bid, low, ask, high
            List<String> row = AppRunner.visibleTexts(list.getChildAt(i - list.getFirstVisiblePosition()));
            // The child index is the adapter position minus the first visible position, because
            // the list reuses its children; each row must show all eight texts.
            assertEquals(row.toString(), 8, row.size());
        }
        StartTest.savePng(trade, new java.io.File("target/rate-tab-end.png"));
    }
}
