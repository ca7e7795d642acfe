/*
 * Holds the state of a form that closes one position as a streaming order with slippage, and
 * builds either an OTCFXSingleOrder or an OTCFXStreamingOrder from it. Setting position resets
 * quantity to the orderable amount and slippage to the user's per-symbol setting, while
 * buySellType and orderRate are mapped from position. observeAll keeps quantity, slippage and the
 * isBitMatchActive flag in a SavedStateHandle, under keys prefixed by TAG.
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
import jp.co.alravel.macaron.ark.models.OTCFXSingleOrder;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOrder;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.models.SymbolSetting;

/**
 * A class representing the mutable data in the form for a front-end of OTCFX Close Streaming order
 */
public class CloseStreamingViewModel extends ViewModel {
  private static final String TAG = "b";

  /**
   * The closing side is the result of reverse() on the open position's side.
   */
  private static BuySellType reverseBuySellType(Position position) {
    return position.getBuySellType().reverse();
  }

  public final DistinctLiveData<Position> position = new DistinctLiveData<>();

  public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();

  public final DistinctLiveData<BigDecimal> orderQuantity = new ComparableLiveData<>();

  public final DistinctLiveData<BigDecimal> slippage = new ComparableLiveData<>();

  /**
   * Set to FALSE in the constructor, so it holds a value before observeAll binds it.
   */
  public final DistinctLiveData<Boolean> isBitMatchActive = new ComparableLiveData<>();

  public final LiveData<BuySellType> buySellType;

  public final LiveData<BigDecimal> orderRate;

  public final DistinctLiveData<BigDecimal> pendingOrderRate = new ComparableLiveData<>();

  public CloseStreamingViewModel() {
    position.observeForever(this::onPositionChanged);
    buySellType = LiveDataUtils2.map(position, CloseStreamingViewModel::reverseBuySellType);
    orderRate = LiveDataUtils2.map(position, Position::getOrderableQuantity);

    isBitMatchActive.setValue(Boolean.FALSE);
  }

  /**
   * Each new position discards earlier edits: quantity becomes its full orderable amount and
   * slippage the user slippage stored in SymbolSetting for its symbol.
   */
  private void onPositionChanged(Position position) {
    orderQuantity.setValue(position.getOrderableQuantity());
    slippage.setValue(SymbolSetting.find(position.getSymbol()).getUserSlippage());
  }

  private static String qualify(String key) {
    return TAG + "." + key;
  }

  /**
   * Re-reads the user slippage for the current position's symbol; position must hold a value
   * first, since its symbol is read.
   */
  void updateSlippage() {
    slippage.setValue(SymbolSetting.find(position.getValue().getSymbol()).getUserSlippage());
  }

  public void setOrder(BuySellType unused, BigDecimal streamingOrderRate) {}

  /**
   * Saved keys come out as "b.orderQuantity", "b.slippage" and "b.isBitMatchActive"; position is
   * not bound.
   */
  void observeAll(SavedStateHandle owner) {
    LiveDataUtils2.bindSavedValue(qualify("orderQuantity"), orderQuantity, owner);
    LiveDataUtils2.bindSavedValue(qualify("slippage"), slippage, owner);
    LiveDataUtils2.bindSavedValue(qualify("isBitMatchActive"), isBitMatchActive, owner);
  }

  /**
   * An order picked on TradeCloseStreaming itself is skipped; from any other screen it is passed
   * to setOrder.
   */
  public void applyScreenOrder(Screen screen, BuySellType buySellType, BigDecimal rate) {
    if (screen == Screen.TradeCloseStreaming) {
      return;
    }
    setOrder(buySellType, rate);
  }

  /**
   * Builds a single close order with MPC_MARKET_ORDER and INDEFINITE validity; position must be
   * set, as its symbol is read.
   */
  public OTCFXSingleOrder createOrder() {
    final Position position = this.position.getValue();
    OTCFXSingleOrder o = new OTCFXSingleOrder();
    o.setIsCloseOrder(Boolean.TRUE);
    o.setSymbol(position.getSymbol());
    o.setClosePosition(position);
    o.setExecutionConditionType(ExecutionConditionType.MPC_MARKET_ORDER);
    o.setOrderQuantity(orderQuantity.getValue());
    o.setBuySellType(buySellType.getValue());
    o.setRateOfOrder(rate.getValue());
    o.setEffectivePeriodType(EffectivePeriodType.INDEFINITE);
    return o;
  }

  /**
   * Creates a corresponding OTCFXStreamingOrder from this CloseStreamingViewModel's properties.
   */
  public StreamingOrder createStreamingOrder() {
    // The rate id and order rate come from the position's latest evaluation rate rather than the
    // rate field; slippage is taken from the form and FIFO closing is set to FALSE.
    Position position = this.position.getValue();
    OTCFXStreamingOrder o = new OTCFXStreamingOrder();
    o.setIsCloseOrder(Boolean.TRUE);
    o.setClosePosition(position);
    o.setSymbol(position.getSymbol());
    o.setOrderQuantity(orderQuantity.getValue());
    o.setBuySellType(buySellType.getValue());
    o.setRateIdAndOrderRate(position.getLatestEvaluationRate());
    o.setSlippage(slippage.getValue());
    o.setIsFifoClosable(Boolean.FALSE);
    return o;
  }
}
