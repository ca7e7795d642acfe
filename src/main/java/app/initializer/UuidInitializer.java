/*
 * Gives the install a random UUID the first time it runs; isEmpty treats both null and empty as
 * missing, and a stored UUID is never replaced.
 */
package app.initializer;

import android.text.TextUtils;

import java.util.UUID;

import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.libs.initialize.TaskItem;
import app.listener.InitContext;

/**
 * UUIDの初期化処理を行います。
 *
 */
public class UuidInitializer extends TaskItem {

    @Override
    protected void run(InitContext initContext) {
        if (TextUtils.isEmpty(Property.getUuid())) {
            Property.setUuid(UUID.randomUUID().toString());
        }
    }

    @Override
    public int getVolume() {
        return 0;
    }
}
