/*
 * Binds one list cell layout, whose root is a separatable list cell view, to typed fields. The
 * fields are two buy/sell texts, a currency name, formatted amount and price texts, a date text
 * and an icon. inflate creates the layout and passes its root to bind. bind looks up each child in
 * a fixed order, casts the root, and builds an instance that never changes, or throws naming the
 * first missing id. The root is exposed twice: through getRoot and through the public cellView
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.common.STSeparatableListCellView;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public final class ExecutionListCellViewBinding implements ViewBinding {
  @NonNull
  private final STSeparatableListCellView rootView;

  @NonNull
  public final TextView buySellPriceType;

  @NonNull
  public final TextView buySellType;

  @NonNull
  public final MacaronTextView currencyName;

  @NonNull
  public final AppNumberTextView2 executionAmount;

  @NonNull
  public final AppNumberTextView executionPrice;

  @NonNull
  public final DateTextView executionTime;

  @NonNull
  public final ImageView icon;

  /**
   * Always the same object as rootView, because bind casts the one root view for both parameters.
   */
  @NonNull
  public final STSeparatableListCellView cellView;

  private ExecutionListCellViewBinding(@NonNull STSeparatableListCellView rootView,
      @NonNull TextView buySellPriceType, @NonNull TextView buySellType,
      @NonNull MacaronTextView currencyName, @NonNull AppNumberTextView2 executionAmount,
      @NonNull AppNumberTextView executionPrice, @NonNull DateTextView executionTime,
      @NonNull ImageView icon, @NonNull STSeparatableListCellView cellView) {
    this.rootView = rootView;
    this.buySellPriceType = buySellPriceType;
    this.buySellType = buySellType;
    this.currencyName = currencyName;
    this.executionAmount = executionAmount;
    this.executionPrice = executionPrice;
    this.executionTime = executionTime;
    this.icon = icon;
    this.cellView = cellView;
  }

  @Override
  @NonNull
  public STSeparatableListCellView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExecutionListCellViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root gets no layout params from a container until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExecutionListCellViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so parent only supplies layout params and bind gets the
    // cell's own root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.st_execution_list_cell_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExecutionListCellViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // Lookups run in the listed order, so the first null decides which id the exception names. For
    // example, a layout lacking both currency_name and icon reports currency_name.
    missingId: {
      id = R.id.buy_sell_price_type;
      TextView buySellPriceType = ViewBindings.findChildViewById(rootView, id);
      if (buySellPriceType == null) {
        break missingId;
      }

      id = R.id.buy_sell_type;
      TextView buySellType = ViewBindings.findChildViewById(rootView, id);
      if (buySellType == null) {
        break missingId;
      }

      id = R.id.currency_name;
      MacaronTextView currencyName = ViewBindings.findChildViewById(rootView, id);
      if (currencyName == null) {
        break missingId;
      }

      id = R.id.execution_amount;
      // The lookup is generic, so the declared local type sets the cast. A view with this id but a
      // different class fails here with ClassCastException instead of the missing-view exception.
      AppNumberTextView2 executionAmount = ViewBindings.findChildViewById(rootView, id);
      if (executionAmount == null) {
        break missingId;
      }

      id = R.id.execution_price;
      AppNumberTextView executionPrice = ViewBindings.findChildViewById(rootView, id);
      if (executionPrice == null) {
        break missingId;
      }

      id = R.id.execution_time;
      DateTextView executionTime = ViewBindings.findChildViewById(rootView, id);
      if (executionTime == null) {
        break missingId;
      }

      // This id comes from a library's R class rather than the app's own. The lookup matches by
      // integer id, so the child must carry that same id value.
      id = com.appsflyer.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Cast separately from the constructor's first argument, but both casts yield the same
      // instance.
      STSeparatableListCellView cellView = (STSeparatableListCellView) rootView;

      return new ExecutionListCellViewBinding((STSeparatableListCellView) rootView,
          buySellPriceType, buySellType, currencyName, executionAmount, executionPrice,
          executionTime, icon, cellView);
    }
    // id still holds the failed lookup, so the message gives that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
