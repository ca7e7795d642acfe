/*
 * Combines two or three LiveData sources into one MediatorLiveData whose value is recomputed by a
 * merge function each time any source emits. The merge always reads the current value of every
 * source, so sources that have not emitted yet arrive as null. Sources are only observed while the
 * merged LiveData itself has an active observer.
 */
package jp.co.alravel.macaron.ark.st.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import java.text.SimpleDateFormat
import java.util.Locale

object LiveDataUtils {

    /**
     * SimpleDateFormat held separately for each thread
     */
    private val dateFormat = object : ThreadLocal<SimpleDateFormat>() {

        // Each thread gets its own formatter instance, since SimpleDateFormat keeps mutable
        // parsing state.
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("", Locale.JAPAN)
        }
    }

    /**
     * It combines three LiveData<> into single LiveData<> by designated
     * merge function
     */
    fun <T, U, V, W> combineLatest(
        src1: LiveData<T>,
        src2: LiveData<U>,
        src3: LiveData<V>,
        merge: (T?, U?, V?) -> W
    ): LiveData<W> {
        val merged = MediatorLiveData<W>()
        // Example: if src1 emits 5 while src2 and src3 are still empty, merge receives (5, null,
        // null).
        merged.addSource(src1) { merged.value = merge(src1.value, src2.value, src3.value) }
        merged.addSource(src2) { merged.value = merge(src1.value, src2.value, src3.value) }
        merged.addSource(src3) { merged.value = merge(src1.value, src2.value, src3.value) }
        return merged
    }

    fun <T, U, V> combineLatest(
        src1: LiveData<T>,
        src2: LiveData<U>,
        merge: (T?, U?) -> V
    ): LiveData<V> {
        val merged = MediatorLiveData<V>()
        merged.addSource(src1) { merged.value = merge(src1.value, src2.value) }
        merged.addSource(src2) { merged.value = merge(src1.value, src2.value) }
        return merged
    }

    /**
     * Identical to the two-source combineLatest, but exposed as MutableLiveData so callers can
     * also set a value directly. That value holds only until the next source emission replaces it.
     */
    fun <T, U, V> combineLatestMutable(
        src1: LiveData<T>,
        src2: LiveData<U>,
        merge: (T?, U?) -> V
    ): MutableLiveData<V> {
        val merged = MediatorLiveData<V>()
        merged.addSource(src1) { merged.value = merge(src1.value, src2.value) }
        merged.addSource(src2) { merged.value = merge(src1.value, src2.value) }
        return merged
    }
}
