/*
 * Holds the state of a screen that closes selected positions with a two-leg OCO order, and turns
 * that state into an OTCFXOcoOrder. Setting positions starts the flow. It selects every position
 * whose orderable quantity is above zero, and those quantities sum into orderQuantity. It also
 * resets the pane, rate, effective period and both leg rates, then arms needsRateRefresh so the
 * next rate fills any empty leg rate. Changes to the selection, rate, latestRate or either leg
 * rate recompute oco1Quantity and oco2Quantity through updateQuantity. observeFields ties the
 * editable values to a SavedStateHandle, and buildOrder reads the current values.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.SavedStateHandle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.lifecycle.ComparableLiveData;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.EffectivePeriod;
import jp.co.alravel.macaron.ark.models.OTCFXOcoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;

public class MultiCloseOcoViewModel extends ViewModel {
    /**
     * OCO1 and OCO2 name the two legs. onPositionsChanged and onOrderRateInput both reset the pane
     * to OCO1, and applyOrderRate writes rates only while OCO1 is shown.
     */
    public enum Pane {
        OCO1, OCO2,
    }

    public final DistinctLiveData<List<Position>> positions = new DistinctLiveData<>();
    /**
     * Every change runs onSelectedIdsChanged, which iterates positions.getValue(), so positions
     * needs a value before this is set.
     */
    public final DistinctLiveData<List<String>> selectedPositionIds = new DistinctLiveData<>();

    /**
     * rate fills empty leg rates after a positions change and recomputes both leg quantities;
     * latestRate only recomputes the quantities.
     */
    public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();
    public final DistinctLiveData<Rate> latestRate = new DistinctLiveData<>();

    public final DistinctLiveData<Pane> pane = new DistinctLiveData<>();

    /**
     * Holds the sum of orderable quantity over the selected positions, written by
     * onSelectedIdsChanged and bound to saved state in observeFields.
     */
    public final DistinctLiveData<BigDecimal> orderQuantity = new ComparableLiveData<>();
    public final DistinctLiveData<EffectivePeriod> effectivePeriod = new DistinctLiveData<>();

    /**
     * Reverse of the first position's side, mapped from positions. The rate observer uses it to
     * pick the rate side for both legs, and buildOrder uses it as the side of both legs.
     */
    public final LiveData<BuySellType> oco1BuySellType;
    /**
     * Leg 1 starts as LIMIT and leg 2 as STOP, and nothing in this class changes either.
     */
    public final LiveData<ExecutionConditionType> oco1ExecutionConditionType = new DistinctLiveData<>(ExecutionConditionType.LIMIT);
    public final DistinctLiveData<BigDecimal> oco1OrderRate = new ComparableLiveData<>();

    public final LiveData<ExecutionConditionType> oco2ExecutionConditionType = new DistinctLiveData<>(ExecutionConditionType.STOP);
    public final DistinctLiveData<BigDecimal> oco2OrderRate = new ComparableLiveData<>();

    public final LiveData<BigDecimal> orderableQuantity;
    public final LiveData<BigDecimal> unexecutedQuantity;
    public final DistinctLiveData<BigDecimal> totalQuantity = new ComparableLiveData<>();
    public final DistinctLiveData<BigDecimal> oco1Quantity = new ComparableLiveData<>();
    public final DistinctLiveData<BigDecimal> oco2Quantity = new ComparableLiveData<>();

    // Set after the positions change so the next rate fills in the empty order rates
    private boolean needsRateRefresh;

    private static final String keyPrefix = "MultiCloseOcoViewModel";

    /**
     * For example, qualifyKey("pane") gives "MultiCloseOcoViewModel.pane", which keeps these
     * saved-state keys apart from keys such as "OpenIfdViewModel.pane".
     */
    private static String qualifyKey(String local) {
        return keyPrefix + "." + local;
    }

    public MultiCloseOcoViewModel() {
        // These observers are registered with observeForever, so they stay active without any
        // lifecycle owner for the life of the view model.
        positions.observeForever(this::onPositionsChanged);
        selectedPositionIds.observeForever(this::onSelectedIdsChanged);
        rate.observeForever(new Observer<Rate>() {
            @Override
            public void onChanged(Rate rate) {
                // Only the first rate after a positions change fills the leg rates, and only legs
                // that are still empty, so a rate already entered or restored is kept; the flag is
                // cleared either way.
                if (needsRateRefresh) {
                    if (oco1OrderRate.hasNoValue()) {
                        oco1OrderRate.setValue(PriceCalculator.getRateForSide(rate, oco1BuySellType.getValue()));
                    }
                    if (oco2OrderRate.hasNoValue()) {
                        oco2OrderRate.setValue(PriceCalculator.getRateForSide(rate, oco1BuySellType.getValue()));
                    }
                    needsRateRefresh = false;
                }
                // Both leg quantities are recomputed on every rate, even when neither leg rate
                // changed.
                updateQuantity(oco1OrderRate.getValue(), oco1Quantity);
                updateQuantity(oco2OrderRate.getValue(), oco2Quantity);
            }
        });
        latestRate.observeForever(this::onRateChanged);
        oco1OrderRate.observeForever(this::onOrderRate1Changed);
        oco2OrderRate.observeForever(this::onOrderRate2Changed);

        oco1BuySellType = LiveDataUtils2.map(positions, MultiCloseOcoViewModel::oppositeBuySellType);
        orderableQuantity = LiveDataUtils2.map(positions, MultiCloseOcoViewModel::sumOrderableQuantity);
        unexecutedQuantity = LiveDataUtils2.map(positions, MultiCloseOcoViewModel::sumUnExecutedQuantity);
    }

    /**
     * ps must be non-empty, because ps.get(0) supplies the symbol. For example, positions with
     * orderable quantities 0, 1000 and 2000 select the last two, and the selectedPositionIds
     * change then runs onSelectedIdsChanged, which sets orderQuantity to 3000.
     */
    private void onPositionsChanged(List<Position> ps) {
        List<String> selectedIds = new ArrayList<>();
        for (Position p : ps) {
            if (p.getOrderableQuantity().compareTo(BigDecimal.ZERO) > 0) {
                selectedIds.add(p.getId());
            }
        }
        selectedPositionIds.setValue(selectedIds);

        pane.setValue(Pane.OCO1);

        Position position = ps.get(0);
        // needsRateRefresh is set true only at the end of this method, so this placeholder Rate
        // normally fills no leg rate; the next rate value does.
        rate.setValue(new Rate(position.getSymbol()));
        effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));

        // Clearing both leg rates lets the next rate fill them, and each clear also reruns
        // updateQuantity with a null rate.
        oco1OrderRate.setValue(null);
        oco2OrderRate.setValue(null);

        needsRateRefresh = true;
    }

    /**
     * Sums orderable quantity over positions whose id is in ids. An id with no matching position
     * adds nothing, and a duplicate id counts once, because each position is checked once.
     */
    private void onSelectedIdsChanged(List<String> ids) {
        BigDecimal qty = BigDecimal.ZERO;
        for (Position p : positions.getValue()) {
            if (ids.contains(p.getId())) {
                qty = qty.add(p.getOrderableQuantity());
            }
        }
        orderQuantity.setValue(qty);

        updateTotalQuantity();

        updateQuantity(oco1OrderRate.getValue(), oco1Quantity);
        updateQuantity(oco2OrderRate.getValue(), oco2Quantity);
    }

    private void onRateChanged(Rate rate) {
        updateQuantity(oco1OrderRate.getValue(), oco1Quantity);
        updateQuantity(oco2OrderRate.getValue(), oco2Quantity);
    }

    private void onOrderRate1Changed(BigDecimal rate) {
        updateQuantity(rate, oco1Quantity);
    }

    private void onOrderRate2Changed(BigDecimal rate) {
        updateQuantity(rate, oco2Quantity);
    }

    /**
     * Only the first position is used, so an empty list throws IndexOutOfBoundsException.
     */
    private static BuySellType oppositeBuySellType(List<Position> ps) {
        Position first = ps.get(0);
        BuySellType type = first.getBuySellType();
        return type.reverse();
    }

    /**
     * For example, orderable quantities 1000, 0 and -5 sum to 1000, because non-positive amounts
     * are skipped; this is the same rule onPositionsChanged uses to select positions.
     */
    private static BigDecimal sumOrderableQuantity(List<Position> ps) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Position p : ps) {
            if (p.getOrderableQuantity().compareTo(BigDecimal.ZERO) > 0) {
                sum = sum.add(p.getOrderableQuantity());
            }
        }
        return sum;
    }

    /**
     * Unlike sumOrderableQuantity, this adds every position's unexecuted quantity without
     * filtering.
     */
    private static BigDecimal sumUnExecutedQuantity(List<Position> ps) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Position p : ps) {
            sum = sum.add(p.getUnExecutedQuantity());
        }
        return sum;
    }

    /**
     * Only the pane, selection, orderQuantity, effective period and both leg rates are bound.
     * positions and the rates are not, so they must be supplied again.
     */
    void observeFields(SavedStateHandle lifecycleOwner) {
        LiveDataUtils2.bindSavedValue(qualifyKey("pane"), pane, lifecycleOwner);
        LiveDataUtils2.bindSavedValue(qualifyKey("selectedPositionIdList"), selectedPositionIds, lifecycleOwner);
        LiveDataUtils2.bindSavedValue(qualifyKey("orderQuantity"), orderQuantity, lifecycleOwner);
        LiveDataUtils2.bindSavedValue(qualifyKey("effectivePeriod"), effectivePeriod, lifecycleOwner);

        LiveDataUtils2.bindSavedValue(qualifyKey("orderRate1"), oco1OrderRate, lifecycleOwner);
        LiveDataUtils2.bindSavedValue(qualifyKey("orderRate2"), oco2OrderRate, lifecycleOwner);
    }

    /**
     * updateQuantity, updateTotalQuantity and buildOrder all work from this filtered list of the
     * current positions whose ids are selected.
     */
    List<Position> getSelectedPositions() {
        return TradeDisplayUtils.filterPositionsByIds(positions.getValue(), selectedPositionIds.getValue());
    }

    /**
     * Input is applied only when it comes from a screen other than TradeMultiCloseOco. It then
     * flows through onSelectedIdsChanged into orderQuantity and both leg quantities.
     */
    public void onSelectedIdsInput(Screen screen, List<String> ids) {
        if (screen != Screen.TradeMultiCloseOco) {
            selectedPositionIds.setValue(ids);
        }
    }

    /**
     * The pane is forced to OCO1 first, so applyOrderRate always writes the given rate into both
     * legs.
     */
    public void onOrderRateInput(Screen screen, BuySellType buySellType, BigDecimal orderRate) {
        if (screen != Screen.TradeMultiCloseOco) {
            pane.setValue(Pane.OCO1);
            applyOrderRate(buySellType, orderRate);
        }
    }

    /**
     * Requires a non-empty positions list. Both legs take oco1BuySellType as their side and each
     * keeps its own condition and rate. The effective period type is INDEFINITE whatever the
     * effectivePeriod field holds.
     */
    public OcoOrder buildOrder() {
        OTCFXOcoOrder order = new OTCFXOcoOrder();
        order.setIsCloseOrder(Boolean.TRUE);
        order.setSymbol(positions.getValue().get(0).getSymbol());
        order.setOrderQuantity(orderQuantity.getValue());
        order.setClosePositionList(getSelectedPositions());

        order.setOco1BuySellType(oco1BuySellType.getValue());
        order.setOco1ExecConType(oco1ExecutionConditionType.getValue());
        order.setOco1OrderRate(oco1OrderRate.getValue());

        order.setOco2BuySellType(oco1BuySellType.getValue());
        order.setOco2ExecConType(oco2ExecutionConditionType.getValue());
        order.setOco2OrderRate(oco2OrderRate.getValue());

        order.setEffectivePeriodType(EffectivePeriodType.INDEFINITE);

        return order;
    }

    void updateTotalQuantity() {
        BigDecimal total = TradeDisplayUtils.calcAverageExecutionRate(getSelectedPositions());
        totalQuantity.setValue(total);
    }

    /**
     * target receives TradeDisplayUtils.calcApproximatePlAtRate for the selected positions at
     * orderRate; orderRate can be null right after the leg rates are cleared.
     */
    void updateQuantity(BigDecimal orderRate, DistinctLiveData<BigDecimal> target) {
        BigDecimal quantity = TradeDisplayUtils.calcApproximatePlAtRate(getSelectedPositions(), orderRate);
        target.setValue(quantity);
    }

    /**
     * Uses the same default type from Property.getNewEffectivePeriodType that onPositionsChanged
     * applies.
     */
    void resetEffectivePeriod() {
        effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
    }

    /**
     * Writes the same rate into both legs, and only while OCO1 is shown; when the pane is OCO2 or
     * unset, the input is dropped. Each write triggers the matching order-rate observer, which
     * updates that leg's quantity.
     */
    public void applyOrderRate(BuySellType type, BigDecimal rate) {
        if (pane.getValue() == Pane.OCO1) {
            oco1OrderRate.setValue(rate);
            oco2OrderRate.setValue(rate);
        }
    }
}
