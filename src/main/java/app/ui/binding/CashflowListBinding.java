/*
 * Holds typed references to the views of the cashflow list screen layout, including a nested
 * binding for the history date picker it embeds. Callers get an instance from inflate, which
 * inflates the layout and hands its root to bind, or by calling bind directly on a view that is
 * already inflated. bind looks up each required child by id in a fixed order and throws on the
 * first one that is absent, so a constructed instance has every field set. The root must be a
 * RelativeLayout, and that same object is exposed both through getRoot and through the layout
 * field.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.CustomScrollBarListView;
import jp.co.alravel.macaron.ark.controllers.common.PagingView_;

@SuppressWarnings("NullableProblems")
public final class CashflowListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomScrollBarListView cashflowList;

  @NonNull
  public final TextView emptyMessage;

  /**
   * Refers to the same object as rootView, because bind passes the root cast to RelativeLayout for
   * both arguments.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final PagingView_ pagingView;

  @NonNull
  public final TextView periodDescription;

  /**
   * A binding over the embedded date picker view, built by that binding's own bind from the view
   * found under st_history_date_picker_view.
   */
  @NonNull
  public final HistoryDatePickerViewBinding stHistoryDatePickerView;

  private CashflowListBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomScrollBarListView cashflowList, @NonNull TextView emptyMessage,
      @NonNull RelativeLayout layout, @NonNull PagingView_ pagingView,
      @NonNull TextView periodDescription,
      @NonNull HistoryDatePickerViewBinding stHistoryDatePickerView) {
    this.rootView = rootView;
    this.cashflowList = cashflowList;
    this.emptyMessage = emptyMessage;
    this.layout = layout;
    this.pagingView = pagingView;
    this.periodDescription = periodDescription;
    this.stHistoryDatePickerView = stHistoryDatePickerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CashflowListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashflowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attach false lets the parent supply layout parameters
    // while still returning the layout's own root, which bind needs; attaching during inflation
    // would return the parent instead.
    View root = inflater.inflate(R.layout.st_cashflow_list_fragment, parent, false);
    // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CashflowListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block and skips the constructor, leaving id at the id
    // that was not found; for example, if the first two lookups succeed and the third returns
    // null, id is R.id.paging_view.
    missingId: {
      id = R.id.cashflow_list;
      CustomScrollBarListView cashflowList = ViewBindings.findChildViewById(rootView, id);
      if (cashflowList == null) {
        break missingId;
      }

      id = R.id.empty_message;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.paging_view;
      PagingView_ pagingView = ViewBindings.findChildViewById(rootView, id);
      if (pagingView == null) {
        break missingId;
      }

      id = R.id.period_description;
      TextView periodDescription = ViewBindings.findChildViewById(rootView, id);
      if (periodDescription == null) {
        break missingId;
      }

      id = R.id.st_history_date_picker_view;
      View stHistoryDatePickerView = ViewBindings.findChildViewById(rootView, id);
      if (stHistoryDatePickerView == null) {
        break missingId;
      }
      // The nested bind runs its own lookups and can fail on an id inside the date picker layout,
      // not on one of this layout's ids.
      HistoryDatePickerViewBinding binding_stHistoryDatePickerView = HistoryDatePickerViewBinding.bind(stHistoryDatePickerView);

      return new CashflowListBinding((RelativeLayout) rootView, cashflowList, emptyMessage, layout,
          pagingView, periodDescription, binding_stHistoryDatePickerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
