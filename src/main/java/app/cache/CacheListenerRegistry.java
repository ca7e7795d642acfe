/*
 * Collects cache listeners by key and, on clearAll, calls onClear on each one and then forgets
 * them all.
 */
package app.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheListenerRegistry {

    private Map<String, CacheListener> listeners = new HashMap<>();

    public void addListener(CacheListener listener) {
        // A listener whose key is already present replaces the earlier one.
        listeners.put(listener.getKey(), listener);
    }

    public void clearAll() {
        for (CacheListener cacheListener : listeners.values()) {
            cacheListener.onClear();
        }
        listeners.clear();
    }
}
