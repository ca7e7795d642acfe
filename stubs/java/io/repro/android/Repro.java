package io.repro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN for the Repro SDK (io.repro:repro-android-sdk, not served by any registry): the static
 * members the app calls. It keeps in memory what the app hands over (setup, user ID and profile,
 * push token, tracked events) and never talks to a server. Messages whose data has a key starting
 * with "rpr_" are Repro's own; all others are the app's to show.
 */
public final class Repro {
    private static final String deviceId = UUID.randomUUID().toString();
    private static boolean optedIn, setUp, pushEnabled, inAppMessagesOnForeground;
    private static String token, userId, pushRegistrationId;
    private static final Map<String, String> profile = new HashMap<>();
    private static final List<String> tracked = new ArrayList<>();
    private static final Set<Map<String, String>> receivedPushes = new HashSet<>();

    private Repro() {
    }

    public static synchronized void optIn(boolean value) { optedIn = value; }

    public static synchronized void setup(Application application, String sdkToken) { setUp = true; token = sdkToken; }

    public static String getDeviceID() { return deviceId; }

    public static synchronized void enablePushNotification() { pushEnabled = true; }

    public static synchronized void enableInAppMessagesOnForegroundTransition(Activity activity) { inAppMessagesOnForeground = true; }

    public static synchronized void disableInAppMessagesOnForegroundTransition() { inAppMessagesOnForeground = false; }

    public static synchronized void setPushRegistrationID(String id) { pushRegistrationId = id; }

    public static boolean applicationShouldHandlePushNotification(Context context, Map<String, String> data) {
        for (String key : data.keySet()) {
            if (key.startsWith("rpr_")) {
                return false;
            }
        }
        return true;
    }

    public static synchronized boolean isAlreadyReceivedPushNotification(Context context, Map<String, String> data) {
        return receivedPushes.contains(data);
    }

    public static synchronized void markPushNotificationReceived(Context context, Map<String, String> data) {
        receivedPushes.add(new HashMap<>(data));
    }

    public static synchronized void setUserID(String id) { userId = id; }

    public static synchronized void setStringUserProfile(String name, String value) { profile.put(name, value); }

    public static synchronized void track(String name) { tracked.add(name); }

    public static synchronized void track(String name, Map<String, Object> properties) { tracked.add(name + " " + properties); }

    /** What the app has tracked so far (names, with their properties when given). */
    public static synchronized List<String> getTrackedEvents() { return Collections.unmodifiableList(new ArrayList<>(tracked)); }

    public static synchronized String getUserID() { return userId; }

    public static synchronized String getPushRegistrationID() { return pushRegistrationId; }

    public static synchronized Map<String, String> getStringUserProfile() { return new HashMap<>(profile); }
}
