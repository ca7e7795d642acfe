/*
 * Holds the shared input state of a limit-style order ticket as observable fields and copies it
 * into order models. A new symbol resets quantity, execution condition, order rate and validity
 * period to that symbol's defaults. It also arms a one-shot fill, so a later rate published to the
 * rate field becomes the order rate for the chosen side. Subclasses build the concrete orders,
 * using fillSingleOrder for the common part, and bindSources saves the editable fields under keys
 * prefixed with "k".
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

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
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

/**
 * Base ViewModel for order input.
 */
public abstract class BaseOrderViewModel extends ViewModel {

    /**
     * keyOf joins this prefix with a dot, so keyOf("orderRate") gives "k.orderRate". The streaming
     * base uses "m", so both ticket kinds can save into one SavedStateHandle, as
     * OrderPanelViewModel does, without their keys clashing.
     */
    private static final String keyPrefix = "k";

    /** Set on symbol change; the next rate then fills an empty order rate. */
    private boolean ratePending;

    public final DistinctLiveData<Symbol> symbol = new DistinctLiveData<>();
    public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();
    public final DistinctLiveData<RegularMarginStatus> marginStatus = new DistinctLiveData<>();

    public final DistinctLiveData<BuySellType> buySellType = new DistinctLiveData<>(null);
    public final DistinctLiveData<BigDecimal> orderQuantity = new ComparableLiveData<>();
    public final DistinctLiveData<ExecutionConditionType> executionConditionType = new DistinctLiveData<>();
    public final DistinctLiveData<BigDecimal> orderRate = new ComparableLiveData<>();
    public final DistinctLiveData<EffectivePeriod> effectivePeriod = new DistinctLiveData<>();
    public final DistinctLiveData<EffectivePeriod> closeEffectivePeriod = new DistinctLiveData<>();

    /**
     * closeEffectivePeriod gets its default here, while effectivePeriod stays empty until the
     * first symbol reaches onSymbolChanged.
     */
    public BaseOrderViewModel() {
        symbol.observeForever(this::onSymbolChanged);

        rate.observeForever(this::updateOrderRate);
        closeEffectivePeriod.setValue(new EffectivePeriod(Property.getCloseEffectivePeriodType()));
    }

    /**
     * Fills the order rate at most once per symbol change, and only while ratePending is set and
     * orderRate is empty, so a rate the user typed is kept. The side's price is picked from the
     * rate by PriceCalculator, then the flag is cleared so later ticks leave the rate alone.
     */
    private void updateOrderRate(Rate rate) {
        if (ratePending && orderRate.hasNoValue()) {
            orderRate.setValue(PriceCalculator.getRateForSide(rate, buySellType.getValue()));
            ratePending = false;
        }
    }

    protected static String keyOf(String name) {
        return keyPrefix + "." + name;
    }

    /**
     * Reloads the current symbol's user quantity and both validity periods from Property; side,
     * execution condition and order rate are kept.
     */
    protected void refreshDefaults() {
        SymbolSetting tmpSymbolSetting = SymbolSetting.find(symbol.getValue());

        orderQuantity.setValue(tmpSymbolSetting.getUserQuantity());
        effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
        closeEffectivePeriod.setValue(new EffectivePeriod(Property.getCloseEffectivePeriodType()));
    }

    /**
     * The placeholder Rate is published first, and orderRate is cleared and ratePending set only
     * afterwards. Anything updateOrderRate did with that placeholder is therefore undone, and the
     * fill waits for a later rate. The execution condition resets to LIMIT on every symbol change.
     */
    protected void onSymbolChanged(Symbol symbol) {
        rate.setValue(new Rate(symbol));
        orderQuantity.setValue(SymbolSetting.find(symbol).getUserQuantity());
        executionConditionType.setValue(ExecutionConditionType.LIMIT);
        orderRate.setValue(null);
        effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
        ratePending = true;
    }

    public void setBuySellAndRate(BuySellType buySellType, BigDecimal rate) {
        this.buySellType.setValue(buySellType);
        orderRate.setValue(rate);
    }

    /**
     * Only the user-editable fields get saved keys; symbol, rate, margin status and
     * closeEffectivePeriod are not bound here. IfdIfoViewModel calls this first and then adds its
     * switches.
     */
    protected void bindSources(SavedStateHandle owner) {
        LiveDataUtils2.bindSavedValue(keyOf("buySellType"), buySellType, owner);
        LiveDataUtils2.bindSavedValue(keyOf("orderQuantity"), orderQuantity, owner);
        LiveDataUtils2.bindSavedValue(keyOf("executionConditionType"), executionConditionType, owner);
        LiveDataUtils2.bindSavedValue(keyOf("orderRate"), orderRate, owner);
        LiveDataUtils2.bindSavedValue(keyOf("effectivePeriod"), effectivePeriod, owner);
    }

    public void applyScreenUpdate(Screen screen, BuySellType buySellType, BigDecimal rate) {
        setBuySellAndRate(buySellType, rate);
    }

    public abstract OTCFXIfoOrder buildIfoOrder();

    public abstract OTCFXIfdOrder buildIfdOrder();

    public abstract SingleOrder buildSingleOrder();

    /**
     * Returns the same object it was given, so subclasses can cast the result back to their own
     * type. effectivePeriod must already hold a value, normally set by onSymbolChanged, or getType
     * throws a NullPointerException.
     */
    public SingleOrder fillSingleOrder(SingleOrder order) {
        order.setSymbol(symbol.getValue());
        order.setOrderQuantity(orderQuantity.getValue());
        order.setBuySellType(buySellType.getValue());
        order.setExecutionConditionType(executionConditionType.getValue());
        order.setOrderRate(orderRate.getValue());
        order.setEffectivePeriodType(effectivePeriod.getValue().getType());
        order.setEffectivePeriodDatetime(effectivePeriod.getValue().getDateTime());
        return order;
    }
}
