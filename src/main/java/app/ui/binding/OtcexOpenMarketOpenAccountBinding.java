/*
 * Declares the data binding type for the open market account opening layout, which carries a
 * single open account view model that an implementation receives through setOpenAccountViewModel.
 * Every static bind and inflate overload delegates to ViewDataBinding with the
 * st_otcex_open_market_open_account_fragment layout and casts the result to this type. When the
 * caller supplies no binding component, the default one is substituted.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketOpenAccountViewModel;

public abstract class OtcexOpenMarketOpenAccountBinding extends ViewDataBinding {
  protected STOTCEXOpenMarketOpenAccountViewModel openAccountViewModel;

  /**
   * _localFieldCount is passed through to ViewDataBinding, which sizes its tracking of observed
   * local fields from it.
   */
  protected OtcexOpenMarketOpenAccountBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setOpenAccountViewModel(
      @Nullable STOTCEXOpenMarketOpenAccountViewModel openAccountViewModel);

  @Nullable
  public static OtcexOpenMarketOpenAccountBinding bind(@NonNull android.view.View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @Nullable
  public static OtcexOpenMarketOpenAccountBinding bind(@NonNull android.view.View view,
      @Nullable Object component) {
    return (OtcexOpenMarketOpenAccountBinding)ViewDataBinding.bind(component, view, R.layout.st_otcex_open_market_open_account_fragment);
  }

  @Nullable
  public static OtcexOpenMarketOpenAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Resolves through the two-argument inflate, which uses no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public static OtcexOpenMarketOpenAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @Nullable
  public static OtcexOpenMarketOpenAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding registered for it, which is cast
    // here to this type.
    return (OtcexOpenMarketOpenAccountBinding)ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_open_account_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @Nullable
  public static OtcexOpenMarketOpenAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (OtcexOpenMarketOpenAccountBinding)ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_open_account_fragment, null, false, component);
  }
}
