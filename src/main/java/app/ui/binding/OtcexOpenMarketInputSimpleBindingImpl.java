/*
 * Implements the open market input binding for a layout variant whose root FrameLayout directly
 * includes the common input layout, with no scroll view around it. Its update cycle matches the
 * scroll variant. Setters store a value, set a dirty bit and request a rebind, and executeBindings
 * snapshots and clears the bits under the lock, forwards only what changed to the included
 * binding, and then executes that binding. Changes reported by the included binding, tracked as
 * local field 0, also mark this binding dirty.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.order.OrderPageListener;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketInputViewModel;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketViewModel;

public class OtcexOpenMarketInputSimpleBindingImpl extends OtcexOpenMarketInputBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The include is a child of bound view 0, the root, and its binding lands at index 1 of
        // the two-slot array built by mapBindings.
        sIncludes.setIncludes(0, new String[]{"st_otcex_open_market_input_common_layout"}, new int[]{1}, new int[]{R.layout.st_otcex_open_market_input_common_layout});
        sViewsWithIds = null;
    }
    @NonNull
    private final FrameLayout mboundView0;

    public OtcexOpenMarketInputSimpleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private OtcexOpenMarketInputSimpleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (OpenMarketInputCommonBinding) bindings[1]
            );
        setContainedBinding(this.commonLayout);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // Bits: 0x1 commonLayout, 0x2 viewModel, 0x4 listener, 0x8 inputViewModel, 0x10 full rebind.
    private long dirtyFlags = -1L;
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own pending flags are checked under the lock; the included binding is
            // asked afterwards, outside the lock.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (this.commonLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing drops the earlier bits, which the full-rebind bit
            // covers anyway, since every mask tested in executeBindings includes 0x10.
            dirtyFlags = 0x10L;
        }
        this.commonLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding receives the same lifecycle owner, so its observers follow the same
        // lifecycle.
        this.commonLayout.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCommonLayout((OpenMarketInputCommonBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonLayout(OpenMarketInputCommonBinding CommonLayout, int fieldId) {
        // Only a fieldId of 0 from the included binding sets bit 0x1; any other field id returns
        // false and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setListener(@Nullable OrderPageListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setInputViewModel(@Nullable STOTCEXOpenMarketInputViewModel InputViewModel) {
        this.inputViewModel = InputViewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing together under the lock means that a setter running during this
            // pass sets its bit again for the next rebind instead of having it lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        STOTCEXOpenMarketViewModel viewModel = this.viewModel;
        OrderPageListener listener = this.listener;
        STOTCEXOpenMarketInputViewModel inputViewModel = this.inputViewModel;
        if ((dirtyFlags & 0x18L) != 0) {
            this.commonLayout.setInputViewModel(inputViewModel);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.commonLayout.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.commonLayout.setInputHandler(listener);
        }
        ViewDataBinding.executeBindingsOn(this.commonLayout);
    }
}
