/*
 * Static helpers around the AppsFlyer SDK. initAppsFlyer configures and starts the SDK and
 * subscribes AppsFlyerEventTracker to screen events. That tracker then calls back into trackEvent
 * and setUserId. Every event goes through trackEventWithParams, which logs to the SDK using the
 * application singleton as context. Uninstall tracking is handled by a separate pair: detecting
 * the push message and updating the token.
 */
package analytics2;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dmm.DMMBitcoin.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.utils.MiscUtils;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.MapUtils;

import app.navigator.ScreenEventDispatcher;

/**
 * AppsFlyerイベントトラッキング。
 */
public final class AppsFlyerUtils {

    private static final String TAG = "AppsFlyerUtils";

    /**
     * Resolves resources through the application singleton, so callers such as the event tracker
     * need no Context of their own.
     */
    static String getStringById(int id) {
        return ArkApplication_.getInstance().getString(id);
    }

    /**
     * AppsFlyer を初期化する
     * @param app app
     */
    public static void initAppsFlyer(Application app) {
        // The dev key comes from resources. The conversion listener only writes debug logs and
        // changes no state.
        AppsFlyerLib.getInstance().init(app.getString(R.string.apps_flyer_dev_key),
                new AppsFlyerConversionListener() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> mp) {
                        if (mp != null) {
                            DebugLog.debug(TAG, mp.toString());
                            DebugLog.debug(TAG, mp.keySet().toString());
                            DebugLog.debug(TAG, mp.values().toString());
                        }
                    }

                    @Override
                    public void onConversionDataFail(String str) {
                        if (str != null) {
                            DebugLog.debug(TAG, str);
                        }
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> data) {
                        if (data != null) {
                            DebugLog.debug(TAG, data.toString());
                            DebugLog.debug(TAG, data.keySet().toString());
                            DebugLog.debug(TAG, data.values().toString());
                        }
                    }

                    @Override
                    public void onAttributionFailure(String str) {
                        if (str != null) {
                            DebugLog.debug(TAG, str);
                        }
                    }
                }, app.getApplicationContext());

        // IMEI and Android ID collection are switched off after init and before start, so the
        // settings apply from the first session.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);

        // set subscriber
        ScreenEventDispatcher.getInstance().addListener(new AppsFlyerEventTracker());

        // start must come after init; the SDK is configured by then.
        AppsFlyerLib.getInstance().start(app);
    }

    /**
     * メッセージがアンインストール計測用か判定する。
     * @param message RemoteMessageクラス
     * @return true: アンインストール計測用メッセージ、ほか：false
     */
    public static boolean hasUninstallTracking(RemoteMessage message) {
        // A missing key defaults to "", which gives false. Any non-empty value gives true, so a
        // message whose data maps the key to "1" counts as uninstall tracking.
        return !MapUtils.getOrDefault(message.getData(), "af-uinstall-tracking", "").isEmpty();
    }

    /**
     * 設定したいユーザIDを設定します。
     *
     * @param key ユーザID
     */
    public static void setUserId(String key) {
        AppsFlyerLib.getInstance().setCustomerUserId(key);
        DebugLog.debug(TAG, String.format("setUserID(%s)", key));
    }

    /**
     * イベントを計測します。
     *
     * @param key イベント名
     */
    public static void trackEvent(String key) {
        // Passing null params logs an event with no attributes.
        trackEventWithParams(key, null);
    }

    /**
     * イベント計測とパラメータ付属
     *
     * @param key    イベント名
     * @param params パラメータ
     */
    public static void trackEventWithParams(String key, Map<String, Object> params) {
        // Any exception from the SDK is caught and logged as an error, so a tracking failure never
        // reaches the caller. The success debug line is written only when logEvent returns
        // normally.
        try {
            AppsFlyerLib.getInstance().logEvent(
                    ArkApplication_.getInstance(), key, params);
            DebugLog.debug(TAG, String.format("track(%s, %s)", key, MiscUtils.encodeMap(params)));
        } catch (Exception e) {
            DebugLog.error(TAG, String.format("track(%s, %s) error", key, MiscUtils.encodeMap(params)));
        }
    }

    /**
     * The token is passed straight to the SDK, with no check or logging here.
     */
    public static void updateUninstallToken(Context context, String token) {
        // アプリアンインストール判定の情報をAppsFlyerへ送信する
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
    }
}
