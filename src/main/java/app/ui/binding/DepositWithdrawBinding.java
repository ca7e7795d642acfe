/*
 * Binds the deposit and withdraw screen layout, a LinearLayout root that holds a tab bar, left and
 * right text labels and a view pager. bind resolves the four children by id in a fixed order and
 * either constructs the binding with all of them or throws NullPointerException naming the first
 * id it could not find. Both inflate overloads end by calling bind on the freshly inflated root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.CustomViewPager;
import jp.co.alravel.macaron.ark.controllers.common.SimpleTabBar_;

@SuppressWarnings("NullableProblems")
public final class DepositWithdrawBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final CustomViewPager pager;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final SimpleTabBar_ tabBar;

  private DepositWithdrawBinding(@NonNull LinearLayout rootView, @NonNull TextView leftText,
      @NonNull CustomViewPager pager, @NonNull TextView rightText, @NonNull SimpleTabBar_ tabBar) {
    this.rootView = rootView;
    this.leftText = leftText;
    this.pager = pager;
    this.rightText = rightText;
    this.tabBar = tabBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DepositWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container from which to build layout parameters for
    // the root view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepositWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.st_deposit_withdraw_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepositWithdrawBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // The tab bar is looked up last, so a layout missing both the pager and the tab bar reports
    // the pager, because id is R.id.pager at the first break.
    missingId: {
      id = R.id.left_text;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.pager;
      CustomViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.right_text;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      SimpleTabBar_ tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      // This line is reached only when all four lookups returned views; the root is cast to
      // LinearLayout, which throws ClassCastException for any other root type.
      return new DepositWithdrawBinding((LinearLayout) rootView, leftText, pager, rightText, tabBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
