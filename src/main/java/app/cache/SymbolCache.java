/*
 * Keeps a process-wide LRU cache of symbols keyed by string, created on first use. Building the
 * cache registers a listener with the session state. That listener's onClear drops the singleton,
 * so the next getInstance builds an empty cache and registers again.
 */
package app.cache;

import android.util.LruCache;

import app.core.ServiceContainer;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.DebugLog;

public class SymbolCache extends LruCache<String, Symbol> {

    public static final String TAG = "l7.e";

    private static SymbolCache instance;

    private SymbolCache() {
        // Capacity counts entries because sizeOf is not overridden, so the cache holds at most 20
        // symbols.
        super(20);
        ServiceContainer.getInstance().getSessionState().addListener(new SymbolCacheListener());
    }

    static void clearInstance() {
        SymbolCache.removeInstance();
    }

    public static SymbolCache getInstance() {
        if (instance == null) {
            instance = new SymbolCache();
        }
        return instance;
    }

    private static void removeInstance() {
        DebugLog.debug(TAG, "removeInstance. remove of " + instance);
        instance = null;
    }

    private static class SymbolCacheListener implements CacheListener {

        @Override
        public void onClear() {
            // Only the static reference is cleared, and the old cache object is left to garbage
            // collection.
            SymbolCache.clearInstance();
        }

        @Override
        public String getKey() {
            return SymbolCache.TAG;
        }

    }
}
