/*
 * Binds a small layout, rooted at a LinearLayout, that holds a from and a to date-time picker.
 * inflate creates the layout and passes its root to bind, which finds both pickers or throws
 * naming the first missing id. ExecutionListFragmentBinding also calls bind on an included copy of
 * this layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;

public final class HistoryDatePickerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first, so it is the one reported when both pickers are missing.
   */
  @NonNull
  public final DatetimePicker fromDatetime;

  @NonNull
  public final DatetimePicker toDatetime;

  private HistoryDatePickerViewBinding(@NonNull LinearLayout rootView,
      @NonNull DatetimePicker fromDatetime, @NonNull DatetimePicker toDatetime) {
    this.rootView = rootView;
    this.fromDatetime = fromDatetime;
    this.toDatetime = toDatetime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryDatePickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryDatePickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so parent only supplies layout params. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.st_history_date_picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryDatePickerViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.from_datetime;
      DatetimePicker fromDatetime = ViewBindings.findChildViewById(rootView, id);
      if (fromDatetime == null) {
        break missingId;
      }

      id = R.id.to_datetime;
      DatetimePicker toDatetime = ViewBindings.findChildViewById(rootView, id);
      if (toDatetime == null) {
        break missingId;
      }

      // The root cast runs after both lookups. A root that is not a LinearLayout throws
      // ClassCastException.
      return new HistoryDatePickerViewBinding((LinearLayout) rootView, fromDatetime, toDatetime);
    }
    // id still holds the failed lookup, so the message names that picker's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
