package collections;

import android.util.LruCache;

/**
 * LRU cache bounded by the total size of its entries (sizeOf), as android.util.LruCache.
 */
public class SizedCache<K, V> extends LruCache<K, V> {

    public SizedCache(int maxSize) {
        super(maxSize);
    }
}
