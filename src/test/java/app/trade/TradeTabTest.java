/*
 * Drives the app under Robolectric from its start through the trade tab, the way a user does.
 * Tests tap the rate panel, order buttons and tabs, enter values through each picker's number pad,
 * and confirm dialogs. They then check both the screens and the server's recorded events,
 * requests, accounts and orders. The helpers share the static trade field: openNewOrder,
 * marketOrderScreen and some tests set it, and assertOrdersPageShows and the IFD loop read it.
 * Calls follow a fixed order: open the trade tab before an order screen, answer an agreement
 * dialog with agree() when one is up, and let awaitRates pass before entering or sending values.
 */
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
import jp.co.alravel.macaron.ark.models.Property;
import stubs.server.Account;

/** Trade tab jobs, each from the app's start: reference pages, new orders of every kind. */
@RunWith(RobolectricTestRunner.class)
public class TradeTabTest {
    /**
     * Annotated as both a class rule and a per-test rule, so JUnit applies this one instance
     * around the whole class and around each test; test code reaches the server through the
     * statically imported server.
     */
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /** Home, "Trade", then the trade tab (Robolectric's TabHost does not select the first tab by itself). */
    public static TradeActivity_ openTrade(boolean agreed) throws Exception {
        // Logs in with the demo account and hands the resulting home screen to the overload below.
        return openTrade(AppRunner.startLoggedIn("demo", "demo1234"), agreed);
    }

    /**
     * The agreement flag is written before the tab opens, so it decides whether the trading
     * agreement dialog comes up; the first test passes false and then waits for that dialog.
     */
    static TradeActivity_ openTrade(MainActivity_ main, boolean agreed) throws Exception {
        Property.setTradeInformationDisplayedIsAgree(agreed);
        AppRunner.clickText(main.getWindow().getDecorView(), "Trade");
        // Waits up to 10 s for the trade activity to start, then taps the trade tab on it.
        TradeActivity_ t = AppRunner.open(TradeActivity_.class, 10000);
        AppRunner.tap(t.findViewById(R.id.tab_trade));
        return t;
    }

    /**
     * Used in assertion messages too, so a failing check prints every text the screen showed.
     */
    public static List<String> texts(android.app.Activity a) {
        return AppRunner.visibleTexts(a.getWindow().getDecorView());
    }

    /**
     * Casts to TextView, so the id must name a TextView on the shown screen; an absent id makes
     * findViewById return null and the call fails.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tradeTabShowsRatePanelFivePagesAndAgreementOnFirstUse() throws Exception {
        // Opens with the agreement not yet given, so the trading agreement dialog must appear.
        TradeActivity_ t = openTrade(false);
        AppRunner.waitFor(() -> AppRunner.dialogShows("Trading agreement"), 5000);
        agree();
        // Agreeing must be stored in Property, and the Agree dialog must be gone afterwards.
        assertTrue(Property.isTradeInformationDisplayedIsAgree());
        assertFalse(AppRunner.dialogShows("Agree"));

        View root = t.getWindow().getDecorView();
        // An empty bid text means no rate has arrived yet; the page checks wait for it.
        AppRunner.waitFor(() -> !text(root, R.id.bid_rate_text_view).isEmpty(), 5000);
        assertTrue(texts(t).toString(), texts(t).contains("Japanese Yen"));
        ViewPager pager = t.findViewById(R.id.reference_pager);
        // The two arrays run in parallel: tapping pages[i] must move the pager to item i + 1
        // (Summary is item 1, Executions item 4) and make the server record events[i].
        String[] pages = {"Summary", "Positions", "Orders", "Executions"};
        String[] events = {"qualeLin", "contractList", "orderListWithHist", "executionListWithHistForDynamicReferenceChange"};
        for (int i = 0; i < pages.length; i++) {
            AppRunner.clickText(t.findViewById(R.id.tab), pages[i], true);
            assertEquals(i + 1, pager.getCurrentItem());
            // Copied into a local because the lambda cannot capture the changing loop index i.
            String event = events[i];
            AppRunner.waitFor(() -> server.events().contains(event), 5000);
        }
        // Runs pending main-looper work so nothing is left queued when the test ends.
        AppRunner.idle();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void ratePanelAndPositionsPageAreLegible() throws Exception {
        // Agreement given, so no dialog covers the rate panel in the screenshot.
        TradeActivity_ t = openTrade(true);
        View root = t.getWindow().getDecorView();
        await(() -> !text(root, R.id.bid_rate_text_view).isEmpty());
        AppRunner.clickText(t.findViewById(R.id.tab), "Positions", true);
        View page = pageWith(t.findViewById(R.id.reference_pager), R.id.position_setting);
        ViewGroup list = page.findViewById(R.id.list_view);
        // Settles inside each check so the list can lay out rows; more than one child means rows
        // beyond the first are drawn.
        await(() -> { settle(); return list.getChildCount() > 1; });
        // Saves the rendered screen to target/trade-positions.png, drawn with the native graphics
        // mode this test enables.
        jp.co.alravel.macaron.ark.controllers.StartTest.savePng(t, new java.io.File("target/trade-positions.png"));
        AppRunner.assertLegible(root, new java.util.ArrayList<>());
        List<String> shown = texts(t);
        // Needs both rate labels with their current values, plus an ETH/JPY SELL position of 1.00
        // from the demo account's data on the server.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Bid (Sell)", text(root, R.id.bid_rate_text_view),
                "Ask (Buy)", text(root, R.id.ask_rate_text_view), "Ethereum/Japanese Yen", "SELL", "1.00")));
    }

    /** Trade tab (agreement already given), then BUY or SELL on the rate panel opens the new order screen. */
    public static TradeActivity_ trade;

    public static ScreenContainerPortActivity_ openNewOrder(int sideCheckBox) throws Exception {
        // The chained assignment stores the tab in the static trade for assertOrdersPageShows and
        // the IFD loop, and gives the lambdas an effectively final local.
        TradeActivity_ t = trade = openTrade(true);
        // The default symbol is set before the side box is tapped, so the order screen opens on
        // BTC/JPY.
        Property.setDefaultOrderSymbol(jp.co.alravel.macaron.ark.models.Symbol.findByCode("OTCFX_BTC/JPY"));
        AppRunner.waitFor(() -> !text(t.getWindow().getDecorView(), R.id.bid_rate_text_view).isEmpty(), 5000);
        // sideCheckBox is a view id, buy_check_box or sell_check_box; openByTap repeats the tap if
        // the app ignores it.
        return openByTap(() -> AppRunner.tap(t.findViewById(sideCheckBox)));
    }

    @Test
    public void marketOrderMakesANewPosition() throws Exception {
        ScreenContainerPortActivity_ o = openNewOrder(R.id.buy_check_box);
        // The order screen asks for its own agreement the first time it opens.
        agree();
        awaitRates();
        assertTrue(texts(o).toString(), texts(o).contains("Min. 0.001 / Max. 10.000"));
        // Counts positions first, so a fill is detected as exactly one more.
        int before = server.account("demo").positions.size();
        enter(o.findViewById(R.id.slippage_number_picker), "100"); // the most the picker takes
        // The fill check is a position count one higher than before.
        orderAtMarket(o, () -> server.account("demo").positions.size() == before + 1);
        assertTrue(server.events().contains("newStreamingOrder"));
        // the order screen closes and the trade tab shows its positions page with the new position
        ViewPager pager = trade.findViewById(R.id.reference_pager);
        // Item 2 of the reference pager is the Positions page (see the page order in the first
        // test).
        await(() -> o.isFinishing() && pager.getCurrentItem() == 2);
        View page = pageWith(pager, R.id.position_setting);
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.list_view);
        // The adapter count, not the child count, is checked, because the new row may lie below
        // the visible area.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == before + 1);
        settle();
        Account.Position p = server.account("demo").positions.get(before);
        // compareTo ignores scale, so 0.01 and 0.010 match.
        assertTrue(p.buy && "OTCFX_BTC/JPY".equals(p.product) && p.qty.compareTo(new BigDecimal("0.01")) == 0);
        list.scrollToPosition(before); // below the rows the page has room for, above the tab bar
        settle();
        // findViewByPosition only returns a row once it is laid out, hence the scroll and settle
        // before it.
        List<String> row = AppRunner.visibleTexts(list.getLayoutManager().findViewByPosition(before));
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("Bitcoin/Japanese Yen", "BUY", "0.010")));
    }

    @Test
    public void exMarketOrdersBuyAndSellFromTheRatePanel() throws Exception {
        // Uses the EX BTC/JPY symbol, so the orders go through the EX route counted in
        // server.orders, not positions.
        TradeActivity_ t = trade = openTrade(true);
        Property.setDefaultOrderSymbol(jp.co.alravel.macaron.ark.models.Symbol.findByCode("OTCEX_BTC/JPY"));
        await(() -> !text(t.getWindow().getDecorView(), R.id.bid_rate_text_view).isEmpty());
        for (int side : new int[]{R.id.buy_check_box, R.id.sell_check_box}) {
            // Counted per side, so each pass expects exactly one new order.
            int before = server.orders("demo").size();
            ScreenContainerPortActivity_ o = openByTap(() -> AppRunner.tap(t.findViewById(side)));
            if (side == R.id.buy_check_box) agree(); // "do not show again" ticked
            awaitRates();
            enter(o.findViewById(R.id.slippage_number_picker), "100"); // the most the picker takes
            // For EX the fill shows as one more order on the server, not a new position.
            orderAtMarket(o, () -> server.orders("demo").size() == before + 1);
            await(o::isFinishing);
            Account.Order order = server.orders("demo").get(before);
            // Checks the EX flag, that the side matches the box tapped, the product, and the
            // status the server gave the order.
            assertTrue(order.ex && order.buy == (side == R.id.buy_check_box) && "OTCEX_BTC/JPY".equals(order.product) && order.status == 3);
        }
        assertTrue(server.events().contains("exStreamingOrder"));
    }

    /**
     * Taps Order until the stand-in fills it, as a user does: an order whose rate moved past the slippage (the
     * picker takes at most 100) is refused, and the user taps OK and orders again at the new rate.
     */
    public static void orderAtMarket(ScreenContainerPortActivity_ o, java.util.function.BooleanSupplier filled) throws Exception {
        // Must equal the dialog text exactly, since the wait matches on it.
        String moved = "The rate moved beyond the allowed slippage.";
        // At most 10 tries; each tap either fills or brings up the refusal dialog.
        for (int i = 0; i < 10; i++) {
            AppRunner.tap(o.findViewById(R.id.order_button));
            await(() -> filled.getAsBoolean() || AppRunner.dialogShows(moved));
            // Checked again because the wait ends on either outcome.
            if (filled.getAsBoolean()) return;
            // Dismisses the refusal, then lets fresh rates arrive so the next tap orders at the
            // new rate.
            AppRunner.clickInDialogs("OK", true);
            awaitRates();
        }
        throw new AssertionError("no fill in 10 orders");
    }

    /** The new order screen on its Limit/Stop tab for OTCFX BTC/JPY, buying. */
    public static ScreenContainerPortActivity_ openOrderTab(String tab) throws Exception {
        // Always buys; tab picks the order kind, such as "Limit/Stop" or "IFD".
        ScreenContainerPortActivity_ o = openNewOrder(R.id.buy_check_box);
        agree();
        AppRunner.clickText(o.findViewById(R.id.tab), tab, true);
        // Switching tabs comes before the rate wait, so the chosen page holds a current rate when
        // values are entered.
        awaitRates();
        return o;
    }

    @Test
    public void limitOrderIsConfirmedThenListedInOrders() throws Exception {
        ScreenContainerPortActivity_ o = openOrderTab("Limit/Stop");
        ViewPager pager = o.findViewById(R.id.order_pager);
        // ViewPager keeps several pages as children, so the page is found by the picker it holds.
        View page = pageWith(pager, R.id.order_rate_number_picker);
        // A buy limit 100000 under the ask, for example 4,900,000 against an ask of 5,000,000,
        // cannot fill at once and stays working.
        BigDecimal ask = server.rate("OTCFX_BTC/JPY", true), rate = ask.subtract(new BigDecimal("100000"));
        enter(page.findViewById(R.id.order_rate_number_picker), rate);
        AppRunner.tap(page.findViewById(R.id.confirm_button));
        // The confirm button only asks the server to check the order; newSingleOrder.confirm
        // arrives and a dialog titled Order opens.
        await(() -> server.events().contains("newSingleOrder.confirm") && AppRunner.dialogShows("Order"));
        // 0.01 is the quantity the screen enters by default.
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().containsAll(java.util.Arrays.asList("BUY", "LIMIT", "0.01")));
        int before = server.orders("demo").size();
        // Tapping Order in the confirm dialog is the step that sends the order.
        AppRunner.clickInDialogs("Order", true);
        await(() -> server.orders("demo").size() == before + 1);
        Account.Order order = server.orders("demo").get(before);
        assertTrue(order.buy && order.price.compareTo(rate) == 0 && order.working());
        assertOrdersPageShows(o, rate);
    }

    @Test
    public void sellStopBelowTheMarketWaitsAsAStopOrder() throws Exception {
        ScreenContainerPortActivity_ o = openNewOrder(R.id.sell_check_box);
        agree();
        AppRunner.clickText(o.findViewById(R.id.tab), "Limit/Stop", true);
        awaitRates();
        View page = pageWith(o.findViewById(R.id.order_pager), R.id.order_rate_number_picker);
        // Switches the page from limit to stop mode before the rate is entered.
        AppRunner.clickText(page, "Stop", true);
        // A sell stop 300000 under the bid (rate with false) only triggers if the price falls that
        // far, so it stays a working STOP order.
        BigDecimal rate = server.rate("OTCFX_BTC/JPY", false).subtract(new BigDecimal("300000"));
        enter(page.findViewById(R.id.order_rate_number_picker), rate);
        AppRunner.tap(page.findViewById(R.id.confirm_button));
        await(() -> server.events().contains("newSingleOrder.confirm") && AppRunner.dialogShows("Order"));
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().containsAll(java.util.Arrays.asList("SELL", "STOP")));
        int before = server.orders("demo").size();
        AppRunner.clickInDialogs("Order", true);
        await(() -> server.orders("demo").size() == before + 1);
        assertOrdersPageShows(o, rate);
        Account.Order order = server.orders("demo").get(before);
        assertTrue(!order.buy && "STOP".equals(order.cond) && order.price.compareTo(rate) == 0 && order.working());
    }

    @Test
    public void ifdOcoAndIfoOrdersAreConfirmedThenPlaced() throws Exception {
        ScreenContainerPortActivity_ o = openOrderTab("IFD");
        // Each row holds the tab name, the server event prefix, the picker ids, each picker's
        // offset from the ask, and the button that shows the second leg's pane. Example for IFO:
        // new order at ask−100000, limit at ask+100000, stop at ask−300000.
        Object[][] kinds = {
                {"IFD", "ifdOrder", new int[]{R.id.new_order_rate_number_picker, R.id.close_order_rate_number_picker}, new int[]{-100000, 100000}, R.id.close_input_button},
                {"OCO", "newOcoOrder", new int[]{R.id.one_order_rate_number_picker, R.id.two_order_rate_number_picker}, new int[]{-100000, 100000}, R.id.input_oco2_button},
                {"IFO", "ifdocoOrder", new int[]{R.id.new_order_rate_number_picker, R.id.limit_order_rate_number_picker, R.id.stop_order_rate_number_picker}, new int[]{-100000, 100000, -300000}, R.id.close_input_button}};
        for (Object[] kind : kinds) {
            // The first kind uses the screen from openOrderTab; after each order the screen closes
            // and o is set to null, so later kinds reopen it from the trade tab and switch to
            // their own tab.
            if (o == null) {
                o = openByTap(() -> AppRunner.tap(trade.findViewById(R.id.buy_check_box)));
                AppRunner.clickText(o.findViewById(R.id.tab), (String) kind[0], true);
                awaitRates();
            }
            int[] pickers = (int[]) kind[2], offsets = (int[]) kind[3];
            // Located by the last picker, which sits in the second pane, so the page found holds
            // every leg.
            View page = pageWith(o.findViewById(R.id.order_pager), pickers[pickers.length - 1]);
            BigDecimal ask = server.rate("OTCFX_BTC/JPY", true);
            for (int i = 0; i < pickers.length; i++) {
                View picker = page.findViewById(pickers[i]);
                if (!picker.isShown()) AppRunner.tap(page.findViewById((Integer) kind[4])); // the second leg's pane
                // Each leg's rate is the ask read once above plus that leg's offset.
                enter(picker, ask.add(BigDecimal.valueOf(offsets[i])));
            }
            AppRunner.tap(page.findViewById(R.id.confirm_button));
            String event = (String) kind[1];
            // The confirm step reports as the kind's event name followed by ".confirm".
            await(() -> server.events().contains(event + ".confirm") && AppRunner.dialogShows("Order"));
            int before = server.orders("demo").size();
            AppRunner.clickInDialogs("Order", true);
            // Uses "more than before" rather than an exact count, so one or several new orders
            // both pass.
            await(() -> server.events().contains(event + ".order") && server.orders("demo").size() > before);
            // The orders page must list the first leg's rate.
            assertOrdersPageShows(o, ask.add(BigDecimal.valueOf(offsets[0])));
            // Forces the next kind to open a fresh order screen.
            o = null;
        }
    }

    @Test
    public void speedOrderBuysAndSellsAtOneTapAndSettlesTheGroup() throws Exception {
        TradeActivity_ t = openTrade(true);
        Property.setDefaultOrderSymbol(jp.co.alravel.macaron.ark.models.Symbol.findByCode("OTCFX_BTC/JPY"));
        // the user's slippage for the symbol (order settings) lets the one-tap order fill while the rate moves
        jp.co.alravel.macaron.ark.models.SymbolSetting setting = jp.co.alravel.macaron.ark.models.SymbolSetting.findByCode("OTCFX_BTC/JPY");
        // Saving persists the setting, so the speed order screen reads 5000 as this symbol's
        // slippage.
        setting.setUserSlippage(new BigDecimal("5000"));
        setting.save();
        // The speed order tab shows its own agreement, answered next.
        AppRunner.tap(t.findViewById(R.id.tab_speed_order));
        agree();
        awaitRates();
        int before = server.account("demo").positions.size();
        // The speed buy button orders at once, with no confirm dialog.
        AppRunner.tap(t.findViewById(R.id.buy_button));
        await(() -> server.account("demo").positions.size() == before + 1);
        assertTrue(server.events().contains("newStreamingOrder"));
        // the position box shows the bought quantity, then the sold one; the group settlement of the buy side closes the first
        View root = t.getWindow().getDecorView();
        // Settles before every check so the position box text can refresh.
        await(() -> { settle(); return text(root, R.id.buy_position_quantity_text_view).equals("0.010"); });
        // the order's message holds the next order back until it goes (5 s)
        await(() -> { settle(); return !AppRunner.dialogShows("The settlement order has been placed."); });
        AppRunner.tap(t.findViewById(R.id.sell_button));
        // After the sell, the demo account holds two more positions than at the start.
        await(() -> server.account("demo").positions.size() == before + 2);
        await(() -> { settle(); return text(root, R.id.sell_position_quantity_text_view).equals("0.010"); });
        // The group settlement lock box is tapped before the buy side's group settlement button.
        AppRunner.tap(t.findViewById(R.id.group_settlement_lock_check_box));
        AppRunner.tap(t.findViewById(R.id.buy_position_group_settlement_button));
        // As with other orders, the settlement is first checked (.confirm) and then shown in a
        // "Close" dialog.
        await(() -> server.events().contains("groupSettlementOrder.confirm") && AppRunner.dialogShows("Close"));
        // The dialog is answered through its execute button, not by clicking a text.
        AppRunner.tap(AppRunner.dialogView().findViewById(R.id.execute_button));
        await(() -> server.events().contains("groupSettlementOrder.order"));
        // Settling the buy group leaves no BTC/JPY buy position, while the sell position remains.
        assertFalse(server.account("demo").positions.stream().anyMatch(p -> p.buy && p.product.equals("OTCFX_BTC/JPY")));
        assertTrue(server.account("demo").positions.stream().anyMatch(p -> !p.buy && p.product.equals("OTCFX_BTC/JPY")));
    }

    /** Market order screen for OTCFX BTC/JPY from the trade tab of this start, agreements given, slippage allowed. */
    static ScreenContainerPortActivity_ marketOrderScreen(MainActivity_ main) throws Exception {
        // Takes the home screen, so each test chooses the account or a logged-out start.
        TradeActivity_ t = trade = openTrade(main, true);
        Property.setDefaultOrderSymbol(jp.co.alravel.macaron.ark.models.Symbol.findByCode("OTCFX_BTC/JPY"));
        // Both streaming flags are set ahead of time, so no streaming agreement dialog comes up
        // and no agree() call is made here.
        Property.setStreamingInformationDisplayed(true);
        Property.setStreamingInformationDisplayedIsAgree(true);
        await(() -> !text(t.getWindow().getDecorView(), R.id.bid_rate_text_view).isEmpty());
        ScreenContainerPortActivity_ o = openByTap(() -> AppRunner.tap(t.findViewById(R.id.buy_check_box)));
        awaitRates();
        enter(o.findViewById(R.id.slippage_number_picker), "100"); // the most the picker takes
        // as a user, orders once the screen shows its rate again (its poll pauses while the pad is up)
        awaitRates();
        // Waits until the order screen itself shows a bid again.
        await(() -> !text(o.getWindow().getDecorView(), R.id.bid_rate_text_view).isEmpty());
        return o;
    }

    @Test
    public void midPriceToggleAsksItsAgreementOnceThenPlacesAMidPriceOrder() throws Exception {
        // the stand-in's master data (resource zip 4.sql) enables mid-price orders for ETH/JPY only
        TradeActivity_ t = trade = openTrade(true);
        // ETH/JPY, the symbol whose mid-price toggle shows.
        Property.setDefaultOrderSymbol(jp.co.alravel.macaron.ark.models.Symbol.findByCode("OTCFX_ETH/JPY"));
        Property.setStreamingInformationDisplayed(true);
        Property.setStreamingInformationDisplayedIsAgree(true);
        await(() -> !text(t.getWindow().getDecorView(), R.id.bid_rate_text_view).isEmpty());
        ScreenContainerPortActivity_ o = openByTap(() -> AppRunner.tap(t.findViewById(R.id.buy_check_box)));
        awaitRates();
        View toggle = o.findViewById(R.id.bit_match_text_view);
        // The mid-price toggle must be visible for this symbol.
        assertEquals(View.VISIBLE, toggle.getVisibility());
        AppRunner.tap(toggle);
        // The first tap on the toggle asks for the mid-price agreement instead of switching it on.
        await(() -> AppRunner.dialogShows("Mid-price order agreement"));
        agree();
        // After agreeing, the toggle is on and its label shows the 30 s mid-price state.
        await(() -> toggle.isActivated() && texts(o).contains("Mid-price on (30 s)"));
        // Switching off and on again must not bring the agreement back.
        AppRunner.tap(toggle);
        assertFalse(toggle.isActivated());
        AppRunner.tap(toggle);
        assertTrue(toggle.isActivated());
        assertFalse(AppRunner.dialogShows("Mid-price order agreement"));
        // a double tap (two clicks with no time between, on a button a finger reaches) sends one order; success opens the orders page
        int before = server.orders("demo").size();
        View button = o.findViewById(R.id.order_button);
        AppRunner.assertReachable(button);
        // Two clicks in a row with no looper run between them; the app must still send one order.
        button.performClick();
        button.performClick();
        ViewPager pager = trade.findViewById(R.id.reference_pager);
        // Item 3 of the reference pager is the Orders page.
        await(() -> o.isFinishing() && pager.getCurrentItem() == 3);
        List<org.json.JSONObject> sent = server.requests();
        // Keeps only the order requests, so the count shows how many the double click sent.
        sent.removeIf(r -> !"newSingleOrder.order".equals(r.optString("event")));
        assertEquals(1, sent.size());
        org.json.JSONObject data = sent.get(0).getJSONObject("data");
        // Checks the execution type value the app sends for a mid-price order.
        assertEquals("11", data.getString("orderExecType"));
        // A buy order carries the ask price id as its price id, and must carry both sides' prices
        // and the bid id too.
        assertEquals(data.getString("askPriceId"), data.getString("priceId"));
        assertTrue(data.has("askPrice") && data.has("bidPrice") && data.has("bidPriceId"));
        Account.Order order = server.orders("demo").get(before);
        assertTrue(order.buy && "OTCFX_ETH/JPY".equals(order.product) && "MPC_MARKET_ORDER".equals(order.cond));
        assertEquals(before + 1, server.orders("demo").size());
    }

    @Test
    public void orderRulesRefuseUntradableAndMissingRatesAndShowTheServersRefusals() throws Exception {
        // Starts from a fresh demo login on the market order screen.
        ScreenContainerPortActivity_ o = marketOrderScreen(AppRunner.startLoggedIn("demo", "demo1234"));
        // Counts taken up front so each refused case can show that nothing was added.
        int positions = server.account("demo").positions.size(), orders = server.orders("demo").size();
        // The server refuses only the next newStreamingOrder, with this code and message.
        server.ngNext("newStreamingOrder", "SA-12300", "The rate moved beyond the allowed slippage.");
        AppRunner.tap(o.findViewById(R.id.order_button));
        await(() -> AppRunner.dialogShows("The rate moved beyond the allowed slippage."));
        // The refused order adds no position.
        assertEquals(positions, server.account("demo").positions.size());
        AppRunner.clickInDialogs("OK", true);

        // a rate the server marks untradable: the app refuses the order and sends nothing
        server.setTradable("OTCFX_BTC/JPY", false);
        for (int i = 0; i < 3; i++) awaitRates(); // till this screen's own poll has brought an untradable rate
        // Counts the order requests sent so far, to prove the tap below adds none.
        long sent = server.events().stream().filter("newStreamingOrder"::equals).count();
        AppRunner.tap(o.findViewById(R.id.order_button));
        await(() -> AppRunner.dialogShows("This rate cannot be traded at the moment."));
        // An unchanged count means the app refused the order itself without asking the server.
        assertEquals(sent, server.events().stream().filter("newStreamingOrder"::equals).count());
        AppRunner.clickInDialogs("OK", true);
        // Tradability is restored so the later steps can order.
        server.setTradable("OTCFX_BTC/JPY", true);

        AppRunner.clickText(o.findViewById(R.id.tab), "Limit/Stop", true);
        View page = pageWith(o.findViewById(R.id.order_pager), R.id.order_rate_number_picker);
        enter(page.findViewById(R.id.order_rate_number_picker), ""); // the rate cleared on the pad
        AppRunner.tap(page.findViewById(R.id.confirm_button));
        await(() -> AppRunner.dialogShows("Enter the rate."));
        // An empty rate stops the app before any confirm request goes out.
        assertFalse(server.events().contains("newSingleOrder.confirm"));
        assertEquals(orders, server.orders("demo").size());
        AppRunner.clickInDialogs("OK", true);

        // straddling (SA-12663 alone) on the IFD confirm: its dialog, then the confirm dialog opens again
        AppRunner.clickText(o.findViewById(R.id.tab), "IFD", true);
        awaitRates();
        // Located by the close picker, so the page holds both legs.
        View ifd = pageWith(o.findViewById(R.id.order_pager), R.id.close_order_rate_number_picker);
        BigDecimal ask = server.rate("OTCFX_BTC/JPY", true);
        // New leg at ask−100000 and close leg at ask+100000; the close pane is opened before its
        // picker is filled.
        enter(ifd.findViewById(R.id.new_order_rate_number_picker), ask.subtract(new BigDecimal("100000")));
        AppRunner.tap(ifd.findViewById(R.id.close_input_button));
        enter(ifd.findViewById(R.id.close_order_rate_number_picker), ask.add(new BigDecimal("100000")));
        // Only the next IFD confirm is refused with this code and message.
        server.ngNext("ifdOrder.confirm", "SA-12663", "This order would hold positions on both sides.");
        AppRunner.tap(ifd.findViewById(R.id.confirm_button));
        await(() -> AppRunner.dialogShows("This order would hold positions on both sides."));
        AppRunner.clickInDialogs("OK", true);
        // After OK the confirm dialog opens again and the order can still be placed.
        await(() -> AppRunner.dialogShows("Order"));
        AppRunner.clickInDialogs("Order", true);
        await(() -> server.events().contains("ifdOrder.order") && server.orders("demo").size() > orders);
    }

    @Test
    public void ratePollsThatFailAndRecoverShowRatesAndReportTheNextFailure() throws Exception {
        ScreenContainerPortActivity_ o = openNewOrder(R.id.buy_check_box);
        agree();
        awaitRates();
        // the polls fail: an error shows and every poller pauses; OK starts them all at once, so each fails
        server.failAlways("priceFeedList", 500, "text/plain", "down");
        await(() -> serverErrorShown());
        // Polls counted before OK, so the wait below can see at least three more.
        long polls = server.events().stream().filter("priceFeedList"::equals).count();
        AppRunner.clickInDialogs("OK", true);
        // After OK, more than three further polls must have failed and the error must show again.
        await(() -> server.events().stream().filter("priceFeedList"::equals).count() >= polls + 3 && serverErrorShown());
        // Ends the failure mode, so later polls succeed.
        server.reset();
        // Up to five OK taps close the error dialogs the failed polls stacked up.
        for (int i = 0; i < 5 && serverErrorShown(); i++) AppRunner.clickInDialogs("OK", true);
        // the polls succeed again: the screen shows fresh rates, and a later failure is reported again
        View root = o.getWindow().getDecorView();
        String bid = text(root, R.id.bid_rate_text_view);
        // A non-empty bid that differs from the one shown during the failure proves that a fresh
        // poll reached the screen.
        await(() -> !text(root, R.id.bid_rate_text_view).isEmpty() && !text(root, R.id.bid_rate_text_view).equals(bid));
        server.failAlways("priceFeedList", 500, "text/plain", "down");
        await(() -> serverErrorShown());
    }

    /** True while a shown dialog reports the server's HTTP 500. */
    static boolean serverErrorShown() {
        // The shown-dialog list may hold dialogs since closed; isShowing limits the check to those
        // still up.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppRunner.visibleTexts(d.getWindow().getDecorView()).stream().anyMatch(s -> s.contains("(500)"))) return true;
        }
        return false;
    }

    @Test
    public void spotOnlyAccountIsRefusedFxOrdersAndOfferedTheUnlock() throws Exception {
        // Logs in with the spot account, whose orders the server accepts only for EX products.
        ScreenContainerPortActivity_ o = marketOrderScreen(AppRunner.startLoggedIn("spot", "spot1234"));
        AppRunner.tap(o.findViewById(R.id.order_button));
        await(() -> AppRunner.dialogShows("Unlock"));
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogShows("This account may trade spot (EX) products only."));
        // The refused order leaves the spot account without positions.
        assertTrue(server.account("spot").positions.isEmpty());
    }

    @Test
    public void orderingLoggedOutAsksToLogIn() throws Exception {
        // A null launcher intent starts the app at home without logging in, yet the market order
        // screen still opens.
        ScreenContainerPortActivity_ o = marketOrderScreen(AppRunner.startToHome(AppRunner.launcherIntent(null)));
        AppRunner.tap(o.findViewById(R.id.order_button));
        await(() -> AppRunner.dialogShows("Please log in to use this function."));
        // No order request reaches the server while logged out.
        assertFalse(server.events().contains("newStreamingOrder"));
    }

    @Test
    public void loggedOutListsShowLogInThatOpensTheLoginScreen() throws Exception {
        TradeActivity_ t = openTrade(AppRunner.startToHome(AppRunner.launcherIntent(null)), true);
        ViewPager pager = t.findViewById(R.id.reference_pager);
        // Declared outside the loop so that, after it, page holds the last page, Executions.
        View page = null;
        for (String name : new String[]{"Summary", "Positions", "Orders", "Executions"}) {
            AppRunner.clickText(t.findViewById(R.id.tab), name);
            page = null;
            // The current page is the child whose left edge is the item index times the pager
            // width, for example item 3 at width 1080 starts at 3240.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) page = pager.getChildAt(i);
            }
            // Logged out, the list group is hidden and a reachable login button takes its place.
            assertFalse(name, page.findViewById(R.id.list_group).isShown());
            AppRunner.assertReachable(page.findViewById(R.id.do_login));
        }
        View logIn = page.findViewById(R.id.do_login);
        // The login button opens a screen container that shows the login button.
        ScreenContainerPortActivity_ login = openByTap(() -> AppRunner.tap(logIn));
        assertTrue(login.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void logInAfterLeavingTheLoggedOutPositionsPage() throws Exception {
        MainActivity_ main = AppRunner.startToHome(AppRunner.launcherIntent(null));
        TradeActivity_ t = openTrade(main, true);
        AppRunner.clickText(t.findViewById(R.id.tab), "Positions", true);
        // back closes the trade tab and its positions page; a login from home then reaches no closed page
        t.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        await(t::isDestroyed);
        // The login must go through with the trade tab already destroyed.
        AppRunner.logInFromHome(main, "demo", "demo1234");
    }

    /** The order screen closes and the trade tab shows its orders page listing an order at this rate. */
    public static void assertOrdersPageShows(ScreenContainerPortActivity_ o, BigDecimal rate) throws Exception {
        // Reads the static trade, so a helper or test must have set it first.
        ViewPager pager = trade.findViewById(R.id.reference_pager);
        await(() -> o.isFinishing() && pager.getCurrentItem() == 3);
        // Formats the rate with grouping and no decimals, for example 4900000 becomes "4,900,000"
        // under a comma-grouping locale.
        String shown = new java.text.DecimalFormat("#,###").format(rate);
        // Settles before each look so list rows are laid out.
        await(() -> {
            settle();
            if (AppRunner.visibleTexts(pager).contains(shown)) return true;
            // older orders may fill the page: page down the lists, then from the top again
            return scrollLists(pager);
        });
    }

    /** Pages each shown list down (to its top again after its last row); false, so that a wait goes on. */
    public static boolean scrollLists(View view) {
        // Only shown ListViews are paged; other views are just searched for children.
        if (view instanceof android.widget.ListView && view.isShown()) {
            android.widget.ListView list = (android.widget.ListView) view;
            int last = list.getLastVisiblePosition();
            // Wraps to row 0 after the last row, and otherwise jumps to the last visible row but
            // at least one past the first. Examples: first 2, last 7, count 20 gives 7; first 4,
            // last 4 gives 5; last 19 of 20 gives 0.
            list.setSelection(last >= list.getCount() - 1 ? 0 : Math.max(last, list.getFirstVisiblePosition() + 1)); // a row taller than the list
        }
        // Recurses into every child, so lists nested in any page are paged too.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollLists(((ViewGroup) view).getChildAt(i));
        }
        return false;
    }

    /** Taps until the screen it opens starts: the app ignores taps within 1.2 s of the last one it acted on. */
    public static ScreenContainerPortActivity_ openByTap(Runnable tap) throws Exception {
        // At most three taps; each waits 1.5 s for the screen, longer than the app's 1.2 s guard,
        // so a repeat tap is no longer ignored.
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
        // Children are searched in child order, which need not match the pager's item order; the
        // first child holding the id wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) return pager.getChildAt(i);
        }
        throw new AssertionError("no page with " + id);
    }

    /** Enters a value as a user does: a tap on the picker's number opens its number pad; C, the digits, OK. */
    public static void enter(View picker, Object value) {
        // Tapping the number text opens the number pad dialog.
        AppRunner.tap(picker.findViewById(R.id.numberText));
        View pad = AppRunner.dialogView();
        // Clears first, so the entered digits replace any old value.
        AppRunner.tap(pad.findViewById(R.id.clearButton));
        // stripTrailingZeros plus toPlainString gives digits only, for example 4900000.00 becomes
        // "4900000", not "4.9E+6".
        String digits = value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : value.toString();
        for (char c : digits.toCharArray()) {
            // A decimal point uses the pad's decimal button; each digit is the pad button tagged
            // with that digit.
            AppRunner.tap(c == '.' ? pad.findViewById(R.id.decimalPointButton) : pad.findViewWithTag(String.valueOf(c)));
        }
        AppRunner.tap(pad.findViewById(R.id.confirmButton));
        BigDecimal shown = ((NumberPickerView) picker).getValue();
        // An empty entry must leave the picker with no value; otherwise the value must equal the
        // digits numerically.
        assertTrue(digits + " entered, " + shown + " shown", digits.isEmpty() ? shown == null : shown != null && new BigDecimal(digits).compareTo(shown) == 0);
    }

    /** Ticks "do not show again" and agrees in the agreement dialog that is up. */
    public static void agree() throws InterruptedException {
        // Waits up to 20 s for a dialog with Agree to show.
        AppRunner.waitFor(() -> AppRunner.dialogShows("Agree"), 20000);
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Searches from the most recently shown dialog, so the topmost agreement is ticked.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Dialogs that are no longer showing are skipped.
            View box = dialogs.get(i).isShowing() ? dialogs.get(i).getWindow().getDecorView().findViewById(R.id.information_displayed_checkbox) : null;
            if (box != null) {
                AppRunner.tap(box);
                break;
            }
        }
        // Agreeing happens even if no "do not show again" box was found.
        AppRunner.clickInDialogs("Agree", true);
    }

    /** waitFor that tells the dialog and the last events when the condition is not reached. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        try {
            // Waits up to 20 s, the same limit the tests rely on throughout.
            AppRunner.waitFor(condition, 20000);
        } catch (AssertionError e) {
            List<String> ev = server.events();
            // Reports the dialog texts and at most the last 12 events; Math.max covers logs
            // shorter than 12.
            throw new AssertionError("dialog " + AppRunner.dialogTexts() + " events " + ev.subList(Math.max(0, ev.size() - 12), ev.size()));
        }
    }

    /** Runs the main looper a little so layout passes (list rows) happen. */
    public static void settle() {
        // Runs main-looper tasks that fall due within the next 300 ms of the looper's clock.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /** Lets a rate poll of every open screen pass (polling pauses while a dialog is up; three pollers run at 1 s). */
    public static void awaitRates() throws InterruptedException {
        // Counts the rate polls made before waiting.
        long polls = server.events().stream().filter("priceFeedList"::equals).count();
        // Needs more than three new polls, for example from 10 to at least 14, within 8 s.
        AppRunner.waitFor(() -> server.events().stream().filter("priceFeedList"::equals).count() > polls + 3, 8000);
        // Lets the screens handle the new rates before the caller goes on.
        AppRunner.idle();
    }

    /** Prints a view tree (class, id, size, text): what a failing screen test looks at first. */
    public static void dump(View v, String ind) {
        // Hidden or gone views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        // Views with no id are left unnamed, and a failed name lookup is ignored, so the dump
        // never stops on one view.
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        // Each line starts with V and the indent, then class, id name, size, and the text of a
        // TextView.
        System.out.println("V" + ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        // Children are printed with one more space of indent.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
