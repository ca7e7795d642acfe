/*
 * Drives a login through fixed steps: the credential request, then a security screen when
 * multi-factor is required, then second-factor entry when the model asks for it, then a disclaimer
 * when needed, and finally completion. Each step that needs a screen calls the FlowListener and
 * stops. The screen resumes the chain by calling onKeyguardSucceeded, onSecondAuthSucceeded or
 * onDisclaimerAgreed. Progress lives in a LoginHandlerModel that can be saved to and restored from
 * a Bundle. runningTask holds the most recent background task, which isBusy reports and the reset
 * methods cancel.
 */
package app.login;

import android.os.Bundle;

import app.navigation.CancelableTask;
import app.navigation.TaskCallback;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.enums.TotpType;
import jp.co.alravel.macaron.ark.models.Login;
import jp.co.alravel.macaron.ark.models.LoginHandlerModel;
import jp.co.alravel.macaron.ark.models.LoginSecondAuth;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.SecondAuthCode;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.FirebaseAnalyticsUtils;

/**
 * ログインの状態を管理するハンドラです。<br/>
 *
 */
public class LoginHandler
{
    /**
     * Replaced by restoreState and continueTransaction, and reset through init() by
     * resetTransaction.
     */
    private LoginHandlerModel model;

    /**
     * Must be set before login or any step method, because it is called without a null check.
     */
    private FlowListener flowListener;

    /**
     * The three callbacks below are optional. When one is null its step moves on without a veto or
     * a notification.
     */
    private ResultCallback<Login> loginCallback;

    private ResultCallback<LoginSecondAuth> secondAuthCallback;

    private ResultCallback<Void> authCodeCallback;

    /**
     * Cleared when a task completes or is cancelled. Starting another task overwrites it without
     * cancelling the earlier one.
     */
    private CancelableTask runningTask;

    public LoginHandler()
    {
        model = new LoginHandlerModel();
    }

    public interface FlowListener
    {
        /**
         * 規約への同意画面へ遷移する
         */
        public void showTermsOfUse();

        /**
         * セキュリティ画面へ遷移する
         */
        public void showSecurityScreen();

        /**
         * 免責同意画面へ遷移する
         */
        public void showDisclaimer();

        /**
         * 第二認証へ遷移する
         */
        public void showSecondAuth(TotpType aTotpType);

        /**
         * 完了する
         */
        public void onLoginCompleted();

    }

    /**
     * For login and second auth, returning false from onResult stops the handler from moving to
     * the next step on its own.
     */
    public static interface ResultCallback<T>
    {
        /**
         * エラーが発生したことを通知します。
         */
        public void onError(Exception aException);

        /**
         * 処理が完了したことを通知します。
         *
         * @return 処理を継続する場合はtrue、中断する場合はfalse
         */
        public boolean onResult(T aResult);
    }

    /**
     * 規約への同意完了状態に更新する
     * 
     * @param termsDisplayed 規約に同意済みか
     */
    public static void setTermsDisplayed(boolean termsDisplayed)
    {
        Property.setTermsOfUseDisplayed(termsDisplayed);
    }

    private static boolean isMultiFactorRequired()
    {
        return  Property.isMultiFactorAuthentication();
    }

    /**
     * 規約への同意が必要か否かを返す
     * 
     * @return 必要な場合はtrue、既に同意済みの場合にはfalse
     */
    public static boolean needsTermsOfUse()
    {
        return !Property.isTermsOfUseDisplayed();
    }

    /**
     * ログインIDとパスワードが保存されているか否かを返す
     * 
     * @return 保存されている場合はtrue、それ以外はfalse
     */
    public static boolean isCredentialsSaved()
    {
        // Returns true only when both the login ID flag and the password flag are set.
        return Property.getLoginIdSave() && Property.getPasswordSave();
    }

    public void setFlowListener(FlowListener aFlowListener)
    {
        flowListener = aFlowListener;
    }

    public void openMainScreen()
    {
        ArkApplication_.getInstance().openMainScreen();
    }

    // ログインの全ステップ完了時に呼びだされる
    private void completeLogin()
    {
        DebugLog.debug("LoginHandler", "onLoginTransactionSucceeded");

        // The session receives the IDs from the model before resetTransaction calls init() on it.
        Session.getInstance().onLogin(model.getLoginId(), model.getAccountId(),
                model.getExTradeOnlyType());

        resetTransaction();
        flowListener.onLoginCompleted();
        // When the model asks for the post-login work to be split off, the main screen is left for
        // the listener to open.
        if (!model.isDivideAfterLoginProcess()) {
            openMainScreen();
        }
    }

    public void resetTransaction()
    {
        // Cancels first so a late result cannot write into the model after init() has reset it.
        cancelRunningTask();
        model.init();
    }

    public void cancelRunningTask()
    {
        if (runningTask != null) {
            runningTask.cancelTask();
            runningTask = null;
        }
    }

    public void cancelTransaction()
    {
        DebugLog.debug("LoginHandler", "cancelTransaction");
        // Unlike resetTransaction, this also ends the session.
        Session.getInstance().logout();
        resetTransaction();
    }

    public void restoreState(Bundle aSavedInstanceState)
    {
        // A null bundle keeps the current model. The key must match the one saveState writes.
        if (aSavedInstanceState != null) {
            model = (LoginHandlerModel) aSavedInstanceState
                    .getSerializable("LoginHandler.loginHandlerModel");
        }
    }

    public void saveState(Bundle aSaveInstanceState)
    {
        aSaveInstanceState.putSerializable("LoginHandler.loginHandlerModel", model);
    }

    /**
     * Takes a model from an earlier login and resumes at the post-login steps without sending
     * credentials again.
     */
    public void continueTransaction(LoginHandlerModel aModel)
    {
        DebugLog.debug("LoginHandler", "continueTransaction {" + aModel + "}");
        this.model = aModel;
        onLoginSucceeded();
    }

    public void setAuthCallback(ResultCallback<Void> aAuthCallback)
    {
        authCodeCallback = aAuthCallback;
    }

    /**
     * ログインのコールバックを設定します。
     *
     * @param aCallback コールバック
     */
    public void setLoginCallback(ResultCallback<Login> aCallback)
    {
        loginCallback = aCallback;
    }

    public void setSecondAuthCallback(ResultCallback<LoginSecondAuth> aCallback)
    {
        secondAuthCallback = aCallback;
    }

    public LoginHandlerModel getModel()
    {
        return model;
    }

    public boolean needsDisclaimer()
    {
        return model.isNeedDisclaimerAgreement();
    }

    /**
     * Combines the stored terms and multi-factor flags with the model's second-auth and disclaimer
     * flags, and returns true if any one is set.
     */
    public boolean needsAnyStep()
    {
        return needsTermsOfUse() || isMultiFactorRequired() || model.isNeedSecondAuthentication() ||
                model.isNeedDisclaimerAgreement();
    }

    public boolean needsSecondAuth()
    {
        return model.isNeedSecondAuthentication();
    }

    public boolean isBusy()
    {
        // Reports busy while a task is tracked here or while the model itself reports a running
        // transaction.
        if (runningTask != null) {
            return true;
        }
        return model.isTransactionRunning();
    }

    /**
     * ログイン処理を実行します。
     * 
     * <p>
     * 非同期処理を実行します。
     * </p>
     *
     * <p>
     * 処理成功時に指定されたコールバック、 および
     * {@link LoginHandler#setLoginCallback(ResultCallback)}
     * で指定したコールバックが実行されます。
     * 処理失敗時も同様です。
     * 
     *
     * @param aLoginId  ログインID
     * @param aPassword パスワード
     * @param aCallback コールバック
     */
    public void login(String aLoginId, String aPassword,
            TaskCallback aCallback)
    {
        // When the terms are not yet accepted, only the terms screen is shown, no task starts and
        // the login ID is not stored, so login must be called again afterwards.
        if (LoginHandler.needsTermsOfUse()) {
            // 規約まだなら同意画面遷移
            flowListener.showTermsOfUse();
            return;
        }

        CancelableTask<String, Login> task = new CancelableTask<String, Login>(
                null, aCallback)
        {
            @Override
            protected Login runInBackground(String[] aParams)
            {
                // Parameters arrive in the order given to execute, with the ID at index 0 and the
                // password at index 1.
                return Login.login(aParams[0], aParams[1]);
            }

            @Override
            protected void onSuccess(Login aResult)
            {
                // The result is stored before the callback runs, so a callback that returns false
                // still leaves it in the model.
                model.setLogin(aResult);
                if (loginCallback != null
                        && !loginCallback.onResult(aResult)) {
                    // 継続可能判定
                    return;
                }

                onLoginSucceeded();
            }

            @Override
            protected void onCancelled(Login aResult)
            {
                super.onCancelled(aResult);
                runningTask = null;
            }

            protected void notifyError(Exception aE)
            {
                // Errors go to the superclass first and then to loginCallback if one is set.
                super.notifyError(aE);

                if (loginCallback != null) {
                    loginCallback.onError(aE);
                }
            }

            protected void notifyComplete()
            {
                super.notifyComplete();

                runningTask = null;
            }
        };
        // The task is tracked only after execute returns, and the login ID is recorded after the
        // request has started.
        task.execute(aLoginId, aPassword);
        runningTask = task;

        model.setLoginId(aLoginId);
    }

    public void generateAuthCode(TaskCallback aCallback)
    {
        // Requests a new code for the model's account ID. No model state changes, and the return
        // value of authCodeCallback.onResult is not used.
        CancelableTask<String, Void> task = new CancelableTask<String, Void>(null, aCallback)
        {
            @Override
            protected Void runInBackground(String[] aParams)
            {
                String accountId = aParams[0];
                SecondAuthCode.generateAuthCode(accountId);
                return null;
            }

            @Override
            protected void onSuccess(Void aResult)
            {
                if (authCodeCallback != null) {
                    authCodeCallback.onResult(null);
                }
            }

            @Override
            protected void onCancelled(Void aResult)
            {
                super.onCancelled(aResult);
                runningTask = null;
            }

            protected void notifyError(Exception aE)
            {
                super.notifyError(aE);

                if (authCodeCallback != null) {
                    authCodeCallback.onError(aE);
                }
            }

            protected void notifyComplete()
            {
                super.notifyComplete();
                runningTask = null;
            }
        };

        task.execute(model.getAccountId());
        runningTask = task;
    }

    public void loginSecondAuth(String aCode, TaskCallback aCallback)
    {
        CancelableTask<String, LoginSecondAuth> task = new CancelableTask<String, LoginSecondAuth>(
                null, aCallback)
        {
            @Override
            protected LoginSecondAuth runInBackground(String[] aParams)
            {
                String accountId = aParams[0];
                String code = aParams[1];
                // Sends the model's account ID with the entered code and returns the server's
                // result object.
                LoginSecondAuth secondAuth = LoginSecondAuth.loginSecondAuth(accountId,
                        code);
                return secondAuth;
            }

            @Override
            protected void onSuccess(LoginSecondAuth aResult)
            {
                // The result is stored in the model before the callback is asked whether to
                // continue.
                model.setLoginSecondAuth(aResult);
                if (secondAuthCallback != null
                        && !secondAuthCallback.onResult(aResult)) {
                    return;
                }

                onSecondAuthSucceeded();
            }

            @Override
            protected void onCancelled(LoginSecondAuth aResult)
            {
                super.onCancelled(aResult);
                runningTask = null;
            }

            protected void notifyError(Exception aE)
            {
                super.notifyError(aE);
                if (secondAuthCallback != null) {
                    secondAuthCallback.onError(aE);
                }
            }

            protected void notifyComplete()
            {
                super.notifyComplete();
                runningTask = null;
            }
        };
        task.execute(model.getAccountId(), aCode);
        runningTask = task;
    }

    public void onDisclaimerAgreed()
    {
        DebugLog.debug("LoginHandler", "onDisclaimerAgreed");

        completeLogin();
    }

    /**
     * Resumes after the security screen, and onLoginSucceeded also calls it directly when
     * multi-factor is off. The TOTP type from the model is passed on so the second-auth screen can
     * adjust to it.
     */
    public void onKeyguardSucceeded()
    {
        DebugLog.debug("LoginHandler", "onKeyguardAuthenticationSucceed");
        if (model.isNeedSecondAuthentication()) {
            flowListener.showSecondAuth(model.getTotpType());
            return;
        }
        onSecondAuthSucceeded();
    }


    /**
     * Skips the disclaimer screen and completes at once when the model does not require agreement.
     */
    public void onSecondAuthSucceeded()
    {
        DebugLog.debug("LoginHandler", "onLoginSecondAuthSuccess");
        if (model.isNeedDisclaimerAgreement()) {
            flowListener.showDisclaimer();
        }
        else {
            onDisclaimerAgreed();
        }
    }

    public void onLoginSucceeded()
    {
        DebugLog.debug("LoginHandler", "onLoginSucceed");
        // The analytics property is set before any branch, so it is recorded whichever step comes
        // next.
        FirebaseAnalyticsUtils.setAndSyncOpenAccountProperty(true);
        if (isMultiFactorRequired()) {
            // セキュリティ画面
            flowListener.showSecurityScreen();
        }
        else {
            onKeyguardSucceeded();
        }
    }
}
