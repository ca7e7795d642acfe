/*
 * Keeps the editing state of a close-position OCO order: the position being closed, the latest
 * rate, the selected pane, quantity, validity and the two order rates. Setting a position resets
 * every field and arms a one-shot flag, so the next rate value fills any order rate left empty.
 * The closing side is always derived from the position, and buildOrder reads all fields into one
 * order for submission. observeAll links the user-editable fields to a SavedStateHandle, though
 * the position and rate themselves are not saved.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.lifecycle.ComparableLiveData;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.EffectivePeriod;
import jp.co.alravel.macaron.ark.models.OTCFXOcoOrder;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

/**
 * Holds UI state for OCO Close orders.
 */
public class CloseOcoViewModel extends ViewModel {

    public enum Pane {
        OCO1,
        OCO2
    }

    private static final String TAG = "CloseOcoViewModel";

    /**
     * Assigning a position drives everything else: resetOco runs and the mapped side and orderable
     * quantity follow.
     */
    public final DistinctLiveData<Position> position = new DistinctLiveData<>();
    public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();

    public final DistinctLiveData<Pane> pane = new DistinctLiveData<>();
    public final DistinctLiveData<BigDecimal> orderQuantity = new ComparableLiveData<>();
    public final DistinctLiveData<EffectivePeriod> effectivePeriod = new DistinctLiveData<>();

    /**
     * Derived from position by reverseBuySellType; it is also used as the OCO2 side and for
     * pricing both order rates.
     */
    public final LiveData<BuySellType> oco1BuySellType;
    public final LiveData<ExecutionConditionType> oco1ExecCondition = new DistinctLiveData<>(ExecutionConditionType.LIMIT);
    public final DistinctLiveData<BigDecimal> orderRate1 = new ComparableLiveData<>();          // 決済レート1

    public final LiveData<ExecutionConditionType> oco2ExecCondition = new DistinctLiveData<>(ExecutionConditionType.STOP);
    public final DistinctLiveData<BigDecimal> orderRate2 = new ComparableLiveData<>();          // 決済レート2
    public final DistinctLiveData<BigDecimal> orderRate3 = new ComparableLiveData<>();

    // 計算用フィールド

    public final LiveData<BigDecimal> orderableQuantity;

    // Set when the position changes so the next rate fills in empty order rates once
    private boolean rateUpdatePending;

    public CloseOcoViewModel() {
        // The reset observer is registered before the rate observer, so a new position clears
        // state before rate-based filling can happen.
        position.observeForever(this::resetOco);
        oco1BuySellType = LiveDataUtils2.map(position, CloseOcoViewModel::reverseBuySellType);
        rate.observeForever(this::updateOrderRates);

        orderableQuantity = LiveDataUtils2.map(position, Position::getOrderableQuantity);
    }

    private void resetOco(Position p) {
        pane.setValue(Pane.OCO1);
        // A fresh Rate for the new symbol replaces any rate left from the previous position.
        rate.setValue(new Rate(p.getSymbol()));
        orderQuantity.setValue(p.getOrderableQuantity());
        effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
        orderRate1.setValue(null);
        orderRate2.setValue(null);
        // Raised last, after the fields are reset, so the next value posted to rate fills the
        // still-empty order rates and then lowers the flag.
        rateUpdatePending = true;
    }

    private static BuySellType reverseBuySellType(Position position) {
        return position.getBuySellType().reverse();
    }

    @SuppressWarnings("ConstantConditions")
    private void updateOrderRates(Rate newRate) {
        // Runs only while armed; each empty order rate gets the rate for the closing side, and
        // rates the user already set are left alone.
        if (rateUpdatePending) {
            if (orderRate1.hasNoValue()) {
                BigDecimal orderRate = PriceCalculator.getRateForSide(newRate, oco1BuySellType.getValue());
                orderRate1.setValue(orderRate);
            }
            if (orderRate2.hasNoValue()) {
                BigDecimal orderRate = PriceCalculator.getRateForSide(newRate, oco1BuySellType.getValue());
                orderRate2.setValue(orderRate);
            }
            // Cleared even when neither rate was empty, so later rate ticks never overwrite order
            // rates.
            rateUpdatePending = false;
        }
    }

    private static String key(String sub) {
        // key("pane") gives "CloseOcoViewModel.pane", which keeps these saved-state keys apart
        // from other view models sharing the handle.
        return TAG + "." + sub;
    }

    void resetEffectivePeriod() {
        effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
    }

    /**
     * Set order rates. While the OCO1 pane is shown, both rates get the same value.
     */
    public void setOrderRate(BuySellType type, BigDecimal orderRate) {
        // In OCO1 a single value feeds both rates, so calling setOrderRate with 100 sets
        // orderRate1 and orderRate2 to 100. With OCO2 shown neither rate changes.
        if (pane.getValue() == Pane.OCO1) {
            orderRate1.setValue(orderRate);
            orderRate2.setValue(orderRate);
        }
    }

    /**
     * Saves and restores pane, quantity, validity and the first two order rates under prefixed
     * keys.
     */
    void observeAll(SavedStateHandle handle) {
        LiveDataUtils2.bindSavedValue(key("pane"), pane, handle);
        LiveDataUtils2.bindSavedValue(key("orderQuantity"), orderQuantity, handle);
        LiveDataUtils2.bindSavedValue(key("effectivePeriod"), effectivePeriod, handle);
        LiveDataUtils2.bindSavedValue(key("orderRate1"), orderRate1, handle);
        LiveDataUtils2.bindSavedValue(key("orderRate2"), orderRate2, handle);
    }

    public void onTradeScreenRate(Screen screen, BuySellType side, BigDecimal orderRate) {
        // Rates coming from the close-OCO screen itself are ignored; rates from any other screen
        // switch to OCO1 first, so that setOrderRate's pane check passes and both rates take the
        // new value.
        if (screen == Screen.TradeCloseOco) {
            return;
        }
        pane.setValue(Pane.OCO1);
        setOrderRate(side, orderRate);
    }

    public OTCFXOcoOrder buildOrder() {
        // Requires a position to be set; with none, getSymbol throws NullPointerException.
        Position position = this.position.getValue();

        OTCFXOcoOrder order = new OTCFXOcoOrder();
        order.setIsCloseOrder(true);

        order.setSymbol(position.getSymbol());
        order.setOrderQuantity(orderQuantity.getValue());
        order.setClosePosition(position);
        order.setOco1BuySellType(oco1BuySellType.getValue());
        order.setOco1ExecConType(oco1ExecCondition.getValue());
        order.setOco1OrderRate(orderRate1.getValue());

        order.setOco2BuySellType(oco1BuySellType.getValue());      // OCO1とOCO2の売買区分は同じ
        order.setOco2ExecConType(oco2ExecCondition.getValue());

        order.setOco2OrderRate(orderRate2.getValue());
        // Validity is set to INDEFINITE here regardless of the effectivePeriod field.
        order.setEffectivePeriodType(EffectivePeriodType.INDEFINITE);

        return order;
    }
}
