package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.TradeActivity_;
import jp.co.alravel.macaron.ark.controllers.common.NumberPickerView;
import jp.co.alravel.macaron.ark.controllers.common.TypedNumberPicker;
import jp.co.alravel.macaron.ark.models.Property;
import stubs.server.Account;

/** Trade tab jobs, each from the app's start: reference pages, new orders of every kind. */
@RunWith(RobolectricTestRunner.class)
public class TradeTabTest {
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /** Home, "Trade", then the trade tab (Robolectric's TabHost does not select the first tab by itself). */
    public static TradeActivity_ openTrade(boolean agreed) throws Exception {
        return openTrade(AppRunner.startLoggedIn("demo", "demo1234"), agreed);
    }

    static TradeActivity_ openTrade(MainActivity_ main, boolean agreed) throws Exception {
        Property.setTradeInformationDisplayedIsAgree(agreed);
        AppRunner.clickText(main.getWindow().getDecorView(), "Trade");
        TradeActivity_ t = AppRunner.open(TradeActivity_.class, 10000);
        t.findViewById(R.id.tab_trade).performClick();
        AppRunner.idle();
        return t;
    }

    public static List<String> texts(android.app.Activity a) {
        return AppRunner.visibleTexts(a.getWindow().getDecorView());
    }

    public static String text(View root, int id) {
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
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void ratePanelAndPositionsPageAreLegible() throws Exception {
        TradeActivity_ t = openTrade(true);
        View root = t.getWindow().getDecorView();
        await(() -> !text(root, R.id.bid_rate_text_view).isEmpty());
        AppRunner.clickText(t.findViewById(R.id.tab), "Positions");
        View page = pageWith(t.findViewById(R.id.reference_pager), R.id.position_setting);
        ViewGroup list = page.findViewById(R.id.list_view);
        await(() -> { settle(); return list.getChildCount() > 1; });
        jp.co.alravel.macaron.ark.controllers.StartTest.savePng(t, new java.io.File("target/trade-positions.png"));
        AppRunner.assertLegible(root, new java.util.ArrayList<>());
        List<String> shown = texts(t);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Bid (Sell)", text(root, R.id.bid_rate_text_view),
                "Ask (Buy)", text(root, R.id.ask_rate_text_view), "Ethereum/Japanese Yen", "SELL", "1.00")));
    }

    /** Trade tab (agreement already given), then BUY or SELL on the rate panel opens the new order screen. */
    public static TradeActivity_ trade;

    public static ScreenContainerPortActivity_ openNewOrder(int sideCheckBox) throws Exception {
        TradeActivity_ t = trade = openTrade(true);
        Property.setDefaultOrderSymbol(jp.co.alravel.macaron.ark.models.Symbol.findByCode("OTCFX_BTC/JPY"));
        AppRunner.waitFor(() -> !text(t.getWindow().getDecorView(), R.id.bid_rate_text_view).isEmpty(), 5000);
        return openByTap(() -> t.findViewById(sideCheckBox).performClick());
    }

    @Test
    public void marketOrderMakesANewPosition() throws Exception {
        ScreenContainerPortActivity_ o = openNewOrder(R.id.buy_check_box);
        agree();
        awaitRates();
        assertTrue(texts(o).toString(), texts(o).contains("Min. 0.001 / Max. 10.000"));
        int before = server.account("demo").positions.size();
        ((TypedNumberPicker) o.findViewById(R.id.slippage_number_picker)).setValue(new BigDecimal("5000"));
        o.findViewById(R.id.order_button).performClick();
        await(() -> server.account("demo").positions.size() == before + 1);
        assertTrue(server.events().contains("newStreamingOrder"));
        // the order screen closes and the trade tab shows its positions page with the new position
        ViewPager pager = trade.findViewById(R.id.reference_pager);
        await(() -> o.isFinishing() && pager.getCurrentItem() == 2);
        View page = pageWith(pager, R.id.position_setting);
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == before + 1);
        settle();
        Account.Position p = server.account("demo").positions.get(before);
        assertTrue(p.buy && "OTCFX_BTC/JPY".equals(p.product) && p.qty.compareTo(new BigDecimal("0.01")) == 0);
        list.scrollToPosition(before); // below the rows the page has room for, above the tab bar
        settle();
        List<String> row = AppRunner.visibleTexts(list.getLayoutManager().findViewByPosition(before));
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("Bitcoin/Japanese Yen", "BUY", "0.010")));
    }

    /** The new order screen on its Limit/Stop tab for OTCFX BTC/JPY, buying. */
    public static ScreenContainerPortActivity_ openOrderTab(String tab) throws Exception {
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
        BigDecimal ask = server.rate("OTCFX_BTC/JPY", true), rate = ask.subtract(new BigDecimal("100000"));
        ((NumberPickerView) page.findViewById(R.id.order_rate_number_picker)).setValue(rate);
        page.findViewById(R.id.confirm_button).performClick();
        await(() -> server.events().contains("newSingleOrder.confirm") && AppRunner.dialogShows("Order"));
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().containsAll(java.util.Arrays.asList("BUY", "LIMIT", "0.01")));
        int before = server.orders("demo").size();
        AppRunner.clickInDialogs("Order");
        await(() -> server.orders("demo").size() == before + 1);
        Account.Order order = server.orders("demo").get(before);
        assertTrue(order.buy && order.price.compareTo(rate) == 0 && order.working());
        assertOrdersPageShows(o, rate);
    }

    @Test
    public void sellStopBelowTheMarketWaitsAsAStopOrder() throws Exception {
        ScreenContainerPortActivity_ o = openNewOrder(R.id.sell_check_box);
        agree();
        AppRunner.clickText(o.findViewById(R.id.tab), "Limit/Stop");
        awaitRates();
        View page = pageWith(o.findViewById(R.id.order_pager), R.id.order_rate_number_picker);
        AppRunner.clickText(page, "Stop");
        BigDecimal rate = server.rate("OTCFX_BTC/JPY", false).subtract(new BigDecimal("300000"));
        ((NumberPickerView) page.findViewById(R.id.order_rate_number_picker)).setValue(rate);
        page.findViewById(R.id.confirm_button).performClick();
        await(() -> server.events().contains("newSingleOrder.confirm") && AppRunner.dialogShows("Order"));
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().containsAll(java.util.Arrays.asList("SELL", "STOP")));
        int before = server.orders("demo").size();
        AppRunner.clickInDialogs("Order");
        await(() -> server.orders("demo").size() == before + 1);
        assertOrdersPageShows(o, rate);
        Account.Order order = server.orders("demo").get(before);
        assertTrue(!order.buy && "STOP".equals(order.cond) && order.price.compareTo(rate) == 0 && order.working());
    }

    @Test
    public void ifdOcoAndIfoOrdersAreConfirmedThenPlaced() throws Exception {
        ScreenContainerPortActivity_ o = openOrderTab("IFD");
        Object[][] kinds = {
                {"IFD", "ifdOrder", new int[]{R.id.new_order_rate_number_picker, R.id.close_order_rate_number_picker}, new int[]{-100000, 100000}},
                {"OCO", "newOcoOrder", new int[]{R.id.one_order_rate_number_picker, R.id.two_order_rate_number_picker}, new int[]{-100000, 100000}},
                {"IFO", "ifdocoOrder", new int[]{R.id.new_order_rate_number_picker, R.id.limit_order_rate_number_picker, R.id.stop_order_rate_number_picker}, new int[]{-100000, 100000, -300000}}};
        for (Object[] kind : kinds) {
            if (o == null) {
                o = openByTap(() -> trade.findViewById(R.id.buy_check_box).performClick());
                AppRunner.clickText(o.findViewById(R.id.tab), (String) kind[0]);
                awaitRates();
            }
            int[] pickers = (int[]) kind[2], offsets = (int[]) kind[3];
            View page = pageWith(o.findViewById(R.id.order_pager), pickers[pickers.length - 1]);
            BigDecimal ask = server.rate("OTCFX_BTC/JPY", true);
            for (int i = 0; i < pickers.length; i++) {
                ((NumberPickerView) page.findViewById(pickers[i])).setValue(ask.add(BigDecimal.valueOf(offsets[i])));
            }
            page.findViewById(R.id.confirm_button).performClick();
            String event = (String) kind[1];
            await(() -> server.events().contains(event + ".confirm") && AppRunner.dialogShows("Order"));
            int before = server.orders("demo").size();
            AppRunner.clickInDialogs("Order");
            await(() -> server.events().contains(event + ".order") && server.orders("demo").size() > before);
            assertOrdersPageShows(o, ask.add(BigDecimal.valueOf(offsets[0])));
            o = null;
        }
    }

    @Test
    public void speedOrderBuysAtOneTapAndSettlesTheGroup() throws Exception {
        TradeActivity_ t = openTrade(true);
        Property.setDefaultOrderSymbol(jp.co.alravel.macaron.ark.models.Symbol.findByCode("OTCFX_BTC/JPY"));
        // the user's slippage for the symbol (order settings) lets the one-tap order fill while the rate moves
        jp.co.alravel.macaron.ark.models.SymbolSetting setting = jp.co.alravel.macaron.ark.models.SymbolSetting.findByCode("OTCFX_BTC/JPY");
        setting.setUserSlippage(new BigDecimal("5000"));
        setting.save();
        t.findViewById(R.id.tab_speed_order).performClick();
        agree();
        awaitRates();
        int before = server.account("demo").positions.size();
        t.findViewById(R.id.buy_button).performClick();
        await(() -> server.account("demo").positions.size() == before + 1);
        assertTrue(server.events().contains("newStreamingOrder"));
        // the position box shows the bought quantity; the group settlement of the buy side closes it
        await(() -> { settle(); return text(t.getWindow().getDecorView(), R.id.buy_position_quantity_text_view).equals("0.010"); });
        t.findViewById(R.id.group_settlement_lock_check_box).performClick();
        t.findViewById(R.id.buy_position_group_settlement_button).performClick();
        await(() -> server.events().contains("groupSettlementOrder.confirm") && AppRunner.dialogShows("Close"));
        AppRunner.dialogView().findViewById(R.id.execute_button).performClick();
        await(() -> server.events().contains("groupSettlementOrder.order"));
        assertFalse(server.account("demo").positions.stream().anyMatch(p -> p.buy && p.product.equals("OTCFX_BTC/JPY")));
    }

    /** Market order screen for OTCFX BTC/JPY from the trade tab of this start, agreements given, slippage allowed. */
    static ScreenContainerPortActivity_ marketOrderScreen(MainActivity_ main) throws Exception {
        TradeActivity_ t = trade = openTrade(main, true);
        Property.setDefaultOrderSymbol(jp.co.alravel.macaron.ark.models.Symbol.findByCode("OTCFX_BTC/JPY"));
        Property.setStreamingInformationDisplayed(true);
        Property.setStreamingInformationDisplayedIsAgree(true);
        await(() -> !text(t.getWindow().getDecorView(), R.id.bid_rate_text_view).isEmpty());
        ScreenContainerPortActivity_ o = openByTap(() -> t.findViewById(R.id.buy_check_box).performClick());
        awaitRates();
        ((TypedNumberPicker) o.findViewById(R.id.slippage_number_picker)).setValue(new BigDecimal("5000"));
        return o;
    }

    @Test
    public void midPriceToggleAsksItsAgreementOnceThenPlacesAMidPriceOrder() throws Exception {
        // the stand-in's master data (resource zip 4.sql) enables mid-price orders for ETH/JPY only
        TradeActivity_ t = trade = openTrade(true);
        Property.setDefaultOrderSymbol(jp.co.alravel.macaron.ark.models.Symbol.findByCode("OTCFX_ETH/JPY"));
        Property.setStreamingInformationDisplayed(true);
        Property.setStreamingInformationDisplayedIsAgree(true);
        await(() -> !text(t.getWindow().getDecorView(), R.id.bid_rate_text_view).isEmpty());
        ScreenContainerPortActivity_ o = openByTap(() -> t.findViewById(R.id.buy_check_box).performClick());
        awaitRates();
        View toggle = o.findViewById(R.id.bit_match_text_view);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        await(() -> AppRunner.dialogShows("Mid-price order agreement"));
        agree();
        await(() -> toggle.isActivated() && texts(o).contains("Mid-price on (30 s)"));
        toggle.performClick();
        assertFalse(toggle.isActivated());
        toggle.performClick();
        AppRunner.idle();
        assertTrue(toggle.isActivated());
        assertFalse(AppRunner.dialogShows("Mid-price order agreement"));
        // a double tap sends one order; success opens the orders page
        int before = server.orders("demo").size();
        o.findViewById(R.id.order_button).performClick();
        o.findViewById(R.id.order_button).performClick();
        ViewPager pager = trade.findViewById(R.id.reference_pager);
        await(() -> o.isFinishing() && pager.getCurrentItem() == 3);
        List<org.json.JSONObject> sent = server.requests();
        sent.removeIf(r -> !"newSingleOrder.order".equals(r.optString("event")));
        assertEquals(1, sent.size());
        org.json.JSONObject data = sent.get(0).getJSONObject("data");
        assertEquals("11", data.getString("orderExecType"));
        assertEquals(data.getString("askPriceId"), data.getString("priceId"));
        assertTrue(data.has("askPrice") && data.has("bidPrice") && data.has("bidPriceId"));
        Account.Order order = server.orders("demo").get(before);
        assertTrue(order.buy && "OTCFX_ETH/JPY".equals(order.product) && "MPC_MARKET_ORDER".equals(order.cond));
        assertEquals(before + 1, server.orders("demo").size());
    }

    @Test
    public void orderRulesRefuseUntradableAndMissingRatesAndShowTheServersRefusals() throws Exception {
        ScreenContainerPortActivity_ o = marketOrderScreen(AppRunner.startLoggedIn("demo", "demo1234"));
        int positions = server.account("demo").positions.size(), orders = server.orders("demo").size();
        server.ngNext("newStreamingOrder", "SA-12300", "The rate moved beyond the allowed slippage.");
        o.findViewById(R.id.order_button).performClick();
        await(() -> AppRunner.dialogShows("The rate moved beyond the allowed slippage."));
        assertEquals(positions, server.account("demo").positions.size());
        AppRunner.clickInDialogs("OK");

        // a rate the server marks untradable: the app refuses the order and sends nothing
        server.setTradable("OTCFX_BTC/JPY", false);
        for (int i = 0; i < 3; i++) awaitRates(); // till this screen's own poll has brought an untradable rate
        long sent = server.events().stream().filter("newStreamingOrder"::equals).count();
        o.findViewById(R.id.order_button).performClick();
        await(() -> AppRunner.dialogShows("This rate cannot be traded at the moment."));
        assertEquals(sent, server.events().stream().filter("newStreamingOrder"::equals).count());
        AppRunner.clickInDialogs("OK");
        server.setTradable("OTCFX_BTC/JPY", true);

        AppRunner.clickText(o.findViewById(R.id.tab), "Limit/Stop");
        View page = pageWith(o.findViewById(R.id.order_pager), R.id.order_rate_number_picker);
        ((NumberPickerView) page.findViewById(R.id.order_rate_number_picker)).setValue((BigDecimal) null);
        page.findViewById(R.id.confirm_button).performClick();
        await(() -> AppRunner.dialogShows("Enter the rate."));
        assertFalse(server.events().contains("newSingleOrder.confirm"));
        assertEquals(orders, server.orders("demo").size());
        AppRunner.clickInDialogs("OK");

        // straddling (SA-12663 alone) on the IFD confirm: its dialog, then the confirm dialog opens again
        AppRunner.clickText(o.findViewById(R.id.tab), "IFD");
        awaitRates();
        View ifd = pageWith(o.findViewById(R.id.order_pager), R.id.close_order_rate_number_picker);
        BigDecimal ask = server.rate("OTCFX_BTC/JPY", true);
        ((NumberPickerView) ifd.findViewById(R.id.new_order_rate_number_picker)).setValue(ask.subtract(new BigDecimal("100000")));
        ((NumberPickerView) ifd.findViewById(R.id.close_order_rate_number_picker)).setValue(ask.add(new BigDecimal("100000")));
        server.ngNext("ifdOrder.confirm", "SA-12663", "This order would hold positions on both sides.");
        ifd.findViewById(R.id.confirm_button).performClick();
        await(() -> AppRunner.dialogShows("This order would hold positions on both sides."));
        AppRunner.clickInDialogs("OK");
        await(() -> AppRunner.dialogShows("Order"));
        AppRunner.clickInDialogs("Order");
        await(() -> server.events().contains("ifdOrder.order") && server.orders("demo").size() > orders);
    }

    @Test
    public void spotOnlyAccountIsRefusedFxOrdersAndOfferedTheUnlock() throws Exception {
        ScreenContainerPortActivity_ o = marketOrderScreen(AppRunner.startLoggedIn("spot", "spot1234"));
        o.findViewById(R.id.order_button).performClick();
        await(() -> AppRunner.dialogShows("Unlock"));
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogShows("This account may trade spot (EX) products only."));
        assertTrue(server.account("spot").positions.isEmpty());
    }

    @Test
    public void orderingLoggedOutAsksToLogIn() throws Exception {
        ScreenContainerPortActivity_ o = marketOrderScreen(AppRunner.startToHome(AppRunner.launcherIntent(null)));
        o.findViewById(R.id.order_button).performClick();
        await(() -> AppRunner.dialogShows("Please log in to use this function."));
        assertFalse(server.events().contains("newStreamingOrder"));
    }

    @Test
    public void loggedOutListsShowLogInThatOpensTheLoginScreen() throws Exception {
        TradeActivity_ t = openTrade(AppRunner.startToHome(AppRunner.launcherIntent(null)), true);
        ViewPager pager = t.findViewById(R.id.reference_pager);
        View page = null;
        for (String name : new String[]{"Summary", "Positions", "Orders", "Executions"}) {
            AppRunner.clickText(t.findViewById(R.id.tab), name);
            page = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) page = pager.getChildAt(i);
            }
            assertFalse(name, page.findViewById(R.id.list_group).isShown());
            AppRunner.assertReachable(page.findViewById(R.id.do_login));
        }
        View logIn = page.findViewById(R.id.do_login);
        ScreenContainerPortActivity_ login = openByTap(() -> AppRunner.tap(logIn));
        assertTrue(login.findViewById(R.id.login_button).isShown());
    }

    /** The order screen closes and the trade tab shows its orders page listing an order at this rate. */
    public static void assertOrdersPageShows(ScreenContainerPortActivity_ o, BigDecimal rate) throws Exception {
        ViewPager pager = trade.findViewById(R.id.reference_pager);
        await(() -> o.isFinishing() && pager.getCurrentItem() == 3);
        String shown = new java.text.DecimalFormat("#,###").format(rate);
        await(() -> {
            settle();
            if (AppRunner.visibleTexts(pager).contains(shown)) return true;
            // older orders may fill the page: page down the lists, then from the top again
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i).findViewById(R.id.list_view);
                if (v instanceof android.widget.ListView) {
                    android.widget.ListView list = (android.widget.ListView) v;
                    int last = list.getLastVisiblePosition();
                    list.setSelection(last >= list.getCount() - 1 ? 0 : Math.max(last, list.getFirstVisiblePosition() + 1)); // a row taller than the list
                }
            }
            return false;
        });
    }

    /** Taps until the screen it opens starts: the app ignores taps within 1.2 s of the last one it acted on. */
    public static ScreenContainerPortActivity_ openByTap(Runnable tap) throws Exception {
        for (int i = 0; i < 3; i++) {
            tap.run();
            try {
                return AppRunner.open(ScreenContainerPortActivity_.class, 1500);
            } catch (AssertionError ignored) {
                // tapped inside the app's double-tap guard
            }
        }
        throw new AssertionError("the tap opened no screen");
    }

    /** The pager's page that holds this view. */
    public static View pageWith(ViewPager pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) return pager.getChildAt(i);
        }
        throw new AssertionError("no page with " + id);
    }

    /** Ticks "do not show again" and agrees in the agreement dialog that is up. */
    public static void agree() throws InterruptedException {
        AppRunner.waitFor(() -> AppRunner.dialogShows("Agree"), 20000);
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
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        try {
            AppRunner.waitFor(condition, 20000);
        } catch (AssertionError e) {
            List<String> ev = server.events();
            throw new AssertionError("dialog " + AppRunner.dialogTexts() + " events " + ev.subList(Math.max(0, ev.size() - 12), ev.size()));
        }
    }

    /** Runs the main looper a little so layout passes (list rows) happen. */
    public static void settle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /** Lets a rate poll of every open screen pass (polling pauses while a dialog is up; three pollers run at 1 s). */
    public static void awaitRates() throws InterruptedException {
        long polls = server.events().stream().filter("priceFeedList"::equals).count();
        AppRunner.waitFor(() -> server.events().stream().filter("priceFeedList"::equals).count() > polls + 3, 8000);
        AppRunner.idle();
    }

    /** Prints a view tree (class, id, size, text): what a failing screen test looks at first. */
    public static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        System.out.println("V" + ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
