/*
 * Routes app-wide events through the process-local LocalBroadcastManager, which is obtained each
 * time from the ServiceContainer's context. A sender wraps an AppEventType and an optional Bundle
 * in an Intent with action "APP_EVENT". Receivers registered with the shared filter get that
 * Intent and read the type back with getAppEventType.
 */
package app.appevent;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.ServiceContainer;

import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.utils.DebugLog;

public class AppEventBroadcaster {
    /**
     * The action here must equal the one sendAppEvent puts on its Intent, or registered receivers
     * never get app events.
     */
    private static final IntentFilter appEventFilter = new IntentFilter("APP_EVENT");

    public static AppEventType getAppEventType(Intent intent) {
        // Returns null when the Intent has no "APP_EVENT_TYPE" extra; the cast assumes the extra
        // was put there by sendAppEvent.
        return (AppEventType) intent.getSerializableExtra("APP_EVENT_TYPE");
    }

    public static void registerReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(ServiceContainer.getInstance().getContext())
                .registerReceiver(receiver, appEventFilter);
    }

    public static void sendAppEvent(AppEventType e, Bundle args) {
        Intent i = new Intent("APP_EVENT");
        i.putExtra("APP_EVENT_TYPE", e);
        // A null args leaves "APP_EVENT_ARGUMENT" off the Intent, so receivers reading that extra
        // get null.
        if (args != null) {
            i.putExtra("APP_EVENT_ARGUMENT", args);
        }
        LocalBroadcastManager.getInstance(ServiceContainer.getInstance().getContext())
                .sendBroadcast(i);
        // Logging happens after sendBroadcast, so the log line does not show whether any receiver
        // was registered.
        DebugLog.debug("AppEvent", "sendAppEvent(" + e.name() + ", " + args + ")");
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(ServiceContainer.getInstance().getContext())
                .unregisterReceiver(receiver);
    }
}
