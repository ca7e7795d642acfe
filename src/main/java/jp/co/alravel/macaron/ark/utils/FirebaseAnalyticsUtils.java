/*
 * Pushes the account-registration state stored in Property to a Firebase Analytics user property,
 * sending "true" or "false". The property key comes from a string resource.
 */
package jp.co.alravel.macaron.ark.utils;

import com.dmm.DMMBitcoin.R;

import app.core.MainApplication;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.models.Property;

public class FirebaseAnalyticsUtils {

  /**
   * 口座登録状態をFirebaseAnalyticsユーザプロパティに同期します。
   */
  public static void syncOpenAccountProperty() {
    MainApplication app = ArkApplication_.getInstance();
    String key = app.getString(R.string.firebase_user_property_open_account);
    boolean registrationAccount;
    // Until the flag is set (tutorial completed) the stored registration state is not read, and
    // false is reported.
    if (ArkApplication_.getInstance().getFlag()) {
      registrationAccount = Property.isFirebaseUserPropertyRegistrationAccount();
    } else {
      registrationAccount = false;
    }
    // The boolean is sent as the text "true" or "false", and the same key and value are written to
    // the debug log.
    app.getAnalytics().setUserProperty(key, String.valueOf(registrationAccount));
    DebugLog.debug("FirebaseAnalyticsUtils", key + ":" + String.valueOf(registrationAccount));
  }

  /**
   * 口座登録状態を保存し、FirebaseAnalyticsユーザプロパティに同期します。
   * @param isFirebaseUserPropertyRegistrationAccount FirebaseAnalyticsユーザプロパティに設定する口座登録状態
   */
  public static void setAndSyncOpenAccountProperty(boolean isFirebaseUserPropertyRegistrationAccount) {
    // The value is stored before syncing because syncOpenAccountProperty reads it back from
    // Property. While the flag is unset, the stored value is kept but false is still sent.
    Property.setFirebaseUserPropertyRegistrationAccount(isFirebaseUserPropertyRegistrationAccount);
    syncOpenAccountProperty();
  }
}
