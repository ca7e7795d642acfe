/*
 * Declares the binding type for the product list setting fragment layout. It has a refresh
 * listener and a view model as bound variables, exposes the RecyclerView as settingListView, and
 * offers static inflate and bind entry points. Overloads without a component supply the default
 * DataBindingComponent and delegate to the deprecated ones, which pass the layout id to the base
 * class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.root.setting.Refreshable;
import jp.co.alravel.macaron.ark.st.controllers.root.setting.STProductListSettingViewModel;

public abstract class ProductListSettingFragmentBinding extends ViewDataBinding {
  protected Refreshable mListener;

  protected STProductListSettingViewModel mViewModel;

  /**
   * Public so callers can configure the list directly; the implementation binds nothing to it.
   */
  @NonNull
  public final RecyclerView settingListView;

  protected ProductListSettingFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView settingListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingListView = settingListView;
  }

  /**
   * The concrete binding implements these setters and decides whether each one triggers a rebind.
   */
  public abstract void setListener(@Nullable Refreshable listener);

  public abstract void setViewModel(@Nullable STProductListSettingViewModel viewModel);

  @NonNull
  public static ProductListSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProductListSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProductListSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both this and the component-only overload inflate the same layout, so every entry point
    // yields a binding for the setting fragment.
    return ViewDataBinding.<ProductListSettingFragmentBinding>inflateInternal(inflater, R.layout.st_product_list_setting_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ProductListSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProductListSettingFragmentBinding>inflateInternal(inflater, R.layout.st_product_list_setting_fragment, null, false, component);
  }

  public static ProductListSettingFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProductListSettingFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from this fragment layout for the cast to hold.
    return (ProductListSettingFragmentBinding)bind(component, view, R.layout.st_product_list_setting_fragment);
  }
}
