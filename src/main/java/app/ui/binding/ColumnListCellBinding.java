/*
 * Wraps the column list cell layout, whose root is an STSeparatableListCellView, and exposes its
 * icon and title views. inflate produces the root view and passes it to bind, which finds both
 * children by id and throws naming the first missing one. The root itself is exposed both through
 * getRoot and as the cell field.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.common.STSeparatableListCellView;
import jp.co.alravel.macaron.ark.viewcomponents.widget.AutoResizeImageView;

@SuppressWarnings("NullableProblems")
public final class ColumnListCellBinding implements ViewBinding {
  @NonNull
  private final STSeparatableListCellView rootView;

  @NonNull
  public final AutoResizeImageView columnIcon;

  @NonNull
  public final TextView columnTitle;

  @NonNull
  public final STSeparatableListCellView cell;

  private ColumnListCellBinding(@NonNull STSeparatableListCellView rootView,
      @NonNull AutoResizeImageView columnIcon, @NonNull TextView columnTitle,
      @NonNull STSeparatableListCellView cell) {
    this.rootView = rootView;
    this.columnIcon = columnIcon;
    this.columnTitle = columnTitle;
    this.cell = cell;
  }

  @Override
  @NonNull
  public STSeparatableListCellView getRoot() {
    return rootView;
  }

  @NonNull
  public static ColumnListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColumnListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the returned view is the cell root rather than the parent;
    // attaching is done as a separate step below.
    View root = inflater.inflate(R.layout.st_column_list_cell_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColumnListCellBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // If column_icon is found but column_title is not, the break leaves id at R.id.column_title
    // and the exception names that resource.
    missingId: {
      id = R.id.column_icon;
      AutoResizeImageView columnIcon = ViewBindings.findChildViewById(rootView, id);
      if (columnIcon == null) {
        break missingId;
      }

      id = R.id.column_title;
      TextView columnTitle = ViewBindings.findChildViewById(rootView, id);
      if (columnTitle == null) {
        break missingId;
      }

      // The cell needs no lookup because it is the root itself, so a root of another type fails
      // this cast with ClassCastException instead of the missing-view exception.
      STSeparatableListCellView cell = (STSeparatableListCellView) rootView;

      return new ColumnListCellBinding((STSeparatableListCellView) rootView, columnIcon, columnTitle, cell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
