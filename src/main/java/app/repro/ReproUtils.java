/*
 * Static wrapper around the Repro SDK covering setup, push-message screening, user profile values
 * and event tracking, with each call logged through DebugLog. init opts in, calls Repro.setup with
 * the token from resources and attaches a tracker to ScreenEventDispatcher. The other methods pass
 * their values straight to Repro.
 */
package app.repro;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.dmm.DMMBitcoin.R;
import com.google.firebase.messaging.RemoteMessage;

import io.repro.android.Repro;

import java.util.Map;

import app.core.ServiceContainer;
import app.navigator.ScreenEventDispatcher;
import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.MiscUtils;

/**
 * Repro SDK の Repro クラスに対してパラメーター設定を行うクラス。
 */
public class ReproUtils {

    // <editor-fold desc="List of Methods">

    /**
     * SDKの初期化処理を行う.
     */
    public static void init(Application application) {
        Repro.optIn(true);
        // フォアグラウンド遷移時のアプリ内メッセージを無効化
        disableInAppMessages();
        String token = application.getString(R.string.repro_sdk_token);
        // The log line masks the SDK token and prints only the device ID.
        DebugLog.debug("ReproUtils", "init" + " "
                + "sdkToken=****" + " "
                + "deviceToken=" + Repro.getDeviceID());
        Repro.setup(application, token);
        // プッシュ通知を有効化
        Repro.enablePushNotification();
        // Repro Event Tracker を追加
        ScreenEventDispatcher.getInstance().addListener(new ReproEventTracker());
    }

    public static void enableInAppMessages(AppCompatActivity activity) {
        Repro.enableInAppMessagesOnForegroundTransition(activity);
    }

    public static void disableInAppMessages() {
        Repro.disableInAppMessagesOnForegroundTransition();
    }

    public static void setPushRegistrationId(String registrationId) {
        Repro.setPushRegistrationID(registrationId);
    }

    /**
     * Returns true when the app should ignore the message, because the SDK handles it itself or it
     * was already received. Returns false after marking it received, leaving the message to the
     * caller, and a repeat delivery is then caught by the second check.
     */
    public static boolean preProcessPushNotification(Context context, RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();

        if (!Repro.applicationShouldHandlePushNotification(context, data)) {
            // Check if Repro SDK should handle this message
            // Push notification for push tracking will be handled by SDK automatically
            DebugLog.debug("ReproUtils", "preProcessReproMessage."
                    + " Ignore push notification:"
                    + " it will be handled by SDK: " + data.toString());

            return true;
        }

        if (Repro.isAlreadyReceivedPushNotification(context, data)) {
            DebugLog.debug("ReproUtils", "preProcessReproMessage."
                    + " Ignore push notification:"
                    + " it is already received: " + data.toString());
            return true;
        }

        DebugLog.debug("ReproUtils", "preProcessReproMessage."
                + " Mark push notification as received: " + data.toString());
        Repro.markPushNotificationReceived(context, data);

        return false;
    }
    // </editor-fold>

    // <editor-fold desc="User Profile">

    public static void setUserId(String userId) {
        Repro.setUserID(userId);
        DebugLog.debug("ReproUtils",
                String.format("setUserID(%s)", userId));
    }

    public static void setUserProfileString(String propertyName, String value) {
        Repro.setStringUserProfile(propertyName, value);
        DebugLog.debug("ReproUtils",
                String.format("setStringUserProfile(%s, %s)", propertyName, value));
    }

    /**
     * Maps a notification group name, matched against the marketing resource strings, to its
     * profile string; a name equal to the campaign string yields the campaign profile string. Any
     * other name, including one differing only in case, throws IllegalArgumentException, and a
     * null name throws NullPointerException at equals.
     */
    public static String getNotificationGroupProfileString(String name) {
        int resId;
        if (name.equals(getStringRes(R.string.marketing_notification_group_campaign))) {
            resId = R.string.repro_profile_notification_group_campaign;
        } else if (name.equals(getStringRes(R.string.marketing_notification_group_none))) {
            resId = R.string.repro_profile_notification_group_none;
        } else {
            throw new IllegalArgumentException(name);
        }

        return getStringRes(resId);
    }

    static String getAppModeLabel() {
        ServiceContainer serviceContainer = ServiceContainer.getInstance();
        AppMode property = Property.getAppMode();
        // Uses the app mode's enum label with the "narrow" suffix, read through the
        // ServiceContainer's context.
        return ResourceUtils.getEnumStringWithSuffix(serviceContainer.getContext(), property, "narrow");
    }

    static String getStringRes(int resId) {
        // Resolves through the application instance, so callers need no context of their own.
        return ArkApplication_.getInstance().getString(resId);
    }

    static String toYesNo(boolean value) {
        return (value) ? "yes" : "no";
    }

    // </editor-fold>

    public static void track(String name) {
        Repro.track(name);
        DebugLog.debug("ReproUtils", String.format("track(%s)", name));
    }

    public static void trackWithProperties(String name, Map<String, Object> arguments) {
        // arguments is sent unchanged and logged through MiscUtils.encodeMap.
        Repro.track(name, arguments);
        DebugLog.debug("ReproUtils", String.format("track(%s, %s)", name, MiscUtils.encodeMap(arguments)));
    }
}
