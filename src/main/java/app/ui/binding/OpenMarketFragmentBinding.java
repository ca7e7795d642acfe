/*
 * Abstract base for the open market fragment's data binding. It exposes the loading animation, the
 * nav host and the order navigation bar as final fields, and it holds the bound view model. Every
 * inflate and bind overload goes through ViewDataBinding with the st_otcex_open_market_fragment
 * layout, so callers receive whichever concrete subclass the framework resolves for that layout.
 * Overloads without a component argument use DataBindingUtil's default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketViewModel;
import jp.co.alravel.macaron.ark.st.controllers.order.STOrderNavigationBar_;

public abstract class OpenMarketFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final FragmentContainerView mainNavHost;

  @NonNull
  public final STOrderNavigationBar_ orderNavigationBar;

  /**
   * Written only through setViewModel, which subclasses implement.
   */
  @Bindable
  protected STOTCEXOpenMarketViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable local fields the subclass listens
   * to; the view arguments are stored as-is in the matching final fields.
   */
  protected OpenMarketFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView loadingAnimation, FragmentContainerView mainNavHost,
      STOrderNavigationBar_ orderNavigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAnimation = loadingAnimation;
    this.mainNavHost = mainNavHost;
    this.orderNavigationBar = orderNavigationBar;
  }

  public abstract void setViewModel(@Nullable STOTCEXOpenMarketViewModel viewModel);

  @NonNull
  public static OpenMarketFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the component overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OpenMarketFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpenMarketFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The same layout id appears in every inflate and bind overload; changing it in one place but
    // not the others would make the overloads disagree about which layout they produce.
    return ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static OpenMarketFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_fragment, null, false, component);
  }

  public static OpenMarketFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OpenMarketFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the view was inflated from this layout, so that ViewDataBinding yields
    // a subclass of this type.
    return (OpenMarketFragmentBinding)ViewDataBinding.bind(component, view, R.layout.st_otcex_open_market_fragment);
  }
}
