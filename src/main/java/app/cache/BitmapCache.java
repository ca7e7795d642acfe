/*
 * Holds decoded bitmaps keyed by string in one process-wide cache that is created on demand and
 * weighs each entry by its allocated bytes, not by count. The byte limit is fixed once, when the
 * class loads, from the device's memory class.
 */
package app.cache;

import android.app.ActivityManager;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BitmapCompat;

import collections.SizedCache;
import app.core.ServiceContainer;
import jp.co.alravel.macaron.ark.utils.DebugLog;

public class BitmapCache extends SizedCache<String, Bitmap> {

    public static final String TAG = "l7.a";

    private static BitmapCache instance;

    /**
     * This is read when the class loads, so the service container must already hold a context by
     * then. For example, a memory class of 256 gives 256 * 1024 * 1024 / 8 = 33554432 bytes.
     */
    private static final int memoryClassMb =
        ContextCompat.getSystemService(ServiceContainer.getInstance().getContext(), ActivityManager.class)
            .getMemoryClass();

    // One eighth of the app's memory class, in bytes.
    private static final int maxSize = memoryClassMb * 1024 * 1024 / 8;

    private BitmapCache() {
        super(maxSize);
    }

    /**
     * This builds a fresh cache on the first call and again on the first call after
     * removeInstance.
     */
    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * This drops only the static reference, so the next getInstance starts a new cache.
     */
    public static void removeInstance() {
        DebugLog.debug(TAG, "removeInstance. remove of " + instance);
        instance = null;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // This counts a bitmap's full allocation, which can exceed its visible pixel bytes after
        // reuse.
        return BitmapCompat.getAllocationByteCount(value);
    }
}
