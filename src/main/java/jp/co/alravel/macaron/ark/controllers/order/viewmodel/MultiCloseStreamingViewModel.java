/*
 * Holds the state of a streaming (market) close order that settles several positions of one symbol
 * together. Loading positions preselects each position with orderable quantity above zero and
 * loads the user's slippage from that symbol's settings. Selection changes recompute the quantity,
 * the estimated amount and the estimated profit/loss, and rate and streaming-rate changes
 * recompute profit/loss. Two builders turn the same selection into either a streaming order or a
 * market single order.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.LiveData;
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
import jp.co.alravel.macaron.ark.models.OTCFXSingleOrder;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOrder;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;

public class MultiCloseStreamingViewModel extends ViewModel {
    /**
     * Keeps this view model's saved-state keys apart from its siblings', e.g. "d.slippage".
     */
    private static final String keyPrefix = "d";

    public final DistinctLiveData<List<Position>> positions = new DistinctLiveData<>();
    public final DistinctLiveData<List<String>> selectedPositionIds = new DistinctLiveData<>();

    public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();
    public final DistinctLiveData<Rate> streamingRate = new DistinctLiveData<>();
    public final DistinctLiveData<BigDecimal> slippage = new ComparableLiveData<>();

    public final DistinctLiveData<BigDecimal> orderQuantity = new ComparableLiveData<>();

    public final DistinctLiveData<BigDecimal> estimatedAmount = new ComparableLiveData<>();
    public final DistinctLiveData<BigDecimal> estimatedProfitLoss = new ComparableLiveData<>();

    /**
     * Starts as false from the constructor, then is saved and restored with the other bound
     * fields.
     */
    public final DistinctLiveData<Boolean> bitMatchActive = new ComparableLiveData<>();

    public final LiveData<BuySellType> buySellType;
    public final LiveData<BigDecimal> totalOrderableQuantity;
    public final LiveData<BigDecimal> totalUnExecutedQuantity;

    public MultiCloseStreamingViewModel() {
        positions.observeForever(this::onPositionsLoaded);
        selectedPositionIds.observeForever(this::onSelectedIdsChanged);

        rate.observeForever(this::onRateChanged);
        streamingRate.observeForever(this::onStreamingRateChanged);

        // Mapped from positions, so each new position list recomputes the closing side and both
        // totals.
        buySellType = LiveDataUtils2.map(positions, MultiCloseStreamingViewModel::closeBuySellType);
        totalOrderableQuantity = LiveDataUtils2.map(positions, MultiCloseStreamingViewModel::sumOrderableQuantity);
        totalUnExecutedQuantity = LiveDataUtils2.map(positions, MultiCloseStreamingViewModel::sumUnExecutedQuantity);

        bitMatchActive.setValue(false);
    }

    /**
     * Expects a non-empty list, since the first position's symbol selects the slippage setting.
     */
    private void onPositionsLoaded(List<Position> positions) {
        List<String> availableIdList = new ArrayList<>();
        for (Position position : positions) {
            if (position.getOrderableQuantity().compareTo(BigDecimal.ZERO) > 0) {
                availableIdList.add(position.getId());
            }
        }
        // Setting the ids runs onSelectedIdsChanged, which derives orderQuantity, the estimated
        // amount and profit/loss.
        selectedPositionIds.setValue(availableIdList);

        SymbolSetting symbolSetting = SymbolSetting.find(positions.get(0).getSymbol());
        // Each position load overwrites the slippage with the symbol's user setting.
        slippage.setValue(symbolSetting.getUserSlippage());
    }

    /**
     * Sums orderable quantity over the selected positions; selected ids with no loaded position
     * add nothing.
     */
    private void onSelectedIdsChanged(List<String> selectedIds) {
        BigDecimal total = BigDecimal.ZERO;
        for (Position position : positions.getValue()) {
            if (selectedIds.contains(position.getId())) {
                total = total.add(position.getOrderableQuantity());
            }
        }

        orderQuantity.setValue(total);

        updateAmount();
        updateProfitLoss();
    }

    /**
     * The new rate is not passed on; profit/loss is recomputed from the selected positions alone.
     */
    private void onRateChanged(Rate newRate) {
        updateProfitLoss();
    }

    private void onStreamingRateChanged(Rate newRate) {
        updateProfitLoss();
    }

    /*
     * events
     */

    public void onSelectedIdsInput(Screen screen, List<String> selectedIds) {
        // Selection input from Screen.TradeMultiCloseStreaming itself is dropped; only other
        // screens' input is applied.
        if (screen == Screen.TradeMultiCloseStreaming) {
            return;
        }
        selectedPositionIds.setValue(selectedIds);
    }

    // The streaming close order does not use an entered order rate.
    public void onOrderRateUpdated(BuySellType buySellType, BigDecimal newOrderRate) {
    }

    public void onOrderRateInput(Screen screen, BuySellType type, BigDecimal orderRate) {
        if (screen == Screen.TradeMultiCloseStreaming) {
            return;
        }
        this.onOrderRateUpdated(type, orderRate);
    }

    /**
     * Closing reverses the first position's side, e.g. sell positions give a buy close.
     */
    private static BuySellType closeBuySellType(List<Position> positionList) {
        return positionList.get(0).getBuySellType().reverse();
    }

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
     * All positions count here, not only those with orderable quantity.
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
     * Needs at least one selected position; the first selected one supplies the symbol and the
     * rate id with its order rate.
     */
    public StreamingOrder createStreamingOrder() {
        OTCFXStreamingOrder order = new OTCFXStreamingOrder();

        Position position = getClosePositions().get(0);
        order.setSymbol(position.getSymbol());
        order.setOrderQuantity(orderQuantity.getValue());
        order.setBuySellType(buySellType.getValue());
        order.setRateIdAndOrderRate(position.getLatestEvaluationRate());
        order.setSlippage(slippage.getValue());
        order.setIsFifoClosable(Boolean.FALSE);
        order.setIsCloseOrder(Boolean.TRUE);
        order.setClosePositionList(getClosePositions());

        return order;
    }

    /**
     * Builds the market form of the same close: MPC_MARKET_ORDER at the current rate value rather
     * than an entered rate.
     */
    public OTCFXSingleOrder createSingleOrder() {
        OTCFXSingleOrder order = new OTCFXSingleOrder();

        Position position = getClosePositions().get(0);
        order.setIsCloseOrder(Boolean.TRUE);
        order.setSymbol(position.getSymbol());
        order.setClosePositionList(getClosePositions());
        order.setExecutionConditionType(ExecutionConditionType.MPC_MARKET_ORDER);
        order.setOrderQuantity(orderQuantity.getValue());
        order.setBuySellType(buySellType.getValue());
        order.setRateOfOrder(rate.getValue());
        order.setEffectivePeriodType(EffectivePeriodType.INDEFINITE);

        return order;
    }

    void updateAmount() {
        estimatedAmount.setValue(TradeDisplayUtils.calcAverageExecutionRate(getClosePositions()));
    }

    void updateProfitLoss() {
        // Profit/loss here takes only the selected positions and no entered rate.
        estimatedProfitLoss.setValue(
            TradeDisplayUtils.calcTotalApproximatePl(getClosePositions())
        );
    }

    /**
     * Re-reads the user slippage for the first loaded position's symbol, replacing any value
     * restored from saved state.
     */
    void updateSlippage() {
        SymbolSetting setting = SymbolSetting.find(positions.getValue().get(0).getSymbol());
        slippage.setValue(setting.getUserSlippage());
    }

    List<Position> getClosePositions() {
        return TradeDisplayUtils.filterPositionsByIds(positions.getValue(), selectedPositionIds.getValue());
    }

    /**
     * Binds the saved fields to the saved state handle under prefixed keys.
     */
    void bindSavedState(SavedStateHandle bundle) {
        // Saved keys cover the selection, quantity, slippage and the bit-match flag; positions and
        // rates are not saved.
        LiveDataUtils2.bindSavedValue(qualifiedKey("selectedPositionIdList"), selectedPositionIds, bundle);
        LiveDataUtils2.bindSavedValue(qualifiedKey("orderQuantity"), orderQuantity, bundle);
        LiveDataUtils2.bindSavedValue(qualifiedKey("slippage"), slippage, bundle);
        LiveDataUtils2.bindSavedValue(qualifiedKey("isBitMatchActive"), bitMatchActive, bundle);
    }
}
