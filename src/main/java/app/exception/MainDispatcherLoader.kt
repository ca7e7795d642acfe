/*
 * Builds a Handler on the main looper whose messages are asynchronous where the platform allows
 * it, and wraps it in the dispatcher exposed as mainDispatcher. If building that dispatcher
 * throws, runCatching turns the failure into null, so callers must handle a missing dispatcher.
 */
package app.exception

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainDispatcherLoader {
    @JvmField
    val mainDispatcher: MainDispatcherBase? = runCatching {
        TradeRateHeaderBase(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // A synchronous request skips all reflection and returns an ordinary Handler.
        if (!async) return Handler(looper)

        val isAtLeastP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        return if (isAtLeastP) {
            // On API 28 and later, createAsync is a static method, so it is called through
            // reflection with a null receiver.
            val method = Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
            method.invoke(null, looper) as Handler
        } else {
            // Below API 28, the code tries the three-argument constructor with async set to true,
            // and falls back to a plain Handler only when that constructor is missing.
            try {
                val ctor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                ctor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-@hide API.
                Handler(looper)
            }
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
