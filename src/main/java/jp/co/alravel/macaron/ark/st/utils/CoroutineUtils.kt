package jp.co.alravel.macaron.ark.st.utils

import app.navigation.ErrorListener
import app.navigation.TaskCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.h0
import kotlinx.coroutines.k1_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun <T> withDefaultContext(block: suspend CoroutineScope.() -> T) = withContext(h0.b(), block)

fun CancellableJobs.withLoading(
    errorHandler: ErrorListener? = null,
    waitingViewHandler: TaskCallback? = null,
    block: suspend () -> Unit
) {
    // The job is added to jobs so it can later be cancelled together with the others.
    val job = CoroutineScope(k1_2.b() + h0.c()).launch {
        try {
            waitingViewHandler?.showWaitingView()
            block()
        } catch (e: Exception) {
            errorHandler?.onError(e)
        } finally {
            waitingViewHandler?.hideWaitingView()
        }
    }
    jobs.add(job)
}
