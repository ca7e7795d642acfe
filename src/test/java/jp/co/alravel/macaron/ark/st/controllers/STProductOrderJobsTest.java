package jp.co.alravel.macaron.ark.st.controllers;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketConfirmFragment;
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.DetailCandleStickChart;
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.DetailLineChart;

/** ST mode from the app's start: the product detail and the OTC-EX market order flow. */
@RunWith(RobolectricTestRunner.class)
public class STProductOrderJobsTest {

    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /** Logs in on the EX home, switches to ST with the drawer's mode item and taps the product. */
    private static View openDetail(String product) throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        AppRunner.tap(main.findViewById(R.id.home_menu_button));
        AppRunner.idle();
        AppRunner.clickText(AppRunner.dialogView(), "ST");
        AppRunner.clickInDialogs("Switch to ST");
        return openDetail(AppRunner.open(STMainActivity_.class, 10000), product);
    }

    /** Taps the product on ST main: its detail sheet. */
    static View openDetail(STMainActivity_ st, String product) throws Exception {
        AppRunner.clickText(st.getWindow().getDecorView(), product);
        AppRunner.waitFor(() -> server.events().contains("coinGeckoCoinsMarkets"), 10000);
        AppRunner.idle();
        // the app ignores a second tap within 1.2 s of the last one (AppUtils2.runExclusiveTask)
        Thread.sleep(1300);
        return AppRunner.dialogView();
    }

    private static JSONObject last(String event) {
        List<JSONObject> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (event.equals(requests.get(i).optString("event"))) return requests.get(i).optJSONObject("data");
        }
        return null;
    }

    private static long fullCharts(String interval) {
        return server.requests().stream().map(r -> r.optJSONObject("data")).filter(d -> d != null
                && "OTCEX_BTC/JPY".equals(d.optString("fxProductId")) && interval.equals(d.optString("chartIntervalType"))
                && !d.has("baseDateTime")).count();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = fragment(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    @Test
    public void productDetailShowsRateStatisticsChartsAndOpensTheSellInput() throws Exception {
        View detail = openDetail("Bitcoin");
        // the pager holds the neighbouring products' pages too; the tapped one comes first
        AppRunner.waitFor(() -> AppRunner.visibleTexts(detail).stream().anyMatch(t -> t.startsWith("Bitcoin (BTC) is")), 20000);
        List<String> texts = AppRunner.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Past hour"));
        JSONObject statistics = last("coinGeckoCoinsMarkets");
        assertEquals("BTC", statistics.getString("symbol"));

        // the interval choice asks for (not a diff of) 30-minute bars
        long before = fullCharts("THIRTY_MIN");
        AppRunner.clickText(detail, "1D");
        AppRunner.waitFor(() -> fullCharts("THIRTY_MIN") > before, 20000);
        assertTrue(AppRunner.visibleTexts(detail).contains("Past day"));

        // line and candle charts
        DetailLineChart line = find(detail, DetailLineChart.class);
        DetailCandleStickChart candles = find(detail, DetailCandleStickChart.class);
        boolean candleShown = candles.isShown();
        assertTrue(candleShown != line.isShown());
        AppRunner.clickText(detail, "Candles");
        assertEquals(!candleShown, candles.isShown());
        assertEquals(candleShown, line.isShown());

        // Sell opens the order input for a quantity
        AppRunner.clickInDialogs("Sell");
        ScreenContainerPortActivity_ order = AppRunner.open(ScreenContainerPortActivity_.class, 10000);
        texts = AppRunner.visibleTexts(order.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Sell") && texts.contains("Review sell order"));

        // Its × finishes the order screen, back on the product detail
        Thread.sleep(1300);
        AppRunner.clickText(order.getWindow().getDecorView(), "×", true);
        AppRunner.waitFor(order::isFinishing, 10000);
        assertTrue(AppRunner.dialogShows("Sell"));
    }

    @Test
    public void buyOrderIsConfirmedSwipedAndCompleted() throws Exception {
        openDetail("Bitcoin");
        AppRunner.clickInDialogs("Buy");
        ScreenContainerPortActivity_ order = AppRunner.open(ScreenContainerPortActivity_.class, 10000);
        View root = order.getWindow().getDecorView();
        for (String key : new String[] {"1", "0", "0", "0", "0"}) AppRunner.clickText(root, key);
        assertTrue(AppRunner.visibleTexts(root).toString(), AppRunner.visibleTexts(root).contains("10,000 JPY"));

        Thread.sleep(1300); // past the tap guard that the Buy/Sell tap started
        AppRunner.idle();
        AppRunner.clickText(root, "Review buy order");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(root).contains("Confirm buy order"), 20000);
        // The confirm screen's "<" goes back to the amount screen, which reviews once more
        Thread.sleep(1300);
        AppRunner.clickText(root, "<", true);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(root).contains("Review buy order"), 10000);
        Thread.sleep(1300);
        AppRunner.clickText(root, "Review buy order", true);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(root).contains("Confirm buy order"), 20000);
        JSONObject confirm = last("exMarketOrder.confirm");
        assertEquals("OTCEX_BTC/JPY", confirm.getString("productId"));
        BigDecimal quantity = new BigDecimal(confirm.getString("orderAmount"));
        assertTrue(quantity.signum() > 0);

        swipeToOrder(order);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(root).contains("Buy order completed"), 10000);
        assertEquals(0, quantity.compareTo(new BigDecimal(last("exMarketOrder.order").getString("orderAmount"))));
        assertEquals(0, quantity.compareTo(server.orders("demo").get(server.orders("demo").size() - 1).amount));
        AppRunner.clickText(root, "OK");
        AppRunner.waitFor(order::isFinishing, 20000);
    }

    /** The detail's info icon opens the info dialog; its texts lie one under another, and Close closes it. */
    @Test
    public void infoDialogShowsItsTextsApartAndCloses() throws Exception {
        View detail = openDetail("Bitcoin");
        java.util.ArrayList<View> info = new java.util.ArrayList<>();
        detail.findViewsWithText(info, AppRunner.app().getString(R.string.st_product_detail_info_dialog_title), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        AppRunner.tap(info.stream().filter(View::isShown).findFirst().get());
        View dialog = AppRunner.dialogView();
        List<String> texts = AppRunner.visibleTexts(dialog);
        assertTrue(texts.toString(), texts.containsAll(List.of("About this product", AppRunner.app().getString(R.string.M0421))));
        assertEquals(3, AppRunner.assertLegible(dialog, new java.util.ArrayList<>()).size());
        AppRunner.clickText(dialog, "Close", true);
        assertFalse(AppRunner.dialogShows("About this product"));
    }

    /** Swipes the order up past the threshold, once the confirm screen is laid out. */
    static void swipeToOrder(ScreenContainerPortActivity_ order) throws InterruptedException {
        // as a user, once the screen shows the current rate (a swipe before it gets an error: the order has no rate)
        AppRunner.waitFor(() -> {
            List<String> texts = AppRunner.visibleTexts(order.getWindow().getDecorView());
            for (int i = 0; i + 1 < texts.size(); i++) if (texts.get(i).startsWith("Current rate")) return !texts.get(i + 1).startsWith("-");
            return false;
        }, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View swipe = fragment(order.getSupportFragmentManager(), STOTCEXOpenMarketConfirmFragment.class).requireView();
        int distance = 2 * order.getResources().getDimensionPixelSize(R.dimen.st_order_confirm_order_threshold);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1000 - distance, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1000 - distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** On the open detail: Buy or Sell, the keys on the pad, review, swipe to order; OK on its completion closes the order screen. */
    static void order(String side, String... keys) throws InterruptedException {
        Thread.sleep(1300);
        AppRunner.clickInDialogs(side);
        ScreenContainerPortActivity_ order = AppRunner.open(ScreenContainerPortActivity_.class, 10000);
        View root = order.getWindow().getDecorView();
        for (String key : keys) AppRunner.clickText(root, key);
        Thread.sleep(1300); // past the tap guard that the Buy/Sell tap started
        AppRunner.idle();
        AppRunner.clickText(root, "Review " + side.toLowerCase() + " order");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(root).contains("Confirm " + side.toLowerCase() + " order"), 20000);
        swipeToOrder(order);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(root).contains(side + " order completed"), 10000);
        AppRunner.clickText(root, "OK");
        AppRunner.waitFor(order::isFinishing, 20000);
    }

    /** A fractional quantity is typed on the sell pad (0 . 0 2) and sold; the stand-in's ETH drops by it. */
    @Test
    public void sellOfAFractionalQuantityCompletes() throws Exception {
        openDetail("Ethereum");
        BigDecimal eth = server.account("demo").cash.get("ETH");
        order("Sell", "0", ".", "0", "2");
        assertEquals(0, eth.subtract(new BigDecimal("0.02")).compareTo(server.account("demo").cash.get("ETH")));
    }

    /** The Ethereum detail, drawn natively to target/st-detail.png, shows each statistic's value after its label. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void productDetailShowsEachStatisticWithItsLabel() throws Exception {
        View detail = openDetail("Ethereum");
        String[] labels = {"Market cap", "Market cap rank", "Circulating supply", "All-time high", "Total supply", "Max supply", "Total volume"};
        AppRunner.waitFor(() -> {
            List<String> texts = AppRunner.visibleTexts(detail);
            for (String label : labels) {
                int i = texts.indexOf(label);
                if (i < 0 || i + 1 == texts.size() || !texts.get(i + 1).matches(".*\\d.*")) return false;
            }
            return true;
        }, 20000);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(detail.getWidth(), detail.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        detail.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/st-detail.png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        // "Read more" opens the description and shows the close label in its place; that label folds it again
        View readMoreBar = (View) app.orderhistory.HistoryJobsTest.find(detail, "Read more").getParent();
        AppRunner.clickText(readMoreBar, "Read more", true);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(readMoreBar).equals(List.of("Close description")), 5000);
        AppRunner.clickText(readMoreBar, "Close description", true);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(readMoreBar).equals(List.of("Read more")), 5000);

        // its close button: the list that launched the detail is reported shown again
        java.util.ArrayList<View> close = new java.util.ArrayList<>();
        detail.findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        java.util.function.LongSupplier listShown = () -> io.repro.android.Repro.getTrackedEvents().stream()
                .filter(e -> e.startsWith(AppRunner.app().getString(R.string.st_repro_event_show_list))).count();
        long before = listShown.getAsLong();
        AppRunner.tap(close.stream().filter(View::isShown).findFirst().get());
        AppRunner.idle();
        assertEquals(before + 1, listShown.getAsLong());
    }

    /** A statistic's info button opens the statistics dialog; its texts stand one under another; Close closes it. */
    @Test
    public void statisticsInfoDialogShowsItsTextsOneUnderAnotherAndCloses() throws Exception {
        View detail = openDetail("Ethereum");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(detail).contains("Market cap"), 20000);
        java.util.ArrayList<View> labels = new java.util.ArrayList<>();
        detail.findViewsWithText(labels, "Market cap", View.FIND_VIEWS_WITH_TEXT);
        View label = labels.stream().filter(v -> v.isShown() && "Market cap".contentEquals(((android.widget.TextView) v).getText())).findFirst().get();
        // the info icon above the statistics
        AppRunner.tap(((ViewGroup) label.getParent().getParent()).getChildAt(0));
        View dialog = AppRunner.dialogView();
        List<String> texts = AppRunner.visibleTexts(dialog);
        assertEquals(texts.toString(), "About the market statistics", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(List.of("Market cap: the price times the circulating supply.", "Max supply: the most of this crypto asset that can ever be issued.", "Close")));
        List<android.graphics.Rect> lines = AppRunner.assertLegible(dialog, new java.util.ArrayList<>());
        assertEquals(texts.toString(), 10, lines.size());
        for (int i = 1; i < lines.size(); i++) assertTrue(lines.get(i - 1) + " " + lines.get(i), lines.get(i - 1).bottom <= lines.get(i).top);
        AppRunner.clickText(dialog, "Close", true);
        assertTrue(!AppRunner.dialogShows("About the market statistics"));
    }
}
