package com.miui.referrer.api;

import android.content.Context;

/**
 * STAND-IN for Xiaomi's GetApps install-referrer API (not served), with the members the AppsFlyer
 * SDK calls. There is no GetApps store here, so a connection reports FEATURE_NOT_SUPPORTED, as the
 * real client does on a device without the store.
 */
public class GetAppsReferrerClient {
    public static final int FEATURE_NOT_SUPPORTED = 2;
    public static final Companion Companion = new Companion();

    private boolean ready;

    GetAppsReferrerClient() {
    }

    public void startConnection(GetAppsReferrerStateListener listener) {
        ready = false;
        listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    public boolean isReady() {
        return ready;
    }

    public GetAppsReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Not connected: no GetApps store on this device");
    }

    public void endConnection() {
        ready = false;
    }

    public static final class Companion {
        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }
}
