/*
 * Holds typed references to the cancel button and the setting button of a button row whose root is
 * a LinearLayout. inflate builds the setting_ok_search_buttons layout without attaching it,
 * optionally adds it to the parent, and then hands the root to bind. bind looks up both buttons by
 * id, cancel first, and throws with the name of the first one that is absent.
 * TradeReportSearchBinding calls bind on its own copy of this row.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingOkSearchButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel_button;

  @NonNull
  public final Button setting_button;

  private SettingOkSearchButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancel_button, @NonNull Button setting_button) {
    this.rootView = rootView;
    this.cancel_button = cancel_button;
    this.setting_button = setting_button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingOkSearchButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingOkSearchButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the row itself is returned; attaching happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.setting_ok_search_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingOkSearchButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so if both buttons are absent the message names cancel_button.
      id = R.id.cancel_button;
      Button cancel_button = ViewBindings.findChildViewById(rootView, id);
      if (cancel_button == null) {
        break missingId;
      }

      id = R.id.setting_button;
      Button setting_button = ViewBindings.findChildViewById(rootView, id);
      if (setting_button == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other view type fails with ClassCastException
      // instead of the missing-view error.
      return new SettingOkSearchButtonsBinding((LinearLayout) rootView, cancel_button,
          setting_button);
    }
    // Reached only through a break; getResourceName turns the id that failed into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
