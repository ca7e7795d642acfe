/*
 * Runs the screen where the user enters a second-factor code and passes it to a LoginHandler that
 * must be supplied through bindLoginHandler. bindLoginHandler installs two callbacks on that
 * handler. A second-auth result with an error code shows its message in a dialog, and any other
 * result leaves the screen with result 0. Closing the screen leaves with -1, and finding no
 * handler at onStart leaves with value 1. onDestroy removes both callbacks, so the handler stops
 * calling into this fragment.
 */
package app.login;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.base.BaseFragment;
import com.dmm.DMMBitcoin.R;
import app.dialog.MessageDialogFragment;
import app.navigation.ErrorListener;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.enums.TotpType;
import jp.co.alravel.macaron.ark.models.LoginSecondAuth;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.UrlUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * 第二認証コードを入力する画面のフラグメントです。
 */
public class LoginAuthFragment extends BaseFragment implements INavigationBarListener
{
    /**
     * Created in initViews and passed as the progress callback to every task this screen starts on
     * the handler.
     */
    private ProgressDialogController loginController;

    /**
     * Null until bindLoginHandler and again after onDestroy, so every use checks for null first.
     */
    private LoginHandler loginHandler;

    /**
     * Package-private so the layout-owning subclass can assign it in bindViews and clear it in
     * onDestroyView.
     */
    EditText authCodeEditText;

    View generateButton;

    /**
     * Set by the subclass from the fragment arguments, and stays null when none was passed.
     */
    TotpType totpType;

    /**
     * Used both for the empty-input message and for error messages returned by the server.
     */
    private MessageDialogFragment getAuthErrorDialog()
    {
        return DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
    }

    private void releaseHandler()
    {
        // onStartで未設定が検出された場合もここに来る
        if (loginHandler == null) {
            return;
        }

        // Both callbacks are cleared so a task that completes later finds null callbacks instead
        // of this destroyed fragment.
        loginHandler.setAuthCallback(null);

        loginHandler.setSecondAuthCallback(null);

        loginHandler = null;
    }

    private void finishWithResult(boolean aIsSuccessful)
    {
        // Success maps to 0 and failure to -1, so a close tap sends TaggedValue(-1).
        int resultCode = 0;
        if (!aIsSuccessful) {
            resultCode = -1;
        }
        ScreenRouter.navigate(this, new TaggedValue(resultCode), true);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AppUtils2.hideKeyboard(getActivity());
    }

    private boolean validateAuthCode()
    {
        String authCode = authCodeEditText.getText().toString();
        // Only a zero-length string is rejected, so input of a single space passes and is sent as
        // it is.
        if (TextUtils.isEmpty(authCode)) {
            getAuthErrorDialog().showMessageText(StringUtils.getResourceString(R.string.M0362));
            return false;
        }
        return true;
    }

    @Override
    public boolean onNavigationBarAction(NavigationBarView aSender,
            ActionType aActionType)
    {
        // Consumes only the close action and returns false for every other action type, leaving
        // those to the caller.
        if (aActionType == ActionType.CloseClick) {
            finishWithResult(false);
            return true;
        }
        return false;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Without a bound handler the screen cannot send anything, so it navigates away with value
        // 1, unlike the 0 and -1 that finishWithResult sends, and passes false as the last
        // argument.
        if (loginHandler == null) {
            ScreenRouter.navigate(this, new TaggedValue(1), false);
        }
    }

    /**
     * Called by the subclass after generateButton is bound. Google Authenticator codes come from
     * the user's app, so the generate button is hidden, but INVISIBLE keeps its layout space.
     */
    protected void initViews()
    {
        loginController = new ProgressDialogController(getActivity());

        if (totpType == TotpType.GOOGLE_AUTHENTICATOR) {
            generateButton.setVisibility(View.INVISIBLE);
        }
    }

    protected void onAuthenticateClicked()
    {
        // An empty code shows the message dialog and starts no request.
        if (!validateAuthCode()) {
            return;
        }

        if (loginHandler != null) {
            loginHandler.loginSecondAuth(authCodeEditText.getText().toString(), loginController);
        }
    }

    protected void openInquiry()
    {
        // The form address depends on the current theme and opens in whichever app handles
        // ACTION_VIEW for it.
        String formUrl = UrlUtils.getUrlForCurrentTheme(getActivity(), "login_inquiry_by_form");
        AppUtils2.startFragmentActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse(formUrl)));
    }

    protected void onGenerateCodeClicked()
    {
        if (loginHandler != null) {
            loginHandler.generateAuthCode(loginController);
        }
    }

    /**
     * The host activity must implement ErrorListener, because both error paths cast it to that
     * type.
     */
    public void bindLoginHandler(LoginHandler aHandler)
    {
        loginHandler = aHandler;
        aHandler.setAuthCallback(new
                LoginHandler.ResultCallback<Void>()
                {
                    @Override
                    public boolean onResult(Void aModel)
                    {
                        // The generate-code task ignores this return value, so returning true has
                        // no effect.
                        return true;
                    }

                    @Override
                    public void onError(Exception aException)
                    {
                        ((ErrorListener) getActivity()).onError(aException);
                    }
                });

        aHandler.setSecondAuthCallback(new LoginHandler.ResultCallback<LoginSecondAuth>()
        {
            @Override
            public boolean onResult(LoginSecondAuth aModel)
            {
                // Both branches return false, which stops the handler's own chain after a result.
                // On success this screen leaves with result 0 and does not call
                // onSecondAuthSucceeded.
                if (aModel.hasErrorCode()) {
                    getAuthErrorDialog().showMessageText(aModel.getErrorMessage());
                }
                else {
                    finishWithResult(true);
                }
                return false;
            }

            @Override
            public void onError(Exception aException)
            {
                ((ErrorListener) getActivity()).onError(aException);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        releaseHandler();
    }

}
