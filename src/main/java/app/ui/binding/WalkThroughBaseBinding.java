/*
 * Holds typed references to the walkthrough screen: a ViewPager for the pages, a paging indicator,
 * and two buttons, the second typed only as a TextView. inflate builds walk_through_base_fragment
 * without attaching it, optionally adds it to the parent, and passes the root to bind. bind
 * resolves the four children by their walk_through_ ids in order and throws with the name of the
 * first one missing. The root must be a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.viewcomponents.widget.PagingIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WalkThroughBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager contentsPager;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final PagingIndicator indicator;

  /**
   * Typed as TextView, so the layout may use any TextView subclass for this id, Button included.
   */
  @NonNull
  public final TextView secondButton;

  private WalkThroughBaseBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager contentsPager, @NonNull Button firstButton,
      @NonNull PagingIndicator indicator, @NonNull TextView secondButton) {
    this.rootView = rootView;
    this.contentsPager = contentsPager;
    this.firstButton = firstButton;
    this.indicator = indicator;
    this.secondButton = secondButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalkThroughBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalkThroughBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself is never told to attach, so it returns this layout's root;
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.walk_through_base_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalkThroughBaseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Fields drop the walk_through_ prefix of their ids; for example,
      // walk_through_contents_pager becomes contentsPager.
      id = R.id.walk_through_contents_pager;
      ViewPager contentsPager = ViewBindings.findChildViewById(rootView, id);
      if (contentsPager == null) {
        break missingId;
      }

      id = R.id.walk_through_first_button;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.walk_through_indicator;
      PagingIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.walk_through_second_button;
      TextView secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // When the root is not a LinearLayout, the cast fails with ClassCastException rather than
      // the missing-view error.
      return new WalkThroughBaseBinding((LinearLayout) rootView, contentsPager, firstButton,
          indicator, secondButton);
    }
    // id still holds the lookup that failed; getResourceName gives its readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
