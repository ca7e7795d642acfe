/*
 * Binds the views of one inflated layout to typed final fields: a scroll container at the root,
 * three description texts, two help rows and two lists. Callers then reach those views without
 * looking them up again. inflate creates the layout and hands its root to bind, or a caller may
 * pass an already inflated root to bind directly. bind looks up each required child in a fixed
 * order and builds an instance that never changes, or throws an exception naming the first id it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

/**
 * Holds the root plus one reference per required child. All are set once in the private
 * constructor and never reassigned.
 */
public final class DepositYenFragmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView depositDescription;

  @NonNull
  public final LinearLayout depositHelp;

  @NonNull
  public final RecyclerView depositList;

  @NonNull
  public final TextView topDescription;

  @NonNull
  public final TextView transferDescription;

  @NonNull
  public final LinearLayout transferHelp;

  @NonNull
  public final RecyclerView transferList;

  private DepositYenFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView depositDescription, @NonNull LinearLayout depositHelp,
      @NonNull RecyclerView depositList, @NonNull TextView topDescription,
      @NonNull TextView transferDescription, @NonNull LinearLayout transferHelp,
      @NonNull RecyclerView transferList) {
    this.rootView = rootView;
    this.depositDescription = depositDescription;
    this.depositHelp = depositHelp;
    this.depositList = depositList;
    this.topDescription = topDescription;
    this.transferDescription = transferDescription;
    this.transferHelp = transferHelp;
    this.transferList = transferList;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DepositYenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The root therefore gets no layout params from a container and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepositYenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attaching, so the inflater uses parent only to build layout
    // params. Attaching is done by hand below, so bind always receives the layout's own root
    // rather than the parent. When attachToParent is true, parent must not be null or addView
    // throws.
    View root = inflater.inflate(R.layout.st_deposit_yen_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepositYenFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path, and the final return
    // means success never falls through. For example, if both deposit_help and transfer_list are
    // absent, the deposit_help lookup breaks first and the later lookups never run.
    missingId: {
      id = R.id.deposit_description;
      TextView depositDescription = ViewBindings.findChildViewById(rootView, id);
      if (depositDescription == null) {
        break missingId;
      }

      id = R.id.deposit_help;
      LinearLayout depositHelp = ViewBindings.findChildViewById(rootView, id);
      if (depositHelp == null) {
        break missingId;
      }

      id = R.id.deposit_list;
      RecyclerView depositList = ViewBindings.findChildViewById(rootView, id);
      if (depositList == null) {
        break missingId;
      }

      id = R.id.top_description;
      TextView topDescription = ViewBindings.findChildViewById(rootView, id);
      if (topDescription == null) {
        break missingId;
      }

      id = R.id.transfer_description;
      TextView transferDescription = ViewBindings.findChildViewById(rootView, id);
      if (transferDescription == null) {
        break missingId;
      }

      id = R.id.transfer_help;
      LinearLayout transferHelp = ViewBindings.findChildViewById(rootView, id);
      if (transferHelp == null) {
        break missingId;
      }

      id = R.id.transfer_list;
      RecyclerView transferList = ViewBindings.findChildViewById(rootView, id);
      if (transferList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a NestedScrollView, even when every
      // child was found.
      return new DepositYenFragmentBinding((NestedScrollView) rootView, depositDescription,
          depositHelp, depositList, topDescription, transferDescription, transferHelp,
          transferList);
    }
    // Reached only through a break, so id still holds the lookup that failed. getResourceName
    // turns it into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
