/*
 * Binds a deposit or withdraw list cell, whose root is an STSeparatableListCellView, to its icon,
 * title, sub title and description views. bind finds the four children by id and throws
 * NullPointerException naming the first id it cannot find. The root itself is stored as both
 * rootView and cell. Two of the ids come from another package's R class rather than the app's own,
 * so the cell layout must declare its icon and title under those ids.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.common.STSeparatableListCellView;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

@SuppressWarnings("NullableProblems")
public final class DepositWithdrawListCellBinding implements ViewBinding {
  @NonNull
  private final STSeparatableListCellView rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final STSeparatableListCellView cell;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final MacaronTextView title;

  private DepositWithdrawListCellBinding(@NonNull STSeparatableListCellView rootView,
      @NonNull TextView description, @NonNull ImageView icon,
      @NonNull STSeparatableListCellView cell, @NonNull TextView subTitle,
      @NonNull MacaronTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.icon = icon;
    this.cell = cell;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public STSeparatableListCellView getRoot() {
    return rootView;
  }

  @NonNull
  public static DepositWithdrawListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepositWithdrawListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.st_deposit_withdraw_list_cell_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepositWithdrawListCellBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Unlike the other lookups, this id is read from a different package's R class; the lookup
      // and the failure path treat it the same way.
      id = com.appsflyer.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The cell is the root itself and needs no lookup; the cast fails with ClassCastException if
      // the root is of another type.
      STSeparatableListCellView cell = (STSeparatableListCellView) rootView;

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.title;
      // title is typed as MacaronTextView, so the view found under this id must be that type or a
      // subclass, or the assignment fails with ClassCastException.
      MacaronTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DepositWithdrawListCellBinding((STSeparatableListCellView) rootView, description,
          icon, cell, subTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
