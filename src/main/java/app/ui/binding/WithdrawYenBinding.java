/*
 * Binds the yen withdrawal screen: a NestedScrollView root holding a top description, a transfer
 * help container and list, and a withdraw description, help container and list. inflate builds
 * st_withdraw_yen_fragment without attaching it, adds it to the parent on request, and passes the
 * root to bind. bind resolves the six children by id in a fixed order, returning the holder when
 * all exist and otherwise throwing with the name of the first missing id. Its field names and
 * types match WithdrawCryptoBinding, but the two classes share no type beyond ViewBinding.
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

import com.dmm.DMMBitcoin.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WithdrawYenBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView topDescription;

  @NonNull
  public final LinearLayout transferHelp;

  @NonNull
  public final RecyclerView transferList;

  @NonNull
  public final TextView withdrawDescription;

  @NonNull
  public final LinearLayout withdrawHelp;

  @NonNull
  public final RecyclerView withdrawList;

  private WithdrawYenBinding(@NonNull NestedScrollView rootView, @NonNull TextView topDescription,
      @NonNull LinearLayout transferHelp, @NonNull RecyclerView transferList,
      @NonNull TextView withdrawDescription, @NonNull LinearLayout withdrawHelp,
      @NonNull RecyclerView withdrawList) {
    this.rootView = rootView;
    this.topDescription = topDescription;
    this.transferHelp = transferHelp;
    this.transferList = transferList;
    this.withdrawDescription = withdrawDescription;
    this.withdrawHelp = withdrawHelp;
    this.withdrawList = withdrawList;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WithdrawYenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WithdrawYenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is this layout's root; addView below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.st_withdraw_yen_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WithdrawYenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // These are the same ids WithdrawCryptoBinding looks up, resolved here against this layout's
      // root.
      id = R.id.top_description;
      TextView topDescription = ViewBindings.findChildViewById(rootView, id);
      if (topDescription == null) {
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

      id = R.id.withdraw_description;
      TextView withdrawDescription = ViewBindings.findChildViewById(rootView, id);
      if (withdrawDescription == null) {
        break missingId;
      }

      id = R.id.withdraw_help;
      LinearLayout withdrawHelp = ViewBindings.findChildViewById(rootView, id);
      if (withdrawHelp == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return means all six views were found.
      id = R.id.withdraw_list;
      RecyclerView withdrawList = ViewBindings.findChildViewById(rootView, id);
      if (withdrawList == null) {
        break missingId;
      }

      // The cast needs a NestedScrollView root; otherwise a ClassCastException is thrown instead
      // of the missing-view error.
      return new WithdrawYenBinding((NestedScrollView) rootView, topDescription, transferHelp,
          transferList, withdrawDescription, withdrawHelp, withdrawList);
    }
    // Reached only through a break; the message names the id that failed, in its readable resource
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
