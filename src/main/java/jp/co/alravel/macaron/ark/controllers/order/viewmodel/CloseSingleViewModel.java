/*
 * Holds the editable state of a form that closes one position with a single order, and turns it
 * into an OTCFXSingleOrder. Setting position drives the form: onPositionChanged resets the quote,
 * quantity, order rate and validity period, then raises awaitingRate. The rate observer then fills
 * the empty order rate once, from a later quote for the closing side. The side and orderable
 * quantity are mapped from position, and observeAll ties the user-editable fields to a
 * SavedStateHandle.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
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
import jp.co.alravel.macaron.ark.models.OTCFXSingleOrder;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

/**
 * A class representing the mutable data in the form for a front-end of OTCFX Close Single order
 */
public class CloseSingleViewModel extends ViewModel {
  private static final String TAG = "a";

  /**
   * Raised by onPositionChanged and lowered only when the rate observer actually fills orderRate,
   * so at most one quote seeds the order rate per position change.
   */
  private boolean awaitingRate;

  /**
   * The closing side is the result of reverse() on the open position's own side.
   */
  private static BuySellType reverseBuySellType(Position position) {
    return position.getBuySellType().reverse();
  }

  public final DistinctLiveData<Position> position = new DistinctLiveData<>();

  public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();

  public final DistinctLiveData<BigDecimal> orderQuantity = new ComparableLiveData<>();

  /**
   * Starts as LIMIT and is not reset by a position change, unlike quantity, rate and period.
   */
  public final DistinctLiveData<ExecutionConditionType> executionConditionType =
      new DistinctLiveData<>(ExecutionConditionType.LIMIT);

  public final DistinctLiveData<BigDecimal> orderRate = new ComparableLiveData<>();

  public final LiveData<BuySellType> buySellType;

  public final LiveData<BigDecimal> orderableQuantity;

  public final DistinctLiveData<EffectivePeriod> effectivePeriod = new DistinctLiveData<>();

  public final DistinctLiveData<BigDecimal> pendingOrderRate = new ComparableLiveData<>();

  public CloseSingleViewModel() {
    // These observers are registered with observeForever, so they run for the ViewModel's whole
    // life without any lifecycle owner.
    position.observeForever(this::onPositionChanged);

    rate.observeForever(new Observer<Rate>() {
      @Override
      public void onChanged(Rate rate){
        // Both conditions are needed: a quote seeds orderRate only after a position change and
        // only while the field is empty, so a rate the user typed is kept; the flag is lowered
        // only when the seed happens.
        if (awaitingRate && orderRate.hasNoValue()) {
          CloseSingleViewModel model = CloseSingleViewModel.this;
          // The quote side is chosen from the closing side held in buySellType.
          model.orderRate.setValue(PriceCalculator.getRateForSide(rate, model.buySellType.getValue()));
          awaitingRate = false;
        }
      }
    });

    // Assigned after the observers are registered; the rate observer cannot read buySellType
    // before this because awaitingRate starts false.
    buySellType = LiveDataUtils2.map(position, CloseSingleViewModel::reverseBuySellType);
    orderableQuantity = LiveDataUtils2.map(position, Position::getOrderableQuantity);
  }

  private void onPositionChanged(Position position) {
    // orderRate is cleared and awaitingRate raised after this, so a following quote that reaches
    // rate fills the empty orderRate.
    rate.setValue(new Rate(position.getSymbol()));
    orderQuantity.setValue(position.getOrderableQuantity());
    orderRate.setValue(null);
    effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
    awaitingRate = true;
  }

  /**
   * Prefixes a saved-state key with TAG, e.g. qualify("orderRate") gives "a.orderRate", so keys
   * from forms with another TAG do not collide in one handle.
   */
  private static String qualify(String key) {
    return TAG + "." + key;
  }

  /**
   * Reset the Expiry of the {@link EffectivePeriod} property to the configured
   * default.
   */
  void resetEffectivePeriod() {
    effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
  }

  /**
   * The side argument is ignored; the closing side comes from position through buySellType.
   */
  public void setOrderRate(BuySellType unused, BigDecimal orderRate) {
    this.orderRate.setValue(orderRate);
  }

  /**
   * Binds the four user-editable fields; position and rate are not among them.
   */
  void observeAll(SavedStateHandle owner) {
    LiveDataUtils2.bindSavedValue(qualify("orderQuantity"), orderQuantity, owner);
    LiveDataUtils2.bindSavedValue(qualify("executionConditionType"), executionConditionType, owner);
    LiveDataUtils2.bindSavedValue(qualify("orderRate"), orderRate, owner);
    LiveDataUtils2.bindSavedValue(qualify("effectivePeriod"), effectivePeriod, owner);
  }

  /**
   * An order picked on this form's own screen, TradeCloseSingle, is skipped; one from any other
   * screen replaces orderRate.
   */
  public void applyScreenOrder(Screen screen, BuySellType buySellType, BigDecimal rate) {
    if (screen == Screen.TradeCloseSingle) {
      return;
    }
    setOrderRate(buySellType, rate);
  }

  /**
   * position must be set, since its symbol is read; the side comes from buySellType and the
   * validity type sent is INDEFINITE.
   */
  public OTCFXSingleOrder createOrder() {
    final Position position = this.position.getValue();
    OTCFXSingleOrder o = new OTCFXSingleOrder();
    o.setIsCloseOrder(Boolean.TRUE);
    o.setSymbol(position.getSymbol());
    o.setClosePosition(position);
    o.setExecutionConditionType(executionConditionType.getValue());
    o.setOrderQuantity(orderQuantity.getValue());
    o.setBuySellType(buySellType.getValue());
    o.setOrderRate(orderRate.getValue());
    o.setEffectivePeriodType(EffectivePeriodType.INDEFINITE);
    return o;
  }
}
