/*
 * Implements the open market input binding for a layout whose ScrollView root holds a FrameLayout
 * that includes the common input layout. Setting the listener or the input view model stores the
 * value, marks a bit in dirtyFlags and requests a rebind. executeBindings later clears the flags
 * under the object's lock, forwards only the changed values to the included binding, and then runs
 * that binding's own pending work. The included binding is observed as local field 0, so a change
 * it reports also marks this binding dirty, and the lifecycle owner and invalidation are passed on
 * to it as well.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.order.OrderPageListener;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketInputViewModel;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketViewModel;

public class OtcexOpenMarketInputBindingImpl extends OtcexOpenMarketInputBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The include sits inside bound view 1, the FrameLayout, and its binding is stored at
        // index 2 of the array that mapBindings fills.
        sIncludes.setIncludes(1, new String[]{"st_otcex_open_market_input_common_layout"}, new int[]{2}, new int[]{R.layout.st_otcex_open_market_input_common_layout});
        sViewsWithIds = null;
    }
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final FrameLayout mboundView1;

    public OtcexOpenMarketInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private OtcexOpenMarketInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (OpenMarketInputCommonBinding) bindings[2]
            );
        // Registers this object as the parent of the included binding, so the included binding's
        // rebind requests go through this binding.
        setContainedBinding(this.commonLayout);
        this.mboundView0 = (ScrollView) bindings[0];
        // Clears the tags that mapBindings used to locate the bound views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit, so the first executeBindings pushes all three values to the
        // included layout.
        invalidateAll();
    }
    // Bits: 0x1 commonLayout, 0x2 viewModel, 0x4 listener, 0x8 inputViewModel, 0x10 full rebind.
    private long dirtyFlags = -1L;
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            dirtyFlags = 0x10L;
        }
        this.commonLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        STOTCEXOpenMarketViewModel viewModel = this.viewModel;
        OrderPageListener listener = this.listener;
        STOTCEXOpenMarketInputViewModel inputViewModel = this.inputViewModel;
        // 0x18 is the inputViewModel bit plus the full-rebind bit; after only setListener the
        // flags are 0x4, so this test and the next one fail and only setInputHandler runs.
        if ((dirtyFlags & 0x18L) != 0) {
            this.commonLayout.setInputViewModel(inputViewModel);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.commonLayout.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.commonLayout.setInputHandler(listener);
        }
        // Runs the included binding's pending bindings now, so the values just set take effect in
        // the same pass.
        ViewDataBinding.executeBindingsOn(this.commonLayout);
    }
}
