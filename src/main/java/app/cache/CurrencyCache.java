/*
 * Keeps a process-wide LRU cache of currencies keyed by string, created on first use. Building the
 * cache registers a listener with the session state. That listener's onClear drops the singleton,
 * so the next getInstance builds an empty cache and registers again.
 */
package app.cache;

import android.util.LruCache;

import app.core.ServiceContainer;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.utils.DebugLog;

public class CurrencyCache extends LruCache<String, Currency> {

    public static final String TAG = "l7.b";

    private static CurrencyCache instance;

    private CurrencyCache() {
        // LruCache counts entries here because sizeOf is not overridden, so the cache holds at
        // most 5 currencies before it evicts the least recently used.
        super(5);
        ServiceContainer.getInstance().getSessionState().addListener(new CurrencyCacheListener());
    }

    static void clearInstance() {
        CurrencyCache.removeInstance();
    }

    public static CurrencyCache getInstance() {
        if (instance == null) {
            instance = new CurrencyCache();
        }
        return instance;
    }

    private static void removeInstance() {
        DebugLog.debug(TAG, "removeInstance. remove of " + instance);
        instance = null;
    }

    private static class CurrencyCacheListener implements CacheListener {

        @Override
        public void onClear() {
            // Only the static reference is cleared, and the old cache object is left to garbage
            // collection.
            CurrencyCache.clearInstance();
        }

        @Override
        public String getKey() {
            return CurrencyCache.TAG;
        }

    }
}
