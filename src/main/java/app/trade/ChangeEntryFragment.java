/*
 * Builds a concrete order-change screen on top of ChangeOrderBaseFragment. The Builder stores a
 * view-model key in the fragment arguments, and onCreate reads it back before the base class looks
 * the view model up. onCreateView inflates the change-entry layout when the base returns no view.
 * Once the view exists, onViewChanged finds the picker, status bar and buttons, wires the buttons
 * to the base save and cancel handlers, and runs setupView.
 */
package app.trade;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeEntryFragment extends ChangeOrderBaseFragment
    implements HasViews, OnViewChangedListener {
  /**
   * Swapped in during onCreate so that this fragment becomes the listener that onViewCreated later
   * fires.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> objectCache = new HashMap<>();

  /**
   * Root of the inflated layout; internalFindViewById returns null while it is null, before
   * onCreateView or after onDestroyView.
   */
  private View rootView;

  private void inject(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readViewModelKey();
  }

  /**
   * When the arguments or the key are missing, the field keeps its current value, which is null
   * for a fresh instance.
   */
  private void readViewModelKey() {
    BaseBundle arguments = getArguments();
    if (arguments != null && arguments.containsKey("viewModelKey")) {
      this.viewModelKey = arguments.getString("viewModelKey");
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder extends FragmentBuilder<Builder, ChangeOrderBaseFragment> {

    @Override
    public ChangeOrderBaseFragment build() {
      // Typed as the base class, so callers receive a ChangeEntryFragment carrying the arguments
      // collected by setViewModelKey.
      ChangeOrderBaseFragment f = new ChangeEntryFragment();
      f.setArguments(this.args);
      return f;
    }

    public Builder setViewModelKey(String viewModelKey) {
      this.args.putString("viewModelKey", viewModelKey);
      return this;
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    this.rateNumberPicker = finder.internalFindViewById(R.id.order_rate_number_picker);

    this.statusBar = finder.internalFindViewById(R.id.status_bar_view);

    this.changeConfirmButton = finder.internalFindViewById(R.id.change_confirm_button);

    // Kept only as a local because the cancel button needs a click listener but no field.
    final View cancelOrderConfirmButton = finder.internalFindViewById(R.id.cancel_order_confirm_button);

    if (this.changeConfirmButton != null) {
      this.changeConfirmButton.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              onSaveClick();
            }
          });
    }

    if (cancelOrderConfirmButton != null) {
      cancelOrderConfirmButton.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              onCancelClick();
            }
          });
    }

    // Runs last so that the base class finds the picker, status bar and confirm button already
    // assigned.
    this.setupView();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // inject must run before super.onCreate, because the base onCreate observes the view-model
    // store by viewModelKey, which inject reads from the arguments. The previous notifier is
    // restored afterwards.
    OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injector);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(old);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // attachToRoot is false because the fragment manager attaches the returned view itself.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView =
          inflater.inflate(R.layout.trade_change_entry_fragment, container, /* attachToRoot= */ false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops every view reference of the destroyed hierarchy; onViewChanged assigns new ones when a
    // view is created again.
    rootView = null;
    rateNumberPicker = null;
    statusBar = null;
    changeConfirmButton = null;
  }
}
