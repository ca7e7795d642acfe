/*
 * Holds the inputs of an IFD order, an opening order followed by a closing order, and builds an
 * OTCFXIfdOrder from them. Setting symbol resets everything to defaults and arms needsRateRefresh.
 * The next rate then fills an empty open rate, and also an empty close rate if the CLOSE pane is
 * showing. The close side is mapped from openBuySellType through reverse, and switching to CLOSE
 * copies the open rate into an empty close rate. observeFields ties the editable values to a
 * SavedStateHandle, and buildOrder reads them all.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.SavedStateHandle;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.lifecycle.ComparableLiveData;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.EffectivePeriod;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

public class OpenIfdViewModel extends ViewModel {
    /**
     * OPEN edits the opening order and CLOSE edits the closing order; applyOpenOrderInput acts
     * only while OPEN is showing.
     */
    public enum Pane {
        OPEN, CLOSE,
    }

    public final DistinctLiveData<Symbol> symbol = new DistinctLiveData<>();
    public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();
    public final DistinctLiveData<RegularMarginStatus> marginStatus = new DistinctLiveData<>();
    public final DistinctLiveData<Pane> pane = new DistinctLiveData<>();

    public final DistinctLiveData<BigDecimal> orderQuantity = new ComparableLiveData<>();
    /**
     * Starts null, and onRateChanged picks the rate side with this value, so the side is null
     * until applyOpenOrderInput sets it or saved state restores it.
     */
    public final DistinctLiveData<BuySellType> openBuySellType = new DistinctLiveData<>(null);
    public final DistinctLiveData<ExecutionConditionType> openExecutionConditionType = new DistinctLiveData<>();
    public final DistinctLiveData<BigDecimal> openOrderRate = new ComparableLiveData<>();
    public final DistinctLiveData<EffectivePeriod> openEffectivePeriod = new DistinctLiveData<>();

    public final DistinctLiveData<ExecutionConditionType> closeExecutionConditionType = new DistinctLiveData<>();
    public final DistinctLiveData<BigDecimal> closeOrderRate = new ComparableLiveData<>();
    public final DistinctLiveData<EffectivePeriod> closeEffectivePeriod = new DistinctLiveData<>();

    public final LiveData<BigDecimal> orderableQuantity;
    /**
     * Mapped from openBuySellType through reverse, so it follows each change to the open side.
     */
    public final LiveData<BuySellType> closeBuySellType;

    // Set after the symbol changes so the next rate fills in the empty order rates
    private boolean needsRateRefresh;

    private static final String keyPrefix = "OpenIfdViewModel";

    private static String qualifyKey(String local) {
        return keyPrefix + "." + local;
    }

    public OpenIfdViewModel() {
        // These observers are registered with observeForever, so they stay active without any
        // lifecycle owner.
        pane.observeForever(this::onPaneChanged);
        symbol.observeForever(this::onSymbolChanged);
        rate.observeForever(this::onRateChanged);

        orderableQuantity = LiveDataUtils2.map(marginStatus, RegularMarginStatus::getOrderableQuantity);
        closeBuySellType = LiveDataUtils2.map(openBuySellType, OpenIfdViewModel::oppositeBuySellType);
    }

    private void onPaneChanged(Pane p) {
        // Only a switch to CLOSE while the close rate is empty copies the open rate, so a close
        // rate already set is kept. For example, an open rate of 150.00 with no close rate gives a
        // close rate of 150.00.
        if (p == Pane.CLOSE && closeOrderRate.getValue() == null) {
            closeOrderRate.setValue(openOrderRate.getValue());
        }
    }

    private void onSymbolChanged(Symbol symbol) {
        // Setting OPEN runs onPaneChanged, which does nothing for OPEN. The placeholder Rate runs
        // onRateChanged before needsRateRefresh is set below, so a later rate fills the order
        // rates.
        pane.setValue(Pane.OPEN);
        rate.setValue(new Rate(symbol));

        // The quantity comes from the symbol's SymbolSetting user quantity, and the open and close
        // orders below each get their own new EffectivePeriod.
        orderQuantity.setValue(SymbolSetting.find(symbol).getUserQuantity());
        openOrderRate.setValue(null);
        openExecutionConditionType.setValue(ExecutionConditionType.LIMIT);
        openEffectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));

        closeOrderRate.setValue(null);
        closeExecutionConditionType.setValue(ExecutionConditionType.LIMIT);
        closeEffectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));

        needsRateRefresh = true;
    }

    private void onRateChanged(Rate rate) {
        // The flag is cleared even when the pane is OPEN. In that case the close rate stays empty
        // until onPaneChanged copies the open rate on the switch to CLOSE. Both fills pick the
        // rate using the open side.
        if (needsRateRefresh) {
            if (openOrderRate.hasNoValue()) {
                openOrderRate.setValue(PriceCalculator.getRateForSide(rate, openBuySellType.getValue()));
            }
            if (pane.getValue() == Pane.CLOSE) {
                if (closeOrderRate.hasNoValue()) {
                    closeOrderRate.setValue(PriceCalculator.getRateForSide(rate, openBuySellType.getValue()));
                }
            }
            needsRateRefresh = false;
        }
    }

    private static BuySellType oppositeBuySellType(BuySellType t) {
        return BuySellType.reverse(t);
    }

    /**
     * Unlike onSymbolChanged, this leaves rates, side and conditions as they are, and it gives the
     * open and close orders the same EffectivePeriod instance.
     */
    protected void refreshOrderDefaults() {
        orderQuantity.setValue(SymbolSetting.find(symbol.getValue()).getUserQuantity());

        EffectivePeriod period = new EffectivePeriod(Property.getNewEffectivePeriodType());
        openEffectivePeriod.setValue(period);
        closeEffectivePeriod.setValue(period);
    }

    /**
     * Ignored unless OPEN is showing. Clearing the close rate makes the next switch to CLOSE copy
     * this new open rate, and the side change also updates closeBuySellType through the mapping.
     */
    public void applyOpenOrderInput(BuySellType type, java.math.BigDecimal price) {
        if (pane.getValue() == Pane.OPEN) {
            openBuySellType.setValue(type);
            openOrderRate.setValue(price);
            closeOrderRate.setValue(null);
        }
    }

    /**
     * symbol, rate and marginStatus are not bound, so they must be set again. Keys carry the
     * OpenIfdViewModel prefix, for example "OpenIfdViewModel.openOrderRate".
     */
    protected void observeFields(SavedStateHandle lifecycleOwner) {
        LiveDataUtils2.bindSavedValue(qualifyKey("pane"), pane, lifecycleOwner);
        LiveDataUtils2.bindSavedValue(qualifyKey("orderQuantity"), orderQuantity, lifecycleOwner);

        LiveDataUtils2.bindSavedValue(qualifyKey("openBuySellType"), openBuySellType, lifecycleOwner);
        LiveDataUtils2.bindSavedValue(qualifyKey("openExecutionConditionType"), openExecutionConditionType, lifecycleOwner);
        LiveDataUtils2.bindSavedValue(qualifyKey("openOrderRate"), openOrderRate, lifecycleOwner);
        LiveDataUtils2.bindSavedValue(qualifyKey("openEffectivePeriod"), openEffectivePeriod, lifecycleOwner);

        LiveDataUtils2.bindSavedValue(qualifyKey("closeExecutionConditionType"), closeExecutionConditionType, lifecycleOwner);
        LiveDataUtils2.bindSavedValue(qualifyKey("closeOrderRate"), closeOrderRate, lifecycleOwner);
        LiveDataUtils2.bindSavedValue(qualifyKey("closeEffectivePeriod"), closeEffectivePeriod, lifecycleOwner);
    }

    /**
     * Input from any screen other than TradeOpenIfd forces the OPEN pane first, so it is always
     * applied. Input from TradeOpenIfd applies only if OPEN is already showing.
     */
    public void onOrderInput(Screen from, BuySellType type, BigDecimal rate) {
        if (from != Screen.TradeOpenIfd) {
            pane.setValue(Pane.OPEN);
        }
        applyOpenOrderInput(type, rate);
    }

    /**
     * Both effective periods must be non-null, because their type and date-time are read directly;
     * onSymbolChanged, refreshOrderDefaults or restored state set them. The close side comes from
     * closeBuySellType, the reverse of the open side.
     */
    public OTCFXIfdOrder buildOrder() {
        OTCFXIfdOrder order = new OTCFXIfdOrder();
        order.setSymbol(symbol.getValue());
        order.setOrderQuantity(orderQuantity.getValue());
        order.setNewOrderBuySellType(openBuySellType.getValue());
        order.setNewOrderRate(openOrderRate.getValue());
        order.setNewOrderExecutionConditionType(openExecutionConditionType.getValue());
        order.setNewOrderEffectivePeriodType(openEffectivePeriod.getValue().getType());
        order.setNewOrderEffectivePeriodDatetime(openEffectivePeriod.getValue().getDateTime());

        order.setCloseOrderBuySellType(closeBuySellType.getValue());
        order.setCloseOrderRate(closeOrderRate.getValue());
        order.setCloseOrderExecutionConditionType(closeExecutionConditionType.getValue());
        order.setCloseOrderEffectivePeriodType(closeEffectivePeriod.getValue().getType());
        order.setCloseOrderEffectivePeriodDatetime(closeEffectivePeriod.getValue().getDateTime());
        return order;
    }
}
