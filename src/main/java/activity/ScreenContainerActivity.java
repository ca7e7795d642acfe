package activity;

import android.os.Bundle;

import app.home.tabs.ErrorDialogFragment;
import jp.co.alravel.macaron.ark.controllers.BaseScreenActivity;

/**
 * A main activity that hosts the screen container named by the screenContainerArgs extra, with the
 * exit confirmation on back and the restart on a mode or theme change of BaseScreenActivity.
 * The generated subclass sets isExit and orientationLock before onCreate and errorDialogFragment
 * when it binds its views, then calls initViews and observeData.
 */
public abstract class ScreenContainerActivity extends BaseScreenActivity {

    /** Set from the isExit extra: the activity only finishes (the app is being closed). */
    protected boolean isExit;

    /** Kept across restarts in the saved state. */
    protected boolean orientationLock;

    protected ErrorDialogFragment errorDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ready = orientationLock;
        super.onCreate(savedInstanceState);
        if (isExit && !isFinishing()) {
            finish();
        }
    }

    /** Shows the screen container and routes errors to the error handler. */
    protected void initViews() {
        errorHandler = errorDialogFragment;
        if (isExit) {
            return;
        }
        showScreenContainer();
    }

    /** Prepares the exit confirmation that the back press shows. */
    protected void observeData() {
        showExitConfirm();
    }
}
