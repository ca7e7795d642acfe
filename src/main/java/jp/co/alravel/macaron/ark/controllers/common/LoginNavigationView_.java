/*
 * LoginLinksView subclass that inflates login_navigation_view into itself, binds three notice
 * labels and the login and open-account buttons, then fills in the label texts. Each constructor
 * registers the view with its own ViewBinderRegistry, swapped in only for that call.
 * onFinishInflate inflates the layout and runs the binding once. The static build methods call
 * onFinishInflate themselves, since a view constructed in code does not receive that call from a
 * layout inflater.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * ログインナビゲーションビュー.
 * 
 */
public final class LoginNavigationView_ extends LoginLinksView implements ViewFinder,
    ViewBindable {
  /**
   * Guards onFinishInflate so a second call does not add another copy of the layout or bind the
   * listeners again.
   */
  private boolean inflated = false;
  private final ViewBinderRegistry injector = new ViewBinderRegistry();

  public static LoginLinksView build(Context context) {
    LoginNavigationView_ instance = new LoginNavigationView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public static LoginLinksView build(Context context, AttributeSet attrs) {
    LoginNavigationView_ instance = new LoginNavigationView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static LoginLinksView build(Context context, AttributeSet attrs, int defStyle) {
    LoginNavigationView_ instance = new LoginNavigationView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public LoginNavigationView_(Context context) {
    super(context);

    this.inject();
  }

  public LoginNavigationView_(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.inject();
  }

  public LoginNavigationView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.inject();
  }

  private void inject() {
    final ViewBinderRegistry injector = this.injector;
    // registerBinder is static, so this view's registry is made current first to receive the
    // registration, then the previous registry is put back.
    final ViewBinderRegistry previousRegistry = ViewBinderRegistry.swapCurrent(injector);
    ViewBinderRegistry.registerBinder(this);
    ViewBinderRegistry.swapCurrent(previousRegistry);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    this.firstLabel = (TextView) finder.findView(R.id.login_notice_label);
    this.secondLabel = (TextView) finder.findView(R.id.open_account_notice_label);
    this.thirdLabel = (TextView) finder.findView(R.id.deposit_notice_label);

    View loginButtonView = finder.findView(R.id.do_login);
    View openAccountButtonView = finder.findView(R.id.do_open_account);

    // apply onClick
    if (loginButtonView != null) {
      loginButtonView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          LoginNavigationView_.this.openDialog();
        }
      });
    }
    if (openAccountButtonView != null) {
      openAccountButtonView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          LoginNavigationView_.this.openAccountScreen();
        }
      });
    }

    // set label texts
    this.setLabelTexts();
  }

  @Override
  public <T extends View> T findView(int id) {

    // Searches this view's own hierarchy, which holds the layout inflated in onFinishInflate.
    return findViewById(id);
  }

  @Override
  public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      // Inflating with this view as the root adds the layout's children to it before binding, so
      // findView can find their ids.
      View.inflate(getContext(), R.layout.login_navigation_view, this);
      this.injector.bindAll(this);
    }

    // The superclass call runs on every invocation, including repeats after the first inflation.
    super.onFinishInflate();
  }

}
