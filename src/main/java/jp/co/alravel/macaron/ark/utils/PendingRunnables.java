/*
 * An ordered list of key-tagged runnables: post appends, runByKey runs every entry with that key
 * in insertion order and then removes them, and removeByKey discards them without running.
 * Duplicate keys are allowed, and all matching entries are handled together.
 */
package jp.co.alravel.macaron.ark.utils;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 実行保留中Runnable
 */
public class PendingRunnables extends ArrayList<Pair<String, Runnable>> {

    /**
     * Runnable追加
     * @param key キー
     * @param r runnable
     */
    public void post(String key, Runnable r) {
        add(new Pair<>(key, r));
    }

    /**
     * Runnable削除
     * @param key キー
     */
    public void removeByKey(String key) {
        Iterator<Pair<String, Runnable>> i = this.iterator();
        while (i.hasNext()) {
            Pair<String, Runnable> item = i.next();
            if (item.first.equals(key)) {
                // Iterator.remove lets the list shrink mid-iteration without a
                // ConcurrentModificationException.
                i.remove();
            }
        }
    }

    /**
     * Runnable実行
     * @param key キー
     */
    public void runByKey(String key) {
        for (Pair<String, Runnable> item : this) {
            if (item.first.equals(key)) {
                item.second.run();
            }
        }
        removeByKey(key);
    }

}
