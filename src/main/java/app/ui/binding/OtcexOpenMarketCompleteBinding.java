/*
 * Declares the data-binding contract for the st_otcex_open_market_complete_common_layout layout.
 * It has one animation view fixed at construction and four variables: an order listener, two text
 * styles and a view model. Implementations fill those variables through the abstract setters. The
 * public static factories supply DataBindingUtil's default component to their deprecated
 * counterparts. Those counterparts create the binding through ViewDataBinding for this layout id
 * and cast it to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.order.ConfirmListener;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketCompleteViewModel;
import app.st.views.TextStyle;

public abstract class OtcexOpenMarketCompleteBinding extends ViewDataBinding {
    /**
     * Set once from the subclass constructor and never reassigned.
     */
    public final LottieAnimationView celebrateAnimation;
    /**
     * Each of these four variables stays null until its matching setter runs in an implementation.
     */
    protected ConfirmListener orderModel;
    protected TextStyle firstValue;
    protected TextStyle secondValue;
    protected STOTCEXOpenMarketCompleteViewModel viewModel;

    protected  OtcexOpenMarketCompleteBinding(Object bindingComponent, View root, int localFieldCount, LottieAnimationView celebrateAnimation) {
        super(bindingComponent, root, localFieldCount);
        this.celebrateAnimation = celebrateAnimation;
    }

    public abstract void setFirstValue(TextStyle firstValue);

    /**
     * This setter backs the orderModel field, not a field named orderListener.
     */
    public abstract void setOrderListener(ConfirmListener orderListener);

    public abstract void setSecondValue(TextStyle secondValue);

    public abstract void setViewModel(STOTCEXOpenMarketCompleteViewModel viewModel);

    @Deprecated
    public static OtcexOpenMarketCompleteBinding bindView(View view, Object component) {
        return ((OtcexOpenMarketCompleteBinding)ViewDataBinding.bind(component, view, R.layout.st_otcex_open_market_complete_common_layout));
    }

    @Deprecated
    public static OtcexOpenMarketCompleteBinding inflateWithGroup(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // root, when given, supplies layout params for the inflated view; attachToRoot decides
        // whether the view is added to it.
        return ((OtcexOpenMarketCompleteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_complete_common_layout, root, attachToRoot, component));
    }

    @Deprecated
    public static OtcexOpenMarketCompleteBinding inflateDefault(LayoutInflater inflater, Object component) {
        // Inflates with no parent and no attachment, so the root has no container layout params.
        return ((OtcexOpenMarketCompleteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_complete_common_layout, null, false, component));
    }

    public static OtcexOpenMarketCompleteBinding bind(View view) {
        // Uses the default component, so no custom DataBindingComponent takes part.
        return OtcexOpenMarketCompleteBinding.bindView(view, DataBindingUtil.getDefaultComponent());
    }

    public static OtcexOpenMarketCompleteBinding inflate(LayoutInflater inflater) {
        return OtcexOpenMarketCompleteBinding.inflateDefault(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static OtcexOpenMarketCompleteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return OtcexOpenMarketCompleteBinding.inflateWithGroup(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
