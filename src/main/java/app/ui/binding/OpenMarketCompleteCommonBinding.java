/*
 * Binds an open-market order-complete screen's views to two LiveData sources from a view model,
 * plus two text styles and a confirm listener supplied from outside. Each setter, and each
 * LiveData change, ORs a bit into mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears those bits under the lock and refreshes only the view groups whose masks overlap
 * them. The order's buy/sell side picks the label strings and which of the two buttons is shown.
 * Both buttons go through ClickListener into handleClick, which calls the listener's onConfirm.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import callback.ClickListener;
import app.st.views.TextStyle;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.controllers.order.ConfirmListener;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketCompleteViewModel;
import jp.co.alravel.macaron.ark.st.extensions.StAnimationExtensionsKt;
import jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt;
import jp.co.alravel.macaron.ark.st.models.STOrder;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class OpenMarketCompleteCommonBinding extends OtcexOpenMarketCompleteBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView symbolLabel;
    @NonNull
    private final NumberTextView exchangeAmountView;
    @NonNull
    private final TextView executionRateLabel;
    @NonNull
    private final NumberTextView executionRateView;
    @NonNull
    private final TextView quantityLabel;
    @NonNull
    private final NumberTextView orderQuantityView;
    @NonNull
    private final Button sellButton;
    @NonNull
    private final Button buyButton;
    /**
     * Built once in the constructor and attached only on a full rebind (0x40), since they never
     * change afterwards.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    /**
     * Dirty bits are 0x1 order-details LiveData, 0x2 order LiveData, 0x4 secondValue, 0x8
     * listener, 0x10 firstValue, 0x20 view model and 0x40 full rebind. Higher bits are only ever
     * set on the local copy inside executeBindings. The field starts with every bit set until the
     * constructor's invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public OpenMarketCompleteCommonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the layout's ten views into an array indexed 0 to 9; this layout has
        // no includes and no ID-only views, so both lookup tables are null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private OpenMarketCompleteCommonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // 2 is the number of observable slots, matching the two LiveData registrations handled in
        // onFieldChange: 0 for order details and 1 for the order.
        super(bindingComponent, root, 2
            , (LottieAnimationView) bindings[1]);
        this.celebrateAnimation.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.symbolLabel = (TextView) bindings[2];
        this.symbolLabel.setTag(null);
        this.exchangeAmountView = (NumberTextView) bindings[3];
        this.exchangeAmountView.setTag(null);
        this.executionRateLabel = (TextView) bindings[4];
        this.executionRateLabel.setTag(null);
        this.executionRateView = (NumberTextView) bindings[5];
        this.executionRateView.setTag(null);
        this.quantityLabel = (TextView) bindings[6];
        this.quantityLabel.setTag(null);
        this.orderQuantityView = (NumberTextView) bindings[7];
        this.orderQuantityView.setTag(null);
        this.sellButton = (Button) bindings[8];
        this.sellButton.setTag(null);
        this.buyButton = (Button) bindings[9];
        this.buyButton.setTag(null);
        setRootTag(root);
        mCallback2 = new ClickListener(this, 2);
        mCallback1 = new ClickListener(this, 1);
        // Marks everything dirty so the first executeBindings fills every view, sets the click
        // listeners and loads the animation.
        invalidateAll();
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
                // This assigns rather than ORs: 0x40 alone satisfies every mask in executeBindings
                // (0x77, 0x73, 0x66, 0x62 and 0x40), so all views refresh.
                mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration; returning true
        // tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeOrderDetails((androidx.lifecycle.MutableLiveData<STOrder>) object, fieldId);
            case 1 :
                return onChangeOrder((LiveData<Order>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOrderDetails(androidx.lifecycle.MutableLiveData<STOrder> ViewModelOrderDetails, int fieldId) {
        // Only fieldId 0, a change of the LiveData's whole value, marks the order-details bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrder(LiveData<Order> ViewModelOrder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setOrderListener(@Nullable ConfirmListener OrderListener) {
        this.orderModel = OrderListener;
        // 0x8 appears in no mask in executeBindings. handleClick reads orderModel at click time,
        // so a new listener takes effect without any view update.
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setFirstValue(@Nullable TextStyle FirstValue) {
        this.firstValue = FirstValue;
        // 0x10 reaches only the exchange-amount view (mask 0x73), the one formatted with
        // firstValue.
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setSecondValue(@Nullable TextStyle SecondValue) {
        this.secondValue = SecondValue;
        // 0x4 reaches only the rate and quantity views (mask 0x66), which are formatted with
        // secondValue.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable STOTCEXOpenMarketCompleteViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x20 is in every data mask because a new view model means both LiveData sources must
            // be re-read and re-registered.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public final void handleClick(int sourceId, View callbackArg_0) {
        // Both button ids do the same thing: read the current orderModel and call onConfirm if it
        // is set. A null listener makes the click a no-op.
        ConfirmListener listener;
        switch(sourceId) {
            case 2: {
                listener = this.orderModel;
                boolean listenerOnNotnull1 = (listener) != (null);
                if (listenerOnNotnull1) {
                    listener.onConfirm();
                }
                break;
            }
            case 1: {
                listener = this.orderModel;
                boolean listenerOnNotnull3 = (listener) != (null);
                if (listenerOnNotnull3) {
                    listener.onConfirm();
                }
                break;
            }
        }
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change arriving during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once, so every view in this pass uses the same values even
        // if a setter runs meanwhile.
        TextStyle secondValue = this.secondValue;
        TextStyle firstValue = this.firstValue;
        STOTCEXOpenMarketCompleteViewModel viewModel = this.viewModel;
        String amountTitle = null;
        String priceTitle = null;
        String quantityTitle = null;
        BigDecimal exchangeAmount = null;
        BigDecimal executionRate = null;
        BigDecimal orderQuantity = null;
        Symbol symbol = null;
        int sellButtonVisibility = 0;
        int buyButtonVisibility = 0;

        // 0x77 is every data bit except the listener's 0x8. Example: only setSecondValue was
        // called, so the flags are 0x4. Masks 0x77 and 0x66 match while 0x73 and 0x62 do not, so
        // just the rate and quantity views are re-formatted; the labels and exchange amount are
        // left as they were.
        if ((dirtyFlags & 0x77L) != 0) {
            if ((dirtyFlags & 0x73L) != 0) {
                LiveData<STOrder> viewModelOrderDetails = null;
                if (viewModel != null) {
                    viewModelOrderDetails = viewModel.getStOrder();
                }
                // Points slot 0 at the current details LiveData, so later value changes come back
                // through onChangeOrderDetails; with no view model the slot is given null.
                updateLiveDataRegistration(0, viewModelOrderDetails);

                STOrder orderDetails = null;
                if (viewModelOrderDetails != null) {
                    orderDetails = viewModelOrderDetails.getValue();
                }
                if (orderDetails != null) {
                    exchangeAmount = orderDetails.getExchangeAmount();
                }
            }

            // The order is read on every data pass, not only under its own mask, because symbol
            // feeds the formatters in all three groups below.
            LiveData<Order> viewModelOrder = null;
            if (viewModel != null) {
                viewModelOrder = viewModel.getOrder();
            }
            updateLiveDataRegistration(1, viewModelOrder);

            Order order = null;
            if (viewModelOrder != null) {
                order = viewModelOrder.getValue();
            }
            if (order != null) {
                symbol = order.getSymbol();
            }
            if ((dirtyFlags & 0x66L) != 0 && order != null) {
                executionRate = order.getExecutionRate();
                orderQuantity = order.getOrderQuantity();
            }

            // 0x62 covers the order, the view model or a full rebind; the side-dependent labels
            // and buttons are recomputed only then.
            if ((dirtyFlags & 0x62L) != 0) {
                BuySellType buySellType = null;
                if (order != null) {
                    buySellType = order.getBuySellType();
                }
                // A null order or a null side leaves isBuy and isSell both false.
                boolean isBuy = buySellType == BuySellType.BUY;
                boolean isSell = buySellType == BuySellType.SELL;

                // record which side of each conditional expression was taken
                if (isBuy) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                }
                if (isSell) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }

                // Each label uses the buy string only when isBuy, so a SELL order and a missing
                // side get the same sell strings.
                priceTitle = executionRateLabel.getResources().getString(isBuy ? R.string.st_order_complete_price_title_buy : R.string.st_order_complete_price_title_sell);
                quantityTitle = quantityLabel.getResources().getString(isBuy ? R.string.st_order_complete_quantity_title_buy : R.string.st_order_complete_quantity_title_sell);
                amountTitle = symbolLabel.getResources().getString(isBuy ? R.string.st_order_complete_amount_title_buy : R.string.st_order_complete_amount_title_sell);
                // sellButton is shown only for a BUY order and buyButton only for a SELL order;
                // with no side both are GONE.
                sellButtonVisibility = isBuy ? View.VISIBLE : View.GONE;
                buyButtonVisibility = isSell ? View.VISIBLE : View.GONE;
            }
        }

        if ((dirtyFlags & 0x40L) != 0) {
            // Runs only on a full rebind, since the animation asset and the click listeners depend
            // on no bound value.
            StAnimationExtensionsKt.loadStAnimation(this.celebrateAnimation, "OrderComplete.json");
            this.sellButton.setOnClickListener(mCallback1);
            this.buyButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.symbolLabel, amountTitle);
            TextViewBindingAdapter.setText(this.executionRateLabel, priceTitle);
            // The rate and quantity scales are set from symbol here, ahead of the amounts written
            // below with the same symbol.
            StViewExtensionsKt.setRateScale(this.executionRateView, symbol);
            TextViewBindingAdapter.setText(this.quantityLabel, quantityTitle);
            StViewExtensionsKt.setQuantityScale(this.orderQuantityView, symbol);
            this.sellButton.setVisibility(sellButtonVisibility);
            this.buyButton.setVisibility(buyButtonVisibility);
        }
        if ((dirtyFlags & 0x73L) != 0) {
            // A missing details value passes a null exchangeAmount through to the formatter along
            // with firstValue.
            StViewExtensionsKt.setSettlementQuantity(this.exchangeAmountView, exchangeAmount, symbol, firstValue);
        }
        if ((dirtyFlags & 0x66L) != 0) {
            StViewExtensionsKt.setRateAmount(this.executionRateView, executionRate, symbol, secondValue);
            StViewExtensionsKt.setQuantityAmount(this.orderQuantityView, orderQuantity, symbol, secondValue);
        }
    }
}
