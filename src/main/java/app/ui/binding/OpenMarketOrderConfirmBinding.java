/*
 * Binds an order-confirmation layout to a confirm view model. The constructor captures 44 views.
 * executeBindings then reads seven LiveData sources and two TextStyle listeners and writes
 * formatted amounts, quantities, rates, buy/sell titles, side backgrounds and block visibilities
 * into those views. Every setter and change callback shares one long bit set, mDirtyFlags, with
 * one bit per source: input type 1, estimated quantity 2, rate 4, order 8, estimated amount 16,
 * button flag 32, order amount 64, amount listener 256, price listener 1024, view model 2048 and
 * full invalidation 4096. Callbacks only set bits and request a rebind. executeBindings takes and
 * clears the bits under the lock and recomputes and writes only the values whose masks meet them.
 */
package app.ui.binding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.st.views.TextStyle;
import app.common.data.PollingLiveData;

import com.airbnb.lottie.LottieAnimationView;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.STOrderInputType;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.controllers.order.OrderTag;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketConfirmViewModel;
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketViewModel;
import jp.co.alravel.macaron.ark.st.extensions.StAnimationExtensionsKt;
import jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt;
import jp.co.alravel.macaron.ark.st.models.STMarketOrder;
import jp.co.alravel.macaron.ark.st.models.STOTCEXMarketOrder;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public class OpenMarketOrderConfirmBinding extends OpenMarketConfirmFragmentBinding {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to fixed slots in the binding array; the constructor reads these slots by
     * number.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // Bit set of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;

    /**
     * Views held only by this class, filled from the binding array in the constructor; the number
     * in each name is not its array slot, e.g. mboundView5 comes from slot 10 and mboundView25
     * from slot 3.
     */
    private final TextView mboundView5;

    private final MacaronTextView mboundView11;

    private final LinearLayout mboundView12;

    private final MacaronTextView mboundView14;

    private final MacaronTextView mboundView17;

    private final LinearLayout mboundView18;

    private final MacaronTextView mboundView2;

    private final MacaronTextView mboundView21;

    private final MacaronTextView mboundView25;

    private final LinearLayout mboundView4;

    private final TextView mboundView9;

    private final MacaronTextView mboundView27;

    private final LinearLayout mboundView28;

    static {
        // Gives slots 30 to 43 to these ids. The super call reads several of these slots by index,
        // so changing a slot here means changing the matching cast there.
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.confirm_container_layout, 30);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.current_rate, 31);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.amount_input_left, 32);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.amount_estimated_amount_fix, 33);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.amount_input_right, 34);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.quantity_input_left, 35);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.quantity_estimated_quantity_fix, 36);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.quantity_input_right, 37);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.list_item_title1, 38);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.list_item_value1_fix, 39);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.amount_estimated_quantity_fix, 40);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.quantity_estimated_amount_fix, 41);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.order_disclaimer_text, 42);
        sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.order_confirm_description_view, 43);
    }

    /**
     * Public entry point: mapBindings walks the view tree under root and returns an array of 44
     * views indexed by slot, which the private constructor unpacks.
     */
    public OpenMarketOrderConfirmBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 44,
                sIncludes, sViewsWithIds));
    }

    private OpenMarketOrderConfirmBinding(DataBindingComponent component, View root,
                                      Object[] bindings) {

        // The 7 is the number of observed local fields, matching localFieldId 0 to 6 in
        // onFieldChange. Each cast assumes the view type at that slot, so a layout change that
        // moves a view fails here with ClassCastException.
        super(component, root, 7,
                (MacaronTextView) bindings[7],
                (LinearLayout) bindings[33],
                (MacaronTextView) bindings[17],
                (LinearLayout) bindings[40],
                (Space) bindings[32],
                (Space) bindings[34],
                (MacaronTextView) bindings[27],
                (MacaronTextView) bindings[26],
                (MacaronTextView) bindings[29],
                (MacaronTextView) bindings[28],
                (LinearLayout) bindings[30],
                (FrameLayout) bindings[0],
                (LinearLayout) bindings[31],
                (TextView) bindings[1],
                (MacaronTextView) bindings[4],
                (TextView) bindings[38],
                (TextView) bindings[16],
                (TextView) bindings[20],
                (MacaronTextView) bindings[14],
                (LinearLayout) bindings[39],
                (LottieAnimationView) bindings[24],
                (MacaronTextView) bindings[43],
                (TextView) bindings[42],
                (LinearLayout) bindings[23],
                (LottieAnimationView) bindings[25],
                (MacaronTextView) bindings[21],
                (LinearLayout) bindings[41],
                (MacaronTextView) bindings[11],
                (LinearLayout) bindings[36],
                (Space) bindings[35],
                (Space) bindings[37]);
        // Once the views are captured, their binding tags are cleared so the views are not treated
        // as untagged binding targets again.
        this.typeText.setTag(null);
        this.priceText.setTag(null);
        this.underText.setTag(null);
        this.upperText.setTag(null);
        this.executeTextView.setTag(null);
        this.detailText.setTag(null);
        this.progressLayout.setTag(null);
        this.statusText.setTag(null);
        this.messageTextView.setTag(null);
        this.errorText.setTag(null);
        this.errorTextText.setTag(null);
        this.amountTextView.setTag(null);
        // Slot numbers are out of step with field names here, e.g. mboundView5 takes slot 10 and
        // mboundView9 takes slot 6.
        this.mboundView5 = (TextView) bindings[10];
        this.mboundView5.setTag(null);
        this.mboundView11 = (MacaronTextView) bindings[12];
        this.mboundView11.setTag(null);
        this.mboundView12 = (LinearLayout) bindings[13];
        this.mboundView12.setTag(null);
        this.mboundView14 = (MacaronTextView) bindings[15];
        this.mboundView14.setTag(null);
        this.mboundView17 = (MacaronTextView) bindings[18];
        this.mboundView17.setTag(null);
        this.mboundView18 = (LinearLayout) bindings[19];
        this.mboundView18.setTag(null);
        this.mboundView2 = (MacaronTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (MacaronTextView) bindings[22];
        this.mboundView21.setTag(null);
        this.mboundView25 = (MacaronTextView) bindings[3];
        this.mboundView25.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[5];
        this.mboundView4.setTag(null);
        this.mboundView9 = (TextView) bindings[6];
        this.mboundView9.setTag(null);
        this.mboundView27 = (MacaronTextView) bindings[8];
        this.mboundView27.setTag(null);
        this.mboundView28 = (LinearLayout) bindings[9];
        this.mboundView28.setTag(null);
        this.resultAnimation.setTag(null);
        this.processedAtLayout.setTag(null);
        this.orderProgressAnimation.setTag(null);
        this.discription.setTag(null);
        this.additionalTextView1.setTag(null);
        // Associates this binding with the root view so the binding can later be looked up from
        // it.
        setRootTag(root);

        // Sets only bit 4096, which is in every mask in executeBindings, so the first pass writes
        // every view and loads both animations.
        invalidateAll();
    }

    /**
     * Called through onFieldChange for local field 4. Only fieldId 0, the whole-value change of
     * the LiveData, is handled; any other id returns false and asks for no rebind. Bit 16 later
     * re-reads the estimated amount and rewrites the views masked 0x1c18 and 0x1918.
     */
    private boolean onChangeConfirmViewModelEstimatedAmount(LiveData<BigDecimal> LiveData, int id_) {
        if (id_ != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 16L;
        }
        return true;
    }

    /**
     * Local field 1; bit 2 re-reads the estimated quantity and rewrites priceText, upperText and
     * mboundView17 under mask 0x190a.
     */
    private boolean onChangeConfirmViewModelEstimatedQuantity(LiveData<BigDecimal> LiveData, int id_) {
        if (id_ != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        return true;
    }

    /**
     * Local field 5; bit 32 re-reads the view model's button flag and updates only
     * messageTextView's visibility under mask 0x1820.
     */
    private boolean onChangeConfirmViewModelNoteHidden(MutableLiveData<Boolean> Boolean, int id_) {
        if (id_ != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 32L;
        }
        return true;
    }

    /**
     * Local field 3; bit 8 is in almost every mask because symbol, quantity and buy/sell side all
     * come from the order, so an order change rewrites nearly every text view.
     */
    private boolean onChangeConfirmViewModelOrder(MutableLiveData<STOTCEXMarketOrder> STOTCEXMarketOrder, int id_) {
        if (id_ != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        return true;
    }

    /**
     * Local field 6; bit 64 re-reads the order input amount and rewrites amountTextView and
     * mboundView14 under mask 0x1948.
     */
    private boolean onChangeConfirmViewModelOrderAmount(MutableLiveData<BigDecimal> BigDecimal, int id_) {
        if (id_ != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 64L;
        }
        return true;
    }

    /**
     * Local field 0; bit 1 recomputes which of the amount and quantity blocks is shown, under mask
     * 0x1801.
     */
    private boolean onChangeConfirmViewModelInputType(MutableLiveData<STOrderInputType> STOrderInputType, int id_) {
        if (id_ != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        return true;
    }

    /**
     * Local field 2; bit 4 re-reads the polled rate and rewrites the two side-rate views under
     * mask 0x180c.
     */
    private boolean onChangeConfirmViewModelRate(PollingLiveData<Symbol, Rate> PollingLiveData, int id_) {
        if (id_ != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the slot number that was passed to updateLiveDataRegistration; slot n
        // always maps to dirty bit 1 << n, e.g. slot 6 maps to 64. An unknown slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeConfirmViewModelInputType(
                        (MutableLiveData<STOrderInputType>) object, fieldId);
            case 1:
                return onChangeConfirmViewModelEstimatedQuantity(
                        (LiveData<BigDecimal>) object, fieldId);
            case 2:
                return onChangeConfirmViewModelRate(
                        (PollingLiveData<Symbol, Rate>) object,
                        fieldId);
            case 3:
                return onChangeConfirmViewModelOrder(
                        (MutableLiveData<STOTCEXMarketOrder>) object, fieldId);
            case 4:
                return onChangeConfirmViewModelEstimatedAmount(
                        (LiveData<BigDecimal>) object, fieldId);
            case 5:
                return onChangeConfirmViewModelNoteHidden(
                        (MutableLiveData<Boolean>) object,
                        fieldId);
            case 6:
                return onChangeConfirmViewModelOrderAmount(
                        (MutableLiveData<BigDecimal>) object,
                        fieldId);
        }
        return false;
    }

    @Override
    public void setOrderController(OrderTag controller) {
        this.mOrderController = controller;
    }

    @Override
    public void setPriceListener(TextStyle listener) {
        // Bit 1024 reaches the blocks masked 0x1c18 and 0x1c08, which format the estimated amount
        // and order quantity with this listener.
        this.mPriceListener = listener;
        synchronized (this) {
            mDirtyFlags |= 1024L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setAmountListenerBinding(TextStyle listener) {
        // Bit 256 reaches the blocks masked 0x190a, 0x1918 and 0x1948, which format values with
        // this listener.
        this.mAmountListener = listener;
        synchronized (this) {
            mDirtyFlags |= 256L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setConfirmViewModel(STOTCEXOpenMarketConfirmViewModel confirmViewModel) {
        // Bit 2048 is in every value mask, so a new view model makes the next pass re-read all
        // seven LiveData values and move each observer from the old model's LiveData to the new
        // one's.
        this.mConfirmViewModel = confirmViewModel;
        synchronized (this) {
            mDirtyFlags |= 2048L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setViewModelBinding(STOTCEXOpenMarketViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Bits are copied and cleared in one locked step, so a change that arrives while the views
        // are being written sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Fields are read once into locals so the whole pass uses one consistent set of listeners
        // and view model even if a setter runs meanwhile.
        TextStyle madAmountListener = this.mAmountListener;
        TextStyle madPriceListener = this.mPriceListener;
        STOTCEXOpenMarketConfirmViewModel madConfirmViewModel = this.mConfirmViewModel;
        // Starts at 0, which is View.VISIBLE; only a true button flag changes it, to INVISIBLE.
        int viewModelMessageVisibility = 0;
        int viewModelAmountBlockVisibility;
        int viewModelQuantityBlockVisibility;
        BigDecimal viewModelEstimatedQuantity;
        BigDecimal viewModelEstimatedAmount;
        BigDecimal viewModelOrderQuantity;
        BigDecimal viewModelOrderAmount;
        Symbol madSymbol;
        BuySellType viewModelBuySellType;
        Rate rate;
        String currentRateTitle;
        String amountTitle;
        String quantityTitle;
        String listQuantityTitle;
        String quantityAmountTitle;

        // The union of every value mask. It is false only when no tracked bit is set, and then
        // every value stays null or 0 and none of the write blocks below runs.
        if ((dirtyFlags & 0x1d7fL) != 0L) {
            if ((dirtyFlags & 0x1801L) != 0L) {
                LiveData<STOrderInputType> inputTypeData;
                if (madConfirmViewModel != null) {
                    inputTypeData = madConfirmViewModel.getOrderInputType();
                } else {
                    inputTypeData = null;
                }
                // Registers slot 0 on the current LiveData. With no view model it passes null,
                // which drops any earlier observer on that slot.
                updateLiveDataRegistration(0, inputTypeData);
                STOrderInputType inputType;
                if (inputTypeData != null) {
                    inputType = inputTypeData.getValue();
                } else {
                    inputType = null;
                }
                // A null view model, LiveData or value makes both flags false, so both blocks
                // become GONE.
                boolean isQuantityInput = inputType == STOrderInputType.QUANTITY;
                boolean isAmountInput = inputType == STOrderInputType.AMOUNT;
                if ((dirtyFlags & 0x1801L) != 0L) {
                    dirtyFlags |= isQuantityInput ? 16384L : 8192L;
                }
                if ((dirtyFlags & 0x1801L) != 0L) {
                    dirtyFlags |= isAmountInput ? 262144L : 131072L;
                }
                // E.g. input type QUANTITY gives VISIBLE for mboundView18 and mboundView28 and
                // GONE for mboundView12 and mboundView4; AMOUNT gives the reverse.
                viewModelQuantityBlockVisibility = isQuantityInput ? View.VISIBLE : View.GONE;
                viewModelAmountBlockVisibility = isAmountInput ? View.VISIBLE : View.GONE;
            } else {
                // These defaults are never written because the write block uses the same mask
                // 0x1801.
                viewModelAmountBlockVisibility = 0;
                viewModelQuantityBlockVisibility = 0;
            }

            if ((dirtyFlags & 0x190aL) != 0L) {
                LiveData<BigDecimal> estimatedQuantityData;
                if (madConfirmViewModel != null) {
                    estimatedQuantityData = madConfirmViewModel.getEstimatedQuantity();
                } else {
                    estimatedQuantityData = null;
                }
                updateLiveDataRegistration(1, estimatedQuantityData);
                if (estimatedQuantityData != null) {
                    viewModelEstimatedQuantity = estimatedQuantityData.getValue();
                } else {
                    viewModelEstimatedQuantity = null;
                }
            } else {
                viewModelEstimatedQuantity = null;
            }

            // Kept in a local because the order block below reuses it to decide whether the
            // buy/sell side must be read.
            long rateFlags = dirtyFlags & 0x180cL;
            if (rateFlags != 0L) {
                PollingLiveData<Symbol, Rate> rateData;
                if (madConfirmViewModel != null) {
                    rateData = madConfirmViewModel.getRateList();
                } else {
                    rateData = null;
                }
                updateLiveDataRegistration(2, rateData);
                if (rateData != null) {
                    rate = (Rate) rateData.getValue();
                } else {
                    rate = null;
                }
            } else {
                rate = null;
            }

            // This mask covers every write mask that passes madSymbol on, so the symbol is always
            // recomputed whenever a view is formatted with it.
            if ((dirtyFlags & 0x1d5eL) != 0L) {
                MutableLiveData<STOTCEXMarketOrder> orderData;
                if (madConfirmViewModel != null) {
                    orderData = madConfirmViewModel.getOrder();
                } else {
                    orderData = null;
                }
                updateLiveDataRegistration(3, orderData);
                STMarketOrder viewModelMarketOrder;
                if (orderData != null) {
                    viewModelMarketOrder = orderData.getValue();
                } else {
                    viewModelMarketOrder = null;
                }
                if (viewModelMarketOrder != null) {
                    madSymbol = viewModelMarketOrder.getSymbol();
                } else {
                    madSymbol = null;
                }

                // Titles depend only on the order and the view model (plus full invalidation), so
                // a rate or listener change does not re-read string resources.
                long titleFlags = dirtyFlags & 0x1808L;
                if (titleFlags != 0L) {
                    Currency tradeCurrency;
                    if (madSymbol != null) {
                        tradeCurrency = madSymbol.getTradeCurrency();
                    } else {
                        tradeCurrency = null;
                    }
                    String currencyCode = tradeCurrency != null ? tradeCurrency.getCode() : null;
                    // Any view's Resources serve here; the trade currency code, possibly null, is
                    // passed as the format argument of the current-rate title.
                    Resources resources = statusText.getResources();
                    currentRateTitle = resources.getString(
                            com.dmm.DMMBitcoin.R.string.st_order_input_current_rate, currencyCode);
                } else {
                    currentRateTitle = null;
                }
                // Read only when the order-quantity views will be written under the same mask
                // 0x1c08.
                if ((dirtyFlags & 0x1c08L) != 0L && viewModelMarketOrder != null) {
                    viewModelOrderQuantity = viewModelMarketOrder.getOrderQuantity();
                } else {
                    viewModelOrderQuantity = null;
                }
                // The side is needed both by setSideRate (mask 0x180c) and by the title and
                // background block (mask 0x1808), which is contained in it.
                if (rateFlags != 0L) {
                    if (viewModelMarketOrder != null) {
                        viewModelBuySellType = viewModelMarketOrder.getBuySellType();
                    } else {
                        viewModelBuySellType = null;
                    }
                    if (titleFlags != 0L) {
                        // Anything other than BUY, including a null order, selects the sell
                        // strings; e.g. a SELL order sets mboundView9 to the sell amount title.
                        boolean isBuy = viewModelBuySellType == BuySellType.BUY;
                        if (titleFlags != 0L) {
                            if (isBuy) {
                                dirtyFlags |= 65536L | 4194304L | 16777216L | 67108864L;
                            } else {
                                dirtyFlags |= 32768L | 2097152L | 8388608L | 33554432L;
                            }
                        }
                        amountTitle = mboundView9.getResources()
                                .getString(isBuy ? com.dmm.DMMBitcoin.R.string.st_order_confirm_amount_title_buy
                                        : com.dmm.DMMBitcoin.R.string.st_order_confirm_amount_title_sell);
                        Resources resources = errorText.getResources();
                        quantityTitle = isBuy
                                ? resources.getString(com.dmm.DMMBitcoin.R.string.st_order_confirm_quantity_title_buy)
                                : resources.getString(com.dmm.DMMBitcoin.R.string.st_order_confirm_quantity_title_sell);
                        // Resolves to the same strings as quantityTitle, but is written to
                        // mboundView5 instead of errorText.
                        if (isBuy) {
                            listQuantityTitle = mboundView5.getResources()
                                    .getString(com.dmm.DMMBitcoin.R.string.st_order_confirm_quantity_title_buy);
                        } else {
                            listQuantityTitle = mboundView5.getResources()
                                    .getString(com.dmm.DMMBitcoin.R.string.st_order_confirm_quantity_title_sell);
                        }
                        quantityAmountTitle = errorTextText.getResources()
                                .getString(isBuy
                                        ? com.dmm.DMMBitcoin.R.string.st_order_confirm_quantity_amount_title_buy
                                        : com.dmm.DMMBitcoin.R.string.st_order_confirm_quantity_amount_title_sell);
                    } else {
                        listQuantityTitle = null;
                        amountTitle = null;
                        quantityTitle = null;
                        quantityAmountTitle = null;
                    }
                } else {
                    listQuantityTitle = null;
                    viewModelBuySellType = null;
                    amountTitle = null;
                    quantityTitle = null;
                    quantityAmountTitle = null;
                }
            } else {
                listQuantityTitle = null;
                quantityAmountTitle = null;
                viewModelBuySellType = null;
                currentRateTitle = null;
                amountTitle = null;
                viewModelOrderQuantity = null;
                madSymbol = null;
                quantityTitle = null;
            }

            // Covers both write masks that use the estimated amount, 0x1c18 and 0x1918.
            if ((dirtyFlags & 0x1d18L) != 0L) {
                LiveData<BigDecimal> estimatedAmountData;
                if (madConfirmViewModel != null) {
                    estimatedAmountData = madConfirmViewModel.getEstimatedAmount();
                } else {
                    estimatedAmountData = null;
                }
                updateLiveDataRegistration(4, estimatedAmountData);
                if (estimatedAmountData != null) {
                    viewModelEstimatedAmount = estimatedAmountData.getValue();
                } else {
                    viewModelEstimatedAmount = null;
                }
            } else {
                viewModelEstimatedAmount = null;
            }

            long noteFlags = dirtyFlags & 0x1820L;
            if (noteFlags != 0L) {
                MutableLiveData<Boolean> noteHiddenData;
                if (madConfirmViewModel != null) {
                    noteHiddenData = madConfirmViewModel.getButtonEnabled();
                } else {
                    noteHiddenData = null;
                }
                updateLiveDataRegistration(5, noteHiddenData);
                // safeUnbox turns a null Boolean into false, so with no view model or no value yet
                // the message stays visible.
                boolean noteHidden = ViewDataBinding.safeUnbox(
                        noteHiddenData != null ? noteHiddenData.getValue() : null);
                if (noteFlags != 0L) {
                    dirtyFlags |= noteHidden ? 1048576L : 524288L;
                }
                if (noteHidden) {
                    viewModelMessageVisibility = View.INVISIBLE;
                }
            }

            // Read only when amountTextView and mboundView14 are rewritten under the same mask.
            if ((dirtyFlags & 0x1948L) != 0L) {
                MutableLiveData<BigDecimal> orderAmountData;
                if (madConfirmViewModel != null) {
                    orderAmountData = madConfirmViewModel.getOrderInputAmount();
                } else {
                    orderAmountData = null;
                }
                updateLiveDataRegistration(6, orderAmountData);
                if (orderAmountData != null) {
                    viewModelOrderAmount = orderAmountData.getValue();
                } else {
                    viewModelOrderAmount = null;
                }
            } else {
                viewModelOrderAmount = null;
            }
        } else {
            // Reached only when no tracked bit is set, and then no write block runs.
            viewModelQuantityBlockVisibility = 0;
            viewModelAmountBlockVisibility = 0;
            madSymbol = null;
            viewModelBuySellType = null;
            quantityTitle = null;
            amountTitle = null;
            viewModelEstimatedAmount = null;
            viewModelEstimatedQuantity = null;
            listQuantityTitle = null;
            currentRateTitle = null;
            quantityAmountTitle = null;
            viewModelOrderQuantity = null;
            viewModelOrderAmount = null;
            rate = null;
        }

        // The estimated amount goes to three views with the price listener and, in the block
        // masked 0x1918, to three other views with the amount listener; the two blocks differ only
        // in listener and targets.
        if ((dirtyFlags & 0x1c18L) != 0L) {
            StViewExtensionsKt.setSettlementQuantity(typeText, viewModelEstimatedAmount, madSymbol,
                    madPriceListener);
            StViewExtensionsKt.setSettlementQuantity(underText, viewModelEstimatedAmount, madSymbol,
                    madPriceListener);
            StViewExtensionsKt.setSettlementQuantity(mboundView27, viewModelEstimatedAmount, madSymbol,
                    madPriceListener);
        }
        // Estimated quantity written with the amount listener.
        if ((dirtyFlags & 0x190aL) != 0L) {
            StViewExtensionsKt.setQuantityAmount(priceText, viewModelEstimatedQuantity, madSymbol,
                    madAmountListener);
            StViewExtensionsKt.setQuantityAmount(upperText, viewModelEstimatedQuantity, madSymbol,
                    madAmountListener);
            StViewExtensionsKt.setQuantityAmount(mboundView17, viewModelEstimatedQuantity, madSymbol,
                    madAmountListener);
        }
        if ((dirtyFlags & 0x1918L) != 0L) {
            StViewExtensionsKt.setSettlementQuantity(executeTextView, viewModelEstimatedAmount, madSymbol,
                    madAmountListener);
            StViewExtensionsKt.setSettlementQuantity(mboundView21, viewModelEstimatedAmount, madSymbol,
                    madAmountListener);
            StViewExtensionsKt.setSettlementQuantity(discription, viewModelEstimatedAmount, madSymbol,
                    madAmountListener);
        }
        // Order quantity written with the price listener.
        if ((dirtyFlags & 0x1c08L) != 0L) {
            StViewExtensionsKt.setQuantityAmount(detailText, viewModelOrderQuantity, madSymbol,
                    madPriceListener);
            StViewExtensionsKt.setQuantityAmount(mboundView11, viewModelOrderQuantity, madSymbol,
                    madPriceListener);
            StViewExtensionsKt.setQuantityAmount(additionalTextView1, viewModelOrderQuantity, madSymbol,
                    madPriceListener);
        }
        // Side backgrounds and all title texts change together because they all derive from the
        // same order and side.
        if ((dirtyFlags & 0x1808L) != 0L) {
            StViewExtensionsKt.setSideBackground(progressLayout, viewModelBuySellType);
            TextViewBindingAdapter.setText(statusText, currentRateTitle);
            TextViewBindingAdapter.setText(errorText, quantityTitle);
            TextViewBindingAdapter.setText(errorTextText, quantityAmountTitle);
            TextViewBindingAdapter.setText(mboundView5, listQuantityTitle);
            TextViewBindingAdapter.setText(mboundView9, amountTitle);
            StViewExtensionsKt.setSideBackground(processedAtLayout, viewModelBuySellType);
        }
        // Uses View.INVISIBLE rather than GONE, so the message keeps its space in the layout while
        // hidden.
        if ((dirtyFlags & 0x1820L) != 0L) {
            this.messageTextView.setVisibility(viewModelMessageVisibility);
        }
        if ((dirtyFlags & 0x1948L) != 0L) {
            StViewExtensionsKt.setSettlementQuantity(amountTextView, viewModelOrderAmount, madSymbol,
                    madAmountListener);
            StViewExtensionsKt.setSettlementQuantity(mboundView14, viewModelOrderAmount, madSymbol,
                    madAmountListener);
        }
        // Two views per block share one visibility value, so each pair always appears or
        // disappears together.
        if ((dirtyFlags & 0x1801L) != 0L) {
            this.mboundView12.setVisibility(viewModelAmountBlockVisibility);
            this.mboundView18.setVisibility(viewModelQuantityBlockVisibility);
            this.mboundView4.setVisibility(viewModelAmountBlockVisibility);
            this.mboundView28.setVisibility(viewModelQuantityBlockVisibility);
        }
        // Shows the rate for the order's side; it runs on rate polls as well as on order changes.
        if ((dirtyFlags & 0x180cL) != 0L) {
            StViewExtensionsKt.setSideRate(mboundView2, madSymbol, viewModelBuySellType, rate);
            StViewExtensionsKt.setSideRate(mboundView25, madSymbol, viewModelBuySellType, rate);
        }
        // Only bit 4096 triggers this, so the animations load on construction and on
        // invalidateAll, but not when the view model or listeners change.
        if ((dirtyFlags & 0x1000L) != 0L) {
            StAnimationExtensionsKt.loadStAnimation(resultAnimation, "SwipeUp.json");
            StAnimationExtensionsKt.loadStAnimation(orderProgressAnimation, "OrderProgress.json");
        }
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4096L;
        }
        requestRebind();
    }


}
