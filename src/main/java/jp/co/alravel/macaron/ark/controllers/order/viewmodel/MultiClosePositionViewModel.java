/*
 * Runs a close screen for several positions at once by passing the position list and its rates to
 * a list panel, a single-order panel and an OCO panel. Setting positions sends the list to the
 * panels and, for a non-empty list, seeds rate from the first position's symbol. Both rate and
 * streamRate re-price every position, but they feed different panel fields: rate and latestRate or
 * streamingRate. Two independent flags gate the follow-up calls. multiStreamingEnabled guards the
 * order-rate path in updateForScreen, and listStreamingEnabled guards updateMessages. The list and
 * the page come from saved state.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

public class MultiClosePositionViewModel extends ViewModel {

  public final DistinctLiveData<Screen> screen = new DistinctLiveData<>();
  public final MutableLiveData<RatePaneState> ratePaneState = new MutableLiveData<>();
  public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();

  public final DistinctLiveData<Rate> streamRate = new DistinctLiveData<>();
  /**
   * The list comes from saved state under the same key createArguments writes. Rate handlers
   * assume it holds a value.
   */
  public final DistinctLiveData<List<Position>> positions = new DistinctLiveData<>();

  public final DistinctLiveData<CharSequence> message = new DistinctLiveData<>();

  public final MultiCloseStreamingViewModel listPanel = new MultiCloseStreamingViewModel();
  public final MultiCloseSingleViewModel limitPanel = new MultiCloseSingleViewModel();
  public final MultiCloseOcoViewModel multiCloseOco = new MultiCloseOcoViewModel();

  /**
   * Read only by updateForScreen.
   */
  private boolean multiStreamingEnabled;
  /**
   * Read only by updateMessages.
   */
  private boolean listStreamingEnabled;

  public MultiClosePositionViewModel(SavedStateHandle savedStateHandle) {

    positions.observeForever(this::onPositionsChanged);
    rate.observeForever(this::onRateChanged);
    streamRate.observeForever(this::onStreamRateChanged);

    // The observers above are already attached, so a restored list goes straight to the panels and
    // to rate.
    LiveDataUtils2.restoreValue("closePositionList", positions, savedStateHandle);
    LiveDataUtils2.bindSavedValue("page", screen, savedStateHandle);

    // Without a saved page, the screen opens on the multi-close streaming page.
    if (screen.hasNoValue()) {
      screen.setValue(Screen.TradeMultiCloseStreaming);
    }

    listPanel.bindSavedState(savedStateHandle);
    limitPanel.bindSavedState(savedStateHandle);
    multiCloseOco.observeFields(savedStateHandle);
  }

  public static Bundle createArguments(List<Position> listPosition) {
    // The list is copied into an ArrayList because putSerializable needs a Serializable value, and
    // the List interface does not guarantee one.
    ArrayList<Position> arrayList = new ArrayList<>(listPosition);
    Bundle args = new Bundle();
    args.putSerializable("closePositionList", arrayList);
    return args;
  }

  /**
   * The rate symbol comes from the first position, so every position is taken to share one symbol.
   * An empty list leaves rate as it is.
   */
  private void onPositionsChanged(List<Position> positions) {
    listPanel.positions.setValue(positions);
    limitPanel.positions.setValue(positions);
    multiCloseOco.positions.setValue(positions);
    if (positions.isEmpty()) {
      return;
    }
    this.rate.setValue(new Rate(positions.get(0).getSymbol()));
  }

  private void onRateChanged(Rate bidAsk) {
    // Each position in the list is re-priced in place before the panels see the rate. positions
    // must therefore be set before any rate arrives.
    for (Position position : positions.getValue()) {
      position.setRate(bidAsk);
    }
    listPanel.rate.setValue(bidAsk);
    limitPanel.rate.setValue(bidAsk);
    multiCloseOco.rate.setValue(bidAsk);
  }

  /**
   * Positions are re-priced just as in onRateChanged, but the rate goes to the panels' streaming
   * and latest-rate fields rather than their rate field.
   */
  private void onStreamRateChanged(Rate bidAsk) {
    for (Position position : positions.getValue()) {
      position.setRate(bidAsk);
    }
    listPanel.streamingRate.setValue(bidAsk);
    limitPanel.latestRate.setValue(bidAsk);
    multiCloseOco.latestRate.setValue(bidAsk);
  }

  /**
   * This runs only when multi-streaming is on and the given screen is the current page. From
   * submitOrder the page check always passes.
   */
  private void updateForScreen(Screen screen, BuySellType buySellType) {
    if (multiStreamingEnabled) {
      if (this.screen.getValue() == screen) {
        BigDecimal orderRate = PriceCalculator.getRateForSide(rate.getValue(), buySellType);
        listPanel.onOrderRateInput(screen, buySellType, orderRate);
        limitPanel.onOrderRateInput(screen, buySellType, orderRate);
        multiCloseOco.onOrderRateInput(screen, buySellType, orderRate);
      }
    }
  }

  /**
   * At least one position is required, because get(0) on an empty list throws
   * IndexOutOfBoundsException.
   */
  public Symbol getSymbol() {
    return positions.getValue().get(0).getSymbol();
  }

  public void reset() {
    listPanel.updateSlippage();
    limitPanel.resetEffectivePeriod();
    multiCloseOco.resetEffectivePeriod();
  }

  /**
   * The side-specific price from the current rate goes to all three panels before the gated
   * streaming follow-up.
   */
  public void submitOrder(BuySellType buySellType) {
    BigDecimal orderRate = PriceCalculator.getRateForSide(rate.getValue(), buySellType);

    listPanel.onOrderRateUpdated(buySellType, orderRate);
    limitPanel.setOrderRate(buySellType, orderRate);
    multiCloseOco.applyOrderRate(buySellType, orderRate);
    updateForScreen(screen.getValue(), buySellType);
  }

  public void setMultiStreaming(boolean multiStreamingEnabled) {
    this.multiStreamingEnabled = multiStreamingEnabled;
  }

  public void setListStreaming(boolean listStreamingEnabled) {
    this.listStreamingEnabled = listStreamingEnabled;
  }

  /**
   * The selected order ids reach the panels only when list streaming is on and streamScreen is the
   * page being shown. Otherwise the call does nothing.
   */
  public void updateMessages(Screen streamScreen, List<String> selectedOrderIds) {
    if (listStreamingEnabled) {
      if (this.screen.getValue() == streamScreen) {
        listPanel.onSelectedIdsInput(streamScreen, selectedOrderIds);
        limitPanel.onSelectedIdsInput(streamScreen, selectedOrderIds);
        multiCloseOco.onSelectedIdsInput(streamScreen, selectedOrderIds);
      }
    }
  }
}
