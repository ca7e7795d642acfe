/*
 * Creates the app's notification channel once, as step 1 of a separate migration counter kept in
 * Property, and only on Oreo or later. Each finished step is saved so that later runs skip it.
 */
package app.initializer;

import android.content.Context;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.NotificationChannelUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.libs.initialize.TaskItem;
import app.listener.InitContext;

/**
 * プッシュ通知に必要なデータの変更を行います。
 * 
 */
public class NotificationInitializer extends TaskItem {

    /** バージョン値 */
    private static final int APP_VER = 1;

    @Override
    protected void run(InitContext initContext) {
        // On older systems it returns before reading or saving the version, so the step stays
        // pending and runs on a later call where the check passes.
        if (!NotificationChannelUtils.isOreoOrLater()) {
            return;
        }

        int currentVersion = Property.getNotificationVersion();

        for (int index = currentVersion + 1; index <= APP_VER; index++) {
            String tag = NotificationInitializer.class.getSimpleName();
            DebugLog.debug(tag, "process target " + index);

            switch (index) {
            case 1:
                createNotificationChannel();
                break;
            default:
                DebugLog.debug(tag, "    skip target " + index);
                break;
            }
            Property.setNotificationVersion(index);
            DebugLog.debug(tag, "finish target " + index + " update to current " + index);
        }
    }

    /**
     * Uses the application instance as the Android context. The channel ID and name are read with
     * getString, and the description through StringUtils.getResourceString.
     */
    private void createNotificationChannel() {
        Context context = ArkApplication_.getInstance();
        NotificationChannelUtils.createChannel(context,
                NotificationChannelUtils.buildChannel(
                context.getString(R.string.notification_channel_id),
                context.getString(R.string.notification_channel_name),
                StringUtils.getResourceString(R.string.notification_channel_description)));
    }

    @Override
    public int getVolume() {
        return 0;
    }
}
