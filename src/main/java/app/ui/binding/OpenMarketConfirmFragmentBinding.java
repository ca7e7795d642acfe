/*
 * Abstract data binding for the open-market confirmation screen. It holds typed references to the
 * input, progress and result views of that layout, plus the bindable variables a concrete subclass
 * pushes into them. The static bind and inflate methods all resolve the same layout through
 * ViewDataBinding, which creates the binding class mapped to that layout. The non-deprecated ones
 * just supply DataBindingUtil's default component. Callers set variables through the abstract
 * setters, and the @Bindable fields are protected so that code outside the package reaches them
 * only through a subclass.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.order.OrderTag;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketConfirmViewModel;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketViewModel;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import app.st.views.TextStyle;

public abstract class OpenMarketConfirmFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MacaronTextView amountTextView;
    @NonNull
    public final LinearLayout buyLayout;
    @Bindable
    protected OrderTag mOrderController;
    @Bindable
    protected STOTCEXOpenMarketViewModel mViewModel;
    @Bindable
    protected TextStyle mPriceListener;
    @Bindable
    protected TextStyle mAmountListener;
    @NonNull
    public final MacaronTextView priceText;
    @NonNull
    public final LinearLayout sellLayout;
    @NonNull
    public final Space spacer1;
    @NonNull
    public final Space spacer2;
    @NonNull
    public final MacaronTextView typeText;
    @NonNull
    public final MacaronTextView underText;
    @NonNull
    public final MacaronTextView upperText;
    @NonNull
    public final MacaronTextView detailText;
    /**
     * A bindable kept separate from mViewModel, with its own setter, setConfirmViewModel.
     */
    @Bindable
    protected STOTCEXOpenMarketConfirmViewModel mConfirmViewModel;
    @NonNull
    public final LinearLayout inputLayout;
    @NonNull
    public final FrameLayout progressLayout;
    @NonNull
    public final LinearLayout showResultLayout;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final MacaronTextView messageTextView;
    @NonNull
    public final TextView additionalText1;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final TextView errorTextText;
    @NonNull
    public final MacaronTextView executeTextView;
    @NonNull
    public final LinearLayout executeTextViewContainer;
    @NonNull
    public final LottieAnimationView orderProgressAnimation;
    @NonNull
    public final MacaronTextView autoCancel;
    @NonNull
    public final TextView processedAtText;
    @NonNull
    public final LinearLayout processedAtLayout;
    @NonNull
    public final LottieAnimationView resultAnimation;
    @NonNull
    public final MacaronTextView discription;
    @NonNull
    public final LinearLayout additionalLayout1;
    @NonNull
    public final MacaronTextView additionalTextView1;
    @NonNull
    public final LinearLayout additionalLayout2;
    @NonNull
    public final Space additionalSpacer1;
    @NonNull
    public final Space additionalSpacer2;

    /**
     * localFieldCount sets how many observable slots ViewDataBinding reserves for change tracking.
     * The view arguments are stored unchanged in the matching public fields.
     */
    protected OpenMarketConfirmFragmentBinding(Object bindingComponent, View root, int localFieldCount, MacaronTextView amountTextView, LinearLayout buyLayout, MacaronTextView priceText, LinearLayout sellLayout, Space spacer1, Space spacer2, MacaronTextView typeText, MacaronTextView underText, MacaronTextView upperText, MacaronTextView detailText, LinearLayout inputLayout, FrameLayout progressLayout, LinearLayout showResultLayout, TextView statusText, MacaronTextView messageTextView, TextView additionalText1, TextView errorText, TextView errorTextText, MacaronTextView executeTextView, LinearLayout executeTextViewContainer, LottieAnimationView orderProgressAnimation, MacaronTextView autoCancel, TextView processedAtText, LinearLayout processedAtLayout, LottieAnimationView resultAnimation, MacaronTextView discription, LinearLayout additionalLayout1, MacaronTextView additionalTextView1, LinearLayout additionalLayout2, Space additionalSpacer1, Space additionalSpacer2) {
        super(bindingComponent, root, localFieldCount);
        this.amountTextView = amountTextView;
        this.buyLayout = buyLayout;
        this.priceText = priceText;
        this.sellLayout = sellLayout;
        this.spacer1 = spacer1;
        this.spacer2 = spacer2;
        this.typeText = typeText;
        this.underText = underText;
        this.upperText = upperText;
        this.detailText = detailText;
        this.inputLayout = inputLayout;
        this.progressLayout = progressLayout;
        this.showResultLayout = showResultLayout;
        this.statusText = statusText;
        this.messageTextView = messageTextView;
        this.additionalText1 = additionalText1;
        this.errorText = errorText;
        this.errorTextText = errorTextText;
        this.executeTextView = executeTextView;
        this.executeTextViewContainer = executeTextViewContainer;
        this.orderProgressAnimation = orderProgressAnimation;
        this.autoCancel = autoCancel;
        this.processedAtText = processedAtText;
        this.processedAtLayout = processedAtLayout;
        this.resultAnimation = resultAnimation;
        this.discription = discription;
        this.additionalLayout1 = additionalLayout1;
        this.additionalTextView1 = additionalTextView1;
        this.additionalLayout2 = additionalLayout2;
        this.additionalSpacer1 = additionalSpacer1;
        this.additionalSpacer2 = additionalSpacer2;
    }

    @Deprecated
    public static OpenMarketConfirmFragmentBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        return (OpenMarketConfirmFragmentBinding) ViewDataBinding.bind(component, view, R.layout.st_otcex_open_market_confirm_fragment);
    }

    @Deprecated
    public static OpenMarketConfirmFragmentBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return (OpenMarketConfirmFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_confirm_fragment, parent, attachToParent, component);
    }

    @Deprecated
    public static OpenMarketConfirmFragmentBinding inflateWithComponentNoParent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and no attaching, the root gets no layout params from a parent.
        return (OpenMarketConfirmFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.st_otcex_open_market_confirm_fragment, null, false, component);
    }

    @NonNull
    public static OpenMarketConfirmFragmentBinding bind(@NonNull View view) {
        // Delegates to the component-taking variant with the default component, which is null
        // unless one has been set through DataBindingUtil.
        return OpenMarketConfirmFragmentBinding.bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OpenMarketConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate with a null parent and no attaching, using the default component.
        return OpenMarketConfirmFragmentBinding.inflateWithComponentNoParent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OpenMarketConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent and attachToParent go unchanged to inflateInternal, together with the default
        // component.
        return OpenMarketConfirmFragmentBinding.inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setOrderController(@Nullable OrderTag orderController);

    public abstract void setPriceListener(@Nullable TextStyle priceListener);

    public abstract void setAmountListenerBinding(@Nullable TextStyle amountListener);

    public abstract void setConfirmViewModel(@Nullable STOTCEXOpenMarketConfirmViewModel confirmViewModel);

    public abstract void setViewModelBinding(@Nullable STOTCEXOpenMarketViewModel viewModel);
}
