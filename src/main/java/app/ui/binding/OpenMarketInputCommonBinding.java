/*
 * Abstract data-binding base for the common input block of the open market order screen. Final
 * fields expose the number views for amount, balance, fee, limit price, size and total, together
 * with their unit labels, row containers, a toggle button and a spacer. Three @Bindable fields
 * hold an input view model, an order page listener and the screen view model; subclasses supply
 * the setters that store them. The inflate and bind overloads all resolve the
 * st_otcex_open_market_input_common_layout layout through ViewDataBinding, using DataBindingUtil's
 * default component when none is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.order.OrderPageListener;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketInputViewModel;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketViewModel;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public abstract class OpenMarketInputCommonBinding extends ViewDataBinding {
  @NonNull
  public final NumberTextView amountText;

  @NonNull
  public final LinearLayout amountLayout;

  @NonNull
  public final NumberTextView balanceText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final NumberTextView feeText;

  @NonNull
  public final NumberTextView limitPrice;

  @NonNull
  public final NumberTextView sizeText;

  @NonNull
  public final MacaronTextView balanceUnit;

  @NonNull
  public final LinearLayout limitPriceLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MacaronTextView rateUnit;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ToggleButton toggleButton;

  @NonNull
  public final NumberTextView totalText;

  @NonNull
  public final MacaronTextView sizeUnit;

  @NonNull
  public final LinearLayout rowLayout;

  /**
   * Input-side model, separate from mViewModel, which has the same screen view model type that
   * OpenMarketFragmentBinding holds.
   */
  @Bindable
  protected STOTCEXOpenMarketInputViewModel mInputViewModel;

  /**
   * Receiver for the user actions wired in this layout, set through setInputHandler.
   */
  @Bindable
  protected OrderPageListener mInputHandler;

  @Bindable
  protected STOTCEXOpenMarketViewModel mViewModel;

  /**
   * Each view argument is stored as-is in the final field of the same name. A subclass must pass
   * the arguments in exactly this order, since several share a type, such as the six
   * NumberTextViews, and a swap would still compile.
   */
  protected OpenMarketInputCommonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NumberTextView amountText, LinearLayout amountLayout,
      NumberTextView balanceText, LinearLayout footerLayout, TextView labelText,
      TextView subtitleText, NumberTextView feeText, NumberTextView limitPrice,
      NumberTextView sizeText, MacaronTextView balanceUnit, LinearLayout limitPriceLayout,
      TextView titleText, MacaronTextView rateUnit, Space spacer, ToggleButton toggleButton,
      NumberTextView totalText, MacaronTextView sizeUnit, LinearLayout rowLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountText = amountText;
    this.amountLayout = amountLayout;
    this.balanceText = balanceText;
    this.footerLayout = footerLayout;
    this.labelText = labelText;
    this.subtitleText = subtitleText;
    this.feeText = feeText;
    this.limitPrice = limitPrice;
    this.sizeText = sizeText;
    this.balanceUnit = balanceUnit;
    this.limitPriceLayout = limitPriceLayout;
    this.titleText = titleText;
    this.rateUnit = rateUnit;
    this.spacer = spacer;
    this.toggleButton = toggleButton;
    this.totalText = totalText;
    this.sizeUnit = sizeUnit;
    this.rowLayout = rowLayout;
  }

  public abstract void setInputViewModel(@Nullable STOTCEXOpenMarketInputViewModel inputViewModel);

  public abstract void setInputHandler(@Nullable OrderPageListener inputHandler);

  public abstract void setViewModel(@Nullable STOTCEXOpenMarketViewModel viewModel);

  @NonNull
  public static OpenMarketInputCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the component overload, with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OpenMarketInputCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpenMarketInputCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; either way, the returned binding
    // is for the inflated layout.
    return ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_input_common_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static OpenMarketInputCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_input_common_layout, null, false, component);
  }

  public static OpenMarketInputCommonBinding bind(@NonNull View view) {
    // Binds a view that is already inflated; it must come from this layout for the cast in the
    // two-argument overload to succeed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OpenMarketInputCommonBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the framework resolving this layout id to a subclass of this type.
    return (OpenMarketInputCommonBinding)ViewDataBinding.bind(component, view, R.layout.st_otcex_open_market_input_common_layout);
  }
}
