/*
 * Walks the logged-in app from the main menu to General settings, then exercises the rate-alert
 * list dialog and the destinations dialog against the events and per-account state recorded by
 * StubServerRule. addAlert registers one alert through the Register dialog and returns only after
 * the list has reloaded, so the tests can read the list straight after. Each step waits on event
 * counts or dialog texts because the server calls are asynchronous, and the assertions on
 * server.account read back what the app sent.
 */
package app.ratealert;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.rate.RatesApp;
import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;

/** Rate alerts and their destinations, from Menu > Dealings > Settings > General settings. */
@RunWith(RobolectricTestRunner.class)
public class RateAlertJobsTest {

    /**
     * The add button's label also identifies the alert-list dialog, both in list and in the
     * lookups of the row buttons.
     */
    private static final String ADD = "+ Add rate alert";
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    private static ScreenContainerPortActivity_ openGeneralSettings() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        AppRunner.clickText(main.getWindow().getDecorView(), "Menu");
        AppRunner.clickInDialogs("Dealings");
        AppRunner.clickInDialogs("Settings");
        AppRunner.clickInDialogs("General settings");
        return AppRunner.open(ScreenContainerPortActivity_.class, 20000);
    }

    private static long count(String event) {
        return server.events().stream().filter(event::equals).count();
    }

    /**
     * Returns the texts visible in the newest shown dialog that contains the add button, which is
     * the alert list.
     */
    private static List<String> list() {
        return AppRunner.visibleTexts(RatesApp.dialogWith(ADD));
    }

    /**
     * Adds an alert on the default symbol 1,000,000 below the rate the picker was seeded with (the stand-in's
     * moving rate would reach, and so fire and remove, an alert at the live rate), then waits for the reload.
     */
    private static void addAlert(String side) throws Exception {
        // Takes the count of list loads before registering, so the final wait detects the reload
        // this alert causes.
        long loads = count("getTriggerMailList");
        AppRunner.clickInDialogs(ADD);
        // The Register dialog needs a price feed before its picker has a rate to start from.
        AppRunner.waitFor(() -> AppRunner.dialogShows("Register") && count("priceFeedList") > 0, 20000);
        RatesApp.settle();
        AppRunner.clickInDialogs(side);
        jp.co.alravel.macaron.ark.controllers.common.NumberPickerView rate = RatesApp.dialogWith("Register").findViewById(R.id.rate_alert_add_rate_edit);
        // The picker value stays null until the rate arrives.
        AppRunner.waitFor(() -> rate.getValue() != null, 20000);
        rate.setValue(rate.getValue().subtract(new BigDecimal("1000000")));
        AppRunner.clickInDialogs("Register");
        AppRunner.waitFor(() -> AppRunner.dialogShows("The rate alert has been registered."), 20000);
        AppRunner.clickInDialogs("OK");
        AppRunner.waitFor(() -> count("getTriggerMailList") > loads, 20000);
        RatesApp.settle();
    }

    @Test
    public void alertsAreAddedListedDeletedOneByOneAndAllAtOnce() throws Exception {
        AppRunner.tap(openGeneralSettings().findViewById(R.id.rate_alert_button));
        // Exactly one list load has happened, the one made on opening the dialog; addAlert then
        // relies on counting the loads that follow.
        AppRunner.waitFor(() -> count("getTriggerMailList") == 1, 20000);
        AppRunner.idle();
        // A new account lists no alerts.
        assertFalse(list().contains("Bid 1"));

        addAlert("Bid");
        addAlert("Ask");
        assertTrue(list().toString(), list().containsAll(List.of("Bitcoin/Japanese Yen", "Bid 1", "Ask 1")));
        // Holds the server's saved array for the code; because it is read again later, clearing an
        // entry shows up in this same array.
        BigDecimal[] saved = server.account("demo").alerts.get("OTCEX_BTC/JPY");
        assertTrue(saved[0] != null && saved[2] != null);  // buy (ask) 1 and sell (bid) 1

        // the first row is the ask alert: its delete button removes that one only
        RatesApp.dialogWith(ADD).findViewById(R.id.rate_alert_delete_button).performClick();
        // Exactly one delete request has been sent, and it removed only the ask row.
        AppRunner.waitFor(() -> count("deleteTriggerMailList") == 1 && !list().contains("Ask 1") && list().contains("Bid 1"), 20000);
        assertNull(saved[0]);

        // The custom navigation button asks to delete every alert at once.
        RatesApp.dialogWith(ADD).findViewById(R.id.navigation_custom).performClick();
        AppRunner.waitFor(() -> AppRunner.dialogShows("Delete all rate alerts?"), 20000);
        AppRunner.clickInDialogs("Execute");
        AppRunner.waitFor(() -> !list().contains("Bid 1"), 20000);
        assertNull(saved[2]);
        // Two delete requests in all: one for the single row and one for delete-all, which cleared
        // the remaining bid alert.
        assertEquals(2, count("deleteTriggerMailList"));
    }

    @Test
    public void aRefusedAlertShowsTheServersMessageAndIsNotListed() throws Exception {
        AppRunner.tap(openGeneralSettings().findViewById(R.id.rate_alert_button));
        AppRunner.waitFor(() -> count("getTriggerMailList") == 1, 20000);
        // The next updateTriggerMailList request is answered with this error code and message.
        server.ngNext("updateTriggerMailList", "SA-13002", "Up to two alerts per side can be set.");
        AppRunner.clickInDialogs(ADD);
        AppRunner.waitFor(() -> AppRunner.dialogShows("Register") && count("priceFeedList") > 0, 20000);
        RatesApp.settle();
        // Registers with the dialog's default values, which the server refuses.
        AppRunner.clickInDialogs("Register");
        AppRunner.waitFor(() -> AppRunner.dialogShows("Up to two alerts per side can be set."), 20000);
        assertFalse(AppRunner.dialogShows("The rate alert has been registered."));
        assertTrue(server.account("demo").alerts.isEmpty());
    }

    @Test
    public void destinationsShowTheSavedSwitchesAndSaveChanges() throws Exception {
        AppRunner.tap(openGeneralSettings().findViewById(R.id.rate_alert_dest_button));
        // The dialog loads both the mail settings and the push setting, once each.
        AppRunner.waitFor(() -> count("getTriggerMailEventList") == 1 && count("getPushNotificationAction") == 1, 20000);
        RatesApp.settle();
        View dest = RatesApp.dialogWith("Rate alert destinations");
        assertTrue(AppRunner.visibleTexts(dest).containsAll(List.of("demo@example.com", "demo.sub@example.com")));
        ToggleButton push = dest.findViewById(R.id.rate_alert_push_check);
        ToggleButton main = dest.findViewById(R.id.rate_alert_main_mail_check);
        ToggleButton sub = dest.findViewById(R.id.rate_alert_sub_mail_check);
        assertTrue(push.isChecked());
        assertTrue(main.isChecked());
        // Starting state: push and the main address are on, the sub address is off.
        assertFalse(sub.isChecked());

        AppRunner.tap(push);
        AppRunner.tap(main);
        // Each tap flips one switch, so push and the main address go off and the sub address goes
        // on.
        AppRunner.tap(sub);
        AppRunner.clickText(dest, "Save", true);
        AppRunner.waitFor(() -> AppRunner.dialogShows("Your notification settings have been saved."), 20000);
        // The saved state matches the flipped switches: push entry 1 and main mail are off, sub
        // mail is on.
        assertFalse(server.account("demo").push.get(1));
        assertFalse(server.account("demo").alertMail[0]);
        assertTrue(server.account("demo").alertMail[1]);
    }
}
