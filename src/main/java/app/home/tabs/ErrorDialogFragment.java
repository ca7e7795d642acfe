/*
 * Turns exceptions into the matching dialog and runs an automatic relogin when the session has
 * expired. It shows nothing of its own. onError checks the exception type and error codes, then
 * shows one of several non-cancelable dialogs. Each dialog is fetched or created by fragment tag
 * in a create method, so those methods must run before onError. The button and dismiss handlers
 * report to the ResultListener, log out, retry login with stored credentials through the
 * LoginHandler, or finish the host activity. Relogin state is restored in onCreate and saved with
 * the instance state, and its callbacks are cleared in onDestroy.
 */
package app.home.tabs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.HtmlCompat;

import app.appevent.AppEventBroadcaster;
import app.login.LoginFragment;
import app.login.LoginHandler;
import app.navigation.ErrorListener;
import app.theme.BaseTaskFragment;

import com.dmm.DMMBitcoin.R;

import java.net.SocketTimeoutException;

import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.MaintenanceDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.TotpType;
import jp.co.alravel.macaron.ark.exceptions.AutoReloginErrorException;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.HttpErrorException;
import jp.co.alravel.macaron.ark.exceptions.InitialLoadingException;
import jp.co.alravel.macaron.ark.models.Login;
import jp.co.alravel.macaron.ark.models.LoginHandlerModel;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class ErrorDialogFragment extends BaseTaskFragment implements ErrorListener {

    /**
     * True for socket timeouts and HTTP error exceptions; any other exception, business errors
     * included, gives false.
     */
    public static boolean isCommunicationError(Exception exception){
        return exception instanceof SocketTimeoutException || exception instanceof HttpErrorException;
    }

    /**
     * Session expiry means a business exception carrying the account inconsistency, session
     * timeout or request-without-session code. onError handles this case before every other one.
     */
    public static boolean isSessionExpired(Exception exception) {
        if (exception instanceof BusinessException) {
            BusinessException be = (BusinessException) exception;
            return (be.contains(BusinessException.ErrorCode.ACCOUNT_INCONSISTENCY_ERROR.toString())
                    || be.contains(BusinessException.ErrorCode.SESSION_TIMEOUT_ERROR.toString())
                    || be.contains(BusinessException.ErrorCode.REQUEST_WITHOUT_SESSION_ERROR.toString()));

        } else {
            return false;
        }
    }

    /**
     * The dialog fields stay null until the matching create method runs; onError and the click
     * handlers use them without null checks.
     */
    private app.dialog.MessageDialogFragment errorDialog;

    private MessageDialogFragment appVersionErrorDialog;

    private MaintenanceDialogFragment maintenanceErrorDialog;

    private MessageDialogFragment reloginDeniedDialog;

    private MessageDialogFragment reloginBusinessErrorDialog;

    private app.dialog.MessageDialogFragment appEndDialog;

    private app.dialog.MessageDialogFragment initialLoadingErrorDialog;

    private MessageDialogFragment sessionExpiredDialog;

    /**
     * May be null. The relogin and session dialogs then skip the login request, and the version
     * dialog falls back to openStoreOrExit.
     */
    private ResultListener listener;

    /**
     * When true, generic errors go to the app-end dialog, and closing the maintenance dialog also
     * finishes the activity.
     */
    private boolean maintenanceMode;

    /**
     * 自動ログインリトライと自動ログイン結果のリスナ
     */
    private final LoginHandler autoReloginHandler = new LoginHandler();

    /**
     * 自動ログイン中のプログレスダイアログ。
     */
    private ProgressDialogController loginHelper = null;

    /**
     * Restores relogin state from the saved Bundle before the callbacks are installed.
     */
    private void setupAutoRelogin(Bundle savedInstanceState) {
        autoReloginHandler.restoreState(savedInstanceState);

        autoReloginHandler.setFlowListener(new LoginHandler.FlowListener() {
            @Override
            public void showTermsOfUse() {
                // The automatic relogin does not walk through the terms of use. It shows the
                // denied dialog, which leads to the login view, and resets the transaction.
                reloginDeniedDialog.showMessageText(
                    StringUtils.getResourceString(R.string.M0300), null, R.string.to_login_view);
                autoReloginHandler.resetTransaction();
            }

            @Override
            public void showSecondAuth(TotpType totpType) {
            }

            @Override
            public void showDisclaimer() {
            }

            @Override
            public void onLoginCompleted() {
            }

            @Override
            public void showSecurityScreen() {
            }
        });

        autoReloginHandler.setLoginCallback(new LoginHandler.ResultCallback<Login>() {
            @Override
            public boolean onResult(Login result) {
                // Returns true only when no further step is needed. A disclaimer without second
                // authentication ends in the business error dialog and a cancelled transaction.
                // Any other pending step opens the login screen in relogin mode with a deep copy
                // of the handler model, taken before resetTransaction runs. In both of these cases
                // false is returned.
                if (autoReloginHandler.needsAnyStep()) {
                    if (autoReloginHandler.needsDisclaimer() && !autoReloginHandler.needsSecondAuth()) {
                        reloginBusinessErrorDialog
                            .showMessageText(StringUtils.getResourceString(R.string.M0301), null, R.string.to_login_view);
                        autoReloginHandler.cancelTransaction();
                    } else {
                        LoginHandlerModel model = (LoginHandlerModel) autoReloginHandler.getModel().deepClone();
                        Bundle arg = LoginFragment.builder().withReloginMode(true).withLoginHandlerModel(model).args();
                        ScreenNavigator2.showScreen(getActivity(), Screen.Login, arg);

                        autoReloginHandler.resetTransaction();
                    }
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onError(Exception e) {
                // Business errors are wrapped and the transaction is cancelled. onError tests
                // AutoReloginErrorException before plain BusinessException, so the wrapped error
                // gets the relogin business dialog. Other exceptions, such as timeouts, pass
                // through unchanged.
                if (e instanceof BusinessException) {
                    e = new AutoReloginErrorException((BusinessException) e);
                    autoReloginHandler.cancelTransaction();
                }

                ErrorDialogFragment.this.onError(e);
            }
        });
    }

    /**
     * Drops the anonymous callbacks, which hold references to this fragment, when the fragment is
     * destroyed.
     */
    private void clearLoginCallbacks() {
        autoReloginHandler.setFlowListener(null);
        autoReloginHandler.setLoginCallback(null);
    }

    /**
     * Device, OS, resource and version-check-string errors end the app session. APP_VERSION_ERROR
     * is tested earlier in onError and offers an update instead.
     */
    private boolean isVersionError(BusinessException e) {
        return e.contains(BusinessException.ErrorCode.DEVICE_VERSION_ERROR.toString())
            || e.contains(BusinessException.ErrorCode.OS_VERSION_ERROR.toString())
            || e.contains(BusinessException.ErrorCode.RESOURCE_VERSION_ERROR.toString())
            || e.contains(BusinessException.ErrorCode.INVALID_VERSION_CHECK_STRING_ERROR.toString());
    }

    /**
     * Without saved credentials, the denied dialog sends the user to log in manually. Otherwise
     * the stored login id and password are submitted together with the progress controller created
     * in onAttach.
     */
    private void reloginWithStoredCredentials() {
        if (!LoginHandler.isCredentialsSaved()) {
            reloginDeniedDialog.showMessageText(
                StringUtils.getResourceString(R.string.M0114), null, R.string.to_login_view);
            return;
        }

        String loginId = Property.getLoginId2();
        String password = Property.getPassword2();

        autoReloginHandler.login(loginId, password, loginHelper);
    }

    /**
     * The store page opens only when doUpdate is true, but the activity is finished and the
     * session update requested in both cases.
     */
    public void openStoreOrExit(boolean doUpdate) {
        if (doUpdate) {
            Uri uri = Uri.parse(StringUtils.getResourceString(R.string.google_play_download_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AppUtils2.startActivitySafely(requireActivity(), intent);
        }
        finishAndOpenLogin();
    }

    private void finishAndOpenLogin() {
        // finish only schedules destruction, so getActivity still returns the activity for the
        // session update that follows.
        getActivity().finish();

        ScreenNavigator2.updateSession(getActivity(), true);
    }

    protected void createAppEndDialog() {
        // Shown for version errors and, in maintenance mode, for generic errors; any result
        // finishes the activity.
        appEndDialog = DialogFactory.getOrCreateByFragmentTag(
            this, app.dialog.MessageDialogFragment.class, "appEndDialog");

        appEndDialog.setCancelable(false);

        appEndDialog.setListener(new app.dialog.MessageDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                finishAndOpenLogin();
            }
        });
    }

    protected void createAppVersionErrorDialog() {
        appVersionErrorDialog = DialogFactory.getOrCreateByFragmentTag(
            this, MessageDialogFragment.class, "appVersionErrorDialog");

        appVersionErrorDialog.setCancelable(false);

        // Positive means update now. Example: with BaseActivity as the listener, pressing update
        // finishes that activity with result 2 and the choice true.
        appVersionErrorDialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (ErrorDialogFragment.this.listener != null) {
                    ErrorDialogFragment.this.listener.onUpdateChoice(which == DialogInterface.BUTTON_POSITIVE);
                } else {
                    openStoreOrExit(which == DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    protected void createErrorDialog() {
        errorDialog = DialogFactory.getOrCreateByFragmentTag(
            this, app.dialog.MessageDialogFragment.class, "errorDialog");

        errorDialog.setCancelable(false);

        // Pairs with the showErrorMessage event sent by showErrorMessage, so receivers learn when
        // the error dialog closes.
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppEventBroadcaster.sendAppEvent(AppEventType.dismissErrorMessage, null);
            }
        });
    }

    protected void createMaintenanceErrorDialog() {
        maintenanceErrorDialog = DialogFactory.getOrCreateByFragmentTag(
            this, MaintenanceDialogFragment.class, "maintenanceErrorDialog");

        maintenanceErrorDialog.setCancelable(false);

        // Outside maintenance mode the dialog just closes; in maintenance mode the activity is
        // also finished.
        maintenanceErrorDialog.setListener(new app.dialog.MessageDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (maintenanceMode) {
                    finishAndOpenLogin();
                }

                maintenanceErrorDialog.dismiss();
            }
        });
    }

    protected void createReloginBusinessErrorDialog() {
        reloginBusinessErrorDialog = DialogFactory.getOrCreateByFragmentTag(
            this, MessageDialogFragment.class, "reloginBusinessErrorDialog");

        reloginBusinessErrorDialog.setCancelable(false);

        reloginBusinessErrorDialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button logs out a session that is still active. Only the positive button,
                // the single to-login-view button passed in that slot, asks the listener for the
                // login screen.
                Session session = Session.getInstance();
                if (session.isLogin()) {
                    session.logout();
                }

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (listener != null) {
                        listener.onLoginRequested();
                    }
                }
            }
        });
    }

    protected void createReloginDeniedDialog() {
        reloginDeniedDialog = DialogFactory.getOrCreateByFragmentTag(
            this, MessageDialogFragment.class, "reloginDeniedErrorDialog");

        reloginDeniedDialog.setCancelable(false);

        reloginDeniedDialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same handling as the business error dialog: log out if needed, then the positive
                // button requests the login screen.
                Session session = Session.getInstance();
                if (session.isLogin()) {
                    session.logout();
                }

                if (which == DialogInterface.BUTTON_POSITIVE){
                    if (listener != null) {
                        listener.onLoginRequested();
                    }
                }
            }
        });
    }

    protected void createSessionExpiredDialog() {
        sessionExpiredDialog = DialogFactory.getOrCreateByFragmentTag(
            this, MessageDialogFragment.class, "sessionExpiredDialog");

        sessionExpiredDialog.setCancelable(false);

        sessionExpiredDialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Negative is the to-login-view button and opens the login screen; positive is
                // relogin and retries with stored credentials. The settlement lock event is
                // broadcast after any button.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (listener != null) {
                        listener.onLoginRequested();
                    }
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    reloginWithStoredCredentials();
                }

                AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
            }
        });
    }

    protected void createInitialLoadingErrorDialog() {
        initialLoadingErrorDialog = DialogFactory
            .getOrCreateByFragmentTag(this, app.dialog.MessageDialogFragment.class, "initialLoadingErrorDialog");

        // Its dismiss listener is set anew for each error in showInitialLoadingError.
        initialLoadingErrorDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // A bare View: the fragment only hosts dialogs and draws nothing itself.
        return new View(getActivity());
    }

    @Override
    public void onError(Exception exception) {
        DebugLog.debugWithThrowable("onError", exception.toString(), exception);

        // The checks run in order: session expiry first, then relogin failures, then business
        // codes, timeouts, HTTP errors and initial loading errors. Anything else gets a fixed
        // fallback message.
        if (ErrorDialogFragment.isSessionExpired(exception)) {
            // While a relogin is running, further expiry errors are dropped, so no second dialog
            // appears.
            if (autoReloginHandler.isBusy()) {
                return;
            }

            Session session = Session.getInstance();
            if (session.isLogin()) {
                session.logout();
            }

            sessionExpiredDialog.showMessageText(
                exception.getMessage(), R.string.to_login_view, R.string.relogin);
        } else if (exception instanceof AutoReloginErrorException) {
            String msg = ((AutoReloginErrorException) exception).getMessage();
            reloginBusinessErrorDialog.showMessageText(msg, null, R.string.to_login_view);
        } else if (exception instanceof BusinessException) {
            BusinessException be = (BusinessException) exception;
            // Example: a business exception with APP_VERSION_ERROR offers later or update now. One
            // with MAINTENANCE_ERROR, as MaintenanceResponseHandler throws for HTML replies, shows
            // the maintenance dialog. Other codes show the server message rendered from HTML.
            if (be.contains(BusinessException.ErrorCode.APP_VERSION_ERROR.toString())) {
                appVersionErrorDialog.showMessageText(
                    StringUtils.getResourceString(R.string.M0149),
                    R.string.later_update, R.string.update_now);
            } else if (isVersionError(be)) {
                appEndDialog.showMessageText(be.getMessage());
            } else if (be.contains(BusinessException.ErrorCode.MAINTENANCE_ERROR.toString())) {
                maintenanceErrorDialog
                    .showMessageText(StringUtils.getResourceString(R.string.M0120));
            } else {
                CharSequence message = HtmlCompat.fromHtml(be.getMessage(), HtmlCompat.FROM_HTML_MODE_LEGACY);
                showErrorMessage(message);
            }
        } else if (exception instanceof SocketTimeoutException) {
            showErrorMessage(StringUtils.getResourceString(R.string.M0052));
        } else if (exception instanceof HttpErrorException) {
            String message = exception.getMessage();
            showErrorMessage(message);
        } else if (exception instanceof InitialLoadingException) {
            InitialLoadingException inExp = (InitialLoadingException) exception;
            showInitialLoadingError(inExp);
        } else {
            showErrorMessage(StringUtils.getResourceString(R.string.M0130));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relogin callbacks are installed on every creation, matching their removal in onDestroy.
        setupAutoRelogin(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearLoginCallbacks();
    }

    @Override
    public void onPause() {
        // Stops a running relogin request while paused; its transaction state is still written in
        // onSaveInstanceState.
        autoReloginHandler.cancelRunningTask();

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        autoReloginHandler.saveState(outState);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The progress controller is bound to the attached activity. reloginWithStoredCredentials
        // uses it, so a relogin needs the fragment to be attached.
        this.loginHelper = new ProgressDialogController(activity);
    }

    public void setMaintenanceMode(boolean maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

    private void showErrorMessage(CharSequence message) {
        // In maintenance mode, generic errors use the app-end dialog, whose result finishes the
        // activity, and no show event is sent. The message is logged in both cases.
        if (maintenanceMode) {
            appEndDialog.showMessageText(message);
        } else {
            errorDialog.showMessageText(message);

            AppEventBroadcaster.sendAppEvent(AppEventType.showErrorMessage, null);
        }

        DebugLog.error("ErrorHandler", message.toString());
    }

    private void showInitialLoadingError(InitialLoadingException inExp) {
        // One-shot listener: it removes itself on dismiss, then runs the exception's close
        // callback on the UI thread.
        initialLoadingErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                initialLoadingErrorDialog.setOnDismissListener(null);
                getActivity().runOnUiThread(inExp.getOnCloseErrorMessageDialog());
            }
        });
        initialLoadingErrorDialog.showMessageText(inExp.getMessage());
        DebugLog.error("ErrorHandler", inExp.getMessage());
    }

    /**
     * BaseActivity implements this, and ScreenActivity registers itself as the listener in
     * showScreenContainer.
     */
    public interface ResultListener {
        void onLoginRequested();

        void onUpdateChoice(boolean update);
    }
}
