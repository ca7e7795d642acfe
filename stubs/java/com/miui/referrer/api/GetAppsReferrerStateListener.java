package com.miui.referrer.api;

/**
 * STAND-IN for Xiaomi's GetApps install-referrer API (com.miui.referrer, not served by any
 * registry), which the AppsFlyer SDK links against: the callback of a referrer connection.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
