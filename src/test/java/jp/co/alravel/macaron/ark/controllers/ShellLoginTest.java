/*
 * Covers login branches past the password check: the second factor code, the disclaimer
 * checkboxes, the update offer at startup, session expiry with and without saved credentials, and
 * maintenance. Helpers open home and the login screen, submit the credentials through the terms
 * dialog, and find views inside the dialogs still showing. Tests that change the stub server's
 * state (meta override, account agreement flag, maintenance) restore it in finally blocks, so
 * later tests see the default state. Waits poll the dialogs, Session and the server's event log
 * with millisecond limits.
 */
package jp.co.alravel.macaron.ark.controllers;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import java.util.Collections;

import com.dmm.DMMBitcoin.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.alravel.macaron.ark.models.Session;

/** Login paths beyond ID and password: the second factor, the disclaimer, and relogin after the session ends. */
@RunWith(RobolectricTestRunner.class)
public class ShellLoginTest {

    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /** Home, then the login screen. */
    static ScreenContainerPortActivity_ openLogin() throws Exception {
        // Delegates to the overload with a fresh home screen started from a launcher intent that
        // has no link.
        return openLogin(AppRunner.startToHome(AppRunner.launcherIntent(null)));
    }

    /** The login screen from this home screen. */
    static ScreenContainerPortActivity_ openLogin(MainActivity_ main) throws Exception {
        AppRunner.tap(main.findViewById(R.id.home_login_button));
        return AppRunner.open(ScreenContainerPortActivity_.class, 5000);
    }

    /** ID and password, the terms; returns when the next step shows. */
    static void submit(ScreenContainerPortActivity_ login, String id, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_edit_text)).setText(id);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        AppRunner.tap(login.findViewById(R.id.login_button));
        // Requires the terms dialog to appear within 5000 ms. A relogin whose terms were already
        // agreed in the same test fills in the fields itself instead, as the disclaimer test below
        // does.
        AppRunner.waitFor(() -> AppRunner.dialogShows("Agree"), 5000);
        AppRunner.clickInDialogs("Agree", true);
    }

    /** The view of this id in the shown dialogs. */
    public static View inDialogs(int id) {
        // A dialog in the shown list may since have been dismissed, so only dialogs still showing
        // are searched. The first one that holds the id wins.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        // Throwing AssertionError makes a missing view fail the test with the id, instead of a
        // NullPointerException at the caller's cast.
        throw new AssertionError("no shown dialog has view " + id);
    }

    @Test
    public void secondFactorCodeCompletesTheLogin() throws Exception {
        submit(openLogin(), "secure", "secure1234");
        AppRunner.waitFor(() -> AppRunner.dialogShows("Authenticate"), 20000);
        // Counts earlier code requests, so the wait below passes only once this click adds a new
        // one; for example, with 1 before the click it waits for 2.
        int sent = Collections.frequency(server.events(), "generateSecondAuthCode");
        AppRunner.clickInDialogs("Send code");
        AppRunner.waitFor(() -> Collections.frequency(server.events(), "generateSecondAuthCode") > sent, 10000);
        ((EditText) inDialogs(R.id.auth_code_edit_text)).setText(server.authCode("secure"));
        AppRunner.clickInDialogs("Authenticate");

        AppRunner.waitFor(() -> Session.getInstance().isLogin(), 20000);
        assertTrue(server.events().contains("loginSecondAuth"));
    }

    @Test
    public void wrongSecondFactorCodeKeepsTheUserLoggedOut() throws Exception {
        submit(openLogin(), "secure", "secure1234");
        AppRunner.waitFor(() -> AppRunner.dialogShows("Authenticate"), 20000);
        AppRunner.clickInDialogs("Send code");
        // Waits for the server to hold any code for the account, not for a rise in the request
        // count.
        AppRunner.waitFor(() -> server.authCode("secure") != null, 10000);
        ((EditText) inDialogs(R.id.auth_code_edit_text)).setText("x" + server.authCode("secure"));
        AppRunner.clickInDialogs("Authenticate");
        AppRunner.waitFor(() -> server.events().contains("loginSecondAuth"), 10000);
        AppRunner.waitFor(() -> AppRunner.dialogShows("The authentication code is incorrect."), 10000);
        assertFalse(Session.getInstance().isLogin());
    }

    @Test
    public void newerAppVersionAtStartOffersTheUpdate() throws Exception {
        // Makes the stub report app version 99.0.0 to trigger the update offer. server.reset() in
        // the finally block restores its defaults.
        server.metaOverride("appVer", "99.0.0");
        try {
            shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            // The launcher is built directly and the splash screen is awaited, because the update
            // dialog is expected during startup, not on home.
            Robolectric.buildActivity(LauncherActivity.class, AppRunner.launcherIntent(null)).setup();
            AppRunner.open(SplashActivity_.class, 5000);
            AppRunner.waitFor(() -> AppRunner.dialogShows("A new version of the app is available. Please update."), 20000);
            assertTrue(AppRunner.dialogShows("Update now"));
        } finally {
            server.reset();
        }
    }

    @Test
    public void disclaimerMustBeConfirmedBeforeTheSessionOpens() throws Exception {
        submit(openLogin(), "newcomer", "newcomer1234");
        // After the terms, the "newcomer" account must pass the disclaimer dialog before a session
        // opens.
        AppRunner.waitFor(() -> AppRunner.dialogShows("Agree and continue"), 20000);
        // The first attempt, with no box ticked, must be refused with a message and leave the user
        // logged out.
        AppRunner.clickInDialogs("Agree and continue", true);
        assertTrue(AppRunner.dialogShows("Tick every box before you agree."));
        assertFalse(Session.getInstance().isLogin());
        AppRunner.clickInDialogs("OK", true);
        // Ticks each of the nine disclaimer checkboxes and checks that it became checked. Agreeing
        // then succeeds, while the refusal above came with none ticked.
        for (int id : new int[] {R.id.body1_checkbox, R.id.other_checkbox, R.id.privacy_checkbox, R.id.entry_checkbox,
                R.id.body3_checkbox, R.id.body3_2_checkbox, R.id.body3_3_checkbox, R.id.body3_4_checkbox, R.id.body3_5_checkbox}) {
            AppRunner.tap(inDialogs(id));
            assertTrue(((CheckBox) inDialogs(id)).isChecked());
        }
        AppRunner.clickInDialogs("Agree and continue", true);

        AppRunner.waitFor(() -> Session.getInstance().isLogin(), 20000);
        // setAgreement in the log shows the agreement was sent to the server.
        assertTrue(server.events().contains("setAgreement"));
    }

    @Test
    public void agreedDisclaimerIsNotShownAtTheNextLogin() throws Exception {
        // The stand-in keeps its accounts across tests; the newcomer starts again as not agreed.
        server.account("newcomer").agreed = false;
        try {
            MainActivity_ main = AppRunner.startToHome(AppRunner.launcherIntent(null));
            ScreenContainerPortActivity_ login = openLogin(main);
            submit(login, "newcomer", "newcomer1234");
            AppRunner.waitFor(() -> AppRunner.dialogShows("Agree and continue"), 20000);
            for (int id : new int[] {R.id.body1_checkbox, R.id.other_checkbox, R.id.privacy_checkbox, R.id.entry_checkbox,
                    R.id.body3_checkbox, R.id.body3_2_checkbox, R.id.body3_3_checkbox, R.id.body3_4_checkbox, R.id.body3_5_checkbox}) {
                AppRunner.tap(inDialogs(id));
            }
            AppRunner.clickInDialogs("Agree and continue", true);
            AppRunner.waitFor(() -> Session.getInstance().isLogin(), 20000);
            AppRunner.closeCompulsorilyInformation(login);
            // Advances the main looper by one second, so delayed work posted during login runs
            // before the drawer is used.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

            // Logs out through ShellNavigationTest.openDrawer and confirms, then waits for the
            // home login button to return.
            AppRunner.clickText(ShellNavigationTest.openDrawer(main), "Log out");
            AppRunner.clickInDialogs("OK");
            AppRunner.waitFor(() -> main.findViewById(R.id.home_login_button).isShown(), 5000);
            login = openLogin(main);
            ((EditText) login.findViewById(R.id.login_edit_text)).setText("newcomer");
            ((EditText) login.findViewById(R.id.password_edit_text)).setText("newcomer1234");
            // The relogin sets the fields and taps directly, without waiting for a terms dialog.
            AppRunner.tap(login.findViewById(R.id.login_button));
            // Waits for either outcome, so the wait ends as soon as one appears. The assertion
            // then tells the two apart.
            AppRunner.waitFor(() -> Session.getInstance().isLogin() || AppRunner.dialogShows("Agree and continue"), 20000);
            assertFalse(AppRunner.dialogShows("Agree and continue"));
        } finally {
            // Resets the account flag, so other tests find the newcomer not agreed.
            server.account("newcomer").agreed = false;
        }
    }

    @Test
    public void sessionExpiryDialogLogsInAgainWithTheSavedCredentials() throws Exception {
        // Queues an error reply with the no-authentication code for the next accountMargin call.
        // After login this is expected to produce the session expiry dialog.
        server.ngNext("accountMargin", "system_notification.noAuthentication", "Your session has ended.");
        ScreenContainerPortActivity_ login = openLogin();
        // Ticks both save toggles, so the relogin from the expiry dialog has stored credentials to
        // use.
        AppRunner.tap(login.findViewById(R.id.save_login_id_checkbox));
        AppRunner.tap(login.findViewById(R.id.save_password_checkbox));
        assertTrue(((ToggleButton) login.findViewById(R.id.save_login_id_checkbox)).isChecked());
        assertTrue(((ToggleButton) login.findViewById(R.id.save_password_checkbox)).isChecked());
        submit(login, "demo", "demo1234");
        AppRunner.waitFor(() -> AppRunner.dialogShows("Log in again"), 20000);
        assertTrue(AppRunner.dialogShows("Your session has timed out. Please log in again."));
        assertFalse(Session.getInstance().isLogin());
        // Login count before the relogin. Exactly one more login call is expected, so 3 must
        // become 4.
        int logins = Collections.frequency(server.events(), "login");

        AppRunner.clickInDialogs("Log in again");
        AppRunner.waitFor(() -> Session.getInstance().isLogin(), 20000);
        assertEquals(logins + 1, Collections.frequency(server.events(), "login"));
    }

    @Test
    public void sessionExpiryWithoutSavedCredentialsLeadsToTheLoginScreen() throws Exception {
        // The same expired reply, but the save toggles are left off. Without stored credentials,
        // the relogin leads to a further dialog that offers the login screen.
        server.ngNext("accountMargin", "system_notification.noAuthentication", "Your session has ended.");
        submit(openLogin(), "demo", "demo1234");
        AppRunner.waitFor(() -> AppRunner.dialogShows("Log in again"), 20000);
        AppRunner.clickInDialogs("Log in again");

        AppRunner.waitFor(() -> AppRunner.dialogShows("Your session has expired. Please log in again."), 5000);
        AppRunner.clickInDialogs("Log in");
        ScreenContainerPortActivity_ login = AppRunner.open(ScreenContainerPortActivity_.class, 5000);
        assertTrue(login.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void maintenanceReplyShowsTheMaintenanceDialog() throws Exception {
        ScreenContainerPortActivity_ login = openLogin();
        // Maintenance is switched on after the login screen is already open, so the submitted
        // login is the first call to meet it.
        server.setMaintenance(true);
        try {
            submit(login, "demo", "demo1234");
            AppRunner.waitFor(() -> AppRunner.dialogShows("The service is under maintenance. Please try again later."), 20000);
            assertFalse(Session.getInstance().isLogin());
        } finally {
            // Turns maintenance off again for the following tests.
            server.setMaintenance(false);
        }
    }
}
