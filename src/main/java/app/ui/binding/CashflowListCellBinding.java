/*
 * Holds typed references to the views of one cashflow list cell, so callers can read them without
 * searching the view tree each time. The inflate overloads build the st_cashflow_list_cell_view
 * layout and pass its root to bind. bind looks up each required child by id in a fixed order and
 * builds the holder only when all of them are found; otherwise it throws, naming the first missing
 * id. The root must itself be an STSeparatableListCellView, because bind casts it both for the
 * root and for the cell field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.common.STSeparatableListCellView;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CashflowListCellBinding implements ViewBinding {
  @NonNull
  private final STSeparatableListCellView rootView;

  @NonNull
  public final AppNumberTextView2 cashflowAmount;

  @NonNull
  public final DateTextView cashflowTime;

  @NonNull
  public final MacaronTextView currencyName;

  @NonNull
  public final ImageView icon;

  /**
   * Refers to the same object as the root view, because bind fills it by casting rootView rather
   * than by an id lookup.
   */
  @NonNull
  public final STSeparatableListCellView cell;

  @NonNull
  public final MacaronTextView transferType;

  private CashflowListCellBinding(@NonNull STSeparatableListCellView rootView,
      @NonNull AppNumberTextView2 cashflowAmount, @NonNull DateTextView cashflowTime,
      @NonNull MacaronTextView currencyName, @NonNull ImageView icon,
      @NonNull STSeparatableListCellView cell, @NonNull MacaronTextView transferType) {
    this.rootView = rootView;
    this.cashflowAmount = cashflowAmount;
    this.cashflowTime = cashflowTime;
    this.currencyName = currencyName;
    this.icon = icon;
    this.cell = cell;
    this.transferType = transferType;
  }

  @Override
  @NonNull
  public STSeparatableListCellView getRoot() {
    return rootView;
  }

  @NonNull
  public static CashflowListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashflowListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own top view rather than
    // the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.st_cashflow_list_cell_view, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CashflowListCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id before searching, so lookups run in the listed order; for example,
    // if both currency_name and transfer_type are absent, the error names currency_name.
    missingId: {
      id = R.id.cashflow_amount;
      AppNumberTextView2 cashflowAmount = ViewBindings.findChildViewById(rootView, id);
      if (cashflowAmount == null) {
        break missingId;
      }

      id = R.id.cashflow_time;
      DateTextView cashflowTime = ViewBindings.findChildViewById(rootView, id);
      if (cashflowTime == null) {
        break missingId;
      }

      id = R.id.currency_name;
      MacaronTextView currencyName = ViewBindings.findChildViewById(rootView, id);
      if (currencyName == null) {
        break missingId;
      }

      // The icon id comes from the com.appsflyer R class instead of the app's R; the lookup still
      // searches the descendants of rootView for it.
      id = com.appsflyer.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Nothing is looked up for cell: the root serves as cell. A root that is not an
      // STSeparatableListCellView fails here with ClassCastException instead of the missing-view
      // error.
      STSeparatableListCellView cell = (STSeparatableListCellView) rootView;

      id = R.id.transfer_type;
      MacaronTextView transferType = ViewBindings.findChildViewById(rootView, id);
      if (transferType == null) {
        break missingId;
      }

      return new CashflowListCellBinding((STSeparatableListCellView) rootView, cashflowAmount,
          cashflowTime, currencyName, icon, cell, transferType);
    }
    // This is reached only through a break. getResourceName turns the numeric id that failed into
    // its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
