package app.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.TotpType;
import jp.co.alravel.macaron.ark.models.Login;
import jp.co.alravel.macaron.ark.models.LoginHandlerModel;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.UrlUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import app.dialog.MessageDialogFragment;
import app.navigation.ErrorListener;
import app.navigator.ScreenEventDispatcher;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenRouter;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.theme.ResourceUtils;
import app.base.BaseFragment;
import app.base.DialogHost;

public class BaseLoginFragment extends BaseFragment implements INavigationBarListener {

  protected final LoginHandler loginHandler = new LoginHandler();

  protected EditText loginIdEditText;

  protected EditText passwordEditText;

  protected Button loginButton;

  protected Button openAccountButton;

  protected ToggleButton saveLoginIdCheckBox;

  protected ToggleButton savePasswordCheckBox;

  /** 再ログインモードかどうか */
  protected boolean reloginMode;

  /** 再ログインの時の前ユーザーIDの保持 */
  protected boolean loginIdChanged;

  /** 中断されたログイン処理 */
  protected LoginHandlerModel loginHandlerModel;

  private ProgressDialogController loginSession;

  // ログインが可能かのフラグ
  protected boolean loginEnabled;

  // onCreate から onResume までの間 true
  private boolean awaitingResume;

  private void updateTextStyle(EditText view, CharSequence text) {
    // inputId または passwordId が入力済みになっていたらフォントサイズを大きくする
    int padding = E1().getDimensionPixelSize(R.dimen.item_padding_broad);
    int vPadding = E1().getDimensionPixelSize(R.dimen.login_hint_padding);
    float textSize = E1().getDimension(R.dimen.app_widget_text_size);
    if (text.length() != 0) {
      padding = E1().getDimensionPixelSize(R.dimen.item_padding_broad_plus);
      vPadding = E1().getDimensionPixelSize(R.dimen.login_text_padding);
      textSize = E1().getDimension(R.dimen.text_size_largest);
    }
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    view.setPadding(padding, vPadding, padding, vPadding);
  }

  protected void submitLogin() {
    loginButton.setEnabled(false);

    if (!validateInputs()) {
      loginButton.setEnabled(isLoginEnabled());
      return;
    }

    // ログイン処理を開始
    loginHandler.login(
        loginIdEditText.getText().toString(), passwordEditText.getText().toString(), loginSession);
  }

  protected void setupViews() {
    // プロパティから自動入力
    final String loginId = Property.getLoginId2();
    final String password = Property.getPassword2();

    // 画面情報を各コンポーネントに適用
    loginIdEditText.setInputType(
        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
    loginIdEditText.setText(loginId);
    saveLoginIdCheckBox.setChecked(!TextUtils.isEmpty(loginId));

    passwordEditText.setText(password);
    savePasswordCheckBox.setChecked(!TextUtils.isEmpty(password));

    this.loginSession = new ProgressDialogController(this.e1());

    updateTextStyle(loginIdEditText, loginId);
    updateTextStyle(passwordEditText, password);

    createAgreementDialog();
    createDisclaimerDialog();
    createMultiFactorDialog();
  }

  private BaseScreenDialog createMultiFactorDialog() {
    BaseScreenDialog dialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, ScreenContainerDialog.class, "multi_factor_authentication_dialog");

    dialog.setScreenListener(
        new NoOpScreenListener() {
          @Override
          public void onScreenPushed(
              ScreenHost host, DialogHost dialog, TaggedValue dialogResult) {
            if (dialogResult.isKindZero()) {
              // 2段階認証が成功した時に呼ばれる。
              loginHandler.onSecondAuthSucceeded();
            } else if (dialogResult.isKindOne()) {
              LoginAuthFragment next = (LoginAuthFragment) dialog;
              next.bindLoginHandler(loginHandler);
              DebugLog.d("LoginHandler", "setLoginHandler(" + loginHandler + ")");
            } else {
              // 2段階認証で失敗またはキャンセル
              onLoginCanceled();
            }
          }
        });

    return dialog;
  }

  private BaseScreenDialog createAgreementDialog() {
    BaseScreenDialog dialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, ScreenContainerDialog.class, "agreement_confirm_dialog");

    dialog.setScreenListener(
        new NoOpScreenListener() {
          @Override
          public void onScreenPushed(
              ScreenHost host, DialogHost dialog, TaggedValue dialogResult) {
            if (dialogResult.isKindZero()) {
              LoginHandler.setTermsDisplayed(true);
              // 規約に同意した場合、ログインを再開
              BaseLoginFragment.this.submitLogin();
            } else {
              // 規約に同意しない場合、ログインを中止
              onLoginCanceled();
            }
          }
        });

    return dialog;
  }

  private BaseScreenDialog createDisclaimerDialog() {
    BaseScreenDialog dialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, ScreenContainerDialog.class, "disclaimer_confirm_dialog");

    dialog.setScreenListener(
        new NoOpScreenListener() {
          @Override
          public void onScreenPushed(
              ScreenHost host, DialogHost dialog, TaggedValue dialogResult) {
            BaseLoginFragment.this.loginButton.setEnabled(isLoginEnabled());

            DebugLog.d("login", "onDisclaimerAgreementFinished(success=" + dialogResult.isKindZero() + ").");

            if (dialogResult.isKindZero()) {
              // 免責に同意した場合、ログインを再開
              loginHandler.onDisclaimerAgreed();
            } else {
              // 免責に同意しない場合、ログインを中止
              onLoginCanceled();
            }
          }
        });

    dialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            if (!BaseLoginFragment.this.b2()) {
              return;
            }

            BaseLoginFragment.this.loginButton.setEnabled(isLoginEnabled());
          }
        });

    return dialog;
  }

  protected void openInquiryByForm() {
    String url = UrlUtils.getUrlForCurrentTheme(e1(), "login_inquiry_by_form");
    AppUtils2.startFragmentActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  protected void openInquiryByLine() {
    String url = UrlUtils.getUrlForCurrentTheme(e1(), "login_inquiry_by_line");
    AppUtils2.startFragmentActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  protected void openAccountScreen() {
    String url = UrlUtils.getUrlForCurrentTheme(e1(), "open_account_from_login");
    ScreenNavigator2.openScreenWithTag(e1(), Screen.OpenAccount, url);
  }

  protected void openPasswordReset() {
    String url = UrlUtils.getUrlForCurrentTheme(e1(), "login_password_reset");
    AppUtils2.startActivitySafely(this.o3(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  @Override
  public void I2(Bundle outState) {
    super.I2(outState);
    loginHandler.saveState(outState);
  }

  @Override
  public void m2(Bundle savedInstanceState) {
    super.m2(savedInstanceState);

    awaitingResume = true;

    if (savedInstanceState == null) {
      enableLogin();
    }

    setupLoginHandler(savedInstanceState);
  }

  @Override
  public void H2() {
    super.H2();
    awaitingResume = false;
    if (reloginMode && loginHandlerModel != null) {
      loginHandler.continueTransaction(loginHandlerModel);
      loginHandlerModel = null;
    } else {
      loginButton.setEnabled(isLoginEnabled());
      openAccountButton.setEnabled(true);
    }
  }

  private MessageDialogFragment createErrorDialog() {
    return DialogFactory.getOrCreate(this, MessageDialogFragment.class);
  }

  protected void onSavePasswordChecked() {
    if (awaitingResume) {
      return;
    }

    if (savePasswordCheckBox.isChecked()) {
      MessageDialogFragment dialog = createErrorDialog();
      dialog.showMessageText(StringUtils.getResourceString(R.string.M0043));
    }
  }

  protected void onEditTextChanged(final TextView view, final CharSequence text) {
    updateTextStyle((EditText) view, text);
  }

  protected void onLoginCompleted() {
    finishLoginProcess();
  }

  protected void finishLoginProcess() {
    DebugLog.d("login", "onLoginProcessFinished.");

    if (reloginMode) {
      // 前のユーザID保持処理
      loginIdChanged = isLoginIdChanged();
    }

    // 自動入力の保存処理
    saveCredentials();

    if (loginIdChanged) {
      goToHome();
    } else {
      ScreenRouter.findHost(this).pushScreen(BaseLoginFragment.this, new TaggedValue(0), true);
    }
  }

  private boolean isLoginIdChanged() {
    return !loginIdEditText.getText().toString().equals(Property.getLoginId2());
  }

  private boolean validateInputs() {
    // 入力チェック
    MessageDialogFragment dialog = null;
    if (TextUtils.isEmpty(loginIdEditText.getText())) {
      // ユーザIDが未入力
      dialog = createErrorDialog();
      dialog.showMessageText(StringUtils.getResourceString(R.string.M0044));
      return false;
    } else if (TextUtils.isEmpty(passwordEditText.getText())) {
      // パスワードが未入力
      dialog = createErrorDialog();
      dialog.showMessageText(StringUtils.getResourceString(R.string.M0045));
      return false;
    } else if (savePasswordCheckBox.isChecked() && !saveLoginIdCheckBox.isChecked()) {
      dialog = createErrorDialog();
      dialog.showMessageText(StringUtils.getResourceString(R.string.M0146));
      return false;
    }

    return true;
  }

  private void setupLoginHandler(final Bundle savedInstanceState) {
    loginHandler.restoreState(savedInstanceState);

    loginHandler.setFlowListener(
        new LoginHandler.FlowListener() {
          @Override
          public void onAgreementRequired() {
            BaseLoginFragment.this.showAgreementService();
          }

          @Override
          public void onAuthenticationRequired() {
            if (!AppUtils2.showMultiFactorAuthentication(BaseLoginFragment.this)) {
              loginHandler.onKeyguardSucceeded();
            }
          }

          @Override
          public void onDisclaimerRequired() {
            ScreenContainerArgs containerArgs =
                new ScreenContainerArgs(
                    AgreementDisclaimerFragmentHolder.class, K1(R.string.login_disclaimer_confirm_title));
            containerArgs.setCancelable(false);
            createDisclaimerDialog().launchScreen(containerArgs);

            ScreenEventDispatcher.getInstance().dispatchScreen(Screen.AgreementDisclaimer);
          }

          @Override
          public void onLoginFinished() {
            onLoginCompleted();
          }

          @Override
          public void onSecondAuthRequired(TotpType totpType) {
            ScreenContainerArgs containerArgs =
                new ScreenContainerArgs(
                    MultiFactorAuthFragment.class,
                    L1(
                        R.string.login_second_auth_title,
                        ResourceUtils.getEnumString(BaseLoginFragment.this.e1(), totpType)));
            containerArgs.setCancelable(true);
            containerArgs.setChildArgs(MultiFactorAuthFragment.builder().withTotpType(totpType).buildArgs());

            createMultiFactorDialog().launchScreen(containerArgs);
          }
        });

    loginHandler.setLoginCallback(new LoginHandler.ResultCallback<Login>() {
          @Override
          public boolean onSuccess(Login result) {
            return true;
          }

          @Override
          public void onFailure(Exception e) {
            ((ErrorListener) e1()).onError(e);

            // フラグの再設定
            enableLogin();
            loginButton.setEnabled(isLoginEnabled());
          }
        });
  }

  private void showAgreementService() {
    loginButton.setEnabled(isLoginEnabled());
    ScreenContainerArgs containerArgs = new ScreenContainerArgs(
            AgreementConfirmFragment.class,
            K1(R.string.login_agreement_confirm_title));
    containerArgs.setCancelable(false);
    createAgreementDialog().launchScreen(containerArgs);

    ScreenEventDispatcher.getInstance().dispatchScreen(Screen.AgreementService);
  }

  @Override
  public void r2() {
    super.r2();
    detachLoginHandler();
  }

  private void detachLoginHandler() {
    loginHandler.setFlowListener(null);
    loginHandler.setLoginCallback(null);
  }

  private void saveCredentials() {
    // アプリプロパティに自動入力を保存
    if (saveLoginIdCheckBox.isChecked()) {
      // ユーザIDを保存
      Property.setLoginId2(loginIdEditText.getText().toString());
      Property.setLoginIdSave(true);
    } else {
      // ユーザIDを未保存
      Property.setLoginId2("");
      Property.setLoginIdSave(false);
    }
    if (savePasswordCheckBox.isChecked()) {
      // パスワードを保存
      Property.setPassword2(passwordEditText.getText().toString());
      Property.setPasswordSave(true);
    } else {
      // パスワードを未保存
      Property.setPassword2("");
      Property.setPasswordSave(false);
    }
    Property.setLastLoginId2(loginIdEditText.getText().toString());
  }

  private void enableLogin() {
    loginEnabled = true;
  }

  private boolean isLoginEnabled() {
    return loginEnabled;
  }

  @Override
  public void h2(int requestCode, int resultCode, Intent data) {
    super.h2(requestCode, resultCode, data);
    if (requestCode == 1) {
      onMultiFactorFinished(resultCode, data);
    }
  }

  private void onMultiFactorFinished(final int actionResult, Intent data) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        DebugLog.d("login", "onMultiFactorAuthenticationFinished(success=" + (actionResult == Activity.RESULT_OK) + ").");

        if (actionResult == Activity.RESULT_OK) {
          // 2段階認証に成功したら、ログインを再開
          loginHandler.onKeyguardSucceeded();
        } else {
          // 2段階認証に失敗した場合、ログインを中止
          onLoginCanceled();
        }
      }
    });
  }

  private void onLoginCanceled() {
    DebugLog.d("login", "onLoginProcessCanceled.");
    enableLogin();
    loginButton.setEnabled(isLoginEnabled());
    loginHandler.cancelTransaction();
  }

  @Override
  public void C2() {
    super.C2();
    AppUtils2.hideKeyboard(this.e1());
    loginHandler.cancelRunningTask();
  }

  @Override
  public boolean onNavigationBarAction(NavigationBarView navigationBarView, INavigationBarListener.ActionType actionType) {
    if (actionType == INavigationBarListener.ActionType.CloseClick && reloginMode) {
      goToHome();
      return true;
    }

    return false;
  }

  private void goToHome() {
    // Home 画面へ戻る
    ScreenRouter.findHost(this).closeCurrent();
    AppUtils2.launchMainActivity(BaseLoginFragment.this.e1());
    ScreenNavigator2.setNavigationEnabled(false);
  }
}
