/*
 * Holds the build identity, feature switches and server endpoint paths as public final fields. The
 * constructor stores each argument unchanged in the field of the same name, and no field can
 * change after that.
 */
package app.core;

/**
 * Server and build settings handed to ServiceContainer. Built once by
 * MainApplication.createConfig; the argument order is that of the constructor.
 */
public class ServerConfig {
    /**
     * debug and debugEnabled are separate arguments, and this class does not tie one to the other.
     */
    public final String applicationId;
    public final boolean debug;
    public final String buildType;
    public final String env;
    public final int versionCode;
    public final String versionName;
    public final boolean debugEnabled;
    public final String appName;
    public final boolean logEnabled;
    /**
     * These paths are kept as given; nothing in this class joins them to baseUrl.
     */
    public final String generateSecondAuthCodePath;
    public final String loginPath;
    public final String loginSecondAuthPath;
    public final String marketPath;
    public final boolean sslEnabled;
    public final String baseUrl;
    public final String productType;
    public final String tradePath;

    /**
     * Seventeen positional arguments, with several Strings and booleans next to each other, so a
     * swapped pair still compiles; callers must keep the declared order.
     */
    public ServerConfig(String applicationId, boolean debug, String buildType, String env, int versionCode,
                        String versionName, boolean debugEnabled, String appName, boolean logEnabled,
                        String generateSecondAuthCodePath, String loginPath, String loginSecondAuthPath,
                        String marketPath, boolean sslEnabled, String baseUrl, String productType,
                        String tradePath) {
        this.applicationId = applicationId;
        this.debug = debug;
        this.buildType = buildType;
        this.env = env;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.debugEnabled = debugEnabled;
        this.appName = appName;
        this.logEnabled = logEnabled;
        this.generateSecondAuthCodePath = generateSecondAuthCodePath;
        this.loginPath = loginPath;
        this.loginSecondAuthPath = loginSecondAuthPath;
        this.marketPath = marketPath;
        this.sslEnabled = sslEnabled;
        this.baseUrl = baseUrl;
        this.productType = productType;
        this.tradePath = tradePath;
    }
}
