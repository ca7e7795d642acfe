/*
 * Runs the app's startup tasks behind a progress screen, then handles the notification permission
 * and leaves the screen. onCreate only keeps the activity when its intent flags match a plain
 * launcher start; otherwise it finishes, and it may relaunch the splash screen. onResume builds
 * one Initializer with a fixed task list and registers this activity as its listener. Progress,
 * status and error callbacks update the screen, clear the session cache or go to the error dialog.
 * onCode ends the run: it logs out, then finishes at once or after the permission dialog answers.
 */
package jp.co.alravel.macaron.ark.controllers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.home.tabs.BaseActivity;
import app.home.tabs.ErrorDialogFragment;
import app.core.MainApplication;
import app.db.SchemaVersionDao;
import app.db.SqlScriptRunner;
import app.initializer.CryptoInitializer;
import app.initializer.InitializerCooperationData;
import app.initializer.NotificationInitializer;
import app.initializer.ResourceDownloadInitializer;
import app.initializer.UuidInitializer;
import app.initializer.VersionCheckInitializer;
import app.listener.ErrorAwareListener;
import app.listener.InitContext;
import app.init.AssetCopyInitializer;
import app.init.DatabaseVersionInitializer;

import java.util.List;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.FirebaseAnalyticsUtils;
import jp.co.alravel.macaron.libs.initialize.Initializer;
import jp.co.alravel.macaron.libs.initialize.TaskItem;

public class NotificationPermissionActivity extends BaseActivity implements ErrorAwareListener {

    private final ActivityResultLauncher<String> permissionLauncher;

    public NotificationPermissionActivity() {
        // AndroidX requires registerForActivityResult before the activity is started, and
        // registering at construction meets that rule, so launch can be called later from onCode.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);
    }

    TextView messageText;

    ProgressBar progressBar;

    protected ErrorDialogFragment errorHandler;

    private Initializer initializer;

    /**
     * Log tag shared by every permission-flow debug line.
     */
    private static final String permissionTag = "NotificationPermission";

    /**
     * Returns true when no runtime request is needed; otherwise launches the request and returns false.
     */
    private boolean checkNotificationPermission() {
        String result;
        // Below Android 13, POST_NOTIFICATIONS is not a runtime permission, so there is nothing to
        // ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            result = "os version";
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            result = "checkSelfPermission PERMISSION_GRANTED";
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            result = "shouldShowRequestPermissionRationale";
        } else {
            DebugLog.debug(permissionTag, "requestPermissions");
            // launch returns at once and the answer arrives later in onPermissionResult, so false
            // tells onCode not to finish yet.
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            return false;
        }

        DebugLog.debug(permissionTag, result);
        return true;
    }

    private void onPermissionResult(Boolean ignored) {
        // Granted and denied answers take the same exit, so the flag is not read.
        finishWithSplashRedirect();
    }

    private void finishWithSplashRedirect() {
        // Both exit paths end here: directly from onCode, or after the permission dialog.
        ScreenNavigator2.updateSession(this, false);
        finish();
    }



    @Override
    public void onCode(int i) {
        DebugLog.debug(permissionTag, "onFinished");
        // The code value is not inspected; any completion logs out first and then tries the
        // permission step.
        Session.getInstance().logout();
        if (checkNotificationPermission()) {
            finishWithSplashRedirect();
        }
    }
    /**
     * Left empty; this screen ends through onCode instead.
     */
    @Override
    public void initArkApplication() {

    }

    @Override
    public void showTutorialOrHome() {

    }


    protected void enableErrorHandler() {
        errorHandler.setMaintenanceMode(true);
    }

    @Override
    public void onError(Exception e) {
        // Task errors go straight to the dialog fragment, so errorHandler must be set before the
        // initializer reports.
        errorHandler.onError(e);
    }

    @Override
    public void onProgress(int total, int count, int id) {
        // id is a string resource id, not text; 0 means the task shows no message.
        if (id != 0) {
            messageText.setText(id);
        }
        // Integer percentage, for example total 7 and count 3 give 300 / 7 = 42; total must be
        // above zero or the division throws.
        progressBar.setProgress(count * 100 / total);
    }

    @Override
    public void onStatus(int code) {
        // Any status code clears the session cache. The logout writes the Property table, which the
        // SQL scripts may not have made yet, so it runs in onCode.
        ArkApplication_.getInstance().getSession().clearAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalyticsUtils.syncOpenAccountProperty();
        Intent intent = getIntent();
        DebugLog.debug("Intent:" + getClass().getSimpleName(), intent.toString());
        // An existing instance was brought forward, so this duplicate closes without starting
        // anything.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            DebugLog.debug("Intent:" + getClass().getSimpleName(), "    cancel self launch intent & finish only!");
            finish();
        } else if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {
            DebugLog.debug("Intent:" + getClass().getSimpleName(), "    send self launch intent & finish!");
            finish();
            Intent launchIntent = AppUtils2.createLauncherIntent(this, SplashActivity_.class);
            startActivity(launchIntent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Built and run once per activity: a resume after the permission dialog must not start a
        // second run.
        if (initializer != null) {
            return;
        }
        // The anonymous subclass gives each run a fresh InitializerCooperationData context and
        // registers the tasks in the order they are added.
        initializer = new Initializer(this) {
            @Override
            protected InitContext createContext() {
                return new InitializerCooperationData();
            }

            @Override
            protected void registerTasks(List<TaskItem> tasks) {
                tasks.add(new AssetCopyInitializer(NotificationPermissionActivity.this.getApplication(), "chart_settings"));
                MainApplication mainApplication = ArkApplication_.getInstance();
                SqlScriptRunner schemaDao = mainApplication.getMarketDao();
                SchemaVersionDao quoteDao = mainApplication.getQuoteDao();
                // Receives both DAOs and the "sql" name from the application object.
                tasks.add(new DatabaseVersionInitializer(NotificationPermissionActivity.this.getApplication(), schemaDao, quoteDao, "sql"));
                tasks.add(new VersionCheckInitializer());
                tasks.add(new ResourceDownloadInitializer(NotificationPermissionActivity.this.getApplication()));
                tasks.add(new UuidInitializer());
                tasks.add(new CryptoInitializer());
                tasks.add(new NotificationInitializer());
            }
        };
        // The listener is attached before execute so that no progress, status or code callback is
        // sent before this activity can receive it.
        initializer.addListener(this);
        initializer.execute();
    }
}
