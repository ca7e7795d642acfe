/*
 * Holds direct references to the root LinearLayout of a product list setting cell and to its five
 * child views. bind looks up each child by ID and either builds the holder or throws, naming the
 * first missing ID. Both inflate overloads end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public final class ProductListSettingCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final FrameLayout dragItem;

  @NonNull
  public final ImageView symbolIcon;

  @NonNull
  public final MacaronTextView symbolName;

  @NonNull
  public final MacaronTextView symbolNameShort;

  private ProductListSettingCellBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBox, @NonNull FrameLayout dragItem, @NonNull ImageView symbolIcon,
      @NonNull MacaronTextView symbolName, @NonNull MacaronTextView symbolNameShort) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.dragItem = dragItem;
    this.symbolIcon = symbolIcon;
    this.symbolName = symbolName;
    this.symbolNameShort = symbolNameShort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductListSettingCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductListSettingCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root afterwards only when asked. A true
    // attachToParent therefore needs a non-null parent, and the returned binding always wraps the
    // inflated root, never the parent.
    View root = inflater.inflate(R.layout.st_product_list_setting_cell_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductListSettingCellBinding bind(@NonNull View rootView) {
    int id;
    // In this labelled block each lookup stores its ID in id before searching. Breaking out on the
    // first null therefore leaves id naming the missing view for the exception below.
    missingId: {
      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.drag_item;
      FrameLayout dragItem = ViewBindings.findChildViewById(rootView, id);
      if (dragItem == null) {
        break missingId;
      }

      id = R.id.symbol_icon;
      ImageView symbolIcon = ViewBindings.findChildViewById(rootView, id);
      if (symbolIcon == null) {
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

      // The root is cast to LinearLayout, so the layout's root element must be one.
      return new ProductListSettingCellBinding((LinearLayout) rootView, checkBox, dragItem,
          symbolIcon, symbolName, symbolNameShort);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
