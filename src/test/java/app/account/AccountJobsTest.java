/*
 * Drives the account, cash, history, deposit and swap screens in Robolectric after logging in
 * against the stub server started by the class rule. Most tests snapshot a server event count,
 * act, then wait until the count grows and an expected text is visible, and read rows by position
 * in the visible-text list. The ST tests open the ST main activity through openWallet, which keeps
 * its controller in a field so the After method can destroy it. Wallet taps go through tap, which
 * sleeps first so the app accepts them.
 */
package app.account;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import com.dmm.DMMBitcoin.R;

import java.util.List;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.rate.RatesApp;
import app.trade.TradeTabTest;
import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import jp.co.alravel.macaron.ark.controllers.TradeActivity_;
import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.models.DepositMenus;
import jp.co.alravel.macaron.ark.st.controllers.STMainActivity_;

/** Account, cash and funds screens, from the home screen and its Menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Both annotations on one static field make JUnit apply the rule once around the class and
     * again around each test.
     */
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /**
     * Counts recorded server events with this name; tests snapshot it before an action and wait
     * for it to grow, so requests made earlier cannot satisfy the wait.
     */
    private static long count(String event) {
        return server.events().stream().filter(event::equals).count();
    }

    /**
     * Returns the data object of the newest request with this event, or throws AssertionError so a
     * missing request fails the test instead of returning null.
     */
    private static JSONObject lastData(String event) throws Exception {
        List<JSONObject> requests = server.requests();
        // Walking backwards makes the latest matching request win when the event was sent several
        // times.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (event.equals(requests.get(i).optString("event"))) {
                return requests.get(i).getJSONObject("data");
            }
        }
        throw new AssertionError("no " + event);
    }

    @Test
    public void accountTabShowsMarginAndWithdrawalLimits() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        AppRunner.clickText(main.getWindow().getDecorView(), "Trade");
        TradeActivity_ trade = AppRunner.open(TradeActivity_.class, 10000);
        // Snapshot taken before the tab tap, so the wait below needs a request made after it.
        long before = count("accountMargin");
        trade.findViewById(R.id.tab_account_margin).performClick();
        // Both conditions are needed: a new accountMargin request alone could be seen before the
        // screen has drawn the amount.
        AppRunner.waitFor(() -> count("accountMargin") > before
                && AppRunner.visibleTexts(trade.getWindow().getDecorView()).contains("0.05000000"), 5000);
        List<String> texts = AppRunner.visibleTexts(trade.getWindow().getDecorView());
        // withdrawal limits per currency: the demo account holds 0.05 BTC
        int btc = texts.indexOf("Withdrawable");
        // The sub-list from the Withdrawable label to the end must hold the BTC name and amount,
        // so matches earlier on the screen do not count.
        assertTrue(texts.toString(), btc >= 0 && texts.subList(btc, texts.size()).containsAll(List.of("Bitcoin", "0.05000000")));
    }

    /**
     * Strips thousands separators before parsing, e.g. "1,234,567" becomes 1234567; a text with a
     * decimal point would throw NumberFormatException.
     */
    private static long number(List<String> texts, int index) {
        return Long.parseLong(texts.get(index).replace(",", ""));
    }

    @Test
    public void cashBalanceListsEachCurrencyAndTheTotalAtTheLiveRates() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        AppRunner.clickText(main.getWindow().getDecorView(), "Trade");
        TradeActivity_ trade = AppRunner.open(TradeActivity_.class, 10000);
        trade.findViewById(R.id.tab_trade).performClick();
        AppRunner.waitFor(() -> count("cashBalanceList") > 0
                && AppRunner.visibleTexts(trade.getWindow().getDecorView()).contains("Ethereum"), 20000);
        RatesApp.settle();
        List<String> texts = AppRunner.visibleTexts(trade.getWindow().getDecorView());
        // each row: currency, amount, amount not settling, value in yen (crypto at the polled OTCEX rate)
        int jpy = texts.indexOf("Japanese Yen");
        int btc = texts.indexOf("Bitcoin");
        int eth = texts.indexOf("Ethereum");
        // Each index must be positive, which also rejects -1 for a row that is not shown.
        assertTrue(texts.toString(), jpy > 0 && btc > 0 && eth > 0);
        // The amount is the text right after the currency name.
        assertEquals("0.05000000", texts.get(btc + 1));
        assertTrue(count("priceFeedList") > 0);
        // The yen value is three texts after the name (name, amount, not settling, value); e.g.
        // 100,000 + 250,000 + 30,000 must equal the 380,000 shown after Total assets.
        assertEquals(number(texts, jpy + 3) + number(texts, btc + 3) + number(texts, eth + 3),
                number(texts, texts.indexOf("Total assets") + 1));
        // once the trading agreement is answered (its dialog pauses the polling), Refresh asks for the
        // balances at once and shows the new one, with no error
        long polled = count("cashBalanceList");
        // Answering the agreement dismisses the dialog that pauses the polling; the wait then
        // proves a new poll arrived.
        TradeTabTest.agree();
        AppRunner.waitFor(() -> count("cashBalanceList") > polled, 5000);
        // The server's BTC cash changes to 0.07 so the next reply differs from the 0.05 on screen.
        server.account("demo").cash.put("BTC", new java.math.BigDecimal("0.07"));
        long asked = count("cashBalanceList");
        // The 3 s wait below is meant to catch the Refresh request itself rather than the next
        // poll.
        AppRunner.clickText(trade.getWindow().getDecorView(), "Refresh", true);
        assertFalse(AppRunner.dialogShows("Could not load the cash balances. Please try again."));
        AppRunner.waitFor(() -> count("cashBalanceList") > asked
                && AppRunner.visibleTexts(trade.getWindow().getDecorView()).contains("0.07000000"), 3000);
    }

    @Test
    public void cashflowHistoryListsSearchesAndShowsDetails() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        AppRunner.clickText(main.getWindow().getDecorView(), "Menu");
        // The menu is reached through nested dialogs, each click opening the next one.
        AppRunner.clickInDialogs("Dealings");
        AppRunner.clickInDialogs("History");
        AppRunner.clickInDialogs("Cash flow history");
        ScreenContainerPortActivity_ screen = AppRunner.open(ScreenContainerPortActivity_.class, 5000);
        // Exactly one list request on opening; the later checks rely on this count starting at 1.
        AppRunner.waitFor(() -> count("getCashflowListForDynamicReferenceChange") == 1, 5000);
        RatesApp.settle();
        List<String> texts = AppRunner.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Cash flow history", "EXCHANGE", "Ethereum", "0.50000000", "SWAP")));

        ListView list = screen.findViewById(R.id.cashflow_list_view);
        // Clicking the first row at position 0 opens its detail dialog titled Memo.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppRunner.waitFor(() -> AppRunner.dialogShows("Memo"), 5000);
        assertTrue(AppRunner.visibleTexts(RatesApp.dialogWith("Memo")).containsAll(List.of("Ethereum", "0.50000000", "PROCESSED", "Buy ETH")));
        AppRunner.clickInDialogs("Close");

        AppRunner.clickText(screen.getWindow().getDecorView(), "Filter");
        View search = RatesApp.dialogWith("Cash flow search");
        // the demo account's latest flows: an exchange 6 days ago, swap and P/L 9 days ago
        pickDate(search.findViewById(R.id.from_datetime), daysAgo(5));
        pickDate(search.findViewById(R.id.to_datetime), daysAgo(14));
        AppRunner.clickInDialogs("Search");
        AppRunner.waitFor(() -> AppRunner.dialogShows("The start date must not be after the end date."), 5000);
        // Still one request: the refused search must send nothing.
        assertEquals(1, count("getCashflowListForDynamicReferenceChange"));
        AppRunner.clickInDialogs("OK");

        // A window of 14 to 7 days ago keeps the 9-day-old swap and leaves out the 6-day-old
        // exchange.
        pickDate(search.findViewById(R.id.from_datetime), daysAgo(14));
        pickDate(search.findViewById(R.id.to_datetime), daysAgo(7));
        AppRunner.clickInDialogs("Search");
        AppRunner.waitFor(() -> count("getCashflowListForDynamicReferenceChange") == 2, 5000);
        RatesApp.settle();
        JSONObject sent = lastData("getCashflowListForDynamicReferenceChange");
        // Locale.US keeps the formatted digits ASCII, matching the yyyyMMdd strings the request
        // carries.
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.US);
        assertEquals(ymd.format(daysAgo(14).getTime()), sent.getString("eventDateFrom"));
        assertEquals(ymd.format(daysAgo(7).getTime()), sent.getString("eventDateTo"));
        texts = AppRunner.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("SWAP") && !texts.contains("EXCHANGE"));
    }

    @Test
    public void depositMenuAndTransferOpenTheWalletThroughSso() throws Exception {
        AppRunner.installBrowser();
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        // the stand-in's resource update (DepositMenus 3, 4 and 8) is applied after the start
        AppRunner.waitFor(() -> DepositMenus.findById("8") != null, 10000);
        AppRunner.clickText(main.getWindow().getDecorView(), "My page");
        AppRunner.waitFor(() -> AppRunner.dialogShows("Deposit JPY"), 5000);
        List<String> menu = AppRunner.visibleTexts(RatesApp.dialogWith("Deposit JPY"));
        assertTrue(menu.toString(), menu.containsAll(List.of("Deposit crypto", "Transfer from the spot account")));
        AppRunner.clickText(RatesApp.dialogWith("Deposit JPY"), "Deposit JPY", true);
        // The wallet URL must start at the server's base URL, and the SSO request must name
        // depositJpy as the page to forward to.
        assertTrue(AppRunner.openedUrl().startsWith(server.baseUrl() + "web/wallet?account="));
        assertEquals("depositJpy", lastData("ssoWalletLogin").getString("forwardKey"));
        AppRunner.clickText(RatesApp.dialogWith("Deposit JPY"), "Close", true);
        // Close must dismiss the menu dialog before the Transfer tap below.
        assertFalse(AppRunner.dialogShows("Deposit JPY"));

        AppRunner.clickText(main.getWindow().getDecorView(), "Transfer");
        assertTrue(AppRunner.openedUrl().endsWith("key=accountTransfer"));
    }

    @Test
    public void swapPointsShowEachPairsSwapAndRequiredMargin() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        AppRunner.clickText(main.getWindow().getDecorView(), "Swap points");
        ScreenContainerPortActivity_ screen = AppRunner.open(ScreenContainerPortActivity_.class, 5000);
        // Waits for the BTC pair row, so the list has loaded before the texts are read.
        AppRunner.waitFor(() -> AppRunner.visibleTexts(screen.getWindow().getDecorView()).contains("Bitcoin/Japanese Yen"), 5000);
        List<String> texts = AppRunner.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Ethereum/Japanese Yen", "-380", "-15")));
        // each row's date column shows the next value date
        String date = new SimpleDateFormat("MM/dd", Locale.JAPAN).format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        // Keeps only pair names and texts equal to that date.
        texts.removeIf(t -> !t.endsWith("/Japanese Yen") && !t.equals(date));
        // Each pair row carries one date, so dates must be half the kept texts: e.g. 5 pairs give
        // 10 texts, 5 of them dates; size above 2 needs at least two rows.
        assertTrue(texts.toString(), texts.size() > 2 && texts.size() == 2 * java.util.Collections.frequency(texts, date));
        // The swapMargin request must ask for five product ids.
        assertEquals(5, lastData("swapMargin").getJSONArray("fxProductId").length());
    }

    /** The ST main activity of the running test: destroyed after it, as Android would when the app closes. */
    private ActivityController<STMainActivity_> stMain;

    @After
    public void closeST() {
        // stMain is null when the test did not open the wallet, and an activity already destroyed
        // must not be driven through its lifecycle again.
        if (stMain != null && !stMain.get().isDestroyed()) {
            // Pause, stop and destroy follow Android's lifecycle order.
            stMain.pause().stop().destroy();
        }
    }

    /** Logs in, switches to ST mode and returns the wallet panel of the ST main screen. */
    private View openWallet(String login, String password) throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn(login, password);
        // Switching to ST mode starts the ST main activity; nextStarted takes its intent within 10
        // s and setup drives it through create, start and resume.
        main.navigate(AppMode.ST, null);
        stMain = Robolectric.buildActivity(STMainActivity_.class, AppRunner.nextStarted(STMainActivity_.class, 10000)).setup();
        View wallet = stMain.get().findViewById(R.id.wallet_fragment);
        // The wallet fragment loads after the activity starts, so its Deposit button is awaited
        // before returning.
        AppRunner.waitFor(() -> AppRunner.visibleTexts(wallet).contains("Deposit"), 10000);
        return wallet;
    }

    /** Taps a text as a finger does, once the app takes taps again (one per 1.2 s of wall clock after the last it acted on). */
    private static void tap(View root, String text) throws InterruptedException {
        // 1250 ms is 50 ms over the 1.2 s gap, so this tap is not ignored as too soon after the
        // last one.
        Thread.sleep(1250);
        AppRunner.clickText(root, text, true);
    }

    /** Taps a wallet button and opens the screen it starts. */
    private static ScreenContainerPortActivity_ tapAndOpen(View wallet, String text) throws Exception {
        tap(wallet, text);
        ScreenContainerPortActivity_ screen = AppRunner.open(ScreenContainerPortActivity_.class, 5000);
        // Lets the opened screen finish its pending work before its texts are read.
        RatesApp.settle();
        return screen;
    }

    private static Calendar daysAgo(int days) {
        // Keeps the current time of day in the default time zone; only the date moves back.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /** Picks a day in the date picker dialog that the picker view opens. */
    private static void pickDate(View picker, Calendar day) throws Exception {
        picker.performClick();
        // The picker dialog opens asynchronously, so its date picker is awaited before use.
        AppRunner.waitFor(() -> AppRunner.dialogView().findViewById(R.id.date_picker) != null, 5000);
        View dialog = AppRunner.dialogView();
        ((DatePicker) dialog.findViewById(R.id.date_picker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.ok_button).performClick();
        // Runs pending main-looper work so the chosen date is applied before the caller goes on.
        AppRunner.idle();
    }

    @Test
    public void stDepositAndWithdrawTabsOpenTheirWalletPages() throws Exception {
        AppRunner.installBrowser();
        View wallet = openWallet("demo", "demo1234");
        ScreenContainerPortActivity_ deposit = tapAndOpen(wallet, "Deposit");
        List<String> texts = AppRunner.visibleTexts(deposit.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Deposit", "Receive BTC", "Bitcoin", "Transfer in")));
        // Each row opens a URL without leaving the app, so openedUrl reports the last one.
        tap(deposit.getWindow().getDecorView(), "Receive ETH");
        assertTrue(AppRunner.openedUrl().endsWith("key=depositCrypto"));
        // each help row opens its column
        tap(deposit.getWindow().getDecorView(), "About crypto deposits");
        assertTrue(AppRunner.openedUrl().endsWith("web/st_column_url"));

        ScreenContainerPortActivity_ withdraw = tapAndOpen(wallet, "Withdraw");
        assertTrue(AppRunner.visibleTexts(withdraw.getWindow().getDecorView()).containsAll(List.of("Withdraw", "Send BTC", "Transfer out")));
        tap(withdraw.getWindow().getDecorView(), "Bank withdrawal");
        assertTrue(AppRunner.openedUrl().endsWith("key=withdrawJpy"));
        tap(withdraw.getWindow().getDecorView(), "About transfers out");
        assertTrue(AppRunner.openedUrl().endsWith("web/st_column_url"));
    }

    @Test
    public void stCashflowHistoryListsTransfersAndRefusesFromAfterTo() throws Exception {
        View wallet = openWallet("demo", "demo1234");
        ScreenContainerPortActivity_ screen = tapAndOpen(wallet, "Cash flow");
        // One list request on opening; the later check compares against a snapshot instead.
        AppRunner.waitFor(() -> count("getCashflowListForDynamicReferenceChange") == 1, 5000);
        RatesApp.settle();
        List<String> texts = AppRunner.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("No cash flows in this period."));
        // The ST history asks only for these three cashflow types, compared as the array's JSON
        // text.
        assertEquals("[\"TRANSFER_DEPOSIT\",\"TRANSFER_WITHDRAW\",\"OTHER\"]",
                lastData("getCashflowListForDynamicReferenceChange").getJSONArray("cashflowType").toString());

        // the demo account's deposits were made when it was opened, 400 days ago
        pickDate(screen.findViewById(R.id.from_datetime), daysAgo(401));
        AppRunner.waitFor(() -> AppRunner.visibleTexts(screen.getWindow().getDecorView()).contains("TRANSFER_DEPOSIT"), 5000);

        long asked = count("getCashflowListForDynamicReferenceChange");
        // An end of 402 days ago is before the start of 401, so the pick is refused and the
        // request count stays unchanged.
        pickDate(screen.findViewById(R.id.to_datetime), daysAgo(402));
        AppRunner.waitFor(() -> AppRunner.dialogShows("The start date must not be after the end date."), 5000);
        assertEquals(asked, count("getCashflowListForDynamicReferenceChange"));
    }
}
