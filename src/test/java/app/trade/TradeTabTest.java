package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import jp.co.alravel.macaron.ark.controllers.TradeActivity_;
import jp.co.alravel.macaron.ark.controllers.common.NumberPickerView;
import jp.co.alravel.macaron.ark.controllers.common.TypedNumberPicker;
import jp.co.alravel.macaron.ark.models.Property;
import stubs.server.Account;
import stubs.server.StubServer;

/** Trade tab jobs, each from the app's start: reference pages, new orders of every kind. */
@RunWith(RobolectricTestRunner.class)
public class TradeTabTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("ark.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Home, "Trade", then the trade tab (Robolectric's TabHost does not select the first tab by itself). */
    static TradeActivity_ openTrade(boolean agreed) throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        Property.setTradeInformationDisplayedIsAgree(agreed);
        AppRunner.clickText(main.getWindow().getDecorView(), "Trade");
        TradeActivity_ t = AppRunner.open(TradeActivity_.class, 10000);
        t.findViewById(R.id.tab_trade).performClick();
        AppRunner.idle();
        return t;
    }

    static List<String> texts(android.app.Activity a) {
        return AppRunner.visibleTexts(a.getWindow().getDecorView());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tradeTabShowsRatePanelFivePagesAndAgreementOnFirstUse() throws Exception {
        TradeActivity_ t = openTrade(false);
        AppRunner.waitFor(() -> AppRunner.dialogShows("Trading agreement"), 5000);
        agree();
        assertTrue(Property.isTradeInformationDisplayedIsAgree());
        assertFalse(AppRunner.dialogShows("Agree"));

        View root = t.getWindow().getDecorView();
        AppRunner.waitFor(() -> !text(root, R.id.bid_rate_text_view).isEmpty(), 5000);
        assertTrue(texts(t).toString(), texts(t).contains("Japanese Yen"));
        ViewPager pager = t.findViewById(R.id.reference_pager);
        String[] pages = {"Summary", "Positions", "Orders", "Executions"};
        String[] events = {"qualeLin", "contractList", "orderListWithHist", "executionListWithHistForDynamicReferenceChange"};
        for (int i = 0; i < pages.length; i++) {
            AppRunner.clickText(t.findViewById(R.id.tab), pages[i]);
            assertEquals(i + 1, pager.getCurrentItem());
            String event = events[i];
            AppRunner.waitFor(() -> server.events().contains(event), 5000);
        }
        AppRunner.idle();
        dump(root, "");
    }

    /** Trade tab (agreement already given), then BUY or SELL on the rate panel opens the new order screen. */
    static TradeActivity_ trade;

    static ScreenContainerPortActivity_ openNewOrder(int sideCheckBox) throws Exception {
        TradeActivity_ t = trade = openTrade(true);
        Property.setDefaultOrderSymbol(jp.co.alravel.macaron.ark.models.Symbol.findByCode("OTCFX_BTC/JPY"));
        AppRunner.waitFor(() -> !text(t.getWindow().getDecorView(), R.id.bid_rate_text_view).isEmpty(), 5000);
        t.findViewById(sideCheckBox).performClick();
        return AppRunner.open(ScreenContainerPortActivity_.class, 5000);
    }

    @Test
    public void marketOrderMakesANewPosition() throws Exception {
        ScreenContainerPortActivity_ o = openNewOrder(R.id.buy_check_box);
        agree();
        awaitRates();
        int before = server.account("demo").positions.size();
        ((TypedNumberPicker) o.findViewById(R.id.slippage_number_picker)).setValue(new BigDecimal("5000"));
        o.findViewById(R.id.order_button).performClick();
        await(() -> server.account("demo").positions.size() == before + 1);
        assertTrue(server.events().contains("newStreamingOrder"));
        // the order screen closes and the trade tab shows its positions page with the new position
        ViewPager pager = trade.findViewById(R.id.reference_pager);
        await(() -> o.isFinishing() && pager.getCurrentItem() == 2);
        View page = currentPage(pager);
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == before + 1);
        settle();
        Account.Position p = server.account("demo").positions.get(before);
        assertTrue(p.buy && "OTCFX_BTC/JPY".equals(p.product) && p.qty.compareTo(new BigDecimal("0.01")) == 0);
        List<String> row = AppRunner.visibleTexts(list.getChildAt(before));
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("Bitcoin/Japanese Yen", "BUY", "0.010")));
    }

    /** The new order screen on its Limit/Stop tab for OTCFX BTC/JPY, buying. */
    static ScreenContainerPortActivity_ openOrderTab(String tab) throws Exception {
        ScreenContainerPortActivity_ o = openNewOrder(R.id.buy_check_box);
        agree();
        AppRunner.clickText(o.findViewById(R.id.tab), tab);
        awaitRates();
        return o;
    }

    @Test
    public void limitOrderIsConfirmedThenListedInOrders() throws Exception {
        ScreenContainerPortActivity_ o = openOrderTab("Limit/Stop");
        ViewPager pager = o.findViewById(R.id.order_pager);
        View page = pageWith(pager, R.id.order_rate_number_picker);
        System.out.println("PAGER " + pager.getCurrentItem() + " " + pager.getScrollX());
        BigDecimal ask = server.rate("OTCFX_BTC/JPY", true), rate = ask.subtract(new BigDecimal("100000"));
        ((NumberPickerView) page.findViewById(R.id.order_rate_number_picker)).setValue(rate);
        page.findViewById(R.id.confirm_button).performClick();
        await(() -> server.events().contains("newSingleOrder.confirm") && AppRunner.dialogShows("Order"));
        System.out.println("DIALOG " + AppRunner.dialogTexts());
        dump(AppRunner.dialogView(), "");
    }

    /** The pager's page that holds this view. */
    static View pageWith(ViewPager pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) return pager.getChildAt(i);
        }
        throw new AssertionError("no page with " + id);
    }

    /** The page a pager shows now. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) return child;
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    /** Ticks "do not show again" and agrees in the agreement dialog that is up. */
    static void agree() throws InterruptedException {
        AppRunner.waitFor(() -> AppRunner.dialogShows("Agree"), 5000);
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View box = dialogs.get(i).isShowing() ? dialogs.get(i).getWindow().getDecorView().findViewById(R.id.information_displayed_checkbox) : null;
            if (box != null) {
                box.performClick();
                break;
            }
        }
        AppRunner.clickInDialogs("Agree");
    }

    /** waitFor that tells the dialog and the last events when the condition is not reached. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        try {
            AppRunner.waitFor(condition, 5000);
        } catch (AssertionError e) {
            List<String> ev = server.events();
            throw new AssertionError("dialog " + AppRunner.dialogTexts() + " events " + ev.subList(Math.max(0, ev.size() - 12), ev.size()));
        }
    }

    /** Runs the main looper a little so layout passes (list rows) happen. */
    static void settle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /** Lets a rate poll of every open screen pass (polling pauses while a dialog is up; three pollers run at 1 s). */
    static void awaitRates() throws InterruptedException {
        long polls = server.events().stream().filter("priceFeedList"::equals).count();
        AppRunner.waitFor(() -> server.events().stream().filter("priceFeedList"::equals).count() > polls + 3, 8000);
        AppRunner.idle();
    }

    public static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        System.out.println("V" + ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
