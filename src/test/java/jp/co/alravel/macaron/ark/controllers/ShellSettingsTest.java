/*
 * Drives the app in Robolectric the way a user would, through the notices and the settings reached
 * from the drawer, and checks what each screen or dialog shows, what reached the stub server and
 * what was saved in Property. Most tests start with fromDrawer, which logs in, opens the drawer
 * and clicks a path of labels until ScreenContainerPortActivity_ opens. They then wait for texts
 * that the server serves and click rows with clickRow. They read the server's recorded traffic
 * through the static server field, which the rule resets before each test. So server.events() and
 * lastRequest see only the running test's requests, newest last.
 */
package jp.co.alravel.macaron.ark.controllers;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.firebase.messaging.RemoteMessage;

import io.repro.android.Repro;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.RateIntervalType;
import jp.co.alravel.macaron.ark.firebase.MyFirebaseMessagingService;
import jp.co.alravel.macaron.ark.models.CompulsorilyInformation;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Property;

/** Notices and settings reached from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ShellSettingsTest {

    /**
     * Both annotations on one static field are needed: JUnit applies the rule once around the
     * whole class and once around each test, and the rule tells the two apart through
     * description.isTest().
     */
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /** Logged in, the drawer item under its categories opens its screen container. */
    static ScreenContainerPortActivity_ fromDrawer(String... path) throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        View drawer = ShellNavigationTest.openDrawer(main);
        // Labels are clicked in the given order on the same drawer view, so a path such as
        // Dealings, Settings, General settings clicks a category before the item under it.
        for (String item : path) {
            AppRunner.clickText(drawer, item);
        }
        // Waits up to 5000 ms for the container activity that the last drawer item starts, and
        // returns it to the test.
        return AppRunner.open(ScreenContainerPortActivity_.class, 5000);
    }

    static View root(ScreenContainerPortActivity_ activity) {
        // The decor view is the window's top view, so text searches from it cover the whole
        // activity window but not dialogs, which have windows of their own.
        return activity.getWindow().getDecorView();
    }

    /** Clicks the row of the list that shows the text. */
    static void clickRow(AdapterView<?> list, String text) {
        // Only the rows currently laid out as children are searched, so a row scrolled out of
        // sight is not found and the method fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.visibleTexts(list.getChildAt(i)).contains(text)) {
                // The adapter position is the child index plus the first visible position, e.g.
                // child 2 with first visible 3 gives position 5; the child index is passed as the
                // id.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                AppRunner.idle();
                return;
            }
        }
        // Reached when no laid-out row contains the text, which fails the test.
        throw new AssertionError("no row shows \"" + text + "\"");
    }

    static JSONObject lastRequest(String event) throws Exception {
        // Walks the recorded requests from the newest back, so after a reload the later request of
        // the same event is the one returned, and only its "data" object is.
        for (int i = server.requests().size() - 1; i >= 0; i--) {
            if (event.equals(server.requests().get(i).getString("event"))) {
                return server.requests().get(i).getJSONObject("data");
            }
        }
        throw new AssertionError(event + " was not sent");
    }

    static boolean shows(ScreenContainerPortActivity_ screen, String text) {
        // Detail and message texts open in dialogs, so a text counts as shown when it is either in
        // the activity's window or in a shown dialog.
        return AppRunner.visibleTexts(root(screen)).contains(text) || AppRunner.dialogShows(text);
    }

    @Test
    public void noticesListAndDetail() throws Exception {
        // The list loads from the server; clicking a row must show its detail text and send the
        // informationDetails event.
        ScreenContainerPortActivity_ screen = fromDrawer("Dealings", "Information");
        AppRunner.waitFor(() -> shows(screen, "Scheduled maintenance"), 10000);
        clickRow(screen.findViewById(R.id.information_list_view), "Scheduled maintenance");
        AppRunner.waitFor(() -> shows(screen, "The service will be under maintenance on Sunday from 02:00 to 06:00. Orders cannot be placed during this time."), 10000);
        assertTrue(server.events().contains("informationDetails"));
    }

    @Test
    public void genericSettingsSaveMultiFactorAndRateInterval() throws Exception {
        // Toggles multi-factor authentication, changes the rate interval through its dialog,
        // saves, then reads both values back from Property.
        ScreenContainerPortActivity_ screen = fromDrawer("Dealings", "Settings", "General settings");
        AppRunner.waitFor(() -> shows(screen, "Every second"), 5000);
        AppRunner.tap(screen.findViewById(R.id.multi_factor_authentication_check));
        AppRunner.clickText(root(screen), "Every second", true);
        // The interval choices are a grid inside a dialog, found among the shown dialogs by id and
        // cast so clickRow can click its row.
        clickRow((AdapterView<?>) ShellLoginTest.inDialogs(R.id.enum_type_grid_view), "Every 5 seconds");
        // The chosen label already shows on the screen before Save is pressed.
        assertTrue(shows(screen, "Every 5 seconds"));
        AppRunner.clickText(root(screen), "Save", true);

        // Both values are checked only after Save, so they prove the save wrote them to Property.
        assertTrue(Property.isMultiFactorAuthentication());
        assertEquals(RateIntervalType.INTERVAL_5SEC, Property.getRateInterval());
    }

    @Test
    public void economicIndicatorMailSettingIsSaved() throws Exception {
        ScreenContainerPortActivity_ screen = fromDrawer("Dealings", "Settings", "General settings");
        AppRunner.waitFor(() -> shows(screen, "Economic indicator mail"), 5000);
        // The setting opens as a dialog, which is awaited for up to 10 s because its contents come
        // from the server.
        AppRunner.clickText(root(screen), "Economic indicator mail", true);
        AppRunner.waitFor(() -> AppRunner.dialogShows("Importance high only"), 10000);
        AppRunner.clickInDialogs("Importance high only");
        ((EditText) ShellLoginTest.inDialogs(R.id.economic_indicator_timing_edit)).setText("30");
        AppRunner.clickInDialogs("Save");
        AppRunner.waitFor(() -> AppRunner.dialogShows("The economic indicator mail setting was saved."), 10000);
        // The newest updateEconomicNewsList request must carry the importance choice, the typed
        // timing of 30 and the active flag.
        JSONObject sent = lastRequest("updateEconomicNewsList");
        assertEquals(2, sent.getInt("importance"));
        assertEquals(30, sent.getInt("timing"));
        assertTrue(sent.getBoolean("isActive"));
    }

    @Test
    public void marketingNotificationGroupIsSaved() throws Exception {
        ScreenContainerPortActivity_ screen = fromDrawer("Dealings", "Settings", "General settings");
        AppRunner.waitFor(() -> shows(screen, "Marketing notifications"), 5000);
        // The marketing group is chosen in a dialog and saved there; the screen then shows a saved
        // message.
        AppRunner.clickText(root(screen), "Marketing notifications", true);
        AppRunner.clickInDialogs("No marketing notifications");
        AppRunner.clickInDialogs("Save");
        AppRunner.waitFor(() -> AppRunner.dialogShows("The notification setting was saved."), 5000);
        assertEquals("none", Property.getMarketingNotificationGroup());
        // the analytics listeners hear it: the Repro user profile carries the group
        assertEquals("none", Repro.getStringUserProfile().get(AppRunner.app().getString(R.string.repro_user_profile_notification_group)));
    }

    @Test
    public void mailEventSettingIsSavedFromItsDetail() throws Exception {
        ScreenContainerPortActivity_ screen = fromDrawer("Dealings", "Settings", "General settings");
        AppRunner.waitFor(() -> shows(screen, "Mail notifications"), 5000);
        AppRunner.clickText(root(screen), "Mail notifications", true);
        AppRunner.waitFor(() -> AppRunner.dialogShows("Loss cut"), 10000);
        // The mail events list sits inside a dialog; clicking the Loss cut row opens that event's
        // detail, which shows the sub mail address.
        clickRow((ListView) ShellLoginTest.inDialogs(R.id.mail_event_list), "Loss cut");
        AppRunner.waitFor(() -> AppRunner.dialogShows("demo.sub@example.com"), 5000);
        // performClick toggles the sub address check of the Loss cut event before Save.
        ShellLoginTest.inDialogs(R.id.mail_event_sub_mail_check).performClick();
        AppRunner.clickInDialogs("Save");
        AppRunner.waitFor(() -> AppRunner.dialogShows("The mail notification setting was saved."), 10000);
        // The sent settings are keyed by event code under mailEvent, and the Loss cut entry must
        // now have the secondary mail flag set.
        JSONObject lossCut = lastRequest("updateMailEventSetting").getJSONObject("mailEvent").getJSONObject("FXC0011");
        assertTrue(lossCut.getBoolean("secondaryMailSetting"));
    }

    /**
     * No EX code opens the compulsory notices; they are opened the way a caller must, with the list
     * the screen's own reload loads (pagedListForceViewInformation).
     */
    @Test
    public void compulsoryNoticesListAndDetail() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        // A one-element array lets the lambda hand its result out of the worker thread.
        PagingResponse<CompulsorilyInformation>[] loaded = new PagingResponse[1];
        // CompulsorilyInformation.find runs on its own thread, and join waits for it for at most
        // 10 s.
        Thread load = new Thread(() -> loaded[0] = CompulsorilyInformation.find());
        load.start();
        load.join(10000);
        Bundle args = new Bundle();
        // The loaded models are copied into an ArrayList, which is Serializable, so the list can
        // go into the Bundle with the last update time.
        args.putSerializable("compulsorily_information_list", new ArrayList<>(loaded[0].getModels()));
        args.putSerializable("updated_date_time", loaded[0].getUpdatedDatetime());
        // The screen is opened through the navigator with the loaded arguments, and the activity
        // it starts is then awaited.
        ScreenNavigator2.showScreen(main, Screen.CompulsorilyInformation, args);
        ScreenContainerPortActivity_ screen = AppRunner.open(ScreenContainerPortActivity_.class, 5000);
        AppRunner.waitFor(() -> shows(screen, "Important: changes to the terms of service"), 5000);

        // Clicking the notice's row must open its detail text in a dialog, and the reload event
        // must have reached the server.
        clickRow(screen.findViewById(R.id.compulsorily_information_list_view), "Important: changes to the terms of service");
        AppRunner.waitFor(() -> AppRunner.dialogShows("The terms of service change next month. Please read the new terms in the Help section."), 10000);
        assertTrue(server.events().contains("pagedListForceViewInformation"));
    }

    @Test
    public void economicIndicatorListOfTheMarketScreenWithItsDayFilter() throws Exception {
        // Starts from the launcher to the home screen without the login step and opens the market
        // screen from its "Market" label.
        MainActivity_ main = AppRunner.startToHome(AppRunner.launcherIntent(null));
        AppRunner.clickText(main.getWindow().getDecorView(), "Market");
        ScreenContainerPortActivity_ screen = AppRunner.open(ScreenContainerPortActivity_.class, 5000);
        AppRunner.waitFor(() -> shows(screen, "Unemployment rate"), 10000);
        // The first economic list request carries target 1.
        assertEquals(1, lastRequest("economicList").getInt("target"));

        // The custom navigation button opens the day filter as a dialog list.
        screen.findViewById(R.id.navigation_custom).performClick();
        AppRunner.waitFor(() -> AppRunner.dialogShows("Tomorrow"), 5000);
        ListView days = (ListView) ShellLoginTest.inDialogs(R.id.list_view);
        // Ticks the checkbox of each laid-out row that shows Tomorrow; a row that is not laid out
        // is not found.
        for (int i = 0; i < days.getChildCount(); i++) {
            if (AppRunner.visibleTexts(days.getChildAt(i)).contains("Tomorrow")) {
                days.getChildAt(i).findViewById(R.id.checkbox).performClick();
            }
        }
        AppRunner.clickInDialogs("Apply");
        AppRunner.waitFor(() -> shows(screen, "FOMC rate decision"), 10000);
        // After Apply the list reloads, and the newest economicList request carries target 2.
        assertEquals(2, lastRequest("economicList").getInt("target"));
    }

    @Test
    public void incomingPushMessageIsShownAsANotification() throws Exception {
        AppRunner.startToHome(AppRunner.launcherIntent(null));
        Bundle data = new Bundle();
        data.putString("title", "Rate alert");
        data.putString("message", "BTC/JPY reached 9,000,000");
        // The id travels as the string "7"; the check below reads the notification posted under id
        // 7, so the service posts it under that number.
        data.putString("notificationId", "7");
        // Robolectric builds and creates the messaging service, and the message is built straight
        // from the Bundle and handed to onMessageReceived, with no push service involved.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        // Robolectric's shadow of the NotificationManager keeps posted notifications by id, so the
        // title and text can be read back from the notification's extras.
        Notification shown = shadowOf((NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Rate alert", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("BTC/JPY reached 9,000,000", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
