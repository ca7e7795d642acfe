/*
 * Binds the statistics info dialog layout and keeps its info text in step with the actions
 * object's title. The constructor maps eleven views: ten go to the superclass, and slot 0 is the
 * root layout. All pending work lives in one dirtyFlags word guarded by synchronized(this).
 * setActions sets bit 1 and invalidateAll sets bit 2, and each then requests a rebind.
 * executeBindings later takes and clears the word, and only then writes the text into the view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.product.MarketStatisticsInfoDialogFragment;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import app.st.views.InfoDialogFragment;

public class CoinDetailBinding extends StatisticsInfoDialogBinding {
    /**
     * Maps layout view ids to slots 2 to 10 of the bindings array; slots 0 and 1 are not listed
     * here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long dirtyFlags;
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.market_cap1, 2);
        CoinDetailBinding.sViewsWithIds.put(R.id.market_cap2, 3);
        CoinDetailBinding.sViewsWithIds.put(R.id.market_cap_rank, 4);
        CoinDetailBinding.sViewsWithIds.put(R.id.circulating_supply, 5);
        CoinDetailBinding.sViewsWithIds.put(R.id.all_time_high, 6);
        CoinDetailBinding.sViewsWithIds.put(R.id.total_supply, 7);
        CoinDetailBinding.sViewsWithIds.put(R.id.max_supply, 8);
        CoinDetailBinding.sViewsWithIds.put(R.id.total_volume, 9);
        CoinDetailBinding.sViewsWithIds.put(R.id.close_button, 10);
    }

    public  CoinDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The array size 11 must cover the highest slot used, 10 for close_button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, ((ViewDataBinding.IncludedLayouts)null), CoinDetailBinding.sViewsWithIds));
    }

    private  CoinDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((TextView)bindings[6]), ((TextView)bindings[5]), ((Button)bindings[10]), ((MacaronTextView)bindings[1]), ((TextView)bindings[2]), ((TextView)bindings[3]), ((TextView)bindings[4]), ((TextView)bindings[8]), ((TextView)bindings[7]), ((TextView)bindings[9]));
        // Overwritten to 2 by invalidateAll at the end of the constructor, so the first bind runs
        // with only the invalidate bit set.
        this.dirtyFlags = -1;
        this.infoText.setTag(null);
        this.mboundView0 = (RelativeLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields (local field count 0), so no field change
        // is ever reported.
        return false;
    }

    @Override  // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because bit 2 alone already passes the (dirty & 3) test in
            // executeBindings.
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
    public void setActions(MarketStatisticsInfoDialogFragment fragment) {
        // Stored before the flag is raised, so the next executeBindings reads the new object.
        this.mActions = fragment;
        synchronized(this) {
            this.dirtyFlags |= 1;
        }

        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirty;
        synchronized(this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String title = null;
        InfoDialogFragment actions = this.mActions;
        // Mask 3 covers both setActions (bit 1) and invalidateAll (bit 2); when actions is null,
        // title stays null and setText receives null.
        if((dirty & 3) != 0 && actions != null) {
            title = actions.title;
        }

        if((dirty & 3) != 0) {
            TextViewBindingAdapter.setText(this.infoText, title);
        }
    }
}
