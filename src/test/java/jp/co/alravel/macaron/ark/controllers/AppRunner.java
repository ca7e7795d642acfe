package jp.co.alravel.macaron.ark.controllers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric the way Android does: activities are created from the intents
 * the app starts, and the main looper runs while background work (HTTP to the stand-in) goes on.
 */
public final class AppRunner {

    private static final List<ActivityController<?>> CONTROLLERS = new ArrayList<>();

    private AppRunner() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Intent launcherIntent(Uri data) {
        Intent intent = new Intent(data == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW, data)
                .setClass(app(), LauncherActivity.class);
        if (data == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return intent;
    }

    /** Launcher, then the splash (initialisation against the stand-in), then the home screen. */
    public static MainActivity_ startToHome(Intent launch) throws InterruptedException {
        newProcess();
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        open(SplashActivity_.class, 5000);
        return open(MainActivity_.class, 60000);
    }

    /**
     * Robolectric makes a new application and main looper for each test, but statics outlive it:
     * androidx's LocalBroadcastManager (with the old activities' receivers) and the installed
     * ResourceFile (a start would skip the stand-in's master-data update), the time of the last tap
     * AppUtils2 let through (Robolectric's clock starts again at each test); the last test's screens,
     * stopped here so that their pollers end, and whose late replies run now, not in the next start;
     * and an AsyncTask of the last test that ends now posts its result to its destroyed screen. Each
     * start is a new process.
     */
    public static void newProcess() throws InterruptedException {
        for (int i = CONTROLLERS.size() - 1; i >= 0; i--) {
            CONTROLLERS.get(i).pause().stop(); // the screens' pollers stop, so none posts into the next test's start
        }
        CONTROLLERS.clear();
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 150 && tasks.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
        try {
            java.lang.reflect.Field results = android.os.AsyncTask.class.getDeclaredField("sHandler");
            results.setAccessible(true);
            if (results.get(null) != null) {
                ((android.os.Handler) results.get(null)).removeCallbacksAndMessages(null);
            }
            java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class
                    .getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            java.lang.reflect.Field resource = jp.co.alravel.macaron.ark.models.ResourceFile.class.getDeclaredField("instance");
            resource.setAccessible(true);
            resource.set(null, null);
            java.lang.reflect.Field lastTap = jp.co.alravel.macaron.ark.utils.AppUtils2.class.getDeclaredField("lastTaskTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Thread.sleep(200);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException late) {
            // a late reply of the last test, shown on its stopped screen; nothing of the next test
        }
    }

    /** From the home screen: the login screen, ID and password, the terms on first login; waits for the session. */
    public static MainActivity_ startLoggedIn(String id, String password) throws InterruptedException {
        return logInFromHome(startToHome(launcherIntent(null)), id, password);
    }

    /** On a home screen already shown: the login screen, ID and password, the terms on first login; waits for the session. */
    public static MainActivity_ logInFromHome(MainActivity_ main, String id, String password) throws InterruptedException {
        tap(main.findViewById(com.dmm.DMMBitcoin.R.id.home_login_button));
        ScreenContainerPortActivity_ login = open(ScreenContainerPortActivity_.class, 5000);
        ((TextView) login.findViewById(com.dmm.DMMBitcoin.R.id.login_edit_text)).setText(id);
        ((TextView) login.findViewById(com.dmm.DMMBitcoin.R.id.password_edit_text)).setText(password);
        tap(login.findViewById(com.dmm.DMMBitcoin.R.id.login_button));
        waitFor(() -> jp.co.alravel.macaron.ark.models.Session.getInstance().isLogin() || dialogShows("Agree"), 20000);
        if (dialogShows("Agree")) {
            clickInDialogs("Agree");
        }
        waitFor(() -> jp.co.alravel.macaron.ark.models.Session.getInstance().isLogin(), 20000);
        closeCompulsorilyInformation(login);
        // lets the home screen's tap lock (released by a delayed post) end
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return main;
    }

    /** Waits for the app to start an activity of this class, then creates and resumes it. */
    public static <T extends Activity> T open(Class<T> type, long timeoutMs) throws InterruptedException {
        Intent intent = nextStarted(type, timeoutMs);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.add(controller);
        T activity = controller.get();
        idle();
        return activity;
    }

    public static Intent nextStarted(Class<? extends Activity> type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in " + timeoutMs + " ms");
    }

    /** Runs the main looper; activities that finished are then destroyed, as Android does. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : new ArrayList<>(CONTROLLERS)) {
            if (controller.get().isFinishing()) {
                CONTROLLERS.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || dialog.getWindow() == null ? new ArrayList<>() : visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Clicks the view that shows this text (or its nearest clickable parent). */
    public static void clickText(View root, String text) {
        clickText(root, text, false);
    }

    /** Clicks the view that shows this text (or its nearest clickable parent); as a finger: only if it is shown with a height. */
    public static void clickText(View root, String text, boolean asFinger) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\": " + visibleTexts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (asFinger) {
            assertReachable(view);
        }
        view.performClick();
        // lets animations (drawer cells open and close) run to their end
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Taps the view as a finger does: scrolled into sight first, then only if it and each parent are shown with a width and a height. */
    public static void tap(View view) {
        assertReachable(view);
        view.performClick();
        // lets animations run to their end
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Taps the view with this id under the root, as a finger does. */
    public static void tap(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        }
        tap(view);
    }

    /**
     * Scrolls the view into sight as a user does (each scrolling parent brings it on screen), then fails unless
     * it and each of its parents are shown with a width and a height above 0.
     */
    public static void assertReachable(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        for (View p = view; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE || p.getWidth() <= 0 || p.getHeight() <= 0) {
                throw new AssertionError(name(view) + " cannot be reached: " + name(p) + " is " + p.getWidth() + "x"
                        + p.getHeight() + (p.getVisibility() == View.VISIBLE ? "" : ", not visible"));
            }
        }
    }

    private static String name(View v) {
        String id = "";
        try {
            id = v.getId() == View.NO_ID ? "" : " " + v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = " #" + v.getId();
        }
        return v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
    }

    /** Clicks the text in the newest shown dialog that has it. */
    public static void clickInDialogs(String text) {
        clickInDialogs(text, false);
    }

    /** Clicks the text in the newest shown dialog that has it; as a finger: see {@link #assertReachable}. */
    public static void clickInDialogs(String text, boolean asFinger) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                clickText(dialog.getWindow().getDecorView(), text, asFinger);
                return;
            }
        }
        throw new AssertionError("no shown dialog has \"" + text + "\"");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True when a shown dialog shows the text. */
    public static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** A browser on the device, so that the app's ACTION_VIEW of a web address resolves. */
    public static void installBrowser() {
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, web);
    }

    /** The web address of the next ACTION_VIEW the app starts (within 20 s: many ask the server first). */
    public static String openedUrl() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                return next.getDataString();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no web address was opened");
    }

    /** The decor view of the dialog shown last. */
    public static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /**
     * The end of a login: the login screen closes, and the compulsory notices that the app then lists (the
     * stand-in's forced notice, until the account opens it) are closed unread as a user may.
     */
    public static void closeCompulsorilyInformation(Activity login) throws InterruptedException {
        waitFor(login::isFinishing, 20000);
        Intent next = shadowOf(app()).peekNextStartedActivity();
        if (next != null && next.hasExtra("screenContainerArgs") && ((app.screen2.ScreenContainerArgs) next
                .getParcelableExtra("screenContainerArgs")).getChildClass() == app.login.CompulsorilyInformationListScreenFragment.class) {
            Activity list = open(ScreenContainerPortActivity_.class, 5000);
            clickText(list.findViewById(com.dmm.DMMBitcoin.R.id.navigation_close), "X");
            waitFor(list::isFinishing, 5000);
        }
    }

    /**
     * Checks that the texts on screen under the view can be read: each is drawn at 9 px or more, breaks
     * its lines only after a space or a slash, and lies clear of every other text; returns their places.
     */
    public static List<android.graphics.Rect> assertLegible(View view, List<android.graphics.Rect> seen) {
        android.graphics.Rect r = new android.graphics.Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(r)) {
            return seen;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            TextView t = (TextView) view;
            String text = t.getText().toString();
            if (t.getTextSize() < 9) {
                throw new AssertionError("\"" + text + "\" is drawn at " + t.getTextSize() + " px");
            }
            for (int i = 0; t.getLayout() != null && i < t.getLayout().getLineCount() - 1; i++) {
                if (" /".indexOf(text.charAt(t.getLayout().getLineEnd(i) - 1)) < 0) {
                    throw new AssertionError("\"" + text + "\" breaks inside a word");
                }
            }
            for (android.graphics.Rect other : seen) {
                if (android.graphics.Rect.intersects(r, other)) {
                    throw new AssertionError("\"" + text + "\" at " + r + " overlaps another text at " + other);
                }
            }
            seen.add(r);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertLegible(((ViewGroup) view).getChildAt(i), seen);
        }
        return seen;
    }
}
