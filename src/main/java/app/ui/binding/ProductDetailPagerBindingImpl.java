/*
 * Binds the product detail pager layout: a frame container in slot 0, and a custom view pager,
 * found by its id in slot 1, that is handed to the base class. No view reads the model, so
 * executeBindings only clears the dirty bits, and setViewModel just stores the model without
 * scheduling a rebind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dmm.DMMBitcoin.R;

public class ProductDetailPagerBindingImpl extends ProductDetailFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pager, 1);
    }
    @NonNull
    private final android.widget.FrameLayout container;

    public ProductDetailPagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root container and the pager registered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ProductDetailPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (jp.co.alravel.macaron.ark.controllers.common.CustomViewPager) bindings[1]
            );
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailViewModel ViewModel) {
        // Writes the base class field directly. No dirty bit is set and no property change is
        // notified, since nothing in this layout depends on the model.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the bits makes hasPendingBindings return false until invalidateAll sets 0x2
            // again.
            mDirtyFlags = 0;
        }
    }
    // 0x2L is set by invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
