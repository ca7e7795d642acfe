/*
 * A callback that a cache registers so that it can be reset, identified by a string key.
 */
package app.cache;

public interface CacheListener {

    void onClear();

    String getKey();
}
