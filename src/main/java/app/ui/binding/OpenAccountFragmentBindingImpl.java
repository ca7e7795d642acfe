/*
 * Implements the open-account fragment binding by routing clicks on three views to the callbacks
 * object. The constructor maps eight views and builds one ClickListener per clickable view, each
 * with this handler and an id from 1 to 3. It then invalidates. executeBindings attaches those
 * listeners only when the invalidate bit is set. handleClick switches on the id and reads
 * viewModel at click time, so a later setCallbacks takes effect without a rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dmm.DMMBitcoin.R;

import callback.ClickListener;
import jp.co.alravel.macaron.ark.st.controllers.openaccount.OpenAccountCallbacks;
import jp.co.alravel.macaron.ark.viewcomponents.widget.AutoResizeImageView;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public class OpenAccountFragmentBindingImpl extends OpenAccountFragmentBinding implements ClickListener.ClickHandler {
    /**
     * Slots 4 to 7 are found by id; slots 0 to 3 are not listed here, and the array of 8 covers
     * slot 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.header_view, 4);
        OpenAccountFragmentBindingImpl.sViewsWithIds.put(R.id.main_view, 5);
        OpenAccountFragmentBindingImpl.sViewsWithIds.put(R.id.sub_text_view, 6);
        OpenAccountFragmentBindingImpl.sViewsWithIds.put(R.id.bottom_view, 7);
    }

    private long dirtyFlags;
    private final LinearLayout mboundView0;
    private final Button mboundView2;
    private final MacaronTextView mboundView3;
    /**
     * mCallback15 has id 1 and goes on iconImage, mCallback16 has id 2 and goes on the button, and
     * mCallback17 has id 3 and goes on the text view; these ids match the cases in handleClick.
     */
    private final View.OnClickListener mCallback15;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback17;

    public  OpenAccountFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, ((ViewDataBinding.IncludedLayouts)null), OpenAccountFragmentBindingImpl.sViewsWithIds));
    }

    private  OpenAccountFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives five views by slot: 1 is the icon, 7 the bottom layout, 4 the
        // header, 5 the main layout and 6 the sub text; slots 0, 2 and 3 stay private to this
        // class.
        super(bindingComponent, root, 0, ((AutoResizeImageView)bindings[1]), ((LinearLayout)bindings[7]), ((TextView)bindings[4]), ((FrameLayout)bindings[5]), ((TextView)bindings[6]));
        this.dirtyFlags = -1;
        this.iconImage.setTag(null);
        this.mboundView0 = (LinearLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (Button)bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (MacaronTextView)bindings[3];
        this.mboundView3.setTag(null);
        this.setRootTag(root);
        // Created once in the constructor and reused, since every rebind attaches these same
        // instances.
        this.mCallback15 = new ClickListener(((ClickListener.ClickHandler)this), 1);
        this.mCallback17 = new ClickListener(((ClickListener.ClickHandler)this), 3);
        this.mCallback16 = new ClickListener(((ClickListener.ClickHandler)this), 2);
        this.invalidateAll();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override  // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2;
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
    public void setCallbacks(OpenAccountCallbacks callbacks) {
        // Bit 1 is masked away in executeBindings, so this changes no view; the new object is
        // picked up only when a click arrives.
        this.viewModel = callbacks;
        synchronized(this) {
            this.dirtyFlags |= 1;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirty;
        synchronized(this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Only the invalidate bit (2) survives. Listeners are attached on the first bind and after
        // invalidateAll, not when callbacks change. For example, a dirty value of 1 from
        // setCallbacks becomes 0 and nothing is re-attached.
        dirty &= 2;
        if(dirty != 0) {
            this.iconImage.setOnClickListener(this.mCallback15);
            this.mboundView2.setOnClickListener(this.mCallback16);
            this.mboundView3.setOnClickListener(this.mCallback17);
        }
    }

    @Override
    public final void handleClick(int callbackId, View view) {
        OpenAccountCallbacks callbacks;
        switch(callbackId) {
            case 1: {
                // A null callbacks object makes the click a no-op instead of throwing.
                callbacks = this.viewModel;
                if(callbacks != null) {
                    callbacks.onAccountOpened();
                }

                break;
            }
            case 2: {
                callbacks = this.viewModel;
                if(callbacks != null) {
                    callbacks.onCancel();
                }

                break;
            }
            case 3: {
                callbacks = this.viewModel;
                if(callbacks != null) {
                    callbacks.onSubmit();
                }

                break;
            }
        }
    }

}
