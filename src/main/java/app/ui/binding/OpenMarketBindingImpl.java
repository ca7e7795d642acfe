/*
 * Concrete data binding for the open market fragment layout. It maps the root FrameLayout, the
 * loading animation, the navigation bar and the nav host out of the inflated tree, then tracks
 * pending work in a bit mask of dirty flags guarded by synchronizing on this. invalidateAll marks
 * a full rebind and requests one. executeBindings later takes and clears the mask and, when the
 * full-rebind bit is set, loads an animation into loadingAnimation. Field-change callbacks only
 * set a separate bit, which on its own triggers no view update.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketViewModel;
import jp.co.alravel.macaron.ark.st.controllers.order.STOrderNavigationBar_;
import jp.co.alravel.macaron.ark.st.extensions.StAnimationExtensionsKt;

public class OpenMarketBindingImpl extends OpenMarketFragmentBinding   {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id rather than by binding tag, each keyed to its slot in the bindings array:
     * order_navigation_bar goes to slot 2 and main_nav_host to slot 3.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.order_navigation_bar, 2);
        sViewsWithIds.put(R.id.main_nav_host, 3);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public OpenMarketBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 4-slot array: slot 0 is the root FrameLayout, slot 1 is the loading
        // animation, and slots 2 and 3 come from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private OpenMarketBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches onFieldChange, which handles only local field 0.
        super(bindingComponent, root, 1
            , (LottieAnimationView) bindings[1]
            , (FragmentContainerView) bindings[3]
            , (STOrderNavigationBar_) bindings[2]
            );
        this.loadingAnimation.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit, so the first executeBindings pass loads the animation.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so a pending 0x1 bit is replaced. 0x4 alone is
                // enough because executeBindings tests only that bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x1 from a field change that
            // executeBindings does not act on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable STOTCEXOpenMarketViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onAdapterItemCountChanged((ViewDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onAdapterItemCountChanged(ViewDataBinding ViewModel, int fieldId) {
        // Only fieldId 0 marks the binding dirty; any other field id reports no change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and cleared under the lock, so changes that arrive during the pass
            // set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Runs on the first bind and after each invalidateAll. For example, a mask of 0x4 or
            // 0x5 loads the animation, but a mask of 0x1 does not.
            StAnimationExtensionsKt.loadStAnimation(this.loadingAnimation, "Celebrate.json");
        }
    }
    // Bit 0x1L: local field 0 changed; bit 0x4L: full rebind requested.
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
