/*
 * Checks that Google Play services are usable and, if so, asks Firebase Messaging for the current
 * FCM registration token. The token is saved in Property as the current token; when a session is
 * logged in, it is sent together with the stored old token to RegisterDeviceToken.save on a
 * background task. When that task reports success, the new token is stored as the old token, so
 * the next refresh sends it as the previous value. checkPlayServices must pass before any token
 * request is made.
 */
package jp.co.alravel.macaron.ark.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.RegisterDeviceToken;
import jp.co.alravel.macaron.ark.models.Session;

import app.navigation.CancelableTask;

public class GoogleServicesUtils {

    static final String TAG = "GoogleServicesUtils";

    public static boolean checkPlayServices(Activity activity) {
        // Request code given to the error dialog, which uses it when starting the resolution
        // activity.
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            // A user-resolvable error shows the system dialog; any other error only writes a log
            // line. Both paths return false.
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                DebugLog.info(TAG,"This device is not supported google play service.");
            }
            return false;
        }
        return true;
    }

    public static void refreshFcmToken(Activity activity) {
        // Without usable Play services no token is requested and nothing in Property changes.
        if(!checkPlayServices(activity)) {
            return;
        }
        // getToken runs asynchronously; the listener below fires later, on the main thread since
        // no executor is given.
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        String msg;
                        if (!task.isSuccessful()) {
                            msg = "FCM Failed to complete token refresh";
                        } else {
                            // Get new FCM registration token
                            String token = task.getResult();
                            DebugLog.debug(TAG, "FCM Registration token:" + token);
                            // 利用デバイストークンのモデルを更新します
                            Property.setCurrentFcmDeviceToken(token);
                            if (Session.getInstance().isLogin()) {
                                // Passed as the second task argument; the task turns an empty
                                // string here into null before saving.
                                String oldToken = Property.getOldFcmDeviceToken();
                                DebugLog.debug(TAG, "FCM oldFcmDeviceToken=" + oldToken);
                                DebugLog.debug(TAG, "FCM newFcmDeviceToken=" + token);
                                // テーブルに登録します
                                getRegisterDeviceTokenTask().execute(token, oldToken);
                            }
                            msg = "FCM success";
                        }
                        DebugLog.debug(TAG, msg);
                    }
                });
    }

    /** 利用デバイストークンのテーブル登録タスク */
    private static CancelableTask<String, String> getRegisterDeviceTokenTask(){
        // A fresh task instance is built for each refresh; strings[0] is the new token and
        // strings[1] the old one.
        return new CancelableTask<String, String>() {

            @Override
            protected String runInBackground(String[] strings) {
                // An empty old token is sent as null, so save receives either a real previous
                // token or null.
                if ("".equals(strings[1])) {
                    strings[1] = null;
                }
                // テーブルに登録
                RegisterDeviceToken.save(strings[0], strings[1]);

                // Returning the new token hands it to onSuccess, which stores it as the old token.
                return strings[0];
            }

            @Override
            protected void onSuccess(String token) {
                DebugLog.debug(TAG, "getRegisterDeviceTokenTask.onSuccess");
                super.onSuccess(token);
                // Storing it here makes the next refresh pass this token as oldToken.
                Property.setOldFcmDeviceToken(token); // saveの結果に関わらず現在のトークンを保存する
            }
        };
    }


}
