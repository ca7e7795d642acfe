/*
 * Exposes a shared ExecutorFactory whose default builds fixed-size thread pools with an unbounded
 * task queue; provider is volatile, so every thread sees the current factory.
 */
package executors;

import android.annotation.SuppressLint;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {
  private static final ExecutorFactory DEFAULT_PROVIDER = new DefaultExecutorFactory();
  private static volatile ExecutorFactory provider = DEFAULT_PROVIDER;

  public static ExecutorFactory getProvider() {
    return provider;
  }

  private static class DefaultExecutorFactory implements ExecutorFactory {

    @Override
    public ExecutorService createExecutor(
        ThreadFactory factory, ThreadPriority nextExecutorServicePriority) {
      // The two-argument form always yields a single-thread pool.
      return createExecutor(1, factory, nextExecutorServicePriority);
    }

    @SuppressLint("ThreadPoolCreation")
    public ExecutorService createExecutor(
        int corePoolSize,
        ThreadFactory factory,
        ThreadPriority nextExecutorServicePriority) {
      // Core and maximum sizes are equal, so extra tasks wait in the queue instead of adding
      // threads.
      ThreadPoolExecutor threadPoolExecutor =
          new ThreadPoolExecutor(
              corePoolSize, corePoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory);

      // Even core threads end after 60 idle seconds, so the pool can drop to zero threads and
      // starts one again on the next task.
      threadPoolExecutor.allowCoreThreadTimeOut(true);

      // Wrapping hides the ThreadPoolExecutor, so callers cannot cast back and change its
      // settings.
      ExecutorService executorService =
            Executors.unconfigurableExecutorService(threadPoolExecutor);
      return executorService;
    }
  }
}
