package collections;

/**
 * <p>
 * It is possible to iterate over the items in this map using
 * {@link #keyAt(int)} and {@link #valueAt(int)}.
 * </p>
 */
public class LongSparseMap<E> implements Cloneable {
    
    // Marks a removed slot until gc() compacts the arrays.
    private static final Object DELETED = new Object();

    /**
     * True when some slot holds DELETED, so the arrays must be compacted before any index-based
     * access.
     */
    private boolean garbage = false;

    /**
     * keys[0, size) stay sorted ascending, which binarySearch relies on. A deleted slot keeps its
     * key, so the order holds.
     */
    private long[] keys;
    private Object[] values;
    private int size;

    public LongSparseMap() {
        this(10);
    }

    /**
     * Capacity 0 starts with the shared empty arrays, so the first put must allocate.
     */
    public LongSparseMap(int initialCapacity) {
        if (initialCapacity == 0) {
            this.keys = ContainerHelpers.EMPTY_LONGS;
            this.values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ContainerHelpers.idealLongArraySize(initialCapacity);
            this.keys = new long[initialCapacity];
            this.values = new Object[initialCapacity];
        }
    }

    /**
     * Compacts live entries to the front, keeping their order. Example: keys [1,2,3] with values
     * [a,DELETED,c] become keys [1,3], values [a,c], size 2.
     */
    private void gc() {


        int i;
        int o;
        int d;
        i = 0;
        o = 0;
        d = this.size;
        long[] keys = this.keys;
        Object[] values = this.values;
        while (i < d) {
            final Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the moved-from slot so the array holds no extra reference to the
                    // value.
                    values[i] = null;
                }
                o++;
            }
            i++;
        }
        this.garbage = false;
        this.size = o;
    }


    /**
     * Removes all key-value mappings from this map.
     */
    public void clear() {

        int i;
        int d;
        i = 0;
        d = this.size;
        Object[] values = this.values;
        while (i < d) {
            values[i] = null;
            i++;
        }
        // Only values are nulled to release references; stale keys beyond size are ignored.
        this.size = 0;
        this.garbage = false;

    }

    /**
     * Creates a shallow copy of the {@link LongSparseMap}. The contained values are not cloned
     *
     * @return {@link LongSparseMap}
     */
    @Override
    public LongSparseMap<E> clone() {

        try {
            @SuppressWarnings({"unchecked"}) final
            LongSparseMap<E> map = (LongSparseMap<E>) super.clone();
            // Arrays are copied so the two maps never share storage; the values themselves are
            // shared.
            map.keys = keys.clone();
            map.values = values.clone();
            return map;
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
    }


    /**
     * Returns {@code true} if this map contains a mapping for the specified key.
     */
    public boolean containsKey(long key) {

        return indexOfKey(key) >= 0;

    }

    /**
     * Gets a value for a key
     *
     * @param key
     * @return the value for the key
     */
    public E get(long key) {

        return get(key, null);

    }

    /**
     * Gets a value for a key
     *
     * @param key
     * @param valueIfKeyNotFound the value to return if the key is not found
     * @return the value for the key or valueIfKeyNotFound
     */
    public E get(long key, E valueIfKeyNotFound) {

        int i = ContainerHelpers.binarySearch(keys, size, key);
        // No compaction needed: a deleted slot still holds its key, and the DELETED check hides
        // it.
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            final Object value = values[i];

            return (E) value;
        }

    }

    /**
     * Returns the index for which {@link #keyAt} would return the specified
     * key, or a negative number if the specified key is not mapped.
     */
    public int indexOfKey(long key) {

        // Compacts first so the index matches what keyAt and valueAt use.
        if (garbage) {
            gc();
        }
        return ContainerHelpers.binarySearch(keys, size, key);

    }


    /**
     * Returns the key from the underlying array at the specified index
     *
     * @param index
     * @return
     */
    public long keyAt(int index) {

        if (garbage) {
            gc();
        }
        return keys[index];

    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(long key, E value) {

        int i = ContainerHelpers.binarySearch(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            // Negative result encodes the insertion point as its complement.
            i = ~i;

            // Reusing a deleted slot at the insertion point keeps keys sorted. Example: keys
            // [1,3,5] with 3 deleted; put(2) lands at index 1, giving [1,2,5].
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compacts only when full, to avoid growing. The arrays then change, so the insertion
            // point is recomputed.
            if (garbage && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ContainerHelpers.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                int n = ContainerHelpers.idealLongArraySize(size + 1);

                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);
                keys = nkeys;
                values = nvalues;
            }
            // Shifts the tail right by one to open slot i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }
            keys[i] = key;
            values[i] = value;
            size++;
        }
    }
    /**
     * Removes the mapping from the specified key, if there was any.
     */

    public void delete(long key) {
        // Lazy removal: the slot is only marked, and compaction waits for the next index-based
        // access.
        int i = ContainerHelpers.binarySearch(keys, size, key);
        if (i >= 0) {
            final Object val = values[i];

            if (val != DELETED) {
                values[i] = DELETED;
                garbage = true;
            }
        }
    }

    /**
     * Removes a key from the underlying array
     *
     * @param index
     */
    public void removeAt(int index) {
        // Index refers to the current raw arrays, which match keyAt and valueAt indices only after
        // compaction.
        final Object val = values[index];
        if (val != DELETED) {
            values[index] = DELETED;
            garbage = true;
        }
    }

    /**
     * Returns the number of key-value mappings that this
     * map currently stores.
     */
    public int size() {
        if (garbage) {
            gc();
        }
        return size;

    }
    /**
     * Returns the value from the underlying array at the specified index
     *
     * @param index
     * @return
     */
    public E valueAt(int index) {
        if (garbage) {
            gc();
        }
        return (E) values[index];
    }

    /**
     * Returns a string representation of this object.
     */
    @Override
    public String toString() {
        // size() compacts first, so the loop sees no DELETED slots and keyAt and valueAt will not
        // compact again.
        if (size() <= 0) {
            return "{}";
        }

        // Rough presize of 28 characters per entry.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i=0; i<size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            long key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // Guards against endless recursion when the map contains itself.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
