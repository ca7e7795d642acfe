/*
 * Starts a coroutine by resuming it with a unit Result, so that a failure thrown during startup
 * reaches the completion continuation as a failed Result instead of being lost. Three entry points
 * differ in what they start: a ready continuation, a one-argument block paired with a completion,
 * or a two-argument block with a receiver and an optional cancellation handler. On any throwable,
 * each one resumes the completion with a failure and then rethrows the same throwable unchanged
 * through resumeWithException.
 */
package app.coroutines;

import unit.IfoOrderDialog;
import unit.UnitValue;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.a_2;

import kotlinx.coroutines.internal.f_2;

import app.function.BaseChartOrderFragment;
import app.function.QualeLinFragment;

public final class ContinuationsKt {
    /**
     * The catch resumes completion, not the started continuation, so the caller's completion is
     * the one that observes the startup failure.
     */
    public static final void startCoroutineSafely(Continuation<? super UnitValue> continuation, Continuation<?> completion) {
        try {
            f_2.c(a_2.c(continuation), Result.constructor_impl(UnitValue.INSTANCE), null, 2, null);
        } catch (Throwable exception) {
            resumeWithException(completion, exception);
        }
    }

    public static final <T> void startSuspendBlockSafely(BaseChartOrderFragment<? super Continuation<? super T>, ? extends Object> baseChartOrderFragment, Continuation<? super T> completion) {
        try {
            f_2.c(a_2.c(a_2.a(baseChartOrderFragment, completion)), Result.constructor_impl(UnitValue.INSTANCE), null, 2, null);
        } catch (Throwable exception) {
            resumeWithException(completion, exception);
        }
    }

    // bit 2 of the mask marks the omitted cancellation handler
    public static void startWithReceiverSafely$default(QualeLinFragment qualeLinFragment, Object receiver, Continuation continuation, BaseChartOrderFragment baseChartOrderFragment, int mask, Object marker) {
        // With mask 4 the handler becomes null whatever the caller passed; with mask 0 the
        // caller's handler reaches startWithReceiverSafely unchanged.
        if ((mask & 4) != 0) {
            baseChartOrderFragment = null;
        }
        startWithReceiverSafely(qualeLinFragment, receiver, continuation, baseChartOrderFragment);
    }

    public static final <R, T> void startWithReceiverSafely(QualeLinFragment<? super R, ? super Continuation<? super T>, ? extends Object> qualeLinFragment, R receiver, Continuation<? super T> completion, BaseChartOrderFragment<? super Throwable, UnitValue> baseChartOrderFragment) {
        try {
            // Unlike the other two entry points, this one goes through f_2.b and passes the
            // handler along instead of the null, 2, null arguments.
            f_2.b(a_2.c(a_2.b(qualeLinFragment, receiver, completion)), Result.constructor_impl(UnitValue.INSTANCE), baseChartOrderFragment);
        } catch (Throwable exception) {
            resumeWithException(completion, exception);
        }
    }

    private static final void resumeWithException(Continuation<?> continuation, Throwable exception) {
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(Result.constructor_impl(IfoOrderDialog.createFailure(exception)));
        // The failure is reported to the continuation first and then still thrown, so the caller
        // sees it too; the throw keyword tells the compiler that the method ends here.
        throw sneakyThrow(exception);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so checked exceptions pass without a throws
        // clause; the RuntimeException return type only exists so callers can write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
