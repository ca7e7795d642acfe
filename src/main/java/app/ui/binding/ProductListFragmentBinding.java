/*
 * Declares the data-binding contract for the st_product_list_fragment layout. It has eight views
 * fixed at construction and two variables, the page callbacks and the list view model, which are
 * set through abstract setters. The public static factories pass DataBindingUtil's default
 * component to the deprecated ones. Those create the binding through ViewDataBinding for this
 * layout id and cast it to this type. ProductListFragmentBindingImpl reads callbacks when a click
 * arrives, and reads viewModel both during executeBindings and when the check box changes.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.root.PageActions;
import jp.co.alravel.macaron.ark.st.controllers.root.STProductListViewModel;
import jp.co.alravel.macaron.ark.viewcomponents.coachmark.CoachMarkView;

public abstract class ProductListFragmentBinding extends ViewDataBinding {
    /**
     * Views are declared in a different order from the constructor parameters: productListLayout,
     * celebrateView, coachMarkView, columnListView, coordinator, container, checkBox,
     * symbolGridView. Subclasses must pass arguments in the constructor's order.
     */
    public final CoordinatorLayout coordinator;
    public final LinearLayout productListLayout;
    /**
     * Both variables stay null until their setter runs.
     */
    protected PageActions callbacks;
    protected STProductListViewModel viewModel;
    public final LottieAnimationView celebrateView;
    public final CoachMarkView coachMarkView;
    public final RecyclerView columnListView;
    public final FrameLayout container;
    /**
     * The implementation writes this box's state into the view model when it changes, and sets the
     * box from the view model on rebind.
     */
    public final CheckBox checkBox;
    public final RecyclerView symbolGridView;

    /**
     * localFieldCount is the number of observable slots the subclass may register;
     * ProductListFragmentBindingImpl passes 1.
     */
    protected  ProductListFragmentBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout productListLayout, LottieAnimationView celebrateView, CoachMarkView coachMarkView, RecyclerView columnListView, CoordinatorLayout coordinator, FrameLayout container, CheckBox checkBox, RecyclerView symbolGridView) {
        super(bindingComponent, root, localFieldCount);
        this.productListLayout = productListLayout;
        this.celebrateView = celebrateView;
        this.coachMarkView = coachMarkView;
        this.columnListView = columnListView;
        this.coordinator = coordinator;
        this.container = container;
        this.checkBox = checkBox;
        this.symbolGridView = symbolGridView;
    }

    /**
     * Implementations store the value, raise a dirty bit and request a rebind.
     */
    public abstract void setCallbacks(PageActions callbacks);

    public abstract void setViewModel(STProductListViewModel viewModel);

    @Deprecated
    public static ProductListFragmentBinding bindView(View view, Object component) {
        return ((ProductListFragmentBinding)ViewDataBinding.bind(component, view, R.layout.st_product_list_fragment));
    }

    @Deprecated
    public static ProductListFragmentBinding inflateWithGroup(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ((ProductListFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.st_product_list_fragment, root, attachToRoot, component));
    }

    @Deprecated
    public static ProductListFragmentBinding inflateDefault(LayoutInflater inflater, Object component) {
        // Inflates with no parent and no attachment, so the root has no container layout params.
        return ((ProductListFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.st_product_list_fragment, null, false, component));
    }

    public static ProductListFragmentBinding bind(View view) {
        // Uses the default component, so no custom DataBindingComponent takes part.
        return ProductListFragmentBinding.bindView(view, DataBindingUtil.getDefaultComponent());
    }

    public static ProductListFragmentBinding inflate(LayoutInflater inflater) {
        return ProductListFragmentBinding.inflateDefault(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ProductListFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ProductListFragmentBinding.inflateWithGroup(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
