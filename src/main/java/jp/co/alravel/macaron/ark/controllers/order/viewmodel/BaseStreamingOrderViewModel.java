/*
 * Holds the shared input state of a streaming ticket as observable fields and copies it into
 * single or streaming order models. A new symbol turns bit matching off, then loads that symbol's
 * quantity for the off state and its slippage. refreshSettings reloads both using the current
 * bit-match flag. Subclasses build the concrete orders, and bindSources saves the editable fields
 * under keys prefixed with "m".
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.SavedStateHandle;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.lifecycle.ComparableLiveData;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.EffectivePeriod;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOcoOrder;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;

/**
 * Base ViewModel for streaming order input (streaming / streaming OCO).
 */
public abstract class BaseStreamingOrderViewModel extends ViewModel {

    /**
     * keyOf("slippage") gives "m.slippage"; the prefix differs from the "k" of BaseOrderViewModel,
     * so both can share one handle.
     */
    private static final String keyPrefix = "m";

    public final DistinctLiveData<Symbol> symbol = new DistinctLiveData<>();
    public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();

    public final DistinctLiveData<BuySellType> buySellType = new DistinctLiveData<>(null);
    public final DistinctLiveData<BigDecimal> orderQuantity = new ComparableLiveData<>();
    public final DistinctLiveData<BigDecimal> slippage = new ComparableLiveData<>();
    public final DistinctLiveData<EffectivePeriod> effectivePeriod = new DistinctLiveData<>();
    public final DistinctLiveData<Boolean> bitMatchActive = new ComparableLiveData<>();

    /**
     * effectivePeriod is seeded with the close-order period type from Property, not the new-order
     * type.
     */
    public BaseStreamingOrderViewModel() {
        symbol.observeForever(this::onSymbolChanged);
        effectivePeriod.setValue(new EffectivePeriod(Property.getCloseEffectivePeriodType()));
    }

    protected static String keyOf(String name) {
        return keyPrefix + "." + name;
    }

    /**
     * Unlike onSymbolChanged, this keeps the current bitMatchActive value and passes it to
     * getUserQuantity, so the quantity matches the active mode. It also resets effectivePeriod.
     */
    void refreshSettings() {
        SymbolSetting tmpSymbolSetting = SymbolSetting.find(symbol.getValue());
        orderQuantity.setValue(tmpSymbolSetting.getUserQuantity(bitMatchActive.getValue()));
        slippage.setValue(tmpSymbolSetting.getUserSlippage());
        effectivePeriod.setValue(new EffectivePeriod(Property.getCloseEffectivePeriodType()));
    }

    /**
     * bitMatchActive is set to false before the lookup, so getUserQuantity receives false here and
     * a symbol change leaves bit matching off.
     */
    protected void onSymbolChanged(Symbol symbol) {
        bitMatchActive.setValue(false);
        SymbolSetting tmpSymbolSetting = SymbolSetting.find(symbol);
        orderQuantity.setValue(tmpSymbolSetting.getUserQuantity(bitMatchActive.getValue()));
        slippage.setValue(tmpSymbolSetting.getUserSlippage());
    }

    public void setBuySellType(BuySellType buySellType, BigDecimal rate) {
        this.buySellType.setValue(buySellType);
    }

    /**
     * bitMatchActive is saved as "m.isBitMatchActive"; StreamingOcoViewModel calls this first and
     * then appends its own key.
     */
    void bindSources(SavedStateHandle owner) {
        LiveDataUtils2.bindSavedValue(keyOf("buySellType"), buySellType, owner);
        LiveDataUtils2.bindSavedValue(keyOf("orderQuantity"), orderQuantity, owner);
        LiveDataUtils2.bindSavedValue(keyOf("slippage"), slippage, owner);
        LiveDataUtils2.bindSavedValue(keyOf("isBitMatchActive"), bitMatchActive, owner);
    }

    public void applyScreenUpdate(Screen screen, BuySellType buySellType, BigDecimal rate) {
        setBuySellType(buySellType, rate);
    }

    public abstract SingleOrder buildSingleOrder();

    /**
     * The execution condition MPC_MARKET_ORDER and an indefinite period are fixed here, and the
     * whole current Rate is handed over rather than a price. The same object is returned, so
     * subclasses can cast it back.
     */
    public SingleOrder fillSingleOrder(SingleOrder order) {
        order.setSymbol(symbol.getValue());
        order.setOrderQuantity(orderQuantity.getValue());
        order.setBuySellType(buySellType.getValue());
        order.setExecutionConditionType(ExecutionConditionType.MPC_MARKET_ORDER);
        order.setRateOfOrder(rate.getValue());
        order.setEffectivePeriodType(EffectivePeriodType.INDEFINITE);
        return order;
    }

    public abstract OTCFXStreamingOcoOrder buildStreamingOcoOrder();

    public abstract StreamingOrder buildStreamingOrder();

    /**
     * Passes the current Rate whole to setRateIdAndOrderRate and returns the same object for the
     * subclass to finish.
     */
    public StreamingOrder fillStreamingOrder(StreamingOrder order) {
        order.setSymbol(symbol.getValue());
        order.setOrderQuantity(orderQuantity.getValue());
        order.setBuySellType(buySellType.getValue());
        order.setRateIdAndOrderRate(rate.getValue());
        order.setSlippage(slippage.getValue());
        return order;
    }
}
