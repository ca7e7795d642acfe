/*
 * MutableLiveData that drops a setValue whose value matches the held one, so observers only hear
 * real changes. setValue routes through setValueIfChanged, which asks isSameValue, and that defers
 * to the overridable areItemsEqual only when both values are non-null.
 */
package jp.co.alravel.macaron.ark.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

/**
 * LiveDataの子クラス。保存されているデータと同じ値は設定しない
 *
 * @param <T> すべのパラメタで、普通のLiveDataと同じ
 */
public class DistinctLiveData<T> extends MutableLiveData<T> {

    public DistinctLiveData() {

    }

    /**
     * super(value) stores the initial value directly, without the equality check.
     */
    public DistinctLiveData(T value) {
        super(value);
    }

    private boolean isSameValue(T oldValue, T newValue) {
        // The same reference, including both null, counts as unchanged.
        if (oldValue == newValue) {
            return true;
        }
        if (oldValue == null || newValue == null) {
            return false;
        }

        return areItemsEqual(oldValue, newValue);
    }

    @Override
    public void setValue(T value) {
        setValueIfChanged(value, false);
    }

    protected boolean areItemsEqual(@NonNull T oldItem, @NonNull T newItem) {
        return oldItem.equals(newItem);
    }

    public boolean hasValue() {
        return getValue() != null;
    }

    public boolean hasNoValue() {
        return !hasValue();
    }

    /**
     * LiveDataに保存されているデータと新しいデータが違う場合のみ、データを更新する。
     * 「force」がtrueの場合は常に更新する。
     *
     * @param value 新しいデータ
     */
    public void setValueIfChanged(T value, boolean force) {
        // With force true the value is stored and observers notified even when it equals the held
        // one.
        if (force || !isSameValue(getValue(), value)) {
            super.setValue(value);
        }
    }
}
