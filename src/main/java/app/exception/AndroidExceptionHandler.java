/*
 * Coroutine exception handler, registered under CoroutineExceptionHandler.Key, that passes each
 * exception to the thread's uncaught-exception pre-handler, but only on API levels 26 and 27. It
 * finds the pre-handler getter on Thread once by reflection and caches it. On other API levels
 * handleException does nothing.
 */
package app.exception;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class AndroidExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

  /**
   * Holding this means the lookup has not run yet; afterwards it holds the found Method or null,
   * and volatile publishes that result to other threads.
   */
  private volatile Object _preHandler = this;

  public AndroidExceptionHandler() {
    super(CoroutineExceptionHandler.Key);
  }

  private Method getPreHandler() {
    Object handler = _preHandler;
    if (handler != this) {
      return (Method) handler;
    }
    Method preHandler = null;
    try {
      Method method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
      // Only a public static method is accepted, since it is later invoked with a null receiver.
      boolean result = Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers());
      preHandler = result ? method : null;
    } catch (Throwable ignored) {
      preHandler = null;
    }
    _preHandler = preHandler;
    return preHandler;
  }

  @Override
  public void handleException(CoroutineContext context, Throwable exception) {
    Object result = null;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return;
    }

    Method method = getPreHandler();
    if (method != null) {
      try {
        result = method.invoke(null);
      } catch (IllegalAccessException | InvocationTargetException invokeException) {
        throw new RuntimeException(invokeException);
      }
    }

    Thread.UncaughtExceptionHandler handler = (result instanceof Thread.UncaughtExceptionHandler)
        ? (Thread.UncaughtExceptionHandler) result : null;

    if (handler != null) {
      handler.uncaughtException(Thread.currentThread(), exception);
    }
  }
}
