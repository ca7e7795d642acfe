/*
 * Runs doRun and discards any Exception it throws; Errors still propagate.
 */
package app.util;

public abstract class SafeRunnable implements Runnable {

  @Override
  public final void run() {
    try {
      doRun();
    } catch (Exception exception) {
      // ignore
    }
  }

  public abstract void doRun();
}
