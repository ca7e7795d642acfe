/*
 * Drives a login form. It validates the entered ID and password, hands them to a LoginHandler, and
 * answers the handler's flow callbacks by opening terms, disclaimer and second-factor dialogs
 * whose results resume or cancel the same login. The login button is disabled on submit and
 * re-enabled from the loginEnabled flag when a step fails or is cancelled, and when the screen
 * resumes. On completion it stores or clears the saved credentials, fetches unread compulsory
 * notices in the background, and then either returns a result to the hosting screen or goes home.
 * The view fields must be bound and setupViews called before the fragment resumes.
 */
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

import java.util.ArrayList;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.TotpType;
import jp.co.alravel.macaron.ark.models.CompulsorilyInformation;
import jp.co.alravel.macaron.ark.models.Login;
import jp.co.alravel.macaron.ark.models.LoginHandlerModel;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.UrlUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import app.dialog.MessageDialogFragment;
import app.navigation.CancelableTask;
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
import app.navigation.DialogHost;

public class BaseLoginFragment extends BaseFragment implements INavigationBarListener {

  /**
   * Shared by every dialog listener and flow callback below. Its listeners are attached in
   * onCreate and removed in onDestroy, and its state is carried across recreation through
   * saveState and restoreState.
   */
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

  /**
   * The progress controller passed to each login call. It is created in setupViews, so a submit
   * that comes before setupViews would pass null.
   */
  private ProgressDialogController loginSession;

  // ログインが可能かのフラグ
  protected boolean loginEnabled;

  // onCreate から onResume までの間 true
  private boolean awaitingResume;

  /**
   * Switches an input between hint styling and entered-text styling. Empty text keeps
   * item_padding_broad, login_hint_padding and app_widget_text_size. Any non-empty text, even one
   * character, uses item_padding_broad_plus, login_text_padding and text_size_largest.
   * getDimension returns pixels, so setTextSize is given COMPLEX_UNIT_PX; without it the platform
   * would treat the value as sp and scale it a second time.
   */
  private void updateTextStyle(EditText view, CharSequence text) {
    // inputId または passwordId が入力済みになっていたらフォントサイズを大きくする
    int padding = getResources().getDimensionPixelSize(R.dimen.item_padding_broad);
    int vPadding = getResources().getDimensionPixelSize(R.dimen.login_hint_padding);
    float textSize = getResources().getDimension(R.dimen.app_widget_text_size);
    if (text.length() != 0) {
      padding = getResources().getDimensionPixelSize(R.dimen.item_padding_broad_plus);
      vPadding = getResources().getDimensionPixelSize(R.dimen.login_text_padding);
      textSize = getResources().getDimension(R.dimen.text_size_largest);
    }
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    view.setPadding(padding, vPadding, padding, vPadding);
  }

  /**
   * Disables the button first so a second tap cannot start a parallel login. If validation fails,
   * the button goes back to the loginEnabled flag. If a login starts, the button stays disabled
   * until an error, cancel, disclaimer result or resume refreshes it. The agreement dialog also
   * calls this again after the terms are accepted, which re-validates the current fields.
   */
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

  /**
   * Must run after the view fields are bound. Prefills both fields from stored properties and
   * ticks each save box only when its stored value is non-empty, so a stored empty password leaves
   * the password box unticked.
   */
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

    // Created here because it needs the activity; submitLogin depends on it.
    this.loginSession = new ProgressDialogController(this.getActivity());

    // Styles are applied explicitly so the prefilled values get entered-text sizing without
    // depending on a text-change listener.
    updateTextStyle(loginIdEditText, loginId);
    updateTextStyle(passwordEditText, password);

    // Registers this fragment's result listeners on the three tagged dialogs up front. The show
    // paths call the same methods again just before launching, so each launched dialog carries a
    // listener bound to this instance.
    createAgreementDialog();
    createDisclaimerDialog();
    createMultiFactorDialog();
  }

  /**
   * Looks up the second-factor dialog by its fragment tag and installs a listener that reads the
   * returned TaggedValue in three ways.
   */
  private BaseScreenDialog createMultiFactorDialog() {
    BaseScreenDialog dialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, ScreenContainerDialog.class, "multi_factor_authentication_dialog");

    dialog.setScreenListener(
        new NoOpScreenListener() {
          @Override
          public void onScreenPushed(
              ScreenHost host, DialogHost dialog, TaggedValue dialogResult) {
            // Kind zero means the second factor passed, and the handler resumes. Kind one hands
            // over the dialog host, which is cast to LoginAuthFragment and bound to this handler;
            // the host must be a LoginAuthFragment or the cast throws. Any other kind cancels the
            // login. The parameter named dialog shadows the local variable of the same name.
            if (dialogResult.isKindZero()) {
              // 2段階認証が成功した時に呼ばれる。
              loginHandler.onSecondAuthSucceeded();
            } else if (dialogResult.isKindOne()) {
              LoginAuthFragment next = (LoginAuthFragment) dialog;
              next.bindLoginHandler(loginHandler);
              DebugLog.debug("LoginHandler", "setLoginHandler(" + loginHandler + ")");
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
            // The terms flag is set before resubmitting so the next pass through the handler sees
            // the terms as shown. The whole submit path, including validation, then runs again
            // with the current field values.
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
            // The button is refreshed for every result before branching, so it follows
            // loginEnabled whether or not the disclaimer was accepted.
            BaseLoginFragment.this.loginButton.setEnabled(isLoginEnabled());

            DebugLog.debug("login", "onDisclaimerAgreementFinished(success=" + dialogResult.isKindZero() + ").");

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
            // A dismiss can arrive while the fragment is paused or being torn down; only a resumed
            // fragment touches the button.
            if (!BaseLoginFragment.this.isResumed()) {
              return;
            }

            BaseLoginFragment.this.loginButton.setEnabled(isLoginEnabled());
          }
        });

    return dialog;
  }

  /**
   * Resolves the theme-specific URL for the login_inquiry_by_form key and opens it with an
   * ACTION_VIEW intent through AppUtils2.
   */
  protected void openInquiryByForm() {
    String url = UrlUtils.getUrlForCurrentTheme(getActivity(), "login_inquiry_by_form");
    AppUtils2.startFragmentActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /**
   * Same as openInquiryByForm, but uses the login_inquiry_by_line key.
   */
  protected void openInquiryByLine() {
    String url = UrlUtils.getUrlForCurrentTheme(getActivity(), "login_inquiry_by_line");
    AppUtils2.startFragmentActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /**
   * Unlike the inquiry links, this opens the in-app OpenAccount screen and passes the resolved URL
   * as its tag.
   */
  protected void openAccountScreen() {
    String url = UrlUtils.getUrlForCurrentTheme(getActivity(), "open_account_from_login");
    ScreenNavigator2.openScreenWithTag(getActivity(), Screen.OpenAccount, url);
  }

  /**
   * requireActivity throws IllegalStateException when the fragment is not attached. The inquiry
   * methods pass the fragment itself instead.
   */
  protected void openPasswordReset() {
    String url = UrlUtils.getUrlForCurrentTheme(getActivity(), "login_password_reset");
    AppUtils2.startActivitySafely(this.requireActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Lets the handler persist its in-flight state; restoreState in setupLoginHandler reads it
    // back during onCreate.
    loginHandler.saveState(outState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Stays true until onResume, so check changes made by setupViews or by state restore do not
    // show the save-password notice.
    awaitingResume = true;

    // Only a fresh start enables login. After recreation the flag is left as the subclass restored
    // it from the saved bundle, so a login that was disabled stays disabled.
    if (savedInstanceState == null) {
      enableLogin();
    }

    // Runs on every create, so the new instance attaches callbacks again after onDestroy detached
    // the old ones.
    setupLoginHandler(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    awaitingResume = false;
    // A relogin carrying an interrupted transaction resumes it instead of showing the idle form.
    // The model is cleared at once so that a later resume, or a save and restore, does not replay
    // it. In the else branch the button follows loginEnabled.
    if (reloginMode && loginHandlerModel != null) {
      loginHandler.continueTransaction(loginHandlerModel);
      loginHandlerModel = null;
    } else {
      loginButton.setEnabled(isLoginEnabled());
      openAccountButton.setEnabled(true);
    }
  }

  /**
   * Both validation messages and the save-password notice go through this single
   * MessageDialogFragment lookup.
   */
  private MessageDialogFragment createErrorDialog() {
    return DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
  }

  protected void onSavePasswordChecked() {
    // Ignores check changes made before the first resume. After that, only a change that leaves
    // the box ticked shows the M0043 message.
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

  /**
   * Entry for the flow's completion callback; here it only finishes the process.
   */
  protected void onLoginCompleted() {
    finishLoginProcess();
  }

  protected void finishLoginProcess() {
    DebugLog.debug("login", "onLoginProcessFinished.");

    // Computed before saveCredentials, because saving may overwrite the stored login ID this is
    // compared against.
    if (reloginMode) {
      // 前のユーザID保持処理
      loginIdChanged = isLoginIdChanged();
    }

    // 自動入力の保存処理
    saveCredentials();

    // 未読の強制お知らせを取得してから画面を閉じる（取得できなくてもログインは済んでいる）
    new CancelableTask<Void, PagingResponse<CompulsorilyInformation>>() {
      @Override
      protected PagingResponse<CompulsorilyInformation> runInBackground(Void... params) {
        return CompulsorilyInformation.find();
      }

      @Override
      protected void notifyError(Exception e) {
        // Passing null makes closeLoginScreen skip the notice list.
        closeLoginScreen(null);
      }

      @Override
      protected void onSuccess(PagingResponse<CompulsorilyInformation> result) {
        closeLoginScreen(result);
      }
    }.execute();
  }

  /**
   * Runs when the background fetch ends, by which time the fragment may be gone; the isAdded check
   * guards every screen call that follows.
   */
  private void closeLoginScreen(PagingResponse<CompulsorilyInformation> compulsorilyInformations) {
    if (!isAdded()) {
      // 取得中にログイン画面が閉じられた
      return;
    }

    // On a relogin with a different ID the app goes home. Otherwise the login screen returns a
    // kind-zero TaggedValue to its host through pushScreen.
    if (loginIdChanged) {
      goToHome();
    } else {
      ScreenRouter.findHost(this).pushScreen(BaseLoginFragment.this, new TaggedValue(0), true);
    }

    // 強制お知らせがあれば一覧を表示する
    if (compulsorilyInformations != null && !compulsorilyInformations.getModels().isEmpty()) {
      // The models are copied into an ArrayList, which is Serializable, and bundled with the
      // update time. The screen-changed event is dispatched after the list screen is shown.
      Bundle args = new Bundle();
      args.putSerializable("compulsorily_information_list", new ArrayList<>(compulsorilyInformations.getModels()));
      args.putSerializable("updated_date_time", compulsorilyInformations.getUpdatedDatetime());
      ScreenNavigator2.showScreen(getActivity(), Screen.CompulsorilyInformation, args);
      ScreenEventDispatcher.getInstance().dispatchScreenChanged(Screen.CompulsorilyInformation);
    }
  }

  /**
   * Compares the field with the stored login ID, which saveCredentials sets to an empty string
   * when the ID box is unticked. With no saved ID, any non-empty entry counts as changed; for
   * example, user1 compared with an empty string gives true.
   */
  private boolean isLoginIdChanged() {
    return !loginIdEditText.getText().toString().equals(Property.getLoginId2());
  }

  /**
   * Checks run in a fixed order and stop at the first failure, so with both fields empty only the
   * missing-ID message M0044 appears. The third rule rejects saving the password without also
   * saving the ID.
   */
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

  /**
   * Restores handler state first, passing the saved bundle even when it is null. It then attaches
   * the flow listener and result callback, which route each login step back into this fragment.
   */
  private void setupLoginHandler(final Bundle savedInstanceState) {
    loginHandler.restoreState(savedInstanceState);

    loginHandler.setFlowListener(
        new LoginHandler.FlowListener() {
          @Override
          public void showTermsOfUse() {
            BaseLoginFragment.this.showAgreementService();
          }

          @Override
          public void showSecurityScreen() {
            // When showMultiFactorAuthentication returns false, the flow continues as if the
            // keyguard check had passed.
            if (!AppUtils2.showMultiFactorAuthentication(BaseLoginFragment.this)) {
              loginHandler.onKeyguardSucceeded();
            }
          }

          @Override
          public void showDisclaimer() {
            ScreenContainerArgs containerArgs =
                new ScreenContainerArgs(
                    DisclaimerConfirmFragment.class, getString(R.string.login_disclaimer_confirm_title));
            // Not cancelable, so the user must accept or decline. The second-factor dialog below
            // is cancelable.
            containerArgs.setCancelable(false);
            createDisclaimerDialog().launchScreen(containerArgs);

            ScreenEventDispatcher.getInstance().dispatchScreenChanged(Screen.AgreementDisclaimer);
          }

          @Override
          public void onLoginCompleted() {
            BaseLoginFragment.this.onLoginCompleted();
          }

          @Override
          public void showSecondAuth(TotpType totpType) {
            ScreenContainerArgs containerArgs =
                new ScreenContainerArgs(
                    MultiFactorAuthFragment.class,
                    getString(
                        R.string.login_second_auth_title,
                        ResourceUtils.getEnumString(BaseLoginFragment.this.getActivity(), totpType)));
            containerArgs.setCancelable(true);
            // The TOTP type goes both into the dialog title and into the child screen's arguments.
            containerArgs.setChildArgs(MultiFactorAuthFragment.builder().setTotpType(totpType).args());

            createMultiFactorDialog().launchScreen(containerArgs);
          }
        });

    loginHandler.setLoginCallback(new LoginHandler.ResultCallback<Login>() {
          @Override
          public boolean onResult(Login result) {
            // Returns true for every result; the Login is not inspected here.
            return true;
          }

          @Override
          public void onError(Exception e) {
            ((ErrorListener) getActivity()).onError(e);

            // フラグの再設定
            enableLogin();
            // The host activity must implement ErrorListener, or the cast above throws. After the
            // error is reported, login is enabled again and the button refreshed so the user can
            // retry.
            loginButton.setEnabled(isLoginEnabled());
          }
        });
  }

  /**
   * Refreshes the button, then opens the non-cancelable terms dialog, whose listener either
   * resubmits or cancels.
   */
  private void showAgreementService() {
    loginButton.setEnabled(isLoginEnabled());
    ScreenContainerArgs containerArgs = new ScreenContainerArgs(
            AgreementConfirmFragment.class,
            getString(R.string.login_agreement_confirm_title));
    containerArgs.setCancelable(false);
    createAgreementDialog().launchScreen(containerArgs);

    ScreenEventDispatcher.getInstance().dispatchScreenChanged(Screen.AgreementService);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dropping both callbacks stops the handler from calling into this destroyed fragment and its
    // views.
    detachLoginHandler();
  }

  private void detachLoginHandler() {
    loginHandler.setFlowListener(null);
    loginHandler.setLoginCallback(null);
  }

  /**
   * An unticked box writes an empty string and a false save flag, which clears any earlier saved
   * value. The last login ID is written every time, whatever the boxes say.
   */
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

  /**
   * Within these files the flag is set to true only here; the only other assignment restores it
   * from saved state.
   */
  private void enableLogin() {
    loginEnabled = true;
  }

  private boolean isLoginEnabled() {
    return loginEnabled;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is routed to the second-factor handling; other codes go only to the
    // superclass.
    if (requestCode == 1) {
      onMultiFactorFinished(resultCode, data);
    }
  }

  private void onMultiFactorFinished(final int actionResult, Intent data) {
    // Posted to the UI thread because the outcome touches the login button and the handler.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        DebugLog.debug("login", "onMultiFactorAuthenticationFinished(success=" + (actionResult == Activity.RESULT_OK) + ").");

        // RESULT_OK resumes through onKeyguardSucceeded, the same entry used when no
        // authentication screen is shown. Any other code, including RESULT_CANCELED, cancels the
        // login.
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

  /**
   * Shared cancel path for declined terms or disclaimer and for a failed or abandoned second
   * factor. It re-enables login, refreshes the button and tells the handler to drop the
   * transaction.
   */
  private void onLoginCanceled() {
    DebugLog.debug("login", "onLoginProcessCanceled.");
    enableLogin();
    loginButton.setEnabled(isLoginEnabled());
    loginHandler.cancelTransaction();
  }

  @Override
  public void onPause() {
    super.onPause();
    AppUtils2.hideKeyboard(this.getActivity());
    // Cancels any running handler task on pause. onResume resumes a transaction only when a
    // LoginHandlerModel is pending in relogin mode.
    loginHandler.cancelRunningTask();
  }

  @Override
  public boolean onNavigationBarAction(NavigationBarView navigationBarView, INavigationBarListener.ActionType actionType) {
    // Only the close action in relogin mode is handled here, and it goes home. Returning false
    // leaves every other action to the caller.
    if (actionType == INavigationBarListener.ActionType.CloseClick && reloginMode) {
      goToHome();
      return true;
    }

    return false;
  }

  /**
   * Closes this screen, launches the main activity, then turns screen navigation off.
   */
  private void goToHome() {
    // Home 画面へ戻る
    ScreenRouter.findHost(this).closeCurrent();
    AppUtils2.launchMainActivity(BaseLoginFragment.this.getActivity());
    ScreenNavigator2.setNavigationEnabled(false);
  }
}
