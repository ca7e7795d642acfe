/*
 * Declares the typed handle for the market statistics layout. It has two bindable slots, a content
 * view model and a detail listener, that a concrete subclass fills and observes. It exposes no
 * view fields, and the static overloads all inflate or bind the single statistics layout, using
 * the default component unless one is passed.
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

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailListener;
import jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel;

public abstract class ProductDetailStatisticsBinding extends ViewDataBinding {
  @Bindable
  protected STProductDetailContentViewModel mViewModel;

  @Bindable
  protected ProductDetailListener mListener;

  /**
   * No views are passed up; the subclass keeps the views it binds as private fields and passes its
   * own local field count.
   */
  protected ProductDetailStatisticsBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable STProductDetailContentViewModel viewModel);

  /**
   * Listener and model are set independently of each other, and either may be null.
   */
  public abstract void setListener(@Nullable ProductDetailListener listener);

  @NonNull
  public static ProductDetailStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with DataBindingUtil's default component. root supplies
    // layout params and receives the view only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProductDetailStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProductDetailStatisticsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProductDetailStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProductDetailStatisticsBinding>inflateInternal(inflater, R.layout.st_product_detail_market_statistics_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ProductDetailStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProductDetailStatisticsBinding>inflateInternal(inflater, R.layout.st_product_detail_market_statistics_layout, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ProductDetailStatisticsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout: bind resolves the binding by this layout id, and
    // the result is cast to this type.
    return (ProductDetailStatisticsBinding)bind(component, view, R.layout.st_product_detail_market_statistics_layout);
  }
}
