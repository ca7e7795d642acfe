/*
 * Declares the data-binding contract for the st_open_account_fragment layout. It holds five view
 * references fixed at construction and a callbacks object that the implementation forwards clicks
 * to. Each public static factory passes DataBindingUtil's default component to its deprecated
 * counterpart. That counterpart asks ViewDataBinding to build the binding for the layout id and
 * casts the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.openaccount.OpenAccountCallbacks;
import jp.co.alravel.macaron.ark.viewcomponents.widget.AutoResizeImageView;

public abstract class OpenAccountFragmentBinding extends ViewDataBinding {
    /**
     * Assigned once by the subclass constructor from the mapped bindings array and never
     * reassigned.
     */
    public final AutoResizeImageView iconImage;
    public final LinearLayout bottomLayout;
    public final TextView headerText;
    public final FrameLayout mainLayout;
    public final TextView subText;

    /**
     * Null until setCallbacks runs; the implementation reads it at click time.
     */
    protected OpenAccountCallbacks viewModel;

    protected  OpenAccountFragmentBinding(Object bindingComponent, View root, int localFieldCount, AutoResizeImageView iconImage, LinearLayout bottomLayout, TextView headerText, FrameLayout mainLayout, TextView subText) {
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.bottomLayout = bottomLayout;
        this.headerText = headerText;
        this.mainLayout = mainLayout;
        this.subText = subText;
    }

    /**
     * The implementation stores the object, raises a dirty bit and requests a rebind.
     */
    public abstract void setCallbacks(OpenAccountCallbacks callbacks);

    @Deprecated
    public static OpenAccountFragmentBinding bindView(View view, Object component) {
        return ((OpenAccountFragmentBinding)ViewDataBinding.bind(component, view, R.layout.st_open_account_fragment));
    }

    @Deprecated
    public static OpenAccountFragmentBinding inflateWithGroup(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // root, when given, supplies layout params for the inflated view; attachToRoot decides
        // whether the view is added to it.
        return ((OpenAccountFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.st_open_account_fragment, root, attachToRoot, component));
    }

    @Deprecated
    public static OpenAccountFragmentBinding inflateDefault(LayoutInflater inflater, Object component) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return ((OpenAccountFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.st_open_account_fragment, null, false, component));
    }

    public static OpenAccountFragmentBinding bind(View view) {
        // Uses the default component, so no custom DataBindingComponent takes part.
        return OpenAccountFragmentBinding.bindView(view, DataBindingUtil.getDefaultComponent());
    }

    public static OpenAccountFragmentBinding inflate(LayoutInflater inflater) {
        return OpenAccountFragmentBinding.inflateDefault(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static OpenAccountFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return OpenAccountFragmentBinding.inflateWithGroup(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
