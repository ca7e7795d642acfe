package jp.co.alravel.macaron.ark.st.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.livedata.AssetChartFormat
import app.livedata.FlagLiveData

/**
 * Folds (accumulate the live data)
 *
 * @receiver contains base data
 * @param accumulator fold accumulator function, called with the previous and the new value
 * @return mutable MediatorLiveData
 */
fun <T, U> LiveData<T>.fold(
    accumulator: (T?, T) -> U
): MediatorLiveData<U> {

    // Seeded with the value held at call time, so the first accumulator call can receive it as the
    // previous value; if the receiver already holds a value, that first delivery may pass it as
    // both arguments.
    var previousValue: T? = value
    val output = MediatorLiveData<U>()
    output.addSource(this) { element ->
        output.value = accumulator(previousValue, element)
        // Updated only after the accumulator runs, so the accumulator always sees the older value.
        previousValue = element
    }
    return output
}

/**
 * The function who forwards data only while logged in
 *
 * @receiver contains base data
 * @return MediatorLiveData<T>
 */
fun <T> LiveData<T>.onLogin(): MediatorLiveData<T> {
    val liveData = MediatorLiveData<T>()
    liveData.addSource(AssetChartFormat, f@{ login ->
        if (login) {
            // Removing first is needed because addSource throws when the same source is added
            // again with a different observer, which would happen on a repeated true. Re-adding
            // also replays the receiver's current value.
            liveData.removeSource(this)
            liveData.addSource(this) { liveData.value = it }
        } else
            liveData.removeSource(this)
    })
    return liveData
}

/**
 * The function who forwards data only while logged in and
 *        the Setting Dialog is not shown
 *
 * @receiver contains base data
 * @return MediatorLiveData<T>
 */
fun <T> LiveData<T>.onLoginOnShowSettingDialog(): MediatorLiveData<T> {
    val liveData = MediatorLiveData<T>()
    // A null AssetChartFormat counts as false; a null FlagLiveData counts as false, so forwarding
    // is allowed.
    val result = LiveDataUtils.combineLatest(
        AssetChartFormat,
        FlagLiveData.instance
    ) { bLogin, bShowSettingDialog ->
        bLogin == true && bShowSettingDialog != true
    }
    liveData.addSource(result, f@{ login ->
        if (login) {
            liveData.removeSource(this)
            liveData.addSource(this) { liveData.value = it }
        } else
            liveData.removeSource(this)
    })
    return liveData
}

/**
 * The function who forwards data only while
 *        the Setting Dialog is not shown
 *
 * @receiver contains base data
 * @return MediatorLiveData<T>
 */
fun <T> LiveData<T>.onShowSettingDialog(): MediatorLiveData<T> {
    val liveData = MediatorLiveData<T>()
    liveData.addSource(FlagLiveData.instance, f@{ b ->
        if (!b) {
            liveData.removeSource(this)
            // Forwards only while FlagLiveData is false.
            liveData.addSource(this) { liveData.value = it }
        } else
            liveData.removeSource(this)
    })
    return liveData
}
