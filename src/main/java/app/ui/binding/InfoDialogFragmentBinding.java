/*
 * Declares the typed handle for the info dialog layout: a close button and a message text view
 * exposed as fields, plus a bindable view-model slot that a concrete subclass fills through
 * setViewModel. The static inflate and bind overloads all pass this one layout resource to the
 * library's inflateInternal or bind, so a caller gets back whichever subclass instance the binding
 * component supplies for that layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dmm.DMMBitcoin.R;

import app.st.views.InfoDialogFragment;

import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public abstract class InfoDialogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button closeButton;

  @NonNull
  public final MacaronTextView messageText;

  @Bindable
  protected InfoDialogFragment mViewModel;

  /**
   * Views arrive already located by the subclass; the local field count goes to the base class,
   * which sizes its observable-field tracking from it.
   */
  protected InfoDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button closeButton, MacaronTextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.messageText = messageText;
  }

  public abstract void setViewModel(@Nullable InfoDialogFragment viewModel);

  @NonNull
  public static InfoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component, so this overload and the two after it behave
    // like the deprecated ones given that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InfoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InfoDialogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InfoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root may still be passed so that the inflated view gets layout
    // params from it without being added to it.
    return ViewDataBinding.<InfoDialogFragmentBinding>inflateInternal(inflater, R.layout.st_info_dialog_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static InfoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<InfoDialogFragmentBinding>inflateInternal(inflater, R.layout.st_info_dialog_fragment, null, false, component);
  }

  @NonNull
  @Deprecated
  public static InfoDialogFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the result is cast to this type, so the view must be
    // the root of this layout resource.
    return (InfoDialogFragmentBinding)bind(component, view, R.layout.st_info_dialog_fragment);
  }
}
