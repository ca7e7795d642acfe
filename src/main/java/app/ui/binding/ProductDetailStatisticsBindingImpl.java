/*
 * Binds market statistics and a symbol from an STProductDetailContentViewModel to seven number
 * text views, and sends icon clicks to the listener's onRefresh. Both values are LiveData, each
 * registered in its own observer slot, and a change from either sets its dirty bit and schedules a
 * rebind. executeBindings uses bit masks so that a statistics update rewrites only the amounts, a
 * symbol update only the units and null strings, and a new model both. The click handler and the
 * fixed rank texts are applied only on a full invalidation.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import callback.ClickListener;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.models.STMarketStatisticsModel;

import app.common.data.PollingLiveData;

public class ProductDetailStatisticsBindingImpl extends ProductDetailStatisticsBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout root;
    @NonNull
    private final android.widget.ImageView icon;
    @NonNull
    private final jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2 marketCapText;
    @NonNull
    private final jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2 rankText;
    @NonNull
    private final jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2 circulatingSupplyText;
    @NonNull
    private final jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2 allTimeHighText;
    @NonNull
    private final jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2 totalSupplyText;
    @NonNull
    private final jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2 maxSupplyText;
    @NonNull
    private final jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2 totalVolumeText;
    @Nullable
    private final android.view.View.OnClickListener callback2;

    public ProductDetailStatisticsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, all located by layout tag since sViewsWithIds is null; their order must
        // match the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ProductDetailStatisticsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local observable slots: 0 for the statistics LiveData and 1 for the symbol LiveData,
        // matching the ids passed to updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
        );
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        this.icon = (android.widget.ImageView) bindings[1];
        this.icon.setTag(null);
        this.marketCapText = (jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2) bindings[2];
        this.marketCapText.setTag(null);
        this.rankText = (jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2) bindings[3];
        this.rankText.setTag(null);
        this.circulatingSupplyText = (jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2) bindings[4];
        this.circulatingSupplyText.setTag(null);
        this.allTimeHighText = (jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2) bindings[5];
        this.allTimeHighText.setTag(null);
        this.totalSupplyText = (jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2) bindings[6];
        this.totalSupplyText.setTag(null);
        this.maxSupplyText = (jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2) bindings[7];
        this.maxSupplyText.setTag(null);
        this.totalVolumeText = (jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2) bindings[8];
        this.totalVolumeText.setTag(null);
        // root here is the constructor parameter, which shadows the LinearLayout field of the same
        // name.
        setRootTag(root);
        // The click wrapper is built before invalidateAll, because the first bind attaches it to
        // the icon under the 0x10 bit.
        callback2 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 alone passes all three masks in executeBindings (0x1b, 0x19, 0x1a) as well as
            // the 0x10 check, so everything is read, registered and written again.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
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
    public void setListener(@Nullable jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailListener Listener) {
        this.mListener = Listener;
        synchronized (this) {
            // Bit 0x4 is in none of executeBindings' masks, so a new listener causes a rebind that
            // writes nothing; handleClick reads mListener at the moment of the click instead.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x8 is in both the 0x19 and 0x1a masks, so a new model re-reads and re-registers
            // both LiveData values and rewrites the amounts, units and null strings.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; an unknown slot marks
        // nothing and reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeStatisticsMap((PollingLiveData<Symbol, STMarketStatisticsModel>) object, fieldId);
            case 1:
                return onChangeSymbol((androidx.lifecycle.MutableLiveData<Symbol>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStatisticsMap(PollingLiveData<Symbol, STMarketStatisticsModel> statisticsMap, int fieldId) {
        // Only fieldId 0 marks the statistics bit; any other id returns false without scheduling
        // work.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSymbol(androidx.lifecycle.MutableLiveData<Symbol> symbol, int fieldId) {
        // Same rule as for the statistics: only fieldId 0 sets the symbol bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Bits are taken and cleared in one locked step, so a LiveData change during binding
            // sets fresh bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PollingLiveData<Symbol, STMarketStatisticsModel> statisticsMapData = null;
        Symbol symbolGetValue = null;
        STMarketStatisticsModel statisticsMapDataGetValue = null;
        BigDecimal statisticsMapDataGetValueCirculatingSupply = null;
        LiveData<Symbol> symbol = null;
        BigDecimal statisticsMapDataGetValueMarketCapRank = null;
        BigDecimal statisticsMapDataGetValueTotalVolume = null;
        jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel viewModel = mViewModel;
        BigDecimal statisticsMapDataGetValueMaxSupply = null;
        BigDecimal statisticsMapDataGetValueTotalSupply = null;
        BigDecimal statisticsMapDataGetValueAllTimeHigh = null;
        BigDecimal statisticsMapDataGetValueMarketCap = null;

        if ((dirtyFlags & 0x1bL) != 0) {
            // Example: a polled statistics update sets 0x1. Since 0x1 & 0x19 is nonzero, this
            // branch runs, but 0x1 & 0x1a is zero, so the symbol is not re-read and its units stay
            // as they are.
            if ((dirtyFlags & 0x19L) != 0) {
                // read viewModel.marketStatistics
                statisticsMapData = null;
                if (viewModel != null) {
                    // read viewModel.marketStatistics
                    statisticsMapData = viewModel.getMarketStatistics();
                }
                // Moves slot 0's observer to the current statistics LiveData and drops any earlier
                // one; a null model or null LiveData leaves the slot unobserved.
                updateLiveDataRegistration(0, statisticsMapData);


                if (statisticsMapData != null) {
                    // read viewModel.marketStatistics.getValue()
                    statisticsMapDataGetValue = (STMarketStatisticsModel) statisticsMapData.getValue();
                }


                // A null model, a null LiveData or a missing value leaves all seven amounts null,
                // and each text view then receives null through setAmount.
                if (statisticsMapDataGetValue != null) {
                    statisticsMapDataGetValueMarketCap = statisticsMapDataGetValue.getMarketCap();
                    statisticsMapDataGetValueCirculatingSupply = statisticsMapDataGetValue.getCirculatingSupply();
                    statisticsMapDataGetValueMarketCapRank = statisticsMapDataGetValue.getMarketCapRank();
                    statisticsMapDataGetValueAllTimeHigh = statisticsMapDataGetValue.getAllTimeHigh();
                    statisticsMapDataGetValueMaxSupply = statisticsMapDataGetValue.getMaxSupply();
                    statisticsMapDataGetValueTotalSupply = statisticsMapDataGetValue.getTotalSupply();
                    statisticsMapDataGetValueTotalVolume = statisticsMapDataGetValue.getTotalVolume();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {


                // read viewModel.symbol
                symbol = null;
                if (viewModel != null) {
                    // read viewModel.symbol
                    symbol = viewModel.getSymbol();
                }
                // Slot 1 follows the symbol LiveData the same way; a null symbol value is still
                // passed to every unit and null-string setter below.
                updateLiveDataRegistration(1, symbol);


                if (symbol != null) {
                    // read viewModel.symbol.getValue()
                    symbolGetValue = symbol.getValue();
                }
            }
        }


        // Runs only on a full invalidation: the icon click handler and the rank's unit and null
        // placeholder depend on no data, so they are set once.
        if ((dirtyFlags & 0x10L) != 0) {

            this.icon.setOnClickListener(callback2);
            // The unit and the null placeholder use the same format resource with the ranking unit
            // as the second argument. Only the first argument differs: the none string for the
            // unit and the hyphen string for the null text.
            this.rankText.setUnit(rankText.getResources().getString(R.string.st_value_unit_with_space, rankText.getResources().getString(R.string.none), this.rankText.getResources().getString(R.string.st_product_detail_statistics_ranking_unit)));
            this.rankText.setNullString(rankText.getResources().getString(R.string.st_value_unit_with_space, rankText.getResources().getString(R.string.hyphen), this.rankText.getResources().getString(R.string.st_product_detail_statistics_ranking_unit)));
        }
        if ((dirtyFlags & 0x19L) != 0) {

            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setAmount(this.marketCapText, statisticsMapDataGetValueMarketCap);
            // The rank goes through the same amount setter as the money and supply values, with
            // its unit set once above.
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setAmount(this.rankText, statisticsMapDataGetValueMarketCapRank);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setAmount(this.circulatingSupplyText, statisticsMapDataGetValueCirculatingSupply);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setAmount(this.allTimeHighText, statisticsMapDataGetValueAllTimeHigh);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setAmount(this.totalSupplyText, statisticsMapDataGetValueTotalSupply);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setAmount(this.maxSupplyText, statisticsMapDataGetValueMaxSupply);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setAmount(this.totalVolumeText, statisticsMapDataGetValueTotalVolume);
        }
        // Market cap, all-time high and total volume get settlement units and null strings, while
        // the three supply counts get currency units with trade null strings; rankText is left out
        // here.
        if ((dirtyFlags & 0x1aL) != 0) {

            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setSettlementUnit(this.marketCapText, symbolGetValue);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setSettlementNullString(this.marketCapText, symbolGetValue);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setCurrencyUnit(this.circulatingSupplyText, symbolGetValue);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setTradeNullString(this.circulatingSupplyText, symbolGetValue);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setSettlementUnit(this.allTimeHighText, symbolGetValue);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setSettlementNullString(this.allTimeHighText, symbolGetValue);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setCurrencyUnit(this.totalSupplyText, symbolGetValue);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setTradeNullString(this.totalSupplyText, symbolGetValue);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setCurrencyUnit(this.maxSupplyText, symbolGetValue);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setTradeNullString(this.maxSupplyText, symbolGetValue);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setSettlementUnit(this.totalVolumeText, symbolGetValue);
            jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt.setSettlementNullString(this.totalVolumeText, symbolGetValue);
        }
    }

    /**
     * Every click calls onRefresh on the current listener, whatever the sourceId; with no listener
     * set, the click does nothing.
     */
    @Override
    public final void handleClick(int sourceId, android.view.View callbackArg_0) {
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailListener listener = mListener;


        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onRefresh();
        }
    }
    /**
     * All bits are set at first; the constructor's invalidateAll replaces them with 0x10 after the
     * field is initialised.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel.marketStatistics
        flag 1 (0x2L): viewModel.symbol
        flag 2 (0x4L): listener
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): invalidateAll
    flag mapping end*/
}
