/*
 * Binds an InfoDialogFragment model to the info dialog views: a message, an optional icon inside
 * its container, and an optional title and body inside a details block. Setting the model or
 * invalidating marks dirty bits under the object lock and requests a rebind. executeBindings then
 * takes and clears those bits, reads all model fields at once, and pushes text, drawable and
 * visibility to every view. Visibility follows null checks only, so an empty string still shows
 * its view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dmm.DMMBitcoin.R;

import app.st.views.InfoDialogFragment;

public class InfoDialogFragmentBindingImpl extends InfoDialogFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 7 holds the close button, found by its id. Slots 0 to 6 hold the views the private
        // constructor casts below, which makes 8 slots in all, as passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.close_button, 7);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout container;
    @NonNull
    private final android.widget.ImageView icon;
    @NonNull
    private final android.widget.LinearLayout detailsLayout;
    @NonNull
    private final android.widget.TextView titleText;
    @NonNull
    private final android.widget.TextView bodyText;

    public InfoDialogFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the array the private constructor
        // unpacks; each index must match the casts there.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private InfoDialogFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (jp.co.alravel.macaron.viewcomponents.format.MacaronTextView) bindings[1]
            );
        // Each bound view has its tag cleared after mapping. messageText is slot 1 and is assigned
        // in the base class, so it is only cleared here.
        this.messageText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.container = (android.widget.FrameLayout) bindings[2];
        this.container.setTag(null);
        this.icon = (android.widget.ImageView) bindings[3];
        this.icon.setTag(null);
        this.detailsLayout = (android.widget.LinearLayout) bindings[4];
        this.detailsLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[5];
        this.titleText.setTag(null);
        this.bodyText = (android.widget.TextView) bindings[6];
        this.bodyText.setTag(null);
        // Stores this binding on the root view. Then invalidateAll schedules the first full bind,
        // so the views show the model's state, or the all-null state, before any setter is called.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the bits rather than ORing them: 0x2 alone passes every 0x3 mask in
                // executeBindings, so every view is rebound.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts, including the all-ones start value, though the constructor
            // has already replaced that with 0x2.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable InfoDialogFragment ViewModel) {
        // The field is written before the dirty bit, so the rebind requested afterwards reads the
        // new model; null is accepted and clears every view.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits in one locked step, so a setter call made while bindings
            // run sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMainMessage = null;
        int viewModelTitleNullInt0Int = 0;
        int android_viewVisibleContainerViewGo = 0;
        boolean viewModelSubMessageNotNull = false;
        boolean viewModelIconIdNotNull = false;
        java.lang.String viewModelTitle = null;
        android.graphics.drawable.Drawable viewModelIconDrawable = null;
        InfoDialogFragment viewModel = mViewModel;
        java.lang.String viewModelSubMessage = null;
        boolean viewModelTitleNotNull = false;
        int android_viewVisibleMessageTextViewGone = 0;
        java.lang.Integer viewModelIconId = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every read stays null, so the texts clear, the drawable is
                // removed, and the title, body, details block and icon container all go GONE.
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.title;
                    // read viewModel.imageId
                    viewModelIconId = viewModel.imageId;
                    // read viewModel.iconDrawable
                    viewModelIconDrawable = viewModel.getIconDrawable();
                    // read viewModel.subMessage
                    viewModelSubMessage = viewModel.subMessage;
                    // read viewModel.mainMessage
                    viewModelMainMessage = viewModel.mainMessage;
                }


                // read viewModel.title != null
                viewModelTitleNotNull = (viewModelTitle) != (null);
                if((dirtyFlags & 0x3L) != 0) {
                    if(viewModelTitleNotNull) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read viewModel.title != null ? View.VISIBLE : View.GONE
                viewModelTitleNullInt0Int = ((viewModelTitleNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.imageId != null
                viewModelIconIdNotNull = (viewModelIconId) != (null);
                if((dirtyFlags & 0x3L) != 0) {
                    if(viewModelIconIdNotNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                // read viewModel.imageId != null ? View.VISIBLE : View.GONE
                android_viewVisibleContainerViewGo = ((viewModelIconIdNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.subMessage != null
                viewModelSubMessageNotNull = (viewModelSubMessage) != (null);
                // A non-null subMessage decides the body text's visibility and, on its own, also
                // makes the details block visible in the next step.
                if((dirtyFlags & 0x3L) != 0) {
                    if(viewModelSubMessageNotNull) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                    }
                }


                // read viewModel.subMessage != null ? View.VISIBLE : View.GONE
                android_viewVisibleMessageTextViewGone = ((viewModelSubMessageNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        boolean viewModelSubMessageNotNullViewModelTitleNotNull = false;
        int viewModelSubMessageNotNullViewModelTitleNotNullViewVISIBLEViewGONE = 0;
        // Example: a null title and subMessage "Fee" give titleText GONE, bodyText VISIBLE and the
        // details block VISIBLE; with both null, the whole details block is GONE as well.
        if ((dirtyFlags & 0x3L) != 0) {

                // the details layout is shown when either the sub message or the title is set
                viewModelSubMessageNotNullViewModelTitleNotNull = ((viewModelSubMessageNotNull) ? (true) : (viewModelTitleNotNull));

                if((dirtyFlags & 0x3L) != 0) {
                    if(viewModelSubMessageNotNullViewModelTitleNotNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                viewModelSubMessageNotNullViewModelTitleNotNullViewVISIBLEViewGONE = ((viewModelSubMessageNotNullViewModelTitleNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Every view is written under either dirty bit, so a model change rewrites all of them
        // even when only one field differs.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, viewModelMainMessage);
            // Container visibility follows imageId, but the drawable set on the next line comes
            // from getIconDrawable(); both are read from the same model in one pass.
            this.container.setVisibility(android_viewVisibleContainerViewGo);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icon, viewModelIconDrawable);
            this.detailsLayout.setVisibility(viewModelSubMessageNotNullViewModelTitleNotNullViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
            this.titleText.setVisibility(viewModelTitleNullInt0Int);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bodyText, viewModelSubMessage);
            this.bodyText.setVisibility(android_viewVisibleMessageTextViewGone);
        }
    }
    /**
     * Starts with all bits set. Field initialisation runs before the constructor body, whose
     * invalidateAll then narrows the value to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidateAll
        higher flags record the evaluated null checks
    flag mapping end*/
}
