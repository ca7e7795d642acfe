package app.core;

import android.content.Context;

import java.io.IOException;

import app.init.DatabaseVersionInitializer;
import jp.co.alravel.macaron.ark.models.ResourceFile;

/**
 * The configuration the tests give ServiceContainer: MainApplication's own paths, with the base URL
 * of the stand-in server in place of the real one; and the start tasks the tests repeat.
 */
public final class TestServerConfig {
    private TestServerConfig() {
    }

    public static ServerConfig of(String baseUrl) {
        return new ServerConfig("test", false, "debug", "test", 40, "2.2.4", false, "test", false,
                "tradepull/gw/generateSecondAuthCode", "tradepull/gw/appLogin", "tradepull/gw/loginSecondAuth",
                "marketpull/gw/market", true, baseUrl, "CRYPT_CURRENCY", "tradepull/gw/trade");
    }

    /** What MainApplication.onCreate and the splash's schema task do: one container, the SQL scripts. */
    public static ServiceContainer schema(Context app, String baseUrl) throws IOException {
        ServiceContainer container = ServiceContainer.create(app, of(baseUrl));
        new DatabaseVersionInitializer(app, container.getMarketDaoForSession(), container.getQuoteDaoForSession(), "sql")
                .run(null);
        return container;
    }

    /** The schema, then the splash's resource download from the stand-in. */
    public static ServiceContainer start(Context app, String baseUrl) throws IOException {
        ServiceContainer container = schema(app, baseUrl);
        ResourceFile latest = ResourceFile.getLatest();
        latest.applySqlResources();
        latest.discard();
        return container;
    }
}
