/*
 * Declares the binding type for the order-complete fragment layout. It carries four bound
 * variables, exposes the included common layout as commonLayout, and offers static entry points
 * that inflate or bind that layout. The concrete setters come from the implementing class. The
 * overloads without a component pass the default DataBindingComponent to the deprecated ones,
 * which hand the layout id to the base class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dmm.DMMBitcoin.R;

import app.st.views.TextStyle;
import jp.co.alravel.macaron.ark.st.controllers.order.ConfirmListener;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketCompleteViewModel;

public abstract class OpenMarketCompleteFragmentBinding extends ViewDataBinding {
    protected TextStyle mRateListener;
    protected ConfirmListener mListener;
    protected TextStyle mQuantityListener;
    protected STOTCEXOpenMarketCompleteViewModel mViewModel;
    @NonNull
    public final OtcexOpenMarketCompleteBinding commonLayout;
    protected OpenMarketCompleteFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , OtcexOpenMarketCompleteBinding commonLayout    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commonLayout = commonLayout;
    }
    public abstract void setRateListener(@Nullable TextStyle RateListener);
    public abstract void setListener(@Nullable ConfirmListener Listener);
    public abstract void setQuantityListener(@Nullable TextStyle QuantityListener);
    public abstract void setViewModel(@Nullable STOTCEXOpenMarketCompleteViewModel ViewModel);
    @NonNull
    public static OpenMarketCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OpenMarketCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static OpenMarketCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate and bind overload uses this same layout id, so the returned object always
        // binds the order-complete fragment layout.
        return ViewDataBinding.<OpenMarketCompleteFragmentBinding>inflateInternal(inflater, R.layout.st_otcex_open_market_complete_fragment, root, attachToRoot, component);
    }
    @NonNull
    @Deprecated
    public static OpenMarketCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<OpenMarketCompleteFragmentBinding>inflateInternal(inflater, R.layout.st_otcex_open_market_complete_fragment, null, false, component);
    }

    public static OpenMarketCompleteFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static OpenMarketCompleteFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast to this type, so the view must come from this fragment layout.
        return (OpenMarketCompleteFragmentBinding)bind(component, view, R.layout.st_otcex_open_market_complete_fragment);
    }
}
