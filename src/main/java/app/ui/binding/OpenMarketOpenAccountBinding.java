/*
 * Data binding for a layout whose only mapped view is a ScrollView root, with no bound
 * expressions. The dirty flags start with every bit set. The constructor resets them to one
 * pending bit and requests a rebind. executeBindings clears them without writing any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketOpenAccountViewModel;

public class OpenMarketOpenAccountBinding extends OtcexOpenMarketOpenAccountBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  /**
   * -1 sets every bit, so hasPendingBindings is true until the first executeBindings runs.
   */
  private long mDirtyFlags = -1;
  // views
  @NonNull
  private final ScrollView scrollView;

  public OpenMarketOpenAccountBinding(@NonNull DataBindingComponent bindings, @NonNull View root) {
    // mapBindings is asked for one view, the root, with no includes and no extra id table.
    this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 1, sIncludes, sViewsWithIds));
  }

  private OpenMarketOpenAccountBinding(DataBindingComponent bindings, View root,
      Object[] bindingComponentWithChildren) {
    // Zero observable local fields, which is why onFieldChange always returns false.
    super(bindings, root, 0);

    this.scrollView = (ScrollView) bindingComponentWithChildren[0];
    // Clearing the tag removes the layout marker from the root. setRootTag then stores this
    // binding on the root so it can be found from the view.
    this.scrollView.setTag(null);
    setRootTag(root);
    this.invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // Writes to the flags are guarded by this object's monitor, so invalidateAll and
    // hasPendingBindings see the same value.
    synchronized (this) {
      mDirtyFlags = 0;
    }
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
      mDirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setOpenAccountViewModel(@Nullable STOTCEXOpenMarketOpenAccountViewModel OpenAccountViewModel) {
    this.openAccountViewModel = OpenAccountViewModel;
  }

}
