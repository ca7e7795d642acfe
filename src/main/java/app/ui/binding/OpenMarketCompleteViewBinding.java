/*
 * Concrete data binding for a LinearLayout container that includes a shared completion layout,
 * whose binding is commonLayout. Setters store a variable, raise its bit in mDirtyFlags and
 * request a rebind. executeBindings then reads and clears the flags and pushes only the changed
 * values into commonLayout and the container background. The view model's order LiveData is
 * observed as local field 1, so a new order value re-enters through onFieldChange and triggers
 * another pass. After construction, mDirtyFlags is only read and written under the instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.st.controllers.order.ConfirmListener;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketCompleteViewModel;
import jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt;
import app.st.views.TextStyle;

public class OpenMarketCompleteViewBinding extends OpenMarketCompleteFragmentBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit map of pending work: 1 included layout, 2 order LiveData, 4 listener, 8 view model, 16
     * rate listener, 32 quantity listener, 64 everything.
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout containerLayout;

    static {
        // One include slot: view index 0, the container, holds the shared completion layout, whose
        // binding lands at index 1 of the array that mapBindings returns for the two tracked
        // entries.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, new String[]{"st_otcex_open_market_complete_common_layout"}, new int[]{1}, new int[]{R.layout.st_otcex_open_market_complete_common_layout});
        sViewsWithIds = null;
    }

    public OpenMarketCompleteViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, OpenMarketCompleteViewBinding.mapBindings(bindingComponent, root, 2, OpenMarketCompleteViewBinding.sIncludes, OpenMarketCompleteViewBinding.sViewsWithIds));
    }

    private OpenMarketCompleteViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (OtcexOpenMarketCompleteBinding) bindings[1]);
        this.mDirtyFlags = -1;
        this.setContainedBinding(this.commonLayout);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    private boolean onChangeCommonLayout(OtcexOpenMarketCompleteBinding commonLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                return true;
            }
        }

        return false;
    }

    private boolean onChangeOrder(LiveData<Order> order, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return this.onChangeCommonLayout(((OtcexOpenMarketCompleteBinding) object), fieldId);
            }
            case 1: {
                return this.onChangeOrder(((LiveData) object), fieldId);
            }
        }

        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the owner on to the included binding so its LiveData observations follow the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.commonLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setListener(@Nullable ConfirmListener listener) {
        // Each setter follows the same steps: store the value, set its dirty bit (4 here), notify
        // observers of the bindable id, then request a rebind. Setting the bit first lets the next
        // pass see it.
        this.mListener = listener;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setRateListener(@Nullable TextStyle rateListener) {
        this.mRateListener = rateListener;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }

        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setQuantityListener(@Nullable TextStyle quantityListener) {
        this.mQuantityListener = quantityListener;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }

        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable STOTCEXOpenMarketCompleteViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }

        this.notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        BuySellType buySellType;
        LiveData<Order> orderData;
        // The flags are copied and cleared under the lock, so a change made during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        ConfirmListener listener = this.mListener;
        STOTCEXOpenMarketCompleteViewModel viewModel = this.mViewModel;
        TextStyle rateListener = this.mRateListener;
        TextStyle quantityListener = this.mQuantityListener;
        // each mask combines the variable's own dirty bit with the full-rebind bit 64
        boolean listenerChanged = (dirtyFlags & 68) != 0;
        // 74 is 64|8|2, so a new view model or a new order value reruns this branch. For example,
        // flags of 2 give 2&74=2.
        boolean buySell = ((dirtyFlags & 74) != 0);
        boolean rate = ((dirtyFlags & 80) != 0);
        boolean quantity = ((dirtyFlags & 96) != 0);
        Order order = null;
        if (buySell) {
            if (viewModel != null) {
                orderData = viewModel.getOrder();
            }
            else {
                orderData = null;
            }

            // Points local field 1 at the current LiveData, replacing any earlier registration.
            // With a null view model, orderData is null and buySellType stays null.
            this.updateLiveDataRegistration(1, orderData);
            if (orderData != null) {
                order = (Order) orderData.getValue();
            }

            if (order != null) {
                buySellType = order.getBuySellType();
            }
            else {
                buySellType = null;
            }
        }
        else {
            buySellType = null;
        }

        // 72 is 64|8, so only a view-model change or a full rebind reaches the included layout's
        // view model.
        if ((dirtyFlags & 72) != 0) {
            this.commonLayout.setViewModel(viewModel);
        }

        if (listenerChanged) {
            this.commonLayout.setOrderListener(listener);
        }

        if (rate) {
            this.commonLayout.setFirstValue(rateListener);
        }

        if (quantity) {
            this.commonLayout.setSecondValue(quantityListener);
        }

        if (buySell) {
            StViewExtensionsKt.setSideBackground(this.containerLayout, buySellType);
        }

        // Flushes the included layout's pending bindings in the same pass, after the values above
        // were set on it.
        this.executeBindingsOn(this.commonLayout);
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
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
        synchronized (this) {
            // bit 64 marks every binding as dirty
            this.mDirtyFlags = 64;
        }

        this.commonLayout.invalidateAll();
        this.requestRebind();
    }
}
