package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.CustomViewPager;
import jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailViewModel;

/**
 * Abstract binding for st_product_detail_fragment with a single child view. Since setViewModel is
 * abstract, the factories return a subclass that implements it.
 */
@SuppressWarnings("unchecked")
public abstract class ProductDetailFragmentBinding extends ViewDataBinding {
  /**
   * @param bindingComponent The binding component passed in from the data binding constructor.
   * @param root The root view.
   * @param localFieldCount The number of local fields.
   */
  protected ProductDetailFragmentBinding(final Object bindingComponent, final View root,
      final int localFieldCount, @NonNull final CustomViewPager viewPager) {
    // localFieldCount is handed to the base class, which sizes its observed-field slots by it.
    super(bindingComponent, root, localFieldCount);
    this.viewPager = viewPager;
  }

  @NonNull
  public final CustomViewPager viewPager;

  /**
   * May be null. It is only assigned through the abstract setViewModel.
   */
  @Nullable
  protected STProductDetailViewModel viewModel;

  /**
   * @param viewModel The new value to be assigned to viewModel
   */
  public abstract void setViewModel(@Nullable final STProductDetailViewModel viewModel);

  /**
   * @param child The root view of the layout that can be used to create a data binding object.
   * @param bindingComponent The binding component to use.
   * @return The generated data binding object instance.
   */
  @Deprecated()
  public static ProductDetailFragmentBinding bindWithComponent(@NonNull final View child,
      @NonNull final Object bindingComponent) {
    // Returns whichever binding is registered for this layout id.
    return (ProductDetailFragmentBinding)ViewDataBinding.bind(bindingComponent, child, R.layout.st_product_detail_fragment);
  }

  /**
   * @param inflater The inflater to create the layouts.
   * @param parent    The parent that this layout will be added to.
   * @param attachToParent  If true, attach the inflated layout to the parent.
   * @param bindingComponent The binding component to use.
   * @return The generated data binding object instance.
   */
  @Deprecated()
  public static ProductDetailFragmentBinding inflateWithOptions(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent, @NonNull final Object bindingComponent) {
    // attachToParent goes straight to the library inflate, so when it is true the view is added to
    // parent there.
    return ViewDataBinding.inflateInternal(inflater, R.layout.st_product_detail_fragment, parent, attachToParent, bindingComponent);
  }

  /**
   * @param inflater The inflater to create the layouts.
   * @param bindingComponent The binding component to use.
   * @return The generated data binding object instance.
   */
  @Deprecated()
  public static ProductDetailFragmentBinding inflateWithComponent(
      @NonNull final LayoutInflater inflater, @NonNull final Object bindingComponent) {
    // No parent and no attachment, so the root gets no container layout params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.st_product_detail_fragment, null, false, bindingComponent);
  }

  /**
   * @param view  The root view of the layout being bound.
   * @return The generated data binding object instance.
   */
  public static ProductDetailFragmentBinding bind(@NonNull final View view) {
    // The default component is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return (ProductDetailFragmentBinding)bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param inflater The LayoutInflater which will be used for creating the new view.
   * @return The generated data binding object instance.
   */
  public static ProductDetailFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
    // Same result as inflate(inflater, null, false), with the default component.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param inflater The LayoutInflater which will be used for creating the new view.
   * @param parent   The parent view of the layout being inflated.
   * @param attachToParent If true, the newly-created layout will be attached to the parent.
   * @return The generated data binding object instance.
   */
  public static ProductDetailFragmentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Uses the default component, like bind and the single-argument inflate.
    return (ProductDetailFragmentBinding)inflateWithOptions(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
