/*
 * Binds a list screen layout rooted at a RelativeLayout: an empty-state text, a custom list, a
 * paging view, a period description and an included date-picker block. bind looks up each child in
 * order and binds the included block through HistoryDatePickerViewBinding.bind. It then builds an
 * instance that never changes; the first missing id ends in an exception instead. The root is
 * stored twice, as rootView and as rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.CustomScrollBarListView;
import jp.co.alravel.macaron.ark.controllers.common.PagingView_;

public final class ExecutionListFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final CustomScrollBarListView executionList;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final PagingView_ pagingView;

  @NonNull
  public final TextView periodDescription;

  /**
   * A nested binding for the included picker layout rather than a raw view. Its pickers are
   * reached through that binding's own fields.
   */
  @NonNull
  public final HistoryDatePickerViewBinding datePickerView;

  private ExecutionListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView emptyMessage, @NonNull CustomScrollBarListView executionList,
      @NonNull RelativeLayout rootLayout, @NonNull PagingView_ pagingView,
      @NonNull TextView periodDescription, @NonNull HistoryDatePickerViewBinding datePickerView) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.executionList = executionList;
    this.rootLayout = rootLayout;
    this.pagingView = pagingView;
    this.periodDescription = periodDescription;
    this.datePickerView = datePickerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExecutionListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExecutionListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false with a parent still lets the inflater build layout params. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.st_execution_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExecutionListFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.empty_message;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.execution_list;
      CustomScrollBarListView executionList = ViewBindings.findChildViewById(rootView, id);
      if (executionList == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups. A root of another class therefore
      // fails with ClassCastException even if later children are also missing.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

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

      // The included block is found by its include id and kept as a plain View, since only the
      // nested bind below needs its real type.
      id = R.id.st_history_date_picker_view;
      View datePickerView = ViewBindings.findChildViewById(rootView, id);
      if (datePickerView == null) {
        break missingId;
      }
      // The nested bind runs its own lookups and root cast. If a picker inside is missing, it
      // throws naming that picker's id, and this method's error path is never reached.
      HistoryDatePickerViewBinding binding_datePickerView = HistoryDatePickerViewBinding.bind(datePickerView);

      // rootLayout fills both the rootView and rootLayout parameters, so getRoot and the public
      // field return the same object.
      return new ExecutionListFragmentBinding(rootLayout, emptyMessage, executionList,
          rootLayout, pagingView, periodDescription, binding_datePickerView);
    }
    // Only lookups in this method reach here, so the name is always one of this layout's own ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
