/*
 * Keeps key/value entries in insertion order as a doubly linked list of Nodes, with head as the
 * eldest and tail as the newest. Every iterator it hands out is registered as a removal listener.
 * remove notifies each listener before unlinking the node, so an iterator steps past the departing
 * node instead of breaking. Lookups scan from head and compare keys with equals, and entries
 * cannot be changed in place. Iterators that are no longer referenced drop out of the weak map
 * once collected.
 */
package zendelor;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A doubly linked list of entries whose iterators stay valid when entries are removed.
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * head is null exactly when the map is empty, and so is tail.
     */
    Node<K, V> head;
    private Node<K, V> tail;

    /**
     * The keys are the live iterators and the Boolean values are unused; weak keys let abandoned
     * iterators be collected.
     */
    private final WeakHashMap<NodeRemovalListener<K, V>, Boolean> supportedIterators = new WeakHashMap<>();

    /**
     * count is changed only by appendNode and remove.
     */
    private int count = 0;

    /**
     * Walks from head until a key is equal, returning null when the key is absent or the map is
     * empty.
     */
    protected Node<K, V> findNode(K k) {
        Node<K, V> startIter = head;
        while (startIter != null && !startIter.key.equals(k)) {
            startIter = startIter.next;
        }
        return startIter;
    }

    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Runs from tail back to head, the reverse of insertion order.
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);

        // Registration lets remove adjust this iterator's position and end.
        supportedIterators.put(iterator, false);

        return iterator;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);

        supportedIterators.put(iterator, false);

        return iterator;
    }

    /**
     * Returns a forward iterator that follows entries appended after its creation
     * and stays valid when entries are removed.
     */
    public ForwardsIteratorWithRemoval forwardIterator() {
        // This iterator is registered like the others, so remove can move it back past a removed
        // node.
        ForwardsIteratorWithRemoval iterator = new ForwardsIteratorWithRemoval();

        supportedIterators.put(iterator, false);

        return iterator;
    }

    @Override
    public int hashCode() {
        // Sums each entry's key-and-value hash; an empty map gives 0.
        int h = 0;
        for (Iterator<Map.Entry<K, V>> i = iterator(); i.hasNext();) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap<?, ?> map = (SafeIterableMap<?, ?>) o;
        // Sizes are compared first as a shortcut, then entries are compared pairwise in order, so
        // the same entries in a different order are unequal.
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> thisIterator = iterator();
        Iterator<?> thatIterator = map.iterator();
        while (thisIterator.hasNext() && thatIterator.hasNext()) {
            Map.Entry<K, V> thisEntry = thisIterator.next();
            Object thatEntry = thatIterator.next();
            if ((thisEntry == null && thatEntry != null)
                    || (thisEntry != null && !thisEntry.equals(thatEntry))) {
                return false;
            }
        }
        // The maps are equal only if both iterators run out together.
        return !thisIterator.hasNext() && !thatIterator.hasNext();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Walks from next through expectedEnd inclusive; subclasses decide the direction through
     * successor and predecessor.
     */
    private static abstract class NodeIterator<K, V> extends NodeRemovalListener<K, V> implements Iterator<Map.Entry<K, V>> {
        Node<K, V> expectedEnd;
        Node<K, V> next;

        NodeIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.expectedEnd = expectedEnd;
            this.next = start;
        }

        private Node<K, V> computeNext() {
            // Stops after expectedEnd has been returned; a null expectedEnd means every node in
            // range was removed.
            if (next == expectedEnd || expectedEnd == null) {
                return null;
            }
            return successor(next);
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            // Returns the current node, then advances; once the range is exhausted, next returns
            // null.
            Map.Entry<K, V> result = next;
            next = computeNext();
            return result;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // When the only node left in the range is removed, both next and expectedEnd are
            // cleared.
            if (expectedEnd == node && node == next) {
                next = null;
                expectedEnd = null;
            }

            Node<K, V> currentEnd = expectedEnd;
            // When the end node is removed, the end moves one step back toward the start. Example:
            // ascending over A, B, C, removing C makes B the end.
            if (currentEnd == node) {
                expectedEnd = predecessor(currentEnd);
            }

            // Advancing works here because remove notifies listeners before it unlinks the node,
            // so its links are still intact.
            if (next == node) {
                next = computeNext();
            }
        }

        abstract Node<K, V> predecessor(Node<K, V> node);

        abstract Node<K, V> successor(Node<K, V> node);
    }

    public static abstract class NodeRemovalListener<K, V> {
        abstract void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Walks from tail to head, so predecessor and successor swap the list's next and previous
     * links.
     */
    private static class DescendingIterator<K, V> extends NodeIterator<K, V> {

        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> predecessor(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> successor(Node<K, V> node) {
            return node.previous;
        }
    }

    static class AscendingIterator<K, V> extends NodeIterator<K, V> {
        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> predecessor(Node<K, V> node) {
            return node.previous;
        }

        @Override
        Node<K, V> successor(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * supportRemove true means the iterator restarts from the current head. Otherwise next is the
     * node returned last, and iteration continues from its next link.
     */
    public class ForwardsIteratorWithRemoval extends NodeRemovalListener<K, V> implements Iterator<Map.Entry<K, V>> {
        private Node<K, V> next;
        private boolean supportRemove = true;

        ForwardsIteratorWithRemoval() {
        }

        @Override
        void onNodeRemoved(Node<K, V> node) {
            // If the last-returned node is removed, the iterator steps back to its previous node.
            // Example: with A, B, C and B last returned, removing B sets next to A, so next()
            // yields C. With no previous node, it falls back to restarting from head.
            if (node == next) {
                next = next.previous;
                supportRemove = next == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (supportRemove) {
                return head != null;
            }
            // The next link is read when called, so nodes appended after the iterator was created
            // are still visited.
            return next != null && next.next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (supportRemove) {
                supportRemove = false;
                next = head;
            } else {
                next = next != null ? next.next : null;
            }
            return next;
        }
    }

    /**
     * An existing value is returned without being overwritten; null signals that a new entry was
     * appended.
     */
    public V putIfAbsent(K k, V v) {
        Node<K, V> current = findNode(k);
        if (current != null) {
            return current.value;
        }
        appendNode(k, v);
        return null;
    }

    /**
     * This is package-private and returns the node, so a subclass can index the node it creates.
     */
    Node<K, V> appendNode(K k, V v) {
        Node<K, V> newNode = new Node<>(k, v);
        count++;
        if (tail == null) {
            head = newNode;
        } else {
            tail.next = newNode;
            newNode.previous = tail;
        }
        tail = newNode;

        return newNode;
    }

    public V remove(K key) {
        Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        count--;
        // Listeners are notified before the links change, so they can still follow the removed
        // node's neighbours.
        if (!supportedIterators.isEmpty()) {
            for (NodeRemovalListener<K, V> iter : supportedIterators.keySet()) {
                iter.onNodeRemoved(toRemove);
            }
        }

        if (toRemove.previous != null) {
            toRemove.previous.next = toRemove.next;
        } else {
            head = toRemove.next;
        }

        if (toRemove.next != null) {
            toRemove.next.previous = toRemove.previous;
        } else {
            tail = toRemove.previous;
        }

        // The removed node keeps no links, so nothing can reach the list through it.
        toRemove.next = null;
        toRemove.previous = null;
        return toRemove.value;
    }

    public int size() {
        return count;
    }

    /**
     * The key and value are fixed at construction; setValue always throws.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;

        Node<K, V> next;
        Node<K, V> previous;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof Node)) {
                return false;
            } else {
                Node<?, ?> entry = (Node<?, ?>)obj;
                // Two nodes are equal when both their keys and their values are equal under
                // equals.
                return key.equals(entry.key) && value.equals(entry.value);
            }
        }

        @Override
        public int hashCode() {
            // XOR of the key and value hashes, used by the map's hashCode sum.
            return key.hashCode() ^ value.hashCode();
        }
    }
}
