/*
 * Holds the single date text view of a list section header with a LinearLayout root, and bind
 * fails if that view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

public final class ProductListSectionHeaderBinding implements ViewBinding {
  public final DateTextView day;

  private final LinearLayout root;

  private ProductListSectionHeaderBinding(LinearLayout root, DateTextView day) {
    this.root = root;
    this.day = day;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static ProductListSectionHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProductListSectionHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; it receives the view only when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.st_history_section_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProductListSectionHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.day;
      DateTextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      return new ProductListSectionHeaderBinding((LinearLayout) rootView, day);
    }
    // Reached only when day is not found; the message carries that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
