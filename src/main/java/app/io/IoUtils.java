/*
 * Closes a resource while keeping any failure that is already under way as the primary exception.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;

import kotlin.ExceptionsKt;

public final class IoUtils {

    /**
     * A null closeable is skipped. With no pending throwable, a close failure propagates.
     * Otherwise the close failure is attached to throwable as suppressed and is not rethrown.
     */
    public static final void closeSuppressing(Closeable closeable, Throwable throwable) throws IOException {
        if (closeable != null) {
            if (throwable == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable t) {
                    ExceptionsKt.addSuppressed(throwable, t);
                }

            }
        }
    }
}
