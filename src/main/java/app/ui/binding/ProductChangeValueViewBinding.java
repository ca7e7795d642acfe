/*
 * Binds a layout rooted at a ConstraintLayout that has three children: a background view, an image
 * and a number text. inflate creates the layout and passes its root to bind. bind finds the
 * children in order and builds an instance that never changes, or throws naming the first missing
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class ProductChangeValueViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View changeBackground;

  @NonNull
  public final ImageView changeImage;

  @NonNull
  public final NumberTextView changeText;

  private ProductChangeValueViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View changeBackground, @NonNull ImageView changeImage,
      @NonNull NumberTextView changeText) {
    this.rootView = rootView;
    this.changeBackground = changeBackground;
    this.changeImage = changeImage;
    this.changeText = changeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductChangeValueViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductChangeValueViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so parent only supplies layout params and bind gets
    // this layout's own root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.st_product_change_value_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductChangeValueViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // Lookups stop at the first null. For example, if change_image and change_text are both
    // absent, change_image is reported and change_text is never checked.
    missingId: {
      id = R.id.change_background;
      View changeBackground = ViewBindings.findChildViewById(rootView, id);
      if (changeBackground == null) {
        break missingId;
      }

      id = R.id.change_image;
      ImageView changeImage = ViewBindings.findChildViewById(rootView, id);
      if (changeImage == null) {
        break missingId;
      }

      id = R.id.change_text;
      NumberTextView changeText = ViewBindings.findChildViewById(rootView, id);
      if (changeText == null) {
        break missingId;
      }

      // The root cast runs after all three lookups. A root that is not a ConstraintLayout throws
      // ClassCastException.
      return new ProductChangeValueViewBinding((ConstraintLayout) rootView, changeBackground,
          changeImage, changeText);
    }
    // id still holds the failed lookup, and getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
