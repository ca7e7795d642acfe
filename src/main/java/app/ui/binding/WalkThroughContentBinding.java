/*
 * Binds one walk-through page layout, a LinearLayout root holding an image view and five text
 * views. inflate inflates the page layout and passes its root to bind. bind looks up the six
 * children by id in alphabetical order and returns a fully populated instance, or throws
 * NullPointerException naming the first id that had no view. The class only stores references and
 * sets no content on them.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.viewcomponents.widget.AutoResizeImageView;

@SuppressWarnings("NullableProblems")
public final class WalkThroughContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView walkThroughCaption;

  @NonNull
  public final TextView walkThroughDescription;

  @NonNull
  public final AutoResizeImageView walkThroughImageView;

  @NonNull
  public final TextView walkThroughSubDescription;

  @NonNull
  public final TextView walkThroughTitle;

  @NonNull
  public final TextView walkThroughTopLabel;

  private WalkThroughContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView walkThroughCaption, @NonNull TextView walkThroughDescription,
      @NonNull AutoResizeImageView walkThroughImageView,
      @NonNull TextView walkThroughSubDescription, @NonNull TextView walkThroughTitle,
      @NonNull TextView walkThroughTopLabel) {
    this.rootView = rootView;
    this.walkThroughCaption = walkThroughCaption;
    this.walkThroughDescription = walkThroughDescription;
    this.walkThroughImageView = walkThroughImageView;
    this.walkThroughSubDescription = walkThroughSubDescription;
    this.walkThroughTitle = walkThroughTitle;
    this.walkThroughTopLabel = walkThroughTopLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalkThroughContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalkThroughContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the inflater returns the page root; when attachToParent is true, the
    // root is added to parent afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.walk_through_content_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalkThroughContentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Lookups stop at the first miss: with the caption and description present but the image
    // missing, id is R.id.walk_through_image_view and the later text views are never searched.
    missingId: {
      id = R.id.walk_through_caption;
      TextView walkThroughCaption = ViewBindings.findChildViewById(rootView, id);
      if (walkThroughCaption == null) {
        break missingId;
      }

      id = R.id.walk_through_description;
      TextView walkThroughDescription = ViewBindings.findChildViewById(rootView, id);
      if (walkThroughDescription == null) {
        break missingId;
      }

      id = R.id.walk_through_image_view;
      // The found view is assigned as an AutoResizeImageView, so a plain ImageView under this id
      // fails with ClassCastException rather than producing the missing-view message.
      AutoResizeImageView walkThroughImageView = ViewBindings.findChildViewById(rootView, id);
      if (walkThroughImageView == null) {
        break missingId;
      }

      id = R.id.walk_through_sub_description;
      TextView walkThroughSubDescription = ViewBindings.findChildViewById(rootView, id);
      if (walkThroughSubDescription == null) {
        break missingId;
      }

      id = R.id.walk_through_title;
      TextView walkThroughTitle = ViewBindings.findChildViewById(rootView, id);
      if (walkThroughTitle == null) {
        break missingId;
      }

      id = R.id.walk_through_top_label;
      TextView walkThroughTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (walkThroughTopLabel == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout fails here after
      // every child was found.
      return new WalkThroughContentBinding((LinearLayout) rootView, walkThroughCaption,
          walkThroughDescription, walkThroughImageView, walkThroughSubDescription, walkThroughTitle,
          walkThroughTopLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the error type used for a missing view, and its message carries the
    // resource name returned by getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
