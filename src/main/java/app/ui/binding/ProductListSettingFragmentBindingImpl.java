/*
 * Implements the product list setting fragment binding; its only bound behaviour is a click
 * listener on the button that calls the Refreshable's refresh. The listener is attached on the
 * first full rebind. handleClick reads mListener when the button is clicked, so a later
 * setListener takes effect without reattaching anything.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dmm.DMMBitcoin.R;

import callback.ClickListener;
import jp.co.alravel.macaron.ark.st.controllers.root.setting.Refreshable;
import jp.co.alravel.macaron.ark.st.controllers.root.setting.STProductListSettingViewModel;

public class ProductListSettingFragmentBindingImpl extends ProductListSettingFragmentBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final Button saveButtonSizingView;
    private final View.OnClickListener mCallback3;
    private long mDirtyFlags = -1L;
    static {
        sIncludes = null;
        // The list has an ID rather than a binding tag, so it is mapped by ID into slot 2, after
        // the tagged root (slot 0) and the button (slot 1).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.setting_list_view, 2);
    }

    public ProductListSettingFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProductListSettingFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // There are 0 observable slots because nothing here watches LiveData, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.saveButtonSizingView = (Button) bindings[1];
        this.saveButtonSizingView.setTag(null);
        setRootTag(root);
        mCallback3 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x4 is the full-rebind bit and the only bit executeBindings tests; setListener's
                // 0x1 makes hasPendingBindings true but updates no view.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setListener(@Nullable Refreshable Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable STProductListSettingViewModel ViewModel) {
        // Stores the view model without marking anything dirty or requesting a rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    public final void handleClick(int sourceId, View callbackArg_0) {
        // sourceId is not checked because mCallback3 is the only callback here; a null listener
        // makes the click do nothing.
        Refreshable listener = this.mListener;
        boolean listenerOnNotnull0 = (listener) != (null);
        if (listenerOnNotnull0) {
            listener.refresh();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Set only on a full rebind, since the callback looks up the listener on each click.
            this.saveButtonSizingView.setOnClickListener(mCallback3);
        }
    }
}
