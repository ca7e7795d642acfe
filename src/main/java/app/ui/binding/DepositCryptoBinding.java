/*
 * Binds the crypto deposit screen layout, whose root is a NestedScrollView, to two parallel groups
 * of views: a description, a help container and a RecyclerView for deposits, and the same three
 * for transfers, plus a top description. bind looks up all seven children by id in alphabetical
 * order of their ids and builds the instance only if every lookup returns a view; otherwise it
 * throws naming the first absent id. The RecyclerView fields are only references here, and this
 * code sets no adapter or layout manager on them.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dmm.DMMBitcoin.R;

@SuppressWarnings("NullableProblems")
public final class DepositCryptoBinding implements ViewBinding {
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

  private DepositCryptoBinding(@NonNull NestedScrollView rootView,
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
  public static DepositCryptoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepositCryptoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout parameters; attachment is a separate step, so
    // the returned view is the scroll view root that bind expects.
    View root = inflater.inflate(R.layout.st_deposit_crypto_fragment, parent, false);
    // When attachToParent is true, the parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepositCryptoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Lookups run in order, so if both deposit_list and transfer_list are missing, id holds
    // R.id.deposit_list when the block breaks and only that id is reported.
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

      // The root is cast rather than looked up, so a root that is not a NestedScrollView fails
      // here with ClassCastException after all the children were found.
      return new DepositCryptoBinding((NestedScrollView) rootView, depositDescription, depositHelp,
          depositList, topDescription, transferDescription, transferHelp, transferList);
    }
    // getResourceName converts the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
