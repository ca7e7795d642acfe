/*
 * Holds typed references to the views of one product list cell, whose root is a CardView, found by
 * id in a single pass. inflate creates the cell layout and hands its root to bind. bind looks up
 * seven children in a fixed order and builds the holder only if every one is present; otherwise it
 * fails with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueView;
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.list.ListLineChart;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class ProductListCellBinding implements ViewBinding {
  private final CardView root;

  public final ListLineChart chart;

  /**
   * 商品アイコンを表示するImageView
   */
  public final ImageView symbolIcon;

  public final NumberTextView minimumRequiredAmount;

  public final MacaronTextView symbolName;

  public final MacaronTextView symbolNameShort;

  public final MacaronTextView symbolRate;

  public final STProductChangeValueView dayBeforeChange;

  /**
   * Private, so instances come only from bind, after each view has been found.
   */
  private ProductListCellBinding(CardView root, ListLineChart chart, ImageView symbolIcon,
      NumberTextView minimumRequiredAmount, MacaronTextView symbolName,
      MacaronTextView symbolNameShort, MacaronTextView symbolRate,
      STProductChangeValueView dayBeforeChange) {
    this.root = root;
    this.chart = chart;
    this.symbolIcon = symbolIcon;
    this.minimumRequiredAmount = minimumRequiredAmount;
    this.symbolName = symbolName;
    this.symbolNameShort = symbolNameShort;
    this.symbolRate = symbolRate;
    this.dayBeforeChange = dayBeforeChange;
  }

  @Override
  public CardView getRoot() {
    return root;
  }

  public static ProductListCellBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to turn them into layout
    // params.
    return inflate(inflater, null, false);
  }

  public static ProductListCellBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but attach set to false lets the parent supply layout params,
    // while the cell is added only by the next step; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.st_product_list_cell_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProductListCellBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, so when a break leaves the block, id holds the
    // first missing view's id. For example, if symbol_icon is absent, the chart is found, the
    // break happens at the second check, and the error names symbol_icon.
    missingId: {
      id = R.id.symbol_chart;
      ListLineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.symbol_icon;
      ImageView symbolIcon = ViewBindings.findChildViewById(rootView, id);
      if (symbolIcon == null) {
        break missingId;
      }

      id = R.id.symbol_minimumRequiredAmount;
      NumberTextView minimumRequiredAmount = ViewBindings.findChildViewById(rootView, id);
      if (minimumRequiredAmount == null) {
        break missingId;
      }

      id = R.id.symbol_name;
      MacaronTextView symbolName = ViewBindings.findChildViewById(rootView, id);
      if (symbolName == null) {
        break missingId;
      }

      id = R.id.symbol_name_short;
      MacaronTextView symbolNameShort = ViewBindings.findChildViewById(rootView, id);
      if (symbolNameShort == null) {
        break missingId;
      }

      id = R.id.symbol_rate;
      MacaronTextView symbolRate = ViewBindings.findChildViewById(rootView, id);
      if (symbolRate == null) {
        break missingId;
      }

      id = R.id.symbol_the_day_before;
      STProductChangeValueView dayBeforeChange = ViewBindings.findChildViewById(rootView, id);
      if (dayBeforeChange == null) {
        break missingId;
      }

      // The root is cast to CardView, so a layout whose root is another type fails here with a
      // ClassCastException.
      return new ProductListCellBinding((CardView) rootView, chart, symbolIcon,
          minimumRequiredAmount, symbolName, symbolNameShort, symbolRate, dayBeforeChange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying the resource name, not as a null
    // return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
