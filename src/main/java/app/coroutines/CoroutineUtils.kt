@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Starts this suspend function in the current thread, with the completion's context installed,
 * and resumes the completion directly if it finishes without suspending.
 */
fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    // The probed continuation is the one resumed. The context is still read from the caller's
    // completion.
    val completion1 = probeCoroutineCreated(completion)
    completion1.runSafely {
        val context = completion.context
        // Thread context elements apply only during the synchronous start. They are restored in
        // finally even if the start throws.
        val oldThreadState = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(completion1)
        } finally {
            restoreThreadContext(context, oldThreadState)
        }
    }
}

/**
 * Same as above, for a suspend function taking [receiver].
 */
fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val completion1 = probeCoroutineCreated(completion)
    completion1.runSafely {
        val context = completion.context
        val oldThreadState = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, completion1)
        } finally {
            restoreThreadContext(context, oldThreadState)
        }
    }
}

/**
 * Runs [block] on this scope coroutine without dispatching and returns its unboxed final state,
 * or [COROUTINE_SUSPENDED] while it has not completed yet.
 */
internal fun <T, R> ScopeCoroutine<T>.runUndispatchedInScope(receiver: R, block: suspend R.() -> T): Any? {
    // Exceptions from the synchronous start are wrapped so they pass through the normal completion
    // path.
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result !== COROUTINE_SUSPENDED) {
        val state = makeCompletingOnce(result)
        // While children are still running, this counts as suspended and the final state arrives
        // later.
        if (state !== COMPLETING_WAITING_CHILDREN) {
            // A failed completion is rethrown on the caller's thread rather than returned as a
            // value.
            if (state is CompletedExceptionally) throw state.cause
            return state.unboxState()
        }
    }
    return COROUTINE_SUSPENDED
}

/**
 * A synchronous throw is delivered to this continuation as a failure instead of reaching the
 * caller. A non-suspended result resumes it directly. On suspension the coroutine resumes it
 * later.
 */
internal inline fun <T> Continuation<T>.runSafely(block: () -> Any?) {
    val result = try {
        block()
    } catch (e: Throwable) {
        resumeWithException(e)
        return
    }
    @Suppress("UNCHECKED_CAST")
    if (result !== COROUTINE_SUSPENDED) resume(result as T)
}
