package jp.co.alravel.macaron.ark.st.utils

import app.navigation.ErrorListener
import app.navigation.TaskCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the coroutines a screen started, so they can be cancelled together when it goes away.
 */
interface CancellableJobs {
    val jobs: Collection<Job>

    fun cancelAll() {
        jobs.forEach { it.cancel() }
        (jobs as? MutableCollection<Job>)?.clear()
    }

    fun cancelJobs() = cancelAll()
}

suspend fun <T> withDefaultContext(block: suspend CoroutineScope.() -> T) = withContext(Dispatchers.Default, block)

fun CancellableJobs.withLoading(
    errorHandler: ErrorListener? = null,
    waitingViewHandler: TaskCallback? = null,
    block: suspend () -> Unit
) {
    // The job is added to jobs so it can later be cancelled together with the others.
    val job = CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
        try {
            waitingViewHandler?.onStart()
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            errorHandler?.onError(e)
        } finally {
            waitingViewHandler?.onFinish()
        }
    }
    (jobs as MutableCollection<Job>).add(job)
}

/** Starts block on the main thread as one of jobs; an exception goes to errors. */
fun launchInScope(jobs: CancellableJobs, errors: ErrorListener? = null, block: suspend CoroutineScope.() -> Unit) =
    jobs.withLoading(errors, null) { coroutineScope { block() } }

fun launchScoped(jobs: CancellableJobs, block: suspend CoroutineScope.() -> Unit) = launchInScope(jobs, null, block)

/** As launchInScope, with the progress view shown while block runs. */
fun launchWithProgress(jobs: CancellableJobs, errors: ErrorListener?, progress: TaskCallback?, block: suspend CoroutineScope.() -> Unit) =
    jobs.withLoading(errors, progress) { coroutineScope { block() } }

/** Runs a blocking call (a DAO or server request) off the main thread and returns its result. */
suspend fun <T> runOnIo(block: () -> T): T = withContext(Dispatchers.IO) { block() }

suspend fun <T> awaitResult(block: () -> T): T = runOnIo(block)

suspend fun <T> awaitInScope(block: () -> T): T = runOnIo(block)

suspend fun <T> runInBackground(block: () -> T): T = runOnIo(block)
