/*
 * Declares the data binding type for the open market input layout. It exposes the included common
 * input binding and holds the listener, input view model and view model that an implementation
 * forwards to that included layout. Every static bind and inflate overload resolves to
 * ViewDataBinding.bind or inflateInternal with the st_otcex_open_market_input_fragment layout and
 * casts the result to this type, filling in the default binding component when none is given. Each
 * one is declared @Nullable, so callers must handle a null result.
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

import jp.co.alravel.macaron.ark.st.controllers.order.OrderPageListener;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketInputViewModel;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketViewModel;

public abstract class OtcexOpenMarketInputBinding extends ViewDataBinding {
  @NonNull
  public final OpenMarketInputCommonBinding commonLayout;

  /**
   * Stored by setListener in an implementation, then pushed to the included layout as its input
   * handler during executeBindings.
   */
  protected OrderPageListener listener;

  protected STOTCEXOpenMarketInputViewModel inputViewModel;

  /**
   * Read by implementations in executeBindings and passed to the included layout's setViewModel.
   */
  protected STOTCEXOpenMarketViewModel viewModel;

  protected OtcexOpenMarketInputBinding(Object _bindingComponent, View _root,
      int _localFieldCount, OpenMarketInputCommonBinding commonLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commonLayout = commonLayout;
  }

  public abstract void setListener(@Nullable OrderPageListener listener);

  public abstract void setInputViewModel(@Nullable STOTCEXOpenMarketInputViewModel inputViewModel);

  @Nullable
  public static OtcexOpenMarketInputBinding bind(@NonNull android.view.View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @Nullable
  public static OtcexOpenMarketInputBinding bind(@NonNull android.view.View view,
      @Nullable Object component) {
    return (OtcexOpenMarketInputBinding)ViewDataBinding.bind(component, view, R.layout.st_otcex_open_market_input_fragment);
  }

  @Nullable
  public static OtcexOpenMarketInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public static OtcexOpenMarketInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @Nullable
  public static OtcexOpenMarketInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (OtcexOpenMarketInputBinding)ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_input_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @Nullable
  public static OtcexOpenMarketInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Behaves like the four-argument overload with no parent and no attachment.
    return (OtcexOpenMarketInputBinding)ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_input_fragment, null, false, component);
  }
}
