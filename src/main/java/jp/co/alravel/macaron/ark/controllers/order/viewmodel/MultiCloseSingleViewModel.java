/*
 * Holds the state of a limit-style close order that settles several positions of one symbol
 * together. Loading positions preselects each position with orderable quantity above zero, resets
 * the rate, order rate and effective period, and arms pendingRateUpdate so the next rate seeds a
 * default order rate. Selection changes recompute the total quantity, the close amount and the
 * estimated profit/loss. Rate, latest rate and order rate changes recompute profit/loss only. The
 * closing side and the totals are mapped from the position list, and createSingleOrder copies the
 * current values into an OTCFXSingleOrder.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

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
import jp.co.alravel.macaron.ark.models.OTCFXSingleOrder;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;

public class MultiCloseSingleViewModel extends ViewModel {
    private static final String keyPrefix = "c";
    /**
     * Armed at the end of each position load and cleared after the first rate that fills an empty
     * order rate, so the default is seeded once and never overwrites a rate already set.
     */
    private boolean pendingRateUpdate;

    public final DistinctLiveData<List<Position>> positions = new DistinctLiveData<>();
    public final DistinctLiveData<List<String>> selectedPositionIds = new DistinctLiveData<>();

    public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();
    public final DistinctLiveData<Rate> latestRate = new DistinctLiveData<>();

    public final DistinctLiveData<BigDecimal> orderQuantity = new ComparableLiveData<>();

    /**
     * New close orders start as LIMIT.
     */
    public final DistinctLiveData<ExecutionConditionType> executionConditionType =
        new DistinctLiveData<>(ExecutionConditionType.LIMIT);
    public final DistinctLiveData<BigDecimal> orderRate = new ComparableLiveData<>();
    public final DistinctLiveData<EffectivePeriod> effectivePeriod = new DistinctLiveData<>();

    public final DistinctLiveData<BigDecimal> closeAmount = new ComparableLiveData<>();
    public final DistinctLiveData<BigDecimal> estimatedProfitLoss = new ComparableLiveData<>();

    /**
     * Derived from positions through LiveDataUtils2.map and recomputed from each new list; they
     * are not set directly.
     */
    public final LiveData<BuySellType> buySellType;
    public final LiveData<BigDecimal> totalOrderableQuantity;
    public final LiveData<BigDecimal> totalUnExecutedQuantity;

    public MultiCloseSingleViewModel() {
        positions.observeForever(this::onPositionsLoaded);
        selectedPositionIds.observeForever(this::onSelectedIdsChanged);

        rate.observeForever(new Observer<Rate>() {
            @Override
            public void onChanged(Rate newRate) {
                // Seeds the order rate only while armed and while orderRate has no value. Example:
                // after a load, the first rate to arrive sets orderRate to PriceCalculator's rate
                // for the closing side and clears the flag; later rates skip this branch.
                if (pendingRateUpdate && orderRate.hasNoValue()) {
                    orderRate.setValue(PriceCalculator.getRateForSide(newRate, buySellType.getValue()));
                    pendingRateUpdate = false;
                }

                // Runs on every rate change, whether or not the order rate was seeded.
                updateProfitLoss();
            }
        });
        latestRate.observeForever(this::onRateChanged);

        // setOrderRate and the seeding above both go through this observer, so profit/loss follows
        // every order-rate change.
        orderRate.observeForever(this::onOrderRateChanged);

        buySellType = LiveDataUtils2.map(positions, MultiCloseSingleViewModel::closeBuySellType);
        totalOrderableQuantity = LiveDataUtils2.map(positions, MultiCloseSingleViewModel::sumOrderableQuantity);
        totalUnExecutedQuantity = LiveDataUtils2.map(positions, MultiCloseSingleViewModel::sumUnExecutedQuantity);
    }

    /**
     * Expects a non-empty list, since the first position supplies the symbol. Example: orderable
     * quantities 10000, 0 and 5000 select the first and third ids, giving an order quantity of
     * 15000.
     */
    private void onPositionsLoaded(List<Position> positions) {
        List<String> availableIdList = new ArrayList<>();
        for (Position position : positions) {
            if (position.getOrderableQuantity().compareTo(BigDecimal.ZERO) > 0) {
                availableIdList.add(position.getId());
            }
        }
        // LiveData stores the value before it notifies, so onSelectedIdsChanged runs from here and
        // can already read the new positions through positions.getValue().
        selectedPositionIds.setValue(availableIdList);

        // Arming the flag last means these resets do not seed the order rate themselves, unless
        // the flag is still armed from an earlier load.
        rate.setValue(new Rate(positions.get(0).getSymbol()));

        // reset values
        orderRate.setValue(null);
        effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));

        pendingRateUpdate = true;
    }

    /**
     * Sums orderable quantity over the positions whose ids are selected; ids with no matching
     * position add nothing.
     */
    private void onSelectedIdsChanged(List<String> selectedIds) {
        BigDecimal total = BigDecimal.ZERO;
        for (Position position : positions.getValue()) {
            if (selectedIds.contains(position.getId())) {
                total = total.add(position.getOrderableQuantity());
            }
        }

        orderQuantity.setValue(total);

        // orderQuantity is set first, then the close amount and profit/loss are derived from the
        // same selected subset.
        updateAmount();
        updateProfitLoss();
    }

    private void onRateChanged(Rate newRate) {
        updateProfitLoss();
    }

    private void onOrderRateChanged(BigDecimal newOrderRate) {
        updateProfitLoss();
    }

    /*
     * events
     */

    public void onSelectedIdsInput(Screen screen, List<String> value) {
        // Input that comes from Screen.TradeMultiCloseSingle is dropped; only input from other
        // screens is applied.
        if (screen == Screen.TradeMultiCloseSingle) {
            return;
        }
        selectedPositionIds.setValue(value);
    }

    public void onOrderRateInput(Screen screen, BuySellType type, BigDecimal orderRate) {
        if (screen == Screen.TradeMultiCloseSingle) {
            return;
        }
        this.setOrderRate(type, orderRate);
    }

    /**
     * The closing side is the reverse of the first position's side, e.g. buy positions give a sell
     * close.
     */
    private static BuySellType closeBuySellType(List<Position> positionList) {
        return positionList.get(0).getBuySellType().reverse();
    }

    /**
     * Applies the same above-zero filter as the preselection, so right after a load this equals
     * orderQuantity.
     */
    private static BigDecimal sumOrderableQuantity(List<Position> positionList) {
        BigDecimal result = BigDecimal.ZERO;
        for (Position position : positionList) {
            if (position.getOrderableQuantity().compareTo(BigDecimal.ZERO) > 0) {
                result = result.add(position.getOrderableQuantity());
            }
        }
        return result;
    }

    /**
     * Unlike the orderable sum, every position counts here.
     */
    private static BigDecimal sumUnExecutedQuantity(List<Position> positionList) {
        BigDecimal result = BigDecimal.ZERO;
        for (Position position : positionList) {
            result = result.add(position.getUnExecutedQuantity());
        }
        return result;
    }

    private static String qualifiedKey(String base) {
        return keyPrefix + "." + base;
    }

    /**
     * Binds the saved fields to the saved state handle under prefixed keys.
     */
    void bindSavedState(SavedStateHandle bundle) {
        // Positions and rates are not saved; only the user's choices and entries are, e.g. under
        // "c.orderRate".
        LiveDataUtils2.bindSavedValue(qualifiedKey("selectedPositionIdList"), selectedPositionIds, bundle);

        LiveDataUtils2.bindSavedValue(qualifiedKey("orderQuantity"), orderQuantity, bundle);

        LiveDataUtils2.bindSavedValue(qualifiedKey("executionConditionType"), executionConditionType, bundle);
        LiveDataUtils2.bindSavedValue(qualifiedKey("orderRate"), orderRate, bundle);
        LiveDataUtils2.bindSavedValue(qualifiedKey("effectivePeriod"), effectivePeriod, bundle);
    }

    /**
     * Marks the order as a close order; the symbol comes from the first loaded position and the
     * close list from the current selection.
     */
    public SingleOrder createSingleOrder() {
        OTCFXSingleOrder order = new OTCFXSingleOrder();
        order.setIsCloseOrder(Boolean.TRUE);
        order.setSymbol(positions.getValue().get(0).getSymbol());
        order.setClosePositionList(getClosePositions());
        order.setExecutionConditionType(executionConditionType.getValue());
        order.setOrderQuantity(orderQuantity.getValue());
        order.setBuySellType(buySellType.getValue());
        order.setOrderRate(orderRate.getValue());
        order.setEffectivePeriodType(EffectivePeriodType.INDEFINITE);
        return order;
    }

    void updateAmount() {
        // The close amount is the average execution rate of the selected positions.
        closeAmount.setValue(TradeDisplayUtils.calcAverageExecutionRate(getClosePositions()));
    }

    void updateProfitLoss() {
        // Profit/loss is approximated at the entered order rate over the selected positions.
        estimatedProfitLoss.setValue(
            TradeDisplayUtils.calcApproximatePlAtRate(
                getClosePositions(),
                orderRate.getValue()
            )
        );
    }

    void resetEffectivePeriod() {
        effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
    }

    public void setOrderRate(BuySellType buySellType, BigDecimal orderRate) {
        this.orderRate.setValue(orderRate);
    }

    List<Position> getClosePositions() {
        // The selected ids narrow the loaded positions down to those that will be closed.
        return TradeDisplayUtils.filterPositionsByIds(positions.getValue(), selectedPositionIds.getValue());
    }
}
