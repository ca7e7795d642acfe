package jp.co.alravel.macaron.ark.st.extensions

import androidx.lifecycle.LiveData
import app.common.data.PollingLiveData

/** The values a polling source publishes: PollingLiveData is itself the LiveData of them. */
fun <P, T> PollingLiveData<P, T>.toLiveData(): LiveData<T> = this
