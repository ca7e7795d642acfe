/*
 * Reaches trade reports and trade results through the drawer with HistoryJobsTest's helpers, and
 * checks each screen against the requests the server recorded, read back with last. The report
 * test switches the search to monthly reports over a past year, taps one, and follows it to its
 * SSO request and the web address the app opens. The results test checks the rows shown, then a
 * search over a period with no trades.
 */
package app.tradereport;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import stubs.server.StubServer;

import static app.orderhistory.HistoryJobsTest.fromDrawer;
import static app.orderhistory.HistoryJobsTest.last;
import static app.orderhistory.HistoryJobsTest.shows;
import static app.orderhistory.HistoryJobsTest.tapRow;

/** Trade reports (list by period, a report opened through its SSO URL) and trade results, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    /**
     * Applied by JUnit once around the class and again around each test.
     */
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /**
     * Runs before each test, so a browser is present whenever openedUrl waits for an ACTION_VIEW.
     */
    @Before
    public void installBrowser() {
        AppRunner.installBrowser(); // the app opens report pages with ACTION_VIEW
    }

    @Test
    public void tradeReportsByPeriodOpenThroughTheirSsoUrl() throws Exception {
        View root = fromDrawer("Dealings", "History", "Trade reports").getWindow().getDecorView();
        AppRunner.waitFor(() -> shows(root, "Unread"), 10000);
        // Before any search the list asks for daily reports.
        assertEquals("DAY", last("tradeReportList").optString("statementType"));

        // Monthly reports of the last year.
        AppRunner.clickText(root, "Search trade reports");
        View search = AppRunner.dialogView();
        ((android.widget.Spinner) search.findViewById(com.dmm.DMMBitcoin.R.id.report_type_spinner)).setSelection(1);
        AppRunner.clickInDialogs("Reports in a period");
        // The "from" date picker: one year back.
        search.findViewById(com.dmm.DMMBitcoin.R.id.period_date_from).performClick();
        AppRunner.idle();
        android.widget.DatePicker picker = AppRunner.dialogView().findViewById(com.dmm.DMMBitcoin.R.id.date_picker);
        // Only the year steps back; month and day are kept, so the from date is the same day a
        // year earlier.
        picker.updateDate(picker.getYear() - 1, picker.getMonth(), picker.getDayOfMonth());
        AppRunner.dialogView().findViewById(com.dmm.DMMBitcoin.R.id.ok_button).performClick();
        AppRunner.idle();
        AppRunner.clickInDialogs("OK");
        AppRunner.waitFor(() -> "MONTH".equals(last("tradeReportList").optString("statementType")), 10000);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(root).stream().anyMatch(t -> t.startsWith("Monthly")), 10000);
        // The first monthly row shown; the assertion below reads its last seven characters as
        // yyyy/MM.
        String title = AppRunner.visibleTexts(root).stream().filter(t -> t.startsWith("Monthly")).findFirst().get();
        tapRow(root, title);
        AppRunner.waitFor(() -> StubServer.current().events().contains("ssoMonthlyTradeReport"), 10000);
        // The month is sent as yyyyMM, the month of the tapped report.
        assertEquals(title.substring(title.length() - 7).replace("/", ""), last("ssoMonthlyTradeReport").optString("basisYmDate"));
        String opened = AppRunner.openedUrl();
        // The address starts at the server's base URL and ends with the month the SSO request
        // sent, so page and request agree.
        assertTrue(opened, opened.startsWith(server.baseUrl() + "web/report?"));
        assertTrue(opened.endsWith("type=MONTH&date=" + last("ssoMonthlyTradeReport").optString("basisYmDate")));
    }

    @Test
    public void tradeResultsShowTheSummariesOfAPeriod() throws Exception {
        View root = fromDrawer("Dealings", "Trade results").getWindow().getDecorView();
        // The seeded trades: BTC/JPY bought and sold, and their total.
        AppRunner.waitFor(() -> shows(root, "BTC/JPY"), 10000);
        assertTrue(AppRunner.visibleTexts(root).stream().anyMatch(t -> t.startsWith("Sell 0.020")));
        assertTrue(AppRunner.visibleTexts(root).stream().anyMatch(t -> t.startsWith("Total")));

        // The search screen starts at now - now: a period without trades.
        AppRunner.clickText(root, "Search trade results");
        AppRunner.clickInDialogs("Search");
        // fromYmd in the last request shows a dated search went out, not only that the old rows
        // cleared.
        AppRunner.waitFor(() -> last("tradeSummaryListForDynamicReferenceChange").has("fromYmd") && shows(root, "No trades in this period."), 10000);
        assertTrue(AppRunner.visibleTexts(root).toString(), !shows(root, "BTC/JPY") && shows(root, "All products"));
    }
}
