/*
 * Adds a stop-loss setting to the streaming ticket state and builds single, streaming and
 * streaming OCO orders from it. The loss-cut switch starts from Property and is saved along with
 * the base fields. The stop-loss width is reloaded from SymbolSetting whenever the symbol changes
 * or settings are refreshed. orderableQuantity follows marginStatus, which OrderPanelViewModel
 * feeds.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.OTCFXSingleOrder;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOcoOrder;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOrder;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;

/**
 * ViewModel for the streaming OCO ticket.
 */
public class StreamingOcoViewModel extends BaseStreamingOrderViewModel {

    public final DistinctLiveData<RegularMarginStatus> marginStatus = new DistinctLiveData<>();

    /** Loss cut switch */
    public final DistinctLiveData<Boolean> lossCutSwitch = new DistinctLiveData<>();

    public final DistinctLiveData<BigDecimal> userStopLoss = new DistinctLiveData<>();

    /** Orderable quantity. */
    public final LiveData<BigDecimal> orderableQuantity;

    /**
     * orderableQuantity maps each marginStatus value to its orderable quantity.
     */
    public StreamingOcoViewModel() {
        orderableQuantity = LiveDataUtils2.map(marginStatus, RegularMarginStatus::getOrderableQuantity);
        lossCutSwitch.setValue(Property.isLossCut());
    }

    @Override
    void refreshSettings() {
        // super reloads quantity, slippage and period first; then the switch is reset from
        // Property and the width is reloaded for the current symbol.
        super.refreshSettings();
        lossCutSwitch.setValue(Property.isLossCut());
        userStopLoss.setValue(SymbolSetting.find(symbol.getValue()).getUserStopLoss());
    }

    @Override
    protected void onSymbolChanged(Symbol symbol) {
        super.onSymbolChanged(symbol);
        userStopLoss.setValue(SymbolSetting.find(symbol).getUserStopLoss());
    }

    @Override
    protected void bindSources(SavedStateHandle lifecycleOwner) {
        super.bindSources(lifecycleOwner);
        // Saved as "m.isLossCut", apart from the IFD/IFO ticket's "k.isLossCut".
        LiveDataUtils2.bindSavedValue(keyOf("isLossCut"), lossCutSwitch, lifecycleOwner);
    }

    @Override
    public SingleOrder buildSingleOrder() {
        OTCFXSingleOrder order = (OTCFXSingleOrder) super.fillSingleOrder(new OTCFXSingleOrder());
        order.setIsCloseOrder(false);
        return order;
    }

    @Override
    public StreamingOrder buildStreamingOrder() {
        OTCFXStreamingOrder order = (OTCFXStreamingOrder) super.fillStreamingOrder(
                new OTCFXStreamingOrder());
        // Every streaming order built here is marked as a new order and as not FIFO-closable.
        order.setIsFifoClosable(false);
        order.setIsCloseOrder(false);
        return order;
    }

    @Override
    public OTCFXStreamingOcoOrder buildStreamingOcoOrder() {
        // Sets the streaming fields directly instead of calling fillStreamingOrder, then attaches
        // a stop-loss leg only. The profit leg is off and the loss leg on, with its width from the
        // symbol's SymbolSetting and the close period type from Property.
        OTCFXStreamingOcoOrder order = new OTCFXStreamingOcoOrder();
        order.setSymbol(symbol.getValue());
        order.setOrderQuantity(orderQuantity.getValue());
        order.setBuySellType(buySellType.getValue());
        order.setRateIdAndOrderRate(rate.getValue());
        order.setSlippage(slippage.getValue());

        SymbolSetting symbolSetting = SymbolSetting.find(symbol.getValue());
        order.setStopLossWide(symbolSetting.getUserStopLoss());

        order.setCloseOrderEffectivePeriodType(Property.getCloseEffectivePeriodType());

        order.setIsFifoClosable(false);
        order.setIsUseProfitOrder(false);
        order.setIsUseStopLossOrder(true);
        return order;
    }
}
