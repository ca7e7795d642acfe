/*
 * Runs the trade tab's Orders and Executions pages through the real activities against the server
 * from the class rule. Orders are placed directly on the server under the demo user before the UI
 * opens. ordersPage logs in and reaches the Orders page, and choose finds an order row by its
 * visible texts and opens its dialog action. The checks then read the server's recorded events,
 * the last request bodies and its order list. Waits go through AppRunner.waitFor with a timeout,
 * so a screen or server change that never comes fails instead of hanging.
 */
package order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.position.PositionJobsTest;
import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.TradeActivity_;

import static app.orderhistory.HistoryJobsTest.last;
import static app.orderhistory.HistoryJobsTest.shows;
import static app.orderhistory.HistoryJobsTest.tapRow;
import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;

/** Orders page of the trade tab: change an order's rate and expiry, and cancel orders of each kind. */
@RunWith(RobolectricTestRunner.class)
public class OrderChangeJobTest {
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    static void settle(int ms) throws Exception {
        // Unlike waitFor there is no condition: the app is idled every 20 ms for the whole period.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { AppRunner.idle(); Thread.sleep(20); }
    }

    /** Logs in, opens the trade tab's Orders page. */
    static View ordersPage() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        // The trade activity opens from the main screen's Trade label; the Agree dialog must be
        // accepted before the Orders label can be reached.
        AppRunner.clickText(main.getWindow().getDecorView(), "Trade");
        TradeActivity_ t = AppRunner.open(TradeActivity_.class, 10000);
        AppRunner.tap(t.findViewById(com.dmm.DMMBitcoin.R.id.tab_trade));
        AppRunner.waitFor(() -> AppRunner.dialogShows("Agree"), 10000);
        AppRunner.clickInDialogs("Agree", true);
        View root = t.getWindow().getDecorView();
        AppRunner.clickText(root, "Orders");
        return root;
    }

    /**
     * Selects the order row showing these texts ("a|b"), then taps it again for the order dialog, and chooses there. The
     * user scrolls the orders list down to the row (from the top again at its end); a tap on a shown row is the list's
     * item click.
     */
    static void choose(View root, String texts, String action) throws Exception {
        // split takes a regex, so the bar is escaped; "a|b" becomes the two texts a row must show.
        java.util.List<String> want = java.util.Arrays.asList(texts.split("\\|"));
        // At most two taps: the first selects the row and the second opens the order dialog,
        // stopping early once the action's dialog shows. With a null action both taps always
        // happen.
        for (int i = 0; i < 2 && (action == null || !AppRunner.dialogShows(action)); i++) {
            // Each poll either finds the row or scrolls the lists one step, so the condition
            // itself drives the scrolling until the row is on screen.
            AppRunner.waitFor(() -> row(root, want) != null || app.trade.TradeTabTest.scrollLists(root), 10000);
            View row = row(root, want);
            android.widget.ListView list = (android.widget.ListView) row.getParent();
            AppRunner.assertReachable(row);
            int position = list.getPositionForView(row);
            // Clicks through the list with the row's own position and id, as the list reports a
            // real tap on an item.
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            AppRunner.idle();
        }
        if (action != null) {
            AppRunner.clickInDialogs(action, true);
        }
    }

    private static View row(View view, java.util.List<String> texts) {
        // A match must be a direct child of a ListView, be shown and show every wanted text, so
        // the search stops at whole rows, not their inner views.
        if (view.getParent() instanceof android.widget.ListView && view.isShown() && AppRunner.visibleTexts(view).containsAll(texts)) {
            return view;
        }
        // Depth-first over the children in order, returning the first matching row.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = row(((android.view.ViewGroup) view).getChildAt(i), texts);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap on the rate picker's "+" (the picker steps on touch down, then click). */
    static void stepUp(View screen) {
        View plus = app.orderhistory.HistoryJobsTest.find(screen, "+");
        AppRunner.assertReachable(plus);
        app.orderhistory.HistoryJobsTest.press(plus);
    }

    static BigDecimal below(String product, String by) {
        // Subtracts from the server's current rate; a negative amount such as "-50000" gives a
        // price that much above it.
        return server.rate(product, true).subtract(new BigDecimal(by));
    }

    @Test
    public void changeASingleOrdersRate() throws Exception {
        // Rounded down to scale 0 so the order price is a whole number.
        BigDecimal price = below("OTCFX_BTC/JPY", "500000").setScale(0, java.math.RoundingMode.DOWN);
        server.call("demo", "newSingleOrder.order", new JSONObject().put("productId", "OTCFX_BTC/JPY").put("buySellType", "3")
                .put("orderExecType", 0).put("orderPrice", price.toPlainString()).put("orderAmount", "0.01").put("expirationType", 2));
        View root = ordersPage();
        choose(root, "Bitcoin/Japanese Yen", "Change order");
        View change = AppRunner.open(jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_.class, 10000).getWindow().getDecorView();
        AppRunner.waitFor(() -> shows(change, "Confirm change"), 10000);
        stepUp(change);
        AppRunner.clickText(change, "Confirm change", true);
        AppRunner.waitFor(() -> AppRunner.dialogShows("Order change"), 10000);
        // Confirm change must first call changeOrder.confirm; the order itself is only sent after
        // the Order change dialog is accepted.
        assertTrue(server.events().contains("changeOrder.confirm"));
        AppRunner.clickInDialogs("Order change", true);
        AppRunner.waitFor(() -> server.events().contains("changeOrder.order"), 10000);

        // One rate step up from the order's price.
        BigDecimal sent = new BigDecimal(last("changeOrder.order").optString("orderPrice"));
        assertEquals(0, sent.subtract(price).compareTo(BigDecimal.ONE));
        // The server's order list must show a working order at the new price, not just the
        // request.
        AppRunner.waitFor(() -> server.orders("demo").stream().anyMatch(o -> o.working() && o.price.compareTo(sent) == 0), 10000);
    }

    @Test
    public void theChangeScreensRateFollowsTheMarketAfterItsMessageIsClosed() throws Exception {
        server.call("demo", "newSingleOrder.order", new JSONObject().put("productId", "OTCFX_BTC/JPY").put("buySellType", "3")
                .put("orderExecType", 0).put("orderPrice", below("OTCFX_BTC/JPY", "500000").setScale(0, java.math.RoundingMode.DOWN).toPlainString())
                .put("orderAmount", "0.01").put("expirationType", 2));
        View root = ordersPage();
        choose(root, "Bitcoin/Japanese Yen", "Change order");
        View change = AppRunner.open(jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_.class, 10000).getWindow().getDecorView();
        AppRunner.waitFor(() -> shows(change, "Confirm change"), 10000);
        // Confirming with nothing changed shows a message, which the user closes.
        AppRunner.clickText(change, "Confirm change", true);
        AppRunner.waitFor(() -> AppRunner.dialogShows("Nothing has been changed."), 10000);
        AppRunner.clickInDialogs("OK", true);
        // The market moves after the message is closed: the screen's rate follows it.
        server.setPrice("BTC", "14000000");
        // The pattern accepts any grouped figure from 13,000,000 to 14,999,999, not only the exact
        // price set.
        AppRunner.waitFor(() -> AppRunner.visibleTexts(change).stream().anyMatch(t -> t.matches("1[34],\\d{3},\\d{3}")), 10000);
    }

    @Test
    public void cancelFromTheChangeScreenWarnsThatTheEditIsDropped() throws Exception {
        BigDecimal price = below("OTCFX_BTC/JPY", "700000").setScale(0, java.math.RoundingMode.DOWN);
        server.call("demo", "newSingleOrder.order", new JSONObject().put("productId", "OTCFX_BTC/JPY").put("buySellType", "3")
                .put("orderExecType", 0).put("orderPrice", price.toPlainString()).put("orderAmount", "0.01").put("expirationType", 2));
        // The newest server order is the one just placed; its price is formatted with grouping, so
        // 12345678 becomes "12,345,678" to match the row's text.
        String id = server.orders("demo").get(server.orders("demo").size() - 1).id, shown = new java.text.DecimalFormat("#,###").format(price);
        View root = ordersPage();
        // Adding the formatted price to the row texts makes only this order's row match.
        choose(root, "Bitcoin/Japanese Yen|" + shown, "Change order");
        android.app.Activity screen = AppRunner.open(jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_.class, 10000);
        View change = screen.getWindow().getDecorView();
        AppRunner.waitFor(() -> shows(change, "Cancel this order"), 10000);
        // An edited rate: the screen's own cancel first warns that the edit is dropped.
        stepUp(change);
        AppRunner.clickText(change, "Cancel this order", true);
        AppRunner.waitFor(() -> AppRunner.dialogShows("Your changes will be discarded. Do you want to go on and cancel this order?"), 10000);
        AppRunner.clickInDialogs("OK", true);
        AppRunner.waitFor(() -> AppRunner.dialogShows("Order cancel"), 10000);
        AppRunner.clickInDialogs("Order cancel", true);
        // The order goes; the change screen closes onto the Orders page, which no longer lists it.
        AppRunner.waitFor(() -> server.events().contains("cancelOrder") && id.equals(last("cancelOrder").optString("cOrderId")) && screen.isFinishing() && !shows(root, shown), 20000);
        assertTrue(server.orders("demo").stream().noneMatch(o -> o.working() && o.id.equals(id)));
        // No changeOrder request of any kind went out, so the edited rate was dropped instead of
        // sent.
        assertTrue(server.events().stream().noneMatch(e -> e.startsWith("changeOrder")));
    }

    @Test
    public void cancelSingleIfdOcoAndIfoOrdersFromTheOrdersPage() throws Exception {
        // Each of the four orders uses its own product, so a row's product name and kind label
        // tell them apart.
        String btc = "OTCFX_BTC/JPY", eth = "OTCFX_ETH/JPY", xrp = "OTCFX_XRP/JPY", ltc = "OTCFX_LTC/JPY";
        server.call("demo", "newSingleOrder.order", new JSONObject().put("productId", btc).put("buySellType", "3")
                .put("orderExecType", 0).put("orderPrice", below(btc, "500000").toPlainString()).put("orderAmount", "0.01").put("expirationType", 2));
        // below with a negative amount puts the done leg's price above the current rate, e.g. rate
        // + 50000 for ETH.
        server.call("demo", "ifdOrder.order", new JSONObject().put("productId", eth).put("buySellType", "3").put("orderExecType", 0)
                .put("orderPrice", below(eth, "50000").toPlainString()).put("orderAmount", "0.1").put("expirationType", 2)
                .put("doneBuySellType", "1").put("doneOrderExecType", 0).put("doneOrderPrice", below(eth, "-50000").toPlainString()).put("doneExpirationType", 2));
        server.call("demo", "newOcoOrder.order", new JSONObject().put("productId", xrp).put("buySellTypeOco1", "3").put("buySellTypeOco2", "3")
                .put("orderTypeOco1", 0).put("orderPriceOco1", below(xrp, "10").toPlainString()).put("orderTypeOco2", 1)
                .put("orderPriceOco2", below(xrp, "-10").toPlainString()).put("orderAmount", "10").put("expirationType", 2));
        server.call("demo", "ifdocoOrder.order", new JSONObject().put("productId", ltc).put("buySellType", "3").put("orderExecType", 0)
                .put("orderPrice", below(ltc, "1000").toPlainString()).put("orderAmount", "1").put("expirationType", 2).put("doneBuySellType", "1")
                .put("doneLimitOrderPrice", below(ltc, "-1000").toPlainString()).put("doneStopOrderPrice", below(ltc, "2000").toPlainString()).put("doneExpirationType", 2));
        View root = ordersPage();
        // Each case holds the row's product name, its kind label and the product id used to check
        // the server's orders.
        String[][] cases = {{"Litecoin/Japanese Yen", "IFO", ltc}, {"XRP/Japanese Yen", "OCO1", xrp}, {"Ethereum/Japanese Yen", "IFD", eth}, {"Bitcoin/Japanese Yen", "SINGLE", btc}};
        for (String[] c : cases) {
            choose(root, c[0] + "|" + c[1], "Cancel order");
            // The cancel confirmation of the order's kind lists its legs; confirming cancels them all.
            AppRunner.waitFor(() -> AppRunner.dialogShows("Order cancel"), 10000);
            AppRunner.clickInDialogs("Order cancel", true);
            // All the product's working orders must be gone on the server and its row must leave
            // the page before the next case starts.
            AppRunner.waitFor(() -> server.orders("demo").stream().noneMatch(o -> o.working() && o.product.equals(c[2])) && !shows(root, c[0]), 10000);
        }
        // Exactly one cancelOrder call per order, however many legs the order has.
        assertEquals(4, server.events().stream().filter("cancelOrder"::equals).count());
    }

    @Test
    public void executionListIsFilteredAndShowsAnExecutionsDetail() throws Exception {
        View root = ordersPage();
        AppRunner.clickText(root, "Executions");
        AppRunner.waitFor(() -> shows(root, "XRP/Japanese Yen"), 10000);
        // The first list request must carry a start date for the execution period.
        assertTrue(last("executionListWithHistForDynamicReferenceChange").has("fromExecutionYmdDate"));

        // Filter: sells only.
        // (the pager keeps the orders page, with its own Filter, next to it)
        java.util.ArrayList<View> filters = new java.util.ArrayList<>();
        root.findViewsWithText(filters, "Filter", View.FIND_VIEWS_WITH_TEXT);
        // The last view with the Filter text is taken, the Executions page's own one.
        AppRunner.tap(filters.get(filters.size() - 1));
        AppRunner.clickInDialogs("Buy", true);
        AppRunner.clickInDialogs("Search", true);
        // The newest request must carry buySellType "1" and the XRP row must leave the list.
        AppRunner.waitFor(() -> "1".equals(last("executionListWithHistForDynamicReferenceChange").optString("buySellType")) && !shows(root, "XRP/Japanese Yen"), 10000);
        // Its detail: the execution with its order (looked up by the execution's number).
        choose(root, "Ethereum/Japanese Yen|SELL", null);
        AppRunner.waitFor(() -> AppRunner.dialogShows("New"), 10000);
        // The dialog texts go into the failure message to show what was on screen.
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().containsAll(java.util.Arrays.asList("SELL", "Ethereum/Japanese Yen", "Close")));
        assertTrue(server.events().contains("getOrderDetail"));
    }

    @Test
    public void aCancelTheServerRefusesShowsItsMessageAndKeepsTheOrder() throws Exception {
        server.call("demo", "newSingleOrder.order", new JSONObject().put("productId", "OTCFX_BTC/JPY").put("buySellType", "3")
                .put("orderExecType", 0).put("orderPrice", below("OTCFX_BTC/JPY", "500000").toPlainString()).put("orderAmount", "0.01").put("expirationType", 2));
        // Only the next cancelOrder call fails, with this code and message.
        server.ngNext("cancelOrder", "SA-12500", "The order is being executed and cannot be cancelled.");
        View root = ordersPage();
        choose(root, "Bitcoin/Japanese Yen", "Cancel order");
        AppRunner.waitFor(() -> AppRunner.dialogShows("Order cancel"), 10000);
        AppRunner.clickInDialogs("Order cancel", true);
        AppRunner.waitFor(() -> AppRunner.dialogShows("The order is being executed and cannot be cancelled."), 10000);
        // The refused cancel leaves the order working on the server.
        assertTrue(server.orders("demo").stream().anyMatch(o -> o.working() && o.product.equals("OTCFX_BTC/JPY")));
    }
}
