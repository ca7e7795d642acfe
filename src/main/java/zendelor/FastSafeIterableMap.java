/*
 * Adds a HashMap index from each key to its list node, so lookups, contains and putIfAbsent avoid
 * the parent's linear scan. putIfAbsent and remove keep the index in step with the linked list.
 */
package zendelor;

import java.util.HashMap;
import java.util.Map;

public class FastSafeIterableMap<K, V> extends SafeIterableMap<K, V> {
    private final HashMap<K, Node<K, V>> mHashMap = new HashMap<>();

    public boolean contains(K key) {
        return this.mHashMap.containsKey(key);
    }

    @Override
    protected SafeIterableMap.Node<K, V> findNode(K key) {
        return this.mHashMap.get(key);
    }

    @Override
    public V putIfAbsent(K key, V v) {
        SafeIterableMap.Node<K, V> node = this.findNode(key);
        if (node != null) {
            return node.value;
        } else {
            this.mHashMap.put(key, this.appendNode(key, v));
            return null;
        }
    }

    @Override
    public V remove(K key) {
        // The list removal runs first because super.remove finds the node through the overridden
        // findNode, which needs the index entry still present.
        V removed = super.remove(key);
        this.mHashMap.remove(key);
        return removed;
    }

    public Map.Entry<K, V> getEntry(K k) {
        // Entry placed before the key's node, or null if the key is absent
        return this.contains(k) ? this.mHashMap.get(k).previous : null;
    }
}
