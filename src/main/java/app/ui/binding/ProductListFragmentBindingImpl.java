/*
 * Implements the product list fragment binding. It attaches four click listeners and a two-way
 * listener on the check box, and loads a celebrate animation. It shows or hides a label from a
 * LiveData of the view model and mirrors the view model's list mode into the check box. One
 * dirtyFlags word guarded by synchronized(this) records what changed: bit 1 is the observed
 * LiveData, bit 2 callbacks, bit 4 viewModel and bit 8 invalidateAll. Setters and onFieldChange
 * set bits, and the setters request a rebind. executeBindings then takes and clears the word and
 * updates only the views whose mask matches.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dmm.DMMBitcoin.R;

import callback.ClickListener;
import jp.co.alravel.macaron.ark.st.controllers.root.PageActions;
import jp.co.alravel.macaron.ark.st.controllers.root.STProductListViewModel;
import jp.co.alravel.macaron.ark.st.extensions.StAnimationExtensionsKt;
import jp.co.alravel.macaron.ark.viewcomponents.coachmark.CoachMarkView;
import app.livedata.AssetChartFormat;

public class ProductListFragmentBindingImpl extends ProductListFragmentBinding implements ClickListener.ClickHandler {
    /**
     * Slots 7 to 11 are found by id; slots 0 to 6 are not listed here, and the array of 12 covers
     * slot 11.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.container, 7);
        ProductListFragmentBindingImpl.sViewsWithIds.put(R.id.symbol_grid_view, 8);
        ProductListFragmentBindingImpl.sViewsWithIds.put(R.id.column_list_view, 9);
        ProductListFragmentBindingImpl.sViewsWithIds.put(R.id.bottom_sheet_asset, 10);
        ProductListFragmentBindingImpl.sViewsWithIds.put(R.id.coach_mark_view, 11);
    }

    private long dirtyFlags;
    private final FrameLayout mboundView0;
    private final TextView mboundView2;
    private final ImageView mboundView3;
    private final Button mboundView5;
    private final View.OnClickListener mCallback26;
    private final View.OnClickListener mCallback27;
    private final View.OnClickListener mCallback28;
    private final View.OnClickListener mCallback29;
    private InverseBindingListener checkedListenerChecked;

    public  ProductListFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, ((ViewDataBinding.IncludedLayouts)null), ProductListFragmentBindingImpl.sViewsWithIds));
    }

    private  ProductListFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 gives one observable slot, index 0, which executeBindings uses for
        // the label LiveData.
        super(bindingComponent, root, 1, ((LinearLayout)bindings[10]), ((LottieAnimationView)bindings[6]), ((CoachMarkView)bindings[11]), ((RecyclerView)bindings[9]), ((CoordinatorLayout)bindings[7]), ((FrameLayout)bindings[1]), ((CheckBox)bindings[4]), ((RecyclerView)bindings[8]));
        // Writes the check box state back to the view model
        this.checkedListenerChecked = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Reads the box's state at change time; with no view model the change is dropped
                // and nothing is written.
                boolean checked = ProductListFragmentBindingImpl.this.checkBox.isChecked();
                STProductListViewModel viewModel = ProductListFragmentBindingImpl.this.viewModel;
                if(viewModel != null) {
                    viewModel.setListMode(checked);
                }
            }
        };
        // Overwritten to 8 by invalidateAll at the end of the constructor.
        this.dirtyFlags = -1;
        this.celebrateView.setTag(null);
        this.container.setTag(null);
        this.mboundView0 = (FrameLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView)bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView)bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (Button)bindings[5];
        this.mboundView5.setTag(null);
        this.checkBox.setTag(null);
        this.setRootTag(root);
        // Ids are 1 for the container, 2 for the label text, 3 for the image and 4 for the button,
        // matching the cases in handleClick; each listener is created once and reused by every
        // rebind.
        this.mCallback27 = new ClickListener(((ClickListener.ClickHandler)this), 2);
        this.mCallback29 = new ClickListener(((ClickListener.ClickHandler)this), 4);
        this.mCallback26 = new ClickListener(((ClickListener.ClickHandler)this), 1);
        this.mCallback28 = new ClickListener(((ClickListener.ClickHandler)this), 3);
        this.invalidateAll();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered; any other id reports no change.
        switch(localFieldId) {
            case 0: {
                return this.onChangeProductInfo(((AssetChartFormat)object), fieldId);
            }
        }

        return false;
    }

    private boolean onChangeProductInfo(AssetChartFormat productInfo, int fieldId) {
        // Only fieldId 0 sets bit 1; any other id is ignored and returns false.
        if(fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1;
            }

            return true;
        }

        return false;
    }

    @Override  // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized(this) {
            // Bit 8 is in all three masks tested by executeBindings (13, 12 and 8), so an
            // invalidate reruns every block.
            this.dirtyFlags = 8;
        }

        super.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void setCallbacks(PageActions callbacks) {
        this.callbacks = callbacks;
        synchronized(this) {
            // Bit 2 is in none of the masks executeBindings tests (13, 12 and 8), so a new
            // callbacks object refreshes no view; handleClick reads it at click time.
            this.dirtyFlags |= 2;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setViewModel(STProductListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 4 is in masks 13 and 12, so a new view model re-reads both the label LiveData
            // and the list mode, but it does not re-attach listeners (mask 8).
            this.dirtyFlags |= 4;
        }

        this.notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirty;
        synchronized(this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        STProductListViewModel viewModel = this.viewModel;
        int labelVisibility = 0;
        boolean listMode = false;
        // Mask 13 is bits 1, 4 and 8: the LiveData changed, the view model changed, or everything
        // was invalidated.
        if((dirty & 13) != 0) {
            LiveData labelHidden = null;
            if(viewModel != null) {
                labelHidden = viewModel.getSubscriptionHelper();
            }

            // Points slot 0 at labelHidden, so later value changes reach onFieldChange and set bit
            // 1.
            this.updateLiveDataRegistration(0, labelHidden);
            // A missing LiveData or a null value unboxes to false, so the label stays visible.
            boolean hidden = ViewDataBinding.safeUnbox(labelHidden != null ? (Boolean)labelHidden.getValue() : null);
            if((dirty & 13) != 0) {
                dirty |= hidden ? 32 : 16;
            }

            // GONE while hidden, VISIBLE otherwise
            labelVisibility = hidden ? 8 : 0;
            // Mask 12 excludes bit 1, so a LiveData update alone does not re-read isListMode. For
            // example, dirty 1 skips this step while dirty 4 reads it; with no view model,
            // listMode stays false.
            if((dirty & 12) != 0 && viewModel != null) {
                listMode = viewModel.isListMode();
            }
        }

        // One-time setup after an invalidate: the animation, all four click listeners and the
        // check box's inverse listener. Passing null as the first listener leaves no plain
        // checked-change listener on the box.
        if((8 & dirty) != 0) {
            StAnimationExtensionsKt.loadStAnimation(this.celebrateView, "Celebrate.json");
            this.container.setOnClickListener(this.mCallback26);
            this.mboundView2.setOnClickListener(this.mCallback27);
            this.mboundView3.setOnClickListener(this.mCallback28);
            this.mboundView5.setOnClickListener(this.mCallback29);
            CompoundButtonBindingAdapter.setListeners(this.checkBox, null, this.checkedListenerChecked);
        }

        if((13 & dirty) != 0) {
            this.mboundView2.setVisibility(labelVisibility);
        }

        if((dirty & 12) != 0) {
            // The adapter changes the box only when its state differs, which keeps this call from
            // looping with the inverse listener that writes back to the view model.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, listMode);
        }
    }

    @Override
    public final void handleClick(int callbackId, View view) {
        PageActions callbacks;
        switch(callbackId) {
            // Each case reads callbacks at click time and does nothing when it is null. The
            // container (1) calls showLoading, the label (2) hideLoading, the image (3) onRetry
            // and the button (4) onDismiss.
            case 1: {
                callbacks = this.callbacks;
                if(callbacks != null) {
                    callbacks.showLoading();
                }

                break;
            }
            case 2: {
                callbacks = this.callbacks;
                if(callbacks != null) {
                    callbacks.hideLoading();
                }

                break;
            }
            case 3: {
                callbacks = this.callbacks;
                if(callbacks != null) {
                    callbacks.onRetry();
                }

                break;
            }
            case 4: {
                callbacks = this.callbacks;
                if(callbacks != null) {
                    callbacks.onDismiss();
                }

                break;
            }
        }
    }

}
