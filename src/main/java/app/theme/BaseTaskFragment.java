package app.theme;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tasks.PendingTasks;

public class BaseTaskFragment extends Fragment
{

    private PendingTasks scheduler;

    @Override
    public void H2()
    {
        super.H2();

        scheduler.cancelAll();
    }

    protected void postTask(Runnable runnable)
    {
        // scheduler is non-null only between m2 and r2; calling this outside that span throws
        // NullPointerException.
        scheduler.add(runnable).attachTo(this);
    }

    @Override
    public void m2(Bundle savedInstanceState)
    {
        super.m2(savedInstanceState);

        scheduler = new PendingTasks();
    }

    @Override
    public void r2()
    {
        super.r2();

        scheduler = null;
    }
}
