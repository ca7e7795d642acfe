/*
 * Concrete login screen that supplies the base login flow with its views and startup state. In
 * onCreate it makes its own ViewBinderRegistry current, reads the relogin arguments and then the
 * saved state so the base onCreate sees the restored flags, and afterwards swaps the previous
 * registry back. onCreateView provides the layout and onViewCreated asks the registry to bind.
 * bindViews looks up each widget, wires click, check and text listeners, then calls setupViews.
 * onDestroyView drops all view references, and the nested builder writes the argument keys that
 * readArguments reads.
 */
package app.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.LoginHandlerModel;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;

public final class LoginFragment extends BaseLoginFragment implements ViewFinder, ViewBindable {

  // Views
  /** 対象のビュー */
  private View rootView;

  /**
   * This fragment's own registry: it is made current during onCreate and bound in onViewCreated.
   */
  private final ViewBinderRegistry injector = new ViewBinderRegistry();
  private final Map<Class<?>, Object> instanceCache = new HashMap<>();

  /**
   * Runs from onCreate before the superclass does, so reloginMode, loginHandlerModel and
   * loginEnabled are set when the base decides whether to enable login and sets up the handler.
   */
  private void restoreState(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);

    readArguments();
    restoreSavedState(savedInstanceState);
  }

  private void readArguments() {
    Bundle args = getArguments();
    // Without arguments the defaults stay: not relogin, and no pending model.
    if (args == null) {
      return;
    }

    // Each key is read only when present, so a builder option that was never set leaves its field
    // unchanged.
    if (args.containsKey("reloginMode")) {
      reloginMode = args.getBoolean("reloginMode");
    }
    if (args.containsKey("loginHandlerModel")) {
      loginHandlerModel = (LoginHandlerModel) args.getSerializable("loginHandlerModel");
    }
  }

  private void restoreSavedState(Bundle state) {
    if (state == null) {
      return;
    }

    // Runs after readArguments, so the saved model replaces the one from the arguments, even when
    // the saved value is null. After onResume has consumed and cleared the model, that saved null
    // keeps recreation from replaying the argument's transaction.
    loginHandlerModel = (LoginHandlerModel) state.getSerializable("loginHandlerModel");
    // The saved key name differs from the field it fills; the save side and the restore side must
    // keep using the same key.
    loginIdChanged = state.getBoolean("goHomeWithoutAnimationOnExit");
    loginEnabled = state.getBoolean("isEnableLogin");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Writes the same three keys that restoreSavedState reads; the superclass call has already
    // saved the handler's own state.
    outState.putSerializable("loginHandlerModel", loginHandlerModel);
    outState.putBoolean("goHomeWithoutAnimationOnExit", loginIdChanged);
    outState.putBoolean("isEnableLogin", loginEnabled);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding waits until the view exists, because findView searches under rootView.
    injector.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    // Store view references
    this.loginIdEditText = (EditText) finder.findView(R.id.login_edit_text);
    this.passwordEditText = (EditText) finder.findView(R.id.password_edit_text);
    this.loginButton = (Button) finder.findView(R.id.login_button);
    this.openAccountButton = (Button) finder.findView(R.id.open_account_button);
    this.saveLoginIdCheckBox= (ToggleButton) finder.findView(R.id.save_login_id_checkbox);
    this.savePasswordCheckBox = (ToggleButton) finder.findView(R.id.save_password_checkbox);
    // The reset and inquiry views are wired here but not kept in fields. Any view that is missing
    // is skipped below instead of failing.
    View passwordResetButton = finder.findView(R.id.login_password_reset);
    View inquiryByForm = finder.findView(R.id.login_inquiry_by_form);
    View inquiryByLine = finder.findView(R.id.login_inquiry_by_line);

    // ViewEvent
    if (this.loginButton != null) {
      loginButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              submitLogin();
            }
          });
    }
    if (passwordResetButton != null) {
      passwordResetButton.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  openPasswordReset();
                }
              });
    }
    if (inquiryByForm != null) {
      inquiryByForm.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              openInquiryByForm();
            }
          });
    }
    if (inquiryByLine != null) {
      inquiryByLine.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              openInquiryByLine();
            }
          });
    }
    if (this.openAccountButton != null) {
      openAccountButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              openAccountScreen();
            }
          });
    }
    // This listener is attached before setupViews ticks the boxes, so those programmatic changes
    // do reach onSavePasswordChecked, which ignores them until the first resume.
    if (this.savePasswordCheckBox != null) {
      savePasswordCheckBox.setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              onSavePasswordChecked();
            }
          });
    }

    // The ID field is looked up again as a TextView for its watcher. Only onTextChanged does
    // anything: it restyles the field on every edit, including the prefill done by setupViews.
    final TextView loginIdView = (TextView) finder.findView(R.id.login_edit_text);
    if (loginIdView != null) {
      loginIdView.addTextChangedListener(
          new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              onEditTextChanged(loginIdView, s);
            }

            @Override
            public void afterTextChanged(Editable s) {}
          });
    }

    final TextView passwordView = (TextView) finder.findView(R.id.password_edit_text);
    if (passwordView != null) {
      passwordView.addTextChangedListener(
          new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              onEditTextChanged(passwordView, s);
            }

            @Override
            public void afterTextChanged(Editable s) {}
          });
    }

    // Runs last because it reads the bound fields; its setText and setChecked calls then pass
    // through the listeners just attached.
    setupViews();
  }

  @Override
  public <T extends View> T findView(int id) {
    // Returns null before onCreateView and after onDestroyView. The cast to T is unchecked, so a
    // wrong type only fails at the caller's assignment.
    if (this.rootView == null) {
      return null;
    }

    return (T) this.rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's registry current only while restoreState and super.onCreate run, then
    // restores the previous one.
    ViewBinderRegistry prevInjector = ViewBinderRegistry.swapCurrent(injector);

    restoreState(savedInstanceState);

    super.onCreate(savedInstanceState);

    ViewBinderRegistry.swapCurrent(prevInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the superclass is used as it is; the layout is inflated only when that
    // view is null. The container is not attached because the framework adds the returned view
    // itself.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.login_fragment, container, false);
    }

    return this.rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // All bound references are cleared along with the view. Base methods that use them must not
    // run until bindViews sets them again.
    rootView = null;

    loginIdEditText = null;
    passwordEditText = null;
    loginButton = null;
    openAccountButton = null;
    saveLoginIdCheckBox = null;
    savePasswordCheckBox = null;
  }

  /**
   * Entry point for creating the fragment with arguments.
   */
  public static LoginFragmentBuilder builder() {
    return new LoginFragmentBuilder();
  }

  /** LoginFragment を構築するビルダークラスです */
  public static class LoginFragmentBuilder
          extends FragmentBuilder<LoginFragmentBuilder, BaseLoginFragment> {

    @Override
    public BaseLoginFragment build() {
      // Always returns a new LoginFragment carrying the builder's arguments, typed as the base
      // class.
      LoginFragment fragment = new LoginFragment();
      fragment.setArguments(args);
      return fragment;
    }

    public LoginFragmentBuilder withReloginMode(boolean reloginMode) {
      // Writes the reloginMode key that readArguments reads.
      args.putBoolean("reloginMode", reloginMode);
      return this;
    }

    public LoginFragmentBuilder withLoginHandlerModel(LoginHandlerModel loginHandlerModel) {
      // Stored as Serializable to match the cast in readArguments.
      args.putSerializable("loginHandlerModel", loginHandlerModel);
      return this;
    }
  }
}
