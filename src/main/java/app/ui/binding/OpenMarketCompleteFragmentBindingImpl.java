/*
 * Implements the fragment binding by forwarding its variables into the included common-layout
 * binding and colouring the content area by the order's buy/sell side. Setters OR a bit into
 * mDirtyFlags and request a rebind. executeBindings passes each changed variable to commonLayout,
 * re-registers the order LiveData when the view model or order changed, and then runs the child's
 * bindings in the same pass. invalidateAll, hasPendingBindings and setLifecycleOwner all cascade
 * to the child, so the two bindings stay in step.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.dmm.DMMBitcoin.R;

import app.st.views.TextStyle;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.st.controllers.order.ConfirmListener;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketCompleteViewModel;
import jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt;

public class OpenMarketCompleteFragmentBindingImpl extends OpenMarketCompleteFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final LinearLayout contentLayout;
    /**
     * The bits are 0x1 common layout, 0x2 order LiveData, 0x4 listener, 0x8 view model, 0x10 rate
     * style, 0x20 quantity style and 0x40 full rebind.
     */
    private long mDirtyFlags = -1L;
    static {
        // There are three binding slots; the common layout is included inside slot 1
        // (contentLayout), and its binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(1, 
            new String[] {"st_otcex_open_market_complete_common_layout"},
            new int[] {2},
            new int[] {R.layout.st_otcex_open_market_complete_common_layout});
        sViewsWithIds = null;
    }

    public OpenMarketCompleteFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private OpenMarketCompleteFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // There are two observable slots: slot 0 is the child binding (onChangeCommonLayout) and
        // slot 1 is the order LiveData.
        super(bindingComponent, root, 2
            , (OtcexOpenMarketCompleteBinding) bindings[2]);
        // Makes this binding the child's container, so a rebind the child requests is routed
        // through this binding.
        setContainedBinding(this.commonLayout);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts too, since the child only executes through
        // executeBindingsOn at the end of executeBindings.
        if (commonLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 64L;
        }
        // The child is invalidated as well, so a full rebind refreshes all of its views and not
        // only the variables passed to it.
        this.commonLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCommonLayout((OtcexOpenMarketCompleteBinding) object, fieldId);
            case 1 :
                return onChangeOrder((LiveData<Order>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonLayout(OtcexOpenMarketCompleteBinding CommonLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrder(LiveData<Order> ViewModelOrder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child needs the same owner for its own observers on the view model's LiveData.
        this.commonLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setRateListener(@Nullable TextStyle RateListener) {
        this.mRateListener = RateListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable ConfirmListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setQuantityListener(@Nullable TextStyle QuantityListener) {
        this.mQuantityListener = QuantityListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable STOTCEXOpenMarketCompleteViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConfirmListener listener = this.mListener;
        STOTCEXOpenMarketCompleteViewModel viewModel = this.mViewModel;
        TextStyle rateListener = this.mRateListener;
        TextStyle quantityListener = this.mQuantityListener;
        BuySellType viewModelOrderOrderBuySellType = null;

        // 0x4a covers the view model, the order LiveData or a full rebind. Example: the order's
        // value changes, onChangeOrder sets 0x2, and only the side background is recomputed here;
        // the child picks up the same change through its own order registration.
        if ((dirtyFlags & 0x4aL) != 0) {
            LiveData<Order> viewModelOrder = null;
            if (viewModel != null) {
                viewModelOrder = viewModel.getOrder();
            }
            // Slot 1 follows the view model's current order LiveData, so a new view model also
            // moves the observation.
            updateLiveDataRegistration(1, viewModelOrder);

            Order order = null;
            if (viewModelOrder != null) {
                order = viewModelOrder.getValue();
            }
            if (order != null) {
                viewModelOrderOrderBuySellType = order.getBuySellType();
            }
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // Each variable is pushed only when its own bit or 0x40 is set, because every child
            // setter marks the child dirty and requests a rebind.
            this.commonLayout.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.commonLayout.setOrderListener(listener);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // The names cross over: rateListener becomes the child's firstValue, and
            // quantityListener below becomes its secondValue.
            this.commonLayout.setFirstValue(rateListener);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.commonLayout.setSecondValue(quantityListener);
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            // A missing order leaves the side null when it is passed to setSideBackground.
            StViewExtensionsKt.setSideBackground(this.contentLayout, viewModelOrderOrderBuySellType);
        }
        // Runs the child's pending bindings after the setters above, so it formats with the values
        // just passed.
        executeBindingsOn(commonLayout);
    }
}
