/*
 * Memoizes Format output per input value in a HashMap, so repeated values are formatted only once.
 * setFormat replaces the format and empties the cache only when the new format is not equal to the
 * current one, which keeps cached strings tied to the format that produced them.
 */
package chart;

import java.text.Format;
import java.util.HashMap;

public final class CachedFormatter<T extends Format, O> {
    private T format;
    private HashMap<Object, String> cache;

    public CachedFormatter(final T format) {
        if (format == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'format'");
        } else {
            this.format = format;
            this.cache = new HashMap<Object, String>();
        }
    }

    public String formatValue(O value) {
        // Entries are never evicted except on a format change, so the cache grows with each
        // distinct value passed in.
        if (cache.containsKey(value)) {
            return cache.get(value);
        } else {
            String str = format.format(value);
            cache.put(value, str);
            return str;
        }
    }

    /**
     *
     * @return a current format.
     */
    public T getFormat() {
        return format;
    }

    /**
     * Changes the format and clears the cache when it differs.
     *
     * @param format the new format
     */
    public void setFormat(final T format) {
        if (format == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'format'");
        } else {
            // An equal format keeps the existing entries; a different one drops every cached
            // string before any new formatting happens.
            if (!this.format.equals(format)) {
                this.format = format;
                cache.clear();
            }
        }
    }

}
