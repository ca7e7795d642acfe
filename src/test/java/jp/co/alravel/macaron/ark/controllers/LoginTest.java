/*
 * Exercises login from the home screen against the stub server. One helper opens the login screen,
 * another fills in the ID and password and taps login, and a third confirms the terms dialog.
 * Login completes asynchronously, so tests poll Session, the server's event log and the shown
 * dialogs. A test that must not see calls made before it acts records the log size first and
 * checks the tail from that index.
 */
package jp.co.alravel.macaron.ark.controllers;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.dmm.DMMBitcoin.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Session;

/** Login from the home screen: terms confirm, the login call, the saved session. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    /**
     * Starts the launcher with no deep link, taps the home login button, and waits up to 5000 ms
     * for the screen container that holds the login form.
     */
    private ScreenContainerPortActivity_ openLogin() throws Exception {
        MainActivity_ main = AppRunner.startToHome(AppRunner.launcherIntent(null));
        AppRunner.tap(main.findViewById(R.id.home_login_button));
        return AppRunner.open(ScreenContainerPortActivity_.class, 5000);
    }

    /**
     * Sets both fields directly and taps the button without waiting, so callers poll for whatever
     * follows.
     */
    private static void type(ScreenContainerPortActivity_ login, String id, String password) {
        ((EditText) login.findViewById(R.id.login_edit_text)).setText(id);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        AppRunner.tap(login.findViewById(R.id.login_button));
    }

    /** The first login shows the terms of use; agreeing sends the login. */
    private static void agreeToTerms() throws Exception {
        AppRunner.waitFor(() -> AppRunner.dialogTexts().contains("Agree"), 5000);
        AppRunner.clickInDialogs("Agree", true);
    }

    @Test
    public void loginAfterAcceptingTheTermsOpensTheSession() throws Exception {
        ScreenContainerPortActivity_ login = openLogin();
        type(login, "demo", "demo1234");
        agreeToTerms();
        // Waits up to 20000 ms because the login call and the terms step complete asynchronously.
        AppRunner.waitFor(() -> Session.getInstance().isLogin(), 20000);

        assertTrue(server.events().contains("login"));
        // Agreeing must also leave the terms-displayed property set.
        assertTrue(Property.isTermsOfUseDisplayed());
    }

    /** The unread forced notice is listed after login; once its detail is read, the next login lists nothing. */
    @Test
    public void unreadCompulsoryNoticeIsListedAfterLoginUntilRead() throws Exception {
        ScreenContainerPortActivity_ login = openLogin();
        type(login, "demo", "demo1234");
        agreeToTerms();
        // The login screen finishing marks the end of login here, and the notice list then opens
        // as a new screen container.
        AppRunner.waitFor(login::isFinishing, 20000);
        ScreenContainerPortActivity_ list = AppRunner.open(ScreenContainerPortActivity_.class, 5000);
        ListView notices = list.findViewById(R.id.compulsorily_information_list_view);
        assertFalse(list.findViewById(R.id.empty_message).isShown());
        assertTrue(AppRunner.visibleTexts(notices).contains("Important: changes to the terms of service"));

        // Clicks position 0, the first notice. Reading its detail lets the list fall back to its
        // empty message.
        notices.performItemClick(notices.getChildAt(0), 0, 0);
        AppRunner.waitFor(() -> AppRunner.dialogShows("The terms of service change next month. Please read the new terms in the Help section."), 10000);
        AppRunner.clickInDialogs("X");
        AppRunner.waitFor(() -> list.findViewById(R.id.empty_message).isShown(), 10000);
        AppRunner.clickText(list.findViewById(R.id.navigation_close), "X");
        assertTrue(list.isFinishing());

        // The second login types without calling agreeToTerms, because the terms were already
        // agreed earlier in this test.
        ScreenContainerPortActivity_ again = openLogin();
        type(again, "demo", "demo1234");
        AppRunner.waitFor(again::isFinishing, 20000);
        // A null next started activity means no notice list was launched after this login.
        assertNull(shadowOf(AppRunner.app()).peekNextStartedActivity());
    }

    @Test
    public void emptyIdIsRefusedWithAMessage() throws Exception {
        ScreenContainerPortActivity_ login = openLogin();
        // Event count before typing. The later check looks only at events from this index on, so a
        // login from earlier steps cannot satisfy it.
        int sent = server.events().size();
        type(login, "", "demo1234");

        // The dialog texts are passed as the failure message, so a mismatch shows what was
        // displayed.
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().contains("Enter your login ID."));
        assertFalse(server.events().subList(sent, server.events().size()).contains("login"));
    }

    @Test
    public void wrongPasswordKeepsTheUserLoggedOut() throws Exception {
        ScreenContainerPortActivity_ login = openLogin();
        type(login, "demo", "wrong");
        agreeToTerms();
        // Waits for the login call to reach the server, then for any dialog (the error reply)
        // before checking that the session stays closed.
        AppRunner.waitFor(() -> server.events().contains("login"), 20000);
        AppRunner.waitFor(() -> !AppRunner.dialogTexts().isEmpty(), 5000);

        assertFalse(Session.getInstance().isLogin());
    }
}
