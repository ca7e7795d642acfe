/*
 * Extends the limit-style order state with take-profit and stop-loss settings and builds IFO, IFD
 * and single orders from it. Closing-leg rates are the new order rate shifted by offsets from the
 * symbol's SymbolSetting, added or subtracted depending on side. The profit and loss-cut switches
 * start from Property, are reset by refreshDefaults and are saved by bindSources. buildIfdOrder
 * uses them to choose its single closing leg.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OTCFXSingleOrder;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;

/**
 * View model for IFO and IFD order input.
 */
public class IfdIfoViewModel extends BaseOrderViewModel {

    /**
     * OrderPanelViewModel feeds this field; orderableQuantity is derived from it rather than from
     * the inherited marginStatus.
     */
    public final DistinctLiveData<RegularMarginStatus> regularMarginStatus = new DistinctLiveData<>();

    /** Profit switch */
    public final DistinctLiveData<Boolean> profitSwitch = new DistinctLiveData<>();
    /** Loss cut switch */
    public final DistinctLiveData<Boolean> lossCutSwitch = new DistinctLiveData<>();

    /**
     * Reloaded from SymbolSetting on each symbol change and refresh; the order builders read the
     * offsets from SymbolSetting directly.
     */
    public final DistinctLiveData<BigDecimal> userProfit = new DistinctLiveData<>();
    public final DistinctLiveData<BigDecimal> userStopLoss = new DistinctLiveData<>();

    /** Orderable quantity. */
    public final LiveData<BigDecimal> orderableQuantity;

    public IfdIfoViewModel() {
        orderableQuantity = LiveDataUtils2.map(regularMarginStatus, RegularMarginStatus::getOrderableQuantity);
        profitSwitch.setValue(Property.isProfit());
        lossCutSwitch.setValue(Property.isLossCut());
    }

    @Override
    protected void refreshDefaults() {
        // super runs first so quantity and periods are in place; then the switches are reset from
        // Property and the offsets are reloaded.
        super.refreshDefaults();
        profitSwitch.setValue(Property.isProfit());
        lossCutSwitch.setValue(Property.isLossCut());
        userProfit.setValue(SymbolSetting.find(symbol.getValue()).getUserProfit());
        userStopLoss.setValue(SymbolSetting.find(symbol.getValue()).getUserStopLoss());
    }

    @Override
    protected void onSymbolChanged(Symbol symbol) {
        // super resets the shared fields and arms the rate fill before the new symbol's offsets
        // are loaded.
        super.onSymbolChanged(symbol);
        userProfit.setValue(SymbolSetting.find(symbol).getUserProfit());
        userStopLoss.setValue(SymbolSetting.find(symbol).getUserStopLoss());
    }

    @Override
    protected void bindSources(SavedStateHandle lifecycleOwner) {
        super.bindSources(lifecycleOwner);
        // Saved as "k.isProfit" and "k.isLossCut"; the streaming ticket's switch uses
        // "m.isLossCut", so the two stay separate.
        LiveDataUtils2.bindSavedValue(keyOf("isProfit"), profitSwitch, lifecycleOwner);
        LiveDataUtils2.bindSavedValue(keyOf("isLossCut"), lossCutSwitch, lifecycleOwner);
    }

    @Override
    public OTCFXIfoOrder buildIfoOrder() {
        OTCFXIfoOrder order = new OTCFXIfoOrder();
        BuySellType buySellType = this.buySellType.getValue();
        order.setSymbol(symbol.getValue());
        order.setOrderQuantity(orderQuantity.getValue());
        order.setNewOrderBuySellType(buySellType);
        order.setNewOrderRate(orderRate.getValue());
        order.setNewOrderExecutionConditionType(executionConditionType.getValue());
        order.setNewOrderEffectivePeriodType(effectivePeriod.getValue().getType());
        order.setNewOrderEffectivePeriodDatetime(effectivePeriod.getValue().getDateTime());

        // The closing legs take the close-order period type from Property, not from
        // effectivePeriod.
        order.setCloseOrderEffectivePeriodType(Property.getCloseEffectivePeriodType());

        BigDecimal orderRate = order.getNewOrderRate();

        // Without an order rate the closing rates stay unset. Example with profit offset 0.5 and
        // stop offset 0.3: BUY at 150.0 gives limit 150.5 and stop 149.7, and SELL at 150.0 gives
        // limit 149.5 and stop 150.3. Any other side sets neither.
        if (orderRate != null) {

            SymbolSetting symbolSetting = SymbolSetting.find(symbol.getValue());

            BigDecimal userProfit = symbolSetting.getUserProfit();
            BigDecimal userStopLoss = symbolSetting.getUserStopLoss();

            if (buySellType == BuySellType.BUY) {
                order.setCloseLimitOrderRate(orderRate.add(userProfit));
                order.setCloseStopOrderRate(orderRate.subtract(userStopLoss));
            } else if (buySellType == BuySellType.SELL) {
                order.setCloseLimitOrderRate(orderRate.subtract(userProfit));
                order.setCloseStopOrderRate(orderRate.add(userStopLoss));
            }
        }

        return order;
    }

    @Override
    public OTCFXIfdOrder buildIfdOrder() {
        OTCFXIfdOrder order = new OTCFXIfdOrder();

        BuySellType newOrderBuySellType = this.buySellType.getValue();

        order.setSymbol(symbol.getValue());
        order.setOrderQuantity(orderQuantity.getValue());
        order.setNewOrderBuySellType(newOrderBuySellType);
        order.setNewOrderRate(orderRate.getValue());
        order.setNewOrderExecutionConditionType(executionConditionType.getValue());
        order.setNewOrderEffectivePeriodType(effectivePeriod.getValue().getType());
        order.setNewOrderEffectivePeriodDatetime(effectivePeriod.getValue().getDateTime());
        order.setCloseOrderBuySellType(BuySellType.reverse(newOrderBuySellType));

        // Loss cut takes precedence: with both switches on, only a STOP close is built and
        // profitSwitch is never read. Example: BUY at 150.0 with stop offset 0.3 gives a close
        // rate of 149.7, and SELL gives 150.3. A null order rate returns with the condition and
        // period set but no close rate.
        if (lossCutSwitch.getValue()) {
            order.setCloseOrderExecutionConditionType(ExecutionConditionType.STOP);
            order.setCloseOrderEffectivePeriodType(Property.getCloseEffectivePeriodType());

            BigDecimal orderRate = order.getNewOrderRate();

            if (orderRate == null) {
                return order;
            }

            SymbolSetting symbolSetting = SymbolSetting.find(symbol.getValue());
            BigDecimal userStopLoss = symbolSetting.getUserStopLoss();

            if (newOrderBuySellType == BuySellType.BUY) {
                order.setCloseOrderRate(orderRate.subtract(userStopLoss));
            } else if (newOrderBuySellType == BuySellType.SELL) {
                order.setCloseOrderRate(orderRate.add(userStopLoss));
            }
            return order;
        }

        // Reached only with loss cut off. Example: BUY at 150.0 with profit offset 0.5 gives a
        // LIMIT close at 150.5, and SELL gives 149.5.
        if (profitSwitch.getValue()) {
            order.setCloseOrderExecutionConditionType(ExecutionConditionType.LIMIT);
            order.setCloseOrderEffectivePeriodType(Property.getCloseEffectivePeriodType());

            BigDecimal orderRate = order.getNewOrderRate();

            if (orderRate == null) {
                return order;
            }

            SymbolSetting symbolSetting = SymbolSetting.find(symbol.getValue());
            BigDecimal userProfit = symbolSetting.getUserProfit();

            if (newOrderBuySellType == BuySellType.BUY) {
                order.setCloseOrderRate(orderRate.add(userProfit));
            } else if (newOrderBuySellType == BuySellType.SELL) {
                order.setCloseOrderRate(orderRate.subtract(userProfit));
            }
            return order;
        }

        // With both switches off, the order carries the new leg and the closing side but no close
        // condition, period or rate.
        return order;
    }

    @Override
    public SingleOrder buildSingleOrder() {
        // The cast holds because fillSingleOrder returns the OTCFXSingleOrder it was given; the
        // order is then marked as new rather than closing.
        OTCFXSingleOrder order = (OTCFXSingleOrder) super.fillSingleOrder(new OTCFXSingleOrder());
        order.setIsCloseOrder(false);
        return order;
    }
}
