package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.st.views.TextStyle;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailListener;
import jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel;
import jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailViewModel;
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.DetailCandleStickChart;
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.DetailLineChart;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * Abstract binding for st_product_detail_content_fragment. The four variable setters are abstract,
 * so the instance returned by the static factories is a subclass that implements them.
 */
@SuppressWarnings("unchecked")
public abstract class ProductDetailContentFragmentBinding extends ViewDataBinding {
  /**
   * @param bindingComponent The binding component passed in from the data binding constructor.
   * @param root The root view.
   * @param localFieldCount The number of local fields.
   */
  protected ProductDetailContentFragmentBinding(final Object bindingComponent, final View root,
      final int localFieldCount, @NonNull final ValueRadioButton radioButton1,
      @NonNull final ValueRadioButton radioButton2, @NonNull final ValueRadioButton radioButton3,
      @NonNull final ValueRadioButton radioButton4, @NonNull final ValueRadioButton radioButton5,
      @NonNull final DetailCandleStickChart candleStickChart,
      @NonNull final NumberTextView numberText, @NonNull final CheckBox checkBox,
      @NonNull final RecyclerView recyclerView, @NonNull final NestedScrollView nestedScrollView,
      @NonNull final ScrollView scrollView, @NonNull final ImageView imageView,
      @NonNull final ImageButton firstImageButton, @NonNull final LinearLayout linearLayout,
      @NonNull final ImageButton secondImageButton, @NonNull final DetailLineChart lineChart,
      @NonNull final TextView titleText, @NonNull final MacaronTextView firstText,
      @NonNull final MacaronTextView secondText, @NonNull final MacaronTextView thirdText,
      @NonNull final MacaronTextView fourthText) {
    // localFieldCount is handed to the base class, which sizes its observed-field slots by it.
    super(bindingComponent, root, localFieldCount);
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.radioButton4 = radioButton4;
    this.radioButton5 = radioButton5;
    this.candleStickChart = candleStickChart;
    this.numberText = numberText;
    this.checkBox = checkBox;
    this.recyclerView = recyclerView;
    this.nestedScrollView = nestedScrollView;
    this.scrollView = scrollView;
    this.imageView = imageView;
    this.firstImageButton = firstImageButton;
    this.linearLayout = linearLayout;
    this.secondImageButton = secondImageButton;
    this.lineChart = lineChart;
    this.titleText = titleText;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
  }

  @NonNull
  public final ValueRadioButton radioButton1;

  @NonNull
  public final ValueRadioButton radioButton2;

  @NonNull
  public final ValueRadioButton radioButton3;

  @NonNull
  public final ValueRadioButton radioButton4;

  @NonNull
  public final ValueRadioButton radioButton5;

  @NonNull
  public final DetailCandleStickChart candleStickChart;

  @NonNull
  public final NumberTextView numberText;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageButton firstImageButton;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageButton secondImageButton;

  @NonNull
  public final DetailLineChart lineChart;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MacaronTextView firstText;

  @NonNull
  public final MacaronTextView secondText;

  @NonNull
  public final MacaronTextView thirdText;

  @NonNull
  public final MacaronTextView fourthText;

  /**
   * The four variables below may be null and are only assigned through the abstract setters.
   */
  @Nullable
  protected STProductDetailViewModel viewModel;

  @Nullable
  protected STProductDetailContentViewModel viewModelContent;

  @Nullable
  protected ProductDetailListener contentPresenter;

  @Nullable
  protected TextStyle tabModel;

  /**
   * @param viewModel The new value to be assigned to viewModel
   */
  public abstract void setViewModel(@Nullable final STProductDetailViewModel viewModel);

  /**
   * @param viewModelContent The new value to be assigned to viewModelContent
   */
  public abstract void setViewModelContent(
      @Nullable final STProductDetailContentViewModel viewModelContent);

  /**
   * @param contentPresenter The new value to be assigned to contentPresenter
   */
  public abstract void setContentPresenter(
      @Nullable final ProductDetailListener contentPresenter);

  /**
   * @param tabModel The new value to be assigned to tabModel
   */
  public abstract void setTabModel(@Nullable final TextStyle tabModel);

  /**
   * @param child The root view of the layout that can be used to create a data binding object.
   * @param bindingComponent The binding component to use.
   * @return The generated data binding object instance.
   */
  @Deprecated()
  public static ProductDetailContentFragmentBinding bindWithComponent(@NonNull final View child,
      @NonNull final Object bindingComponent) {
    // The returned object is whichever binding is registered for this layout id.
    return (ProductDetailContentFragmentBinding)ViewDataBinding.bind(bindingComponent, child, R.layout.st_product_detail_content_fragment);
  }

  /**
   * @param inflater The inflater to create the layouts.
   * @param parent    The parent that this layout will be added to.
   * @param attachToParent  If true, attach the inflated layout to the parent.
   * @param bindingComponent The binding component to use.
   * @return The generated data binding object instance.
   */
  @Deprecated()
  public static ProductDetailContentFragmentBinding inflateWithOptions(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent, @NonNull final Object bindingComponent) {
    // Unlike the view-binding classes, attachToParent is passed straight to the library inflate.
    return ViewDataBinding.inflateInternal(inflater, R.layout.st_product_detail_content_fragment, parent, attachToParent, bindingComponent);
  }

  /**
   * @param inflater The inflater to create the layouts.
   * @param bindingComponent The binding component to use.
   * @return The generated data binding object instance.
   */
  @Deprecated()
  public static ProductDetailContentFragmentBinding inflateWithComponent(
      @NonNull final LayoutInflater inflater, @NonNull final Object bindingComponent) {
    // Inflates with no parent and no attachment, so the root gets no container layout params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.st_product_detail_content_fragment, null, false, bindingComponent);
  }

  /**
   * @param view  The root view of the layout being bound.
   * @return The generated data binding object instance.
   */
  public static ProductDetailContentFragmentBinding bind(@NonNull final View view) {
    // The default component is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return (ProductDetailContentFragmentBinding)bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param inflater The LayoutInflater which will be used for creating the new view.
   * @return The generated data binding object instance.
   */
  public static ProductDetailContentFragmentBinding inflate(
      @NonNull final LayoutInflater inflater) {
    // Same as inflate(inflater, null, false), but routed through inflateWithComponent.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param inflater The LayoutInflater which will be used for creating the new view.
   * @param parent   The parent view of the layout being inflated.
   * @param attachToParent If true, the newly-created layout will be attached to the parent.
   * @return The generated data binding object instance.
   */
  public static ProductDetailContentFragmentBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // Uses the default component, like bind, so both paths create bindings the same way.
    return (ProductDetailContentFragmentBinding)inflateWithOptions(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
