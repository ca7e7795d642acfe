/*
 * Receives Firebase Cloud Messaging pushes and token updates. Each incoming message is offered
 * first to AppsFlyer uninstall tracking and then to Repro. If neither takes it, a
 * notification-payload message is shown from its title and body, and a data-only message is shown
 * from its payload map. Both paths share one builder whose sound and vibration depend on the
 * ringer mode and saved settings. A tap on either kind opens SplashActivity_, and new tokens are
 * forwarded to Repro and AppsFlyer.
 */
package jp.co.alravel.macaron.ark.firebase;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dmm.DMMBitcoin.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.core.ServiceContainer;

import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.SplashActivity_;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.MapUtils;
import jp.co.alravel.macaron.ark.utils.NotificationChannelUtils;

import analytics2.AppsFlyerUtils;
import app.repro.ReproUtils;

/**
 * 通知PUSHメッセージ受信サービス
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * 通知ビルダーを生成します
     * @return ビルダー
     */
    private NotificationCompat.Builder createNotificationBuilder() {
        // Posts on the channel whose id comes from resources, with high priority and auto-cancel
        // so a tap removes the notification. Title, text and intent are set by the callers.
        return new NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                .setSmallIcon(R.mipmap.ico_push)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.push_notification_color))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setDefaults(getNotificationDefaults());
    }

    /**
     * 通知音、バイブレーションを設定します
     */
    private int getNotificationDefaults(){
        // Starts from 0, so a ringer mode outside the three cases, or settings that are all off,
        // gives neither sound nor vibration.
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int defaults = 0;
        //マナーモード
        switch(audioManager.getRingerMode()){
            case AudioManager.RINGER_MODE_NORMAL:
                if (Property.isPushReceiveNormalModeSound()) {
                    defaults |= Notification.DEFAULT_SOUND;
                }
                if (Property.isPushReceiveNormalModeVibration()) {
                    defaults |=  Notification.DEFAULT_VIBRATE;
                }
                break;
            case  AudioManager.RINGER_MODE_VIBRATE:
                if (Property.isPushReceiveMannerModeSound()) {
                    defaults |= Notification.DEFAULT_SOUND;
                }
                if (Property.isPushReceiveMannerModeVibration()) {
                    defaults |= Notification.DEFAULT_VIBRATE;
                }
                break;
            case AudioManager.RINGER_MODE_SILENT:
                if (Property.isPushReceiveSilentModeSound()) {
                    defaults |= Notification.DEFAULT_SOUND;
                }
                if (Property.isPushReceiveSilentModeVibration()) {
                    defaults |= Notification.DEFAULT_VIBRATE;
                }
                break;
        }

        return defaults;
    }

    /**
     * 通知を表示する
     * @param onMessageData プッシュ通知の対象データ
     */
    private void showNotification(RemoteMessage onMessageData) {
        //[FCM]通知タイトル、内容を取得
        RemoteMessage.Notification notification = onMessageData.getNotification();
        // Reached only when getNotification() is non-null, but the title or body can still be null
        // and are passed on as they are.
        final String title = notification.getTitle();
        final String message = notification.getBody();
        // The current time cast to int serves as both the notification id and the PendingIntent
        // request code, so pushes that arrive at different times get separate notifications.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                AppUtils2.createLauncherIntent(this, SplashActivity_.class),
                AppUtils2.getPendingIntentFlags());
        //ビルダーを生成し通知を作成
        NotificationCompat.Builder builder = createNotificationBuilder()
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setContentIntent(pendingIntent);
        NotificationChannelUtils.getNotificationManager(this).notify(notificationId, builder.build());
    }

    /**
     * Notification Payloadを含まないメッセージの通知（data message）
     * @param onMessageData プッシュ通知対象データ
     */
    private void showDataNotification(RemoteMessage onMessageData) {
        // 画面表示するための情報をペイロードから取得
        Map<String, String> payloadMap = onMessageData.getData();
        // A missing title or message falls back to an empty string, and a missing ticker falls
        // back to the message.
        String title = MapUtils.getOrDefault(payloadMap, "title", "");
        String message = MapUtils.getOrDefault(payloadMap, "message", "");
        String ticker = MapUtils.getOrDefault(payloadMap, "ticker", message);
        // The id comes from the payload and defaults to 0, so pushes sharing an id replace one
        // another. A non-numeric value throws NumberFormatException, which onMessageReceived
        // catches and logs.
        long notificationId = Long.parseLong(MapUtils.getOrDefault(payloadMap, "notificationId", "0"));
        Intent intent = AppUtils2.createLauncherIntent(this, SplashActivity_.class);
        // The request code comes from the time and is separate from the payload's notification id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                AppUtils2.getPendingIntentFlags());

        NotificationCompat.Builder builder = createNotificationBuilder()
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(ticker)
                .setContentIntent(pendingIntent);
        // The cast keeps only the low 32 bits of the long id.
        NotificationChannelUtils.getNotificationManager(this).notify((int) notificationId, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage onMessageData) {
        // Any exception, whether from preprocessing or from building the notification, is logged
        // here instead of leaving the callback.
        try {
            super.onMessageReceived(onMessageData);
            DebugLog.debug("FCM", "onMessageReceived from:" + onMessageData.getFrom());

            // AppsFlyerの前処理
            if (AppsFlyerUtils.hasUninstallTracking(onMessageData)) {
                DebugLog.debug("FCM", "onMessageReceived skip because pre processed by AppsFlyer uninstall tracking notification.");
                return;
            }

            // Reproの前処理
            if (ReproUtils.preProcessPushNotification(this, onMessageData)) {
                // A true result from Repro's preprocessing stops handling here, so the app posts
                // no notification of its own.
                DebugLog.debug("FCM", "onMessageReceived skip because pre processed by Repro.");
                return;
            }

            //通知内容を表示
            // メッセージが "notification" ペイロードか "data" ペイロードのどちらかを見極める
            if (onMessageData.getNotification() != null) {
                // A message that carries both kinds of payload takes this path, so its data map is
                // never read.
                showNotification(onMessageData);
            } else {
                // Notification Payloadを含まないメッセージの通知
                showDataNotification(onMessageData);
            }
        } catch (Exception ex) {
            DebugLog.errorWithThrowable("FCM", "onMessageReceived error occurred", ex);
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is forwarded to Repro and then to AppsFlyer with the context held by
        // ServiceContainer.
        super.onNewToken(token);
        DebugLog.debug("FCM", "onNewToken token:" + token);

        // Reproの処理を設定
        ReproUtils.setPushRegistrationId(token);

        // aapsflyerの処理を設定
        AppsFlyerUtils.updateUninstallToken(ServiceContainer.getInstance().getContext(), token);
    }

}
