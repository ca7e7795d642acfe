package app.position;

import static app.trade.TradeTabTest.*;
import static org.junit.Assert.assertTrue;
import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.TradeActivity_;
import stubs.server.Account;

/** Position jobs from the app's start: the positions and summary pages, closing one or many positions. */
@RunWith(RobolectricTestRunner.class)
public class PositionJobsTest {

    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /** Holds a fresh BTC/JPY FX buy position for the demo account, then opens the trade tab on a page. */
    static TradeActivity_ openPage(String page) throws Exception {
        server.call("demo", "newStreamingOrder", new JSONObject().put("productId", "OTCFX_BTC/JPY").put("buySellType", "3").put("orderAmount", "0.02"));
        TradeActivity_ t = trade = openTrade(true);
        // the market order agreement was given before (its dialog has its own test)
        jp.co.alravel.macaron.ark.models.Property.setStreamingInformationDisplayed(true);
        jp.co.alravel.macaron.ark.models.Property.setStreamingInformationDisplayedIsAgree(true);
        AppRunner.clickText(t.findViewById(R.id.tab), page);
        return t;
    }

    /** The rows of the page's list, once they are laid out; tapping a row selects it, tapping it again acts on it. */
    public static RecyclerView rows(TradeActivity_ t, int pageMarker) throws Exception {
        ViewPager pager = t.findViewById(R.id.reference_pager);
        RecyclerView found = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i), v = page.findViewById(R.id.list_view);
            if (v instanceof RecyclerView && page.findViewById(pageMarker) != null) found = (RecyclerView) v;
        }
        RecyclerView list = found;
        await(() -> { settle(); return list.getChildCount() > 0; });
        return list;
    }

    static View rowShowing(RecyclerView list, String... texts) throws InterruptedException {
        View[] found = new View[1];
        try { await(() -> {
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (AppRunner.visibleTexts(row).containsAll(java.util.Arrays.asList(texts))) {
                    // the summary listens on the row, the position list on the cell inside it
                    found[0] = row.hasOnClickListeners() ? row : ((android.view.ViewGroup) row).getChildAt(0);
                    return true;
                }
            }
            if (list.canScrollVertically(1)) list.scrollBy(0, 40); // rows below the fold come into view
            else list.scrollToPosition(0); // at the list's end: from the top again (the list above Filter shows few rows)
            return false;
        }); } catch (AssertionError e) { }
        if (found[0] == null) throw new AssertionError("rows " + AppRunner.visibleTexts(list) + " held " + server.account("demo").positions.stream().map(p -> p.product + " " + p.qty).collect(java.util.stream.Collectors.toList()));
        return found[0];
    }

    public static void doubleTap(RecyclerView list, String... texts) {
        try {
            tapTwice(list, texts);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void tapTwice(RecyclerView list, String... texts) throws InterruptedException {
        View row = rowShowing(list, texts);
        int at = list.getChildAdapterPosition(row.getParent() == list ? row : (View) row.getParent());
        AppRunner.tap(row);
        list.scrollToPosition(at);
        settle();
        AppRunner.tap(rowShowing(list, texts));
    }

    @Test
    public void listFiltersOpenByTapAndThePositionsFilterKeepsOneSide() throws Exception {
        TradeActivity_ t = openPage("Positions");
        RecyclerView list = rows(t, R.id.position_setting);
        rowShowing(list, "BUY");
        AppRunner.tap(pageWith(t.findViewById(R.id.reference_pager), R.id.position_setting), R.id.position_setting);
        await(() -> AppRunner.dialogShows("Setting"));
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().containsAll(List.of("Sell", "Buy", "All pairs", "One pair")));
        View dialog = AppRunner.dialogView();
        android.widget.CheckBox buy = dialog.findViewById(R.id.buy_check_box), sell = dialog.findViewById(R.id.sell_check_box);
        if (!sell.isChecked()) AppRunner.tap(sell);
        if (buy.isChecked()) AppRunner.tap(buy);
        AppRunner.clickText(AppRunner.dialogView(), "Setting", true);
        await(() -> {
            List<org.json.JSONObject> r = server.requests();
            org.json.JSONObject last = null;
            for (org.json.JSONObject q : r) if ("contractList".equals(q.optString("event"))) last = q;
            return last != null && "1".equals(last.optJSONObject("data").optString("buySellType"));
        });
        await(() -> { settle(); List<String> shown = AppRunner.visibleTexts(list); return shown.contains("SELL") && !shown.contains("BUY"); });

        // the orders' and executions' pages open their filters by a tap too
        ViewPager pager = t.findViewById(R.id.reference_pager);
        for (String name : new String[]{"Orders", "Executions"}) {
            AppRunner.clickText(t.findViewById(R.id.tab), name);
            View page = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) page = pager.getChildAt(i);
            }
            AppRunner.tap(page, R.id.setting_button);
            await(() -> AppRunner.dialogShows("Search") && AppRunner.dialogShows("One pair"));
            AppRunner.clickText(AppRunner.dialogView(), "Cancel", true);
        }
    }

    @Test
    public void closeAllOfASymbolSideFromTheSummaryClosesThemAll() throws Exception {
        TradeActivity_ t = openPage("Summary");
        List<Account.Position> held = server.account("demo").positions;
        String seeded = held.get(held.size() - 1).id;
        RecyclerView list = rows(t, R.id.trade_list_search_button);
        ScreenContainerPortActivity_ c = openByTap(() -> doubleTap(list, "Bitcoin/Japanese Yen", "BUY"));
        assertTrue(texts(c).toString(), texts(c).contains("Close many (market)"));
        closeAtMarket(c);
        // every BTC buy position free to close goes (positions under working close orders stay)
        await(() -> server.events().contains("closeStreamingOrder") && server.account("demo").positions.stream().noneMatch(p -> p.id.equals(seeded)));
    }

    @Test
    public void closeOnePositionAtMarketWithALimitAndWithAnOco() throws Exception {
        for (String qty : new String[]{"0.03", "0.04"}) {
            server.call("demo", "newStreamingOrder", new JSONObject().put("productId", "OTCFX_BTC/JPY").put("buySellType", "3").put("orderAmount", qty));
        }
        TradeActivity_ t = openPage("Positions");
        int before = server.account("demo").positions.size();
        closeAtMarket(closeScreenFor(t, "0.020"));
        await(() -> server.events().contains("closeStreamingOrder") && server.account("demo").positions.size() == before - 1);

        BigDecimal bid = server.rate("OTCFX_BTC/JPY", false);
        Object[][] kinds = {
                {"0.030", "Limit/Stop", "closeSingleOrder", new int[]{R.id.order_rate_number_picker}, new int[]{100000}},
                {"0.040", "OCO", "closeOcoOrder", new int[]{R.id.one_order_rate_number_picker, R.id.two_order_rate_number_picker}, new int[]{100000, -100000}}};
        for (Object[] kind : kinds) {
            AppRunner.clickText(t.findViewById(R.id.tab), "Positions");
            ScreenContainerPortActivity_ c = closeScreenFor(t, (String) kind[0]);
            AppRunner.clickText(c.findViewById(R.id.tab), (String) kind[1], true);
            int[] pickers = (int[]) kind[3], offsets = (int[]) kind[4];
            View page = pageWith(c.findViewById(R.id.close_pager), pickers[pickers.length - 1]);
            for (int i = 0; i < pickers.length; i++) {
                // the OCO page shows one order at a time: its second order after "Input oco2"
                if (i > 0) AppRunner.tap(page, R.id.input_oco2_button);
                enter(page.findViewById(pickers[i]), bid.add(BigDecimal.valueOf(offsets[i])).toPlainString());
            }
            AppRunner.tap(page, R.id.confirm_button);
            String event = (String) kind[2];
            await(() -> server.events().contains(event + ".confirm") && AppRunner.dialogShows("Order"));
            int orders = server.orders("demo").size();
            AppRunner.clickInDialogs("Order", true);
            await(() -> server.events().contains(event + ".order") && server.orders("demo").size() > orders && c.isFinishing());
            assertTrue(server.orders("demo").get(orders).close);
        }
    }

    @Test
    public void swipeMenuShowsTheDetailAndQuickClosesThePosition() throws Exception {
        server.call("demo", "newStreamingOrder", new JSONObject().put("productId", "OTCFX_BTC/JPY").put("buySellType", "3").put("orderAmount", "0.07"));
        Account.Position seeded = server.account("demo").positions.stream().filter(p -> p.qty.compareTo(new BigDecimal("0.07")) == 0).findFirst().get();
        TradeActivity_ t = openPage("Positions");
        RecyclerView list = rows(t, R.id.position_setting);
        // the menu's buttons, left to right: detail, quick close
        swipeOpenAndTap(list, 0.25f, "BUY", "0.070");
        await(() -> AppRunner.dialogShows(seeded.id + "-" + seeded.sub) && AppRunner.dialogTexts().containsAll(java.util.Arrays.asList("Bitcoin/Japanese Yen", "BUY", "0.070")));
        AppRunner.clickInDialogs("Close", true);
        swipeOpenAndTap(list, 0.75f, "BUY", "0.070");
        await(() -> AppRunner.dialogShows("Execute") && AppRunner.dialogTexts().containsAll(java.util.Arrays.asList("SELL", "0.070")));
        AppRunner.clickInDialogs("Execute", true);
        await(() -> AppRunner.dialogShows("The settlement order has been placed.") && server.events().contains("quickOrder")
                && server.account("demo").positions.stream().noneMatch(p -> p.id.equals(seeded.id)));
        await(() -> { settle(); return !AppRunner.visibleTexts(list).contains("0.070"); });
    }

    /** A finger swipes the row showing these texts leftwards (its menu opens), then taps the menu this far (0-1) from its left. */
    static void swipeOpenAndTap(RecyclerView list, float along, String... texts) throws Exception {
        for (int i = 0; i < 40; i++) frame(list); // the pager slides to the page
        View cell = rowShowing(list, texts);
        android.graphics.Rect r = new android.graphics.Rect();
        ((View) cell.getParent()).getGlobalVisibleRect(r);
        long down = android.os.SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, r.right - 5, r.centerY());
        for (int x = r.right - 15; x > r.left + 20; x -= 10) touch(list, down, MotionEvent.ACTION_MOVE, x, r.centerY());
        touch(list, down, MotionEvent.ACTION_UP, r.left + 20, r.centerY());
        for (int i = 0; i < 40; i++) frame(list);
        float open = -cell.getTranslationX(), x = r.right - open * (1 - along);
        assertTrue("menu open " + open, open > 1);
        down = android.os.SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, r.centerY());
        touch(list, down, MotionEvent.ACTION_UP, x, r.centerY());
    }

    /**
     * One touch at window coordinates, handed to the list as its parents would (local x/y, raw x/y kept; Robolectric's
     * TabHost puts the tab indicators over the content, so the window itself cannot route it), then two frames.
     */
    static void touch(RecyclerView list, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        e.offsetLocation(-at[0], -at[1]);
        list.dispatchTouchEvent(e);
        e.recycle();
        frame(list);
        frame(list);
    }

    /** What a device does every 16 ms: run the looper, then draw the window (the pager slides, the swipe menu draws its buttons and their bounds). */
    public static void frame(View view) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        View root = view.getRootView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** Taps the BTC buy position of this quantity twice on the positions page: the close screen opens. */
    static ScreenContainerPortActivity_ closeScreenFor(TradeActivity_ t, String qty) throws Exception {
        RecyclerView list = rows(t, R.id.position_setting);
        ScreenContainerPortActivity_ c = openByTap(() -> doubleTap(list, "Bitcoin/Japanese Yen", "BUY", qty));
        assertTrue(texts(c).toString(), texts(c).contains("Close (market)"));
        return c;
    }

    /** Clears the slippage (a blank one lets any move through) and closes at the streamed rate. */
    public static void closeAtMarket(ScreenContainerPortActivity_ c) throws Exception {
        awaitRates();
        View page = pageWith(c.findViewById(R.id.close_pager), R.id.slippage_number_picker);
        enter(page.findViewById(R.id.slippage_number_picker), "");
        for (int i = 0; i < 3 && !server.events().contains("closeStreamingOrder"); i++) {
            // until the screen's own rate poll has arrived the app answers "cannot be traded": the user taps again
            if (AppRunner.dialogShows("OK")) AppRunner.clickInDialogs("OK", true);
            AppRunner.tap(page, R.id.order_button);
            try {
                AppRunner.waitFor(() -> server.events().contains("closeStreamingOrder"), 2000);
            } catch (AssertionError notYet) {
                // tap again
            }
        }
    }
}
