/*
 * Reads values from a Bundle that may be null, with a generic return type. Only getSerializable
 * checks the stored value's type.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Typed reads from a Bundle (null bundle gives null).
 */
public final class BundleHelper {

    private BundleHelper() {
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
        // The generic cast is not checked at runtime here, so a value of the wrong type fails with
        // ClassCastException where the caller uses it.
        return bundle == null ? null : (T) bundle.getParcelable(key);
    }

    @SuppressWarnings("deprecation")
    public static <T extends Serializable> T getSerializable(Bundle bundle, String key, Class<T> clazz) {
        if (bundle == null) {
            return null;
        }
        Serializable value = bundle.getSerializable(key);
        // A missing key and a value of another class both give null, because isInstance(null) is
        // false.
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }
}
