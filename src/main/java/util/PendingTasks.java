/*
 * Runs runnables for a fragment on the main thread. add wraps a runnable in a Task, and bindTo
 * either runs it at once or posts a wrapper to a main-looper Handler. The wrapper stays in the
 * shared posted set until it runs or clear removes it from both the handler and the set. A Task
 * holds no state of its own beyond its runnable, so binding the same Task twice schedules it
 * twice.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runnables handed to a fragment: each runs on the main thread while the fragment is added
 * (at once when called there, else posted); clear / cancelAll drops the ones not yet run.
 */
public class PendingTasks {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Wrappers posted but not yet run, guarded by their own monitor; insertion order is the order
     * clear withdraws them in.
     */
    private final Set<Runnable> posted = new LinkedHashSet<>();

    public Task add(Runnable runnable) {
        return new Task(runnable);
    }

    public void clear() {
        synchronized (posted) {
            for (Runnable r : posted) {
                handler.removeCallbacks(r);
            }
            posted.clear();
        }
    }

    public void cancelAll() {
        clear();
    }

    public final class Task {
        private final Runnable runnable;

        Task(Runnable runnable) {
            this.runnable = runnable;
        }

        public void bindTo(final Fragment fragment) {
            // Only this path skips the set: off the main thread, or before the fragment is added,
            // the runnable is deferred instead.
            if (Looper.myLooper() == Looper.getMainLooper() && fragment.isAdded()) {
                runnable.run();
                return;
            }
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    synchronized (posted) {
                        posted.remove(this);
                    }
                    // A posted runnable whose fragment is still not added when it comes up is
                    // dropped, not posted again.
                    if (fragment.isAdded()) {
                        runnable.run();
                    }
                }
            };
            // Adding and posting under one lock means clear cannot run between them and miss a
            // wrapper that is already queued.
            synchronized (posted) {
                posted.add(r);
                handler.post(r);
            }
        }

        public void attachTo(Fragment fragment) {
            bindTo(fragment);
        }
    }
}
