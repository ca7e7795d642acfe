package com.miui.referrer.api;

/**
 * STAND-IN for Xiaomi's GetApps install-referrer API (not served): the referrer details. The
 * stand-in client never connects, so no instance is ever handed out; these are the members the
 * AppsFlyer SDK reads.
 */
public class GetAppsReferrerDetails {
    private final String installReferrer;
    private final String installVersion;
    private final long clickSeconds, clickServerSeconds, beginSeconds, beginServerSeconds;

    GetAppsReferrerDetails(String installReferrer, String installVersion, long clickSeconds,
                           long clickServerSeconds, long beginSeconds, long beginServerSeconds) {
        this.installReferrer = installReferrer;
        this.installVersion = installVersion;
        this.clickSeconds = clickSeconds;
        this.clickServerSeconds = clickServerSeconds;
        this.beginSeconds = beginSeconds;
        this.beginServerSeconds = beginServerSeconds;
    }

    public String getInstallReferrer() { return installReferrer; }

    public String getInstallVersion() { return installVersion; }

    public long getReferrerClickTimestampSeconds() { return clickSeconds; }

    public long getReferrerClickTimestampServerSeconds() { return clickServerSeconds; }

    public long getInstallBeginTimestampSeconds() { return beginSeconds; }

    public long getInstallBeginTimestampServerSeconds() { return beginServerSeconds; }
}
