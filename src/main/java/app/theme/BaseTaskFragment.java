/*
 * Fragment base that gives subclasses a PendingTasks queue for posting runnables; the queue is
 * created in onCreate, dropped in onDestroy, and emptied on each resume.
 */
package app.theme;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import util.PendingTasks;

public class BaseTaskFragment extends Fragment
{

    private PendingTasks scheduler;

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs after super.onResume, so any task still queued from before this resume is cancelled
        // rather than carried over.
        scheduler.cancelAll();
    }

    protected void postTask(Runnable runnable)
    {
        // scheduler is non-null only between onCreate and onDestroy; calling this outside that span throws
        // NullPointerException.
        scheduler.add(runnable).attachTo(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        scheduler = new PendingTasks();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        scheduler = null;
    }
}
