package systeminformation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks of the application: keeps the activity in front, so system
 * information can be shown over it.
 */
public class SystemInformationCallbacks implements Application.ActivityLifecycleCallbacks {

    private Activity resumedActivity;

    /** Forgets the activity in front; the next resumed one takes its place. */
    public void refresh() {
        resumedActivity = null;
    }

    public Activity getResumedActivity() {
        return resumedActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
