/*
 * Checks the order history, tick and bar history and trade results screens that the drawer opens.
 * It also provides helpers that other job tests import; MarketJobTest uses last and shows. Each
 * test logs in as the demo user, reaches a screen through fromDrawer and waits for the stub server
 * to receive the listing request. It then inspects both the request data the app sent and the
 * texts it shows. Filters are driven through their dialogs, and the last test checks that a start
 * date after the end date is refused before any request goes out.
 */
package app.orderhistory;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import stubs.server.StubServer;

/** Order history (filter, detail) and tick/bar history, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /** Logs in, then opens Menu and the drawer entries in turn; returns the screen they open. */
    public static ScreenContainerPortActivity_ fromDrawer(String... path) throws Exception {
        // Starts a new logged-in session. The overload below lets one test reuse a single main
        // activity for several trips through the drawer.
        return fromDrawer(AppRunner.startLoggedIn("demo", "demo1234"), path);
    }

    public static ScreenContainerPortActivity_ fromDrawer(MainActivity_ main, String... path) throws Exception {
        // Menu opens the drawer. Each path entry is then clicked in whichever dialog is showing,
        // so the entries must follow the drawer's levels in order.
        AppRunner.clickText(main.getWindow().getDecorView(), "Menu");
        for (String entry : path) {
            AppRunner.clickInDialogs(entry);
        }
        // Waits up to 10 seconds for the container activity that the last entry starts.
        return AppRunner.open(ScreenContainerPortActivity_.class, 10000);
    }

    /**
     * Walks the stub server's requests from newest to oldest and returns the data of the latest
     * request with this event, so a test sees the parameters of the most recent call. If there is
     * no match, the test fails with the list of events received.
     */
    public static JSONObject last(String event) {
        List<JSONObject> requests = StubServer.current().requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (event.equals(requests.get(i).optString("event"))) {
                return requests.get(i).optJSONObject("data");
            }
        }
        throw new AssertionError("no " + event + " in " + StubServer.current().events());
    }

    /** Taps the list row that shows the text (lists take taps on rows, not on their texts). */
    public static void tapRow(View root, String text) {
        View view = find(root, text);
        // Climbs the parents until the view is a direct child of an AdapterView, because the item
        // click needs the row and not the text inside it.
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        // performItemClick hands the row, its position and the adapter's id to the list's item
        // click listener.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        AppRunner.idle();
    }

    public static View find(View view, String text) {
        // Searches depth first. A TextView matches only on the exact text and only while it is
        // shown, so hidden copies are passed over.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap (the number picker steps on touch down, then click). */
    public static void press(View button) {
        // Both events share one down time, and the up event is stamped 50 ms later.
        long t = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        AppRunner.idle();
    }

    /** Taps a date field and moves its date by some years in the date dialog. */
    public static void pickDate(View field, int years) {
        AppRunner.tap(field);
        AppRunner.idle();
        android.widget.DatePicker picker = AppRunner.dialogView().findViewById(com.dmm.DMMBitcoin.R.id.date_picker);
        // updateDate keeps the month and the day and shifts only the year; a negative count moves
        // the date back.
        picker.updateDate(picker.getYear() + years, picker.getMonth(), picker.getDayOfMonth());
        // OK confirms the dialog, which writes the picked date into the field.
        AppRunner.clickInDialogs("OK", true);
        AppRunner.idle();
    }

    public static boolean shows(View root, String text) {
        // An exact match against one of the visible texts, not a substring search.
        return AppRunner.visibleTexts(root).contains(text);
    }

    @Test
    public void orderHistoryIsFilteredAndShowsAnOrdersDetail() throws Exception {
        View root = fromDrawer("Dealings", "History", "Order history").getWindow().getDecorView();
        AppRunner.waitFor(() -> shows(root, "BUY"), 10000);
        // optString turns the request's isHistory value into the text "true".
        assertEquals("true", last("orderListWithHistForDynamicReferenceChange").optString("isHistory"));

        // Filter: sells only. The default period runs from midnight a month back to today's midnight.
        AppRunner.clickText(root, "Filter", true);
        // Both period fields must show a time ending in 00:00, the midnight bounds of the default
        // period.
        for (int id : new int[] {com.dmm.DMMBitcoin.R.id.from_datetime, com.dmm.DMMBitcoin.R.id.to_datetime}) {
            List<String> period = AppRunner.visibleTexts(AppRunner.dialogView().findViewById(id));
            assertTrue(period.toString(), period.stream().anyMatch(t -> t.endsWith(" 00:00")));
        }
        // Unchecking Buy leaves only sells. The next request then carries buySellType 1, and the
        // list shows only SELL rows.
        AppRunner.clickInDialogs("Buy", true);
        AppRunner.clickInDialogs("Search", true);
        AppRunner.waitFor(() -> last("orderListWithHistForDynamicReferenceChange").has("buySellType") && shows(root, "SELL") && !shows(root, "BUY"), 10000);
        assertEquals("1", last("orderListWithHistForDynamicReferenceChange").optString("buySellType"));

        tapRow(root, "Ethereum/Japanese Yen");
        // The order's detail opens in a dialog, whose texts must include the pair, the side, the
        // status and a Close button.
        List<String> detail = AppRunner.dialogTexts();
        assertTrue(detail.toString(), detail.containsAll(java.util.Arrays.asList("Ethereum/Japanese Yen", "SELL", "FILLED", "Close")));
    }

    @Test
    public void theDetailOfAnOrderNotFilledShowsNothingExecuted() throws Exception {
        // Places an LTC order straight through the stub server before the app starts, so the
        // history holds an order that the test expects to be unfilled.
        server.call("demo", "newSingleOrder.order", new JSONObject().put("productId", "OTCFX_LTC/JPY").put("buySellType", "3")
                .put("orderExecType", 0).put("orderPrice", "5000").put("orderAmount", "0.5").put("expirationType", 2));
        View root = fromDrawer("Dealings", "History", "Order history").getWindow().getDecorView();
        AppRunner.waitFor(() -> shows(root, "Litecoin/Japanese Yen"), 10000);
        tapRow(root, "Litecoin/Japanese Yen");
        android.widget.TextView executed = AppRunner.dialogView().findViewById(com.dmm.DMMBitcoin.R.id.execution_quantity);
        // For an order with nothing executed, the detail shows 0.0 rather than a blank.
        assertEquals("0.0", executed.getText().toString());
    }

    @Test
    public void tickHistoryThenBarHistory() throws Exception {
        View root = fromDrawer("Dealings", "History", "Tick history").getWindow().getDecorView();
        AppRunner.waitFor(() -> shows(root, "Page 1"), 10000);
        // The tick history opens with barType TICK in its request.
        assertEquals("TICK", last("tickInquiry").optString("barType"));

        AppRunner.clickText(root, "Filter", true);
        AppRunner.clickInDialogs("Tick", true);
        // The bar types are rows of an AdapterView inside the dialog, so tapRow picks one.
        tapRow(AppRunner.dialogView(), "5 minutes");
        AppRunner.clickInDialogs("Search", true);
        AppRunner.waitFor(() -> shows(root, "BID"), 10000);
        // Choosing 5 minutes changes the barType in the request to FIVE_MIN.
        assertEquals("FIVE_MIN", last("tickInquiry").optString("barType"));
        // The navigation bar names the symbol and the bar type.
        assertTrue(AppRunner.visibleTexts(root).stream().anyMatch(t -> t.endsWith("BTC/JPY  5 minutes")));
        // the bar history's own Filter opens the filter again
        AppRunner.clickText(root, "Filter", true);
        // The dialog's texts serve as the failure message if Search is missing.
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogShows("Search"));
        AppRunner.clickInDialogs("Cancel", true);
    }

    @Test
    public void periodsThatStartAfterTheyEndAreRefused() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        View root = fromDrawer(main, "Dealings", "History", "Order history").getWindow().getDecorView();
        AppRunner.waitFor(() -> shows(root, "BUY"), 10000);
        // Counts the requests made so far, so that only later ones are checked for a next-year
        // fromDate.
        int sent = server.requests().size();
        AppRunner.clickText(root, "Filter", true);
        // Moves the start date one year forward, past the end date.
        pickDate(AppRunner.dialogView().findViewById(com.dmm.DMMBitcoin.R.id.from_datetime), 1);
        AppRunner.clickInDialogs("Search", true);
        assertTrue(AppRunner.dialogShows("The start date must not be after the end date."));
        // Any request sent despite the refusal would carry a start date in next year, which is
        // what the check below looks for.
        String nextYear = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1);
        assertTrue(server.requests().subList(sent, server.requests().size()).stream()
                .noneMatch(r -> r.optJSONObject("data").optString("fromDate").startsWith(nextYear)));
        // OK dismisses the error dialog, and Cancel then closes the filter.
        AppRunner.clickInDialogs("OK", true);
        AppRunner.clickInDialogs("Cancel", true);

        // The same rule on the trade results' search.
        View results = fromDrawer(main, "Dealings", "Trade results").getWindow().getDecorView();
        AppRunner.clickText(results, "Search trade results");
        pickDate(AppRunner.dialogView().findViewById(com.dmm.DMMBitcoin.R.id.from_datetime), 1);
        AppRunner.clickInDialogs("Search", true);
        assertTrue(AppRunner.dialogShows("The start date must not be after the end date."));
        // Here the whole request log is searched, with fromYmd as the date field of the trade
        // results' request.
        assertTrue(server.requests().stream().noneMatch(r -> r.optJSONObject("data").optString("fromYmd").startsWith(nextYear)));
    }
}
