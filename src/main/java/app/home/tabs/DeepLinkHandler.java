/*
 * Turns deep-link URIs into screen navigation. A URI must carry an action query parameter, and
 * only the action open is acted on. Its screen parameter picks the target: EX mode, the default of
 * handle, supports register, login, rate and chart, while other modes support only register and
 * login. Register opens the account-opening page for the current theme, login shows the login
 * screen, and rate and chart go through navigateToWithBundle.
 */
package app.home.tabs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.alravel.macaron.ark.controllers.chart.ChartScreenFragment;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.UrlUtils;

public class DeepLinkHandler {
    private static final String LOG_TAG = "DeepLinkHandler";


    public static boolean hasAction(Uri uri) {
        return (uri != null) && (uri.getQueryParameter("action") != null);
    }

    /**
     * Unknown or missing screen names do nothing. Example: ?action=open&screen=chart&productId=X
     * resolves symbol X and navigates to Chart1 with its cooperation arguments. Without productId,
     * chart navigates with null arguments, as rate always does.
     */
    private static void openScreenInExMode(Context context, Uri uri) {
        String screenName = uri.getQueryParameter("screen");
        if (screenName == null) {
            return;
        }

        Screen screen;
        Bundle chartArgs = null;

        switch (screenName) {
            case "register":


                String url = UrlUtils.getUrlForCurrentTheme(context, "open_account_from_drawer");
                ScreenNavigator2.openScreenWithTag(context, Screen.OpenAccount, url);
                return;
            case "login":
                // The cast requires the context to be an AppCompatActivity; any other context
                // fails here with a ClassCastException.
                ScreenNavigator2.showScreen((AppCompatActivity) context, Screen.Login, null);
                return;
            case "rate":
                screen = Screen.Rate;
                break;
            case "chart":
                String name = uri.getQueryParameter("productId");
                if (name != null) {
                    Symbol symbol = Symbol.findByCode(name);
                    chartArgs = ChartScreenFragment.makeScreenCooperationArgument(symbol);
                }
                screen = Screen.Chart1;
                break;
            default:
                return;
        }

        ScreenNavigator2.navigateToWithBundle(screen, chartArgs);
    }

    public static void handle(Context context, Uri uri) {
        handleWithMode(context, uri, AppMode.EX);
    }

    public static void handleWithMode(Context context, Uri uri,
        AppMode appMode) {

        // A null URI, or one without an action parameter, is logged and ignored.
        if (!hasAction(uri)) {
            DebugLog.warn(LOG_TAG, "unknown or parse failed. uri=" + uri);
            return;
        } else {
            DebugLog.debug(LOG_TAG, "uri=" + uri);
        }

        String action = uri.getQueryParameter("action");
        if (action == null) {
            return;
        }

        // Actions other than open fall through without effect.
        switch (action) {
            case "open":
                if (appMode == AppMode.EX) {
                    openScreenInExMode(context, uri);
                } else {
                    openScreenInOtherMode(context, uri);
                }

                break;
        }
    }

    /**
     * Handles register and login the same way as EX mode; rate, chart and unknown names are
     * ignored.
     */
    private static void openScreenInOtherMode(Context context, Uri uri) {
        String screenName = uri.getQueryParameter("screen");
        if (screenName == null) {
            return;
        }

        switch (screenName) {
            case "register":

                String url = UrlUtils.getUrlForCurrentTheme(context, "open_account_from_drawer");
                ScreenNavigator2.openScreenWithTag(context, Screen.OpenAccount, url);
                break;
            case "login":
                ScreenNavigator2.showScreen((AppCompatActivity) context, Screen.Login, null);
                break;
        }
    }


}
