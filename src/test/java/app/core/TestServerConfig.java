package app.core;

/**
 * The configuration the tests give ServiceContainer: MainApplication's own paths, with the base URL
 * of the stand-in server in place of the real one.
 */
public final class TestServerConfig {
    private TestServerConfig() {
    }

    public static ServerConfig of(String baseUrl) {
        return new ServerConfig("test", false, "debug", "test", 40, "2.2.4", false, "test", false,
                "tradepull/gw/generateSecondAuthCode", "tradepull/gw/appLogin", "tradepull/gw/loginSecondAuth",
                "marketpull/gw/market", true, baseUrl, "CRYPT_CURRENCY", "tradepull/gw/trade");
    }
}
