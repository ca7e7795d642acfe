/*
 * Abstract data binding for the wallet screen, holding typed references to its asset chart, five
 * range buttons, balance and valuation texts, date views and the asset list. The static bind and
 * inflate methods resolve the wallet layout through ViewDataBinding, which creates the binding
 * class mapped to it. The non-deprecated ones supply DataBindingUtil's default component. Callers
 * set the four @Bindable variables through the abstract setters.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dmm.DMMBitcoin.R;

import app.context.PriceFormatter;
import jp.co.alravel.macaron.ark.st.controllers.asset.WalletCallbacks;
import jp.co.alravel.macaron.ark.st.controllers.asset.STWalletViewModel;
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.asset.AssetChart;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import app.st.views.TextStyle;

public abstract class WalletFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView amountText;
    @NonNull
    public final AssetChart chartView;
    @NonNull
    public final TextView currencyText;
    @NonNull
    public final TextView dateLabelText;
    @NonNull
    public final DateTextView dateTextView;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final MacaronTextView jpyBalanceText;
    @NonNull
    public final MacaronTextView jpyValuationText;
    @NonNull
    public final ValueRadioButton rangeButton1;
    @NonNull
    public final ValueRadioButton rangeButton2;
    @NonNull
    public final ValueRadioButton rangeButton3;
    @NonNull
    public final ValueRadioButton rangeButton4;
    @NonNull
    public final ValueRadioButton rangeButton5;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final NestedScrollView topNestedScrollView;
    @Bindable
    protected STWalletViewModel mWalletViewModel;
    @Bindable
    protected WalletCallbacks mAssetController;
    @Bindable
    protected PriceFormatter mChartHandler;
    @Bindable
    protected TextStyle mChartListener;

    /**
     * The view parameters come in a different order from the field declarations, so a subclass
     * must pass them in this constructor order. localFieldCount reserves the observable slots used
     * for change tracking.
     */
    protected WalletFragmentBinding(Object bindingComponent, View root, int localFieldCount, AssetChart chartView, ValueRadioButton rangeButton1, ValueRadioButton rangeButton2, ValueRadioButton rangeButton3, ValueRadioButton rangeButton4, ValueRadioButton rangeButton5, RecyclerView recyclerView, TextView amountText, TextView currencyText, TextView dateLabelText, TextView emptyText, NestedScrollView topNestedScrollView, DateTextView dateTextView, MacaronTextView jpyBalanceText, MacaronTextView jpyValuationText, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.chartView = chartView;
        this.rangeButton1 = rangeButton1;
        this.rangeButton2 = rangeButton2;
        this.rangeButton3 = rangeButton3;
        this.rangeButton4 = rangeButton4;
        this.rangeButton5 = rangeButton5;
        this.recyclerView = recyclerView;
        this.amountText = amountText;
        this.currencyText = currencyText;
        this.dateLabelText = dateLabelText;
        this.emptyText = emptyText;
        this.topNestedScrollView = topNestedScrollView;
        this.dateTextView = dateTextView;
        this.jpyBalanceText = jpyBalanceText;
        this.jpyValuationText = jpyValuationText;
        this.titleText = titleText;
    }

    @Deprecated
    public static WalletFragmentBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        return (WalletFragmentBinding) ViewDataBinding.bind(component, view, R.layout.st_wallet_fragment);
    }

    @Deprecated
    public static WalletFragmentBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return (WalletFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.st_wallet_fragment, parent, attachToParent, component);
    }

    @Deprecated
    public static WalletFragmentBinding inflateWithComponentNoParent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root is created without parent layout params and is not
        // attached.
        return (WalletFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.st_wallet_fragment, null, false, component);
    }

    @NonNull
    public static WalletFragmentBinding bind(@NonNull View view) {
        // Uses the default component set through DataBindingUtil, which is null when none was set.
        return WalletFragmentBinding.bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WalletFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate with a null parent and attachToParent false.
        return WalletFragmentBinding.inflateWithComponentNoParent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WalletFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return WalletFragmentBinding.inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setChartHandlerBinding(@Nullable PriceFormatter chartHandler);

    public abstract void setAssetControllerBinding(@Nullable WalletCallbacks assetController);

    public abstract void setChartListenerBinding(@Nullable TextStyle chartListener);

    public abstract void setWalletViewModel(@Nullable STWalletViewModel walletViewModel);
}
