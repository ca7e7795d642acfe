/*
 * Binds the crypto withdrawal screen, whose root is a NestedScrollView. It holds a top
 * description, a transfer help container and list, and a withdraw description, help container and
 * list. inflate builds st_withdraw_crypto_fragment without attaching it, optionally adds it to the
 * parent, and passes the root to bind. bind searches for the six children by id in a fixed order
 * and either returns the filled holder or throws with the name of the first id not found. Its ids
 * and field types match WithdrawYenBinding; only the inflated layout differs.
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

public final class WithdrawCryptoBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView topDescription;

  @NonNull
  public final LinearLayout transferHelp;

  /**
   * The two lists are only held here: no adapter or layout manager is set by this class.
   */
  @NonNull
  public final RecyclerView transferList;

  @NonNull
  public final TextView withdrawDescription;

  @NonNull
  public final LinearLayout withdrawHelp;

  @NonNull
  public final RecyclerView withdrawList;

  private WithdrawCryptoBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView topDescription, @NonNull LinearLayout transferHelp,
      @NonNull RecyclerView transferList, @NonNull TextView withdrawDescription,
      @NonNull LinearLayout withdrawHelp, @NonNull RecyclerView withdrawList) {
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
  public static WithdrawCryptoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WithdrawCryptoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the scroll view itself is returned; attaching below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.st_withdraw_crypto_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WithdrawCryptoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order decides which id the error names; for example, with transfer_list and
      // withdraw_list both absent, transfer_list is reported.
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

      id = R.id.withdraw_list;
      RecyclerView withdrawList = ViewBindings.findChildViewById(rootView, id);
      if (withdrawList == null) {
        break missingId;
      }

      // The cast requires a NestedScrollView root; any other root type ends in ClassCastException
      // rather than the missing-view error.
      return new WithdrawCryptoBinding((NestedScrollView) rootView, topDescription, transferHelp,
          transferList, withdrawDescription, withdrawHelp, withdrawList);
    }
    // id still holds the lookup that failed; getResourceName gives it a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
