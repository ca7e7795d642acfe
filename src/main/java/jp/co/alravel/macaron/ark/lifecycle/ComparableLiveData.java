/*
 * Skips an update whose value compares equal to the held one, so BigDecimal 1.0 then 1.00 notifies
 * once even though equals differs.
 */
package jp.co.alravel.macaron.ark.lifecycle;

import androidx.annotation.NonNull;

/**
 * Comparableを使用するLiveData
 * @param <T>　Comparableを使用するパラメタ
 */
public class ComparableLiveData<T extends Comparable<T>> extends DistinctLiveData<T> {
    @Override
    protected boolean areItemsEqual(@NonNull T oldItem, @NonNull T newItem) {
        return oldItem.compareTo(newItem) == 0;
    }
}
