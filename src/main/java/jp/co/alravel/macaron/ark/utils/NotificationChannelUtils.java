/*
 * Handles notification setup: reports whether the user allows notifications for the app, builds a
 * high-importance channel without a badge, and registers a channel on Android 8.0 (API 26) and
 * later. createChannel does nothing on older releases, where channels do not exist, and skips a
 * channel whose ID is already registered. buildChannel needs API 26 itself, so callers build a
 * channel only after isOreoOrLater returns true.
 */
package jp.co.alravel.macaron.ark.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

public class NotificationChannelUtils {

  /**
   * 通知許可されているかを返します。
   * OSの通知許可状態を確認します。
   *
   * @param context Context
   * @return 通知許可されていたらtrue、されていなければfalseを返します。
   */
  public static boolean isNotificationEnabled(@NonNull Context context) {
    // The compat manager gives the app-wide setting on every API level, including releases before
    // channels existed.
    NotificationManagerCompat manager = NotificationManagerCompat.from(context);
    return manager.areNotificationsEnabled();
  }

  /**
   * 通知チャンネルを作成します。
   *
   * @param context Context
   * @param notificationChannel 作成済みの通知チャンネル
   */
  public static void createChannel(@NonNull Context context, NotificationChannel notificationChannel) {
    // Channels exist only from API 26, so earlier releases return before the NotificationManager
    // is touched.
    if (!isOreoOrLater()) {
      return;
    }
    NotificationManager manager = getNotificationManager(context);
    // Lookup is by ID only: an existing channel with that ID is kept as it is, even if the passed
    // name, description or importance differ.
    NotificationChannel channel = manager.getNotificationChannel(notificationChannel.getId());
    if (channel != null) {
      // 作成済の場合、何もしない
      return;
    }
    manager.createNotificationChannel(notificationChannel);
  }

  /**
   * 通知マネージャを取得します。
   *
   * @param context Context
   * @return 通知マネージャ
   */
  public static NotificationManager getNotificationManager(Context context) {
    String service = android.content.Context.NOTIFICATION_SERVICE;
    // Cast is needed because getSystemService returns Object for a service name string.
    return (NotificationManager) context.getSystemService(service);
  }

  /**
   * OSがOreo以降かを返します。
   *
   * @return OSがOreo以降であれば true、以前であれば false を返します。
   */
  public static boolean isOreoOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  /**
   * <p>通知チャンネルを構築します。
   *
   * @param id チャンネルID
   * @param name チャンネル名
   * @param description 説明文
   * @return 構築済み通知チャンネル
   */
  @TargetApi(Build.VERSION_CODES.O)
  public static NotificationChannel buildChannel(String id, CharSequence name, String description) {
    // IMPORTANCE_HIGH allows sound and heads-up display; once the channel is created the user, not
    // the app, controls these settings.
    NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    channel.setDescription(description);
    // Turns off the launcher badge for notifications posted to this channel.
    channel.setShowBadge(false);
    return channel;
  }
}
