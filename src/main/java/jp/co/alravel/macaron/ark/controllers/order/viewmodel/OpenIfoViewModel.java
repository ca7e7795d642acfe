/*
 * Holds the state of an IFO entry form, an opening order plus limit and stop close rates, and
 * builds an OTCFXIfoOrder from it. A symbol change resets every field, returns to the OPEN pane
 * and raises awaitingRate. The next quote then seeds the empty open rate and, if the CLOSE pane is
 * showing, the empty close rates. Switching to CLOSE also copies the open rate into any empty
 * close rate, and setOpenOrder clears both close rates so they get seeded again. The close side is
 * mapped from the open side, and observeAll saves the editable fields.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.lifecycle.ComparableLiveData;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.EffectivePeriod;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

public class OpenIfoViewModel extends ViewModel {
  private static final String TAG = "OpenIfoViewModel";

  /**
   * Raised by onSymbolChanged and lowered by the first later rate notification, whether or not any
   * field was empty then.
   */
  private boolean awaitingRate;

  /**
   * Maps the open side to the close side through the static BuySellType.reverse; openBuySellType
   * starts out holding null.
   */
  private static BuySellType reverseBuySellType(BuySellType buySellType) {
    return BuySellType.reverse(buySellType);
  }

  /**
   * OPEN shows the entry order and CLOSE the limit and stop close rates; the pane decides which
   * rates a quote or a picked order may fill.
   */
  public enum Pane { OPEN, CLOSE }

  public final DistinctLiveData<Symbol> symbol = new DistinctLiveData<>();

  public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();

  public final DistinctLiveData<RegularMarginStatus> marginStatus = new DistinctLiveData<>();

  public final LiveData<BigDecimal> orderableQuantity;

  public final DistinctLiveData<Pane> pane = new DistinctLiveData<>();

  public final DistinctLiveData<BigDecimal> orderQuantity = new ComparableLiveData<>();

  public final DistinctLiveData<ExecutionConditionType> executionConditionType =
      new ComparableLiveData<>();

  public final DistinctLiveData<BuySellType> openBuySellType = new DistinctLiveData<>(null);

  public final DistinctLiveData<BigDecimal> openOrderRate = new ComparableLiveData<>();

  public final DistinctLiveData<EffectivePeriod> openEffectivePeriod = new DistinctLiveData<>();

  public final DistinctLiveData<BigDecimal> closeLimitRate = new ComparableLiveData<>();

  public final DistinctLiveData<BigDecimal> closeStopRate = new ComparableLiveData<>();

  public final DistinctLiveData<EffectivePeriod> closeEffectivePeriod = new DistinctLiveData<>();

  public final LiveData<BuySellType> closeBuySellType;

  public OpenIfoViewModel() {
    pane.observeForever(this::onPaneChanged);
    symbol.observeForever(this::onSymbolChanged);
    rate.observeForever(this::onRateChanged);
    orderableQuantity = LiveDataUtils2.map(marginStatus, RegularMarginStatus::getOrderableQuantity);
    closeBuySellType = LiveDataUtils2.map(openBuySellType, OpenIfoViewModel::reverseBuySellType);
  }

  /**
   * On entering CLOSE, each empty close rate is seeded from the current open rate and filled ones
   * are kept. Example: open rate 150.10, stop empty and limit typed as 151.00 gives stop 150.10
   * and limit 151.00.
   */
  private void onPaneChanged(Pane pane) {
    if (pane == Pane.CLOSE) {
      if (closeLimitRate.hasNoValue()) {
        closeLimitRate.setValue(openOrderRate.getValue());
      }
      if (closeStopRate.hasNoValue()) {
        closeStopRate.setValue(openOrderRate.getValue());
      }
    }
  }

  private void onSymbolChanged(Symbol symbol) {
    // The pane is reset first; OPEN does nothing in onPaneChanged, and the close rates are cleared
    // below so a later quote or pane switch fills them.
    pane.setValue(Pane.OPEN);
    rate.setValue(new Rate(symbol));
    orderQuantity.setValue(SymbolSetting.find(symbol).getUserQuantity());
    openOrderRate.setValue(null);
    executionConditionType.setValue(ExecutionConditionType.LIMIT);
    openEffectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
    closeLimitRate.setValue(null);
    closeStopRate.setValue(null);
    closeEffectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
    // Raised last, after the open and close rates are cleared.
    awaitingRate = true;
  }

  private void onRateChanged(Rate rate) {
    if (awaitingRate) {
      // One rate r, taken from the quote for the side in openBuySellType, seeds every empty field
      // below.
      BigDecimal r = PriceCalculator.getRateForSide(rate, openBuySellType.getValue());
      if (openOrderRate.hasNoValue()) {
        openOrderRate.setValue(r);
      }
      // Close rates are seeded here only while CLOSE is showing; otherwise onPaneChanged copies
      // the open rate into them when that pane is entered.
      if (pane.getValue() == Pane.CLOSE) {
        if (closeLimitRate.hasNoValue()) {
          closeLimitRate.setValue(r);
        }
        if (closeStopRate.hasNoValue()) {
          closeStopRate.setValue(r);
        }
      }
      // Lowered even when nothing was empty, so only the first quote after a symbol change is
      // used.
      awaitingRate = false;
    }
  }

  private static String qualify(String key) {
    return TAG + "." + key;
  }

  /**
   * Reloads quantity and both validity periods from settings; symbol must be set. Both periods
   * receive the same EffectivePeriod instance.
   */
  protected void refreshDefaults() {
    orderQuantity.setValue(SymbolSetting.find(symbol.getValue()).getUserQuantity());
    EffectivePeriod ep = new EffectivePeriod(Property.getNewEffectivePeriodType());
    openEffectivePeriod.setValue(ep);
    closeEffectivePeriod.setValue(ep);
  }

  /**
   * Acts only while the OPEN pane shows: it sets side and rate and clears both close rates so they
   * are seeded again from the new open rate. On the CLOSE pane the call changes nothing.
   */
  public void setOpenOrder(BuySellType buySellType, BigDecimal orderRate) {
    if (pane.getValue() == Pane.OPEN) {
      openBuySellType.setValue(buySellType);
      openOrderRate.setValue(orderRate);
      closeLimitRate.setValue(null);
      closeStopRate.setValue(null);
    }
  }

  /**
   * Saves every editable field under keys such as "OpenIfoViewModel.pane"; symbol, rate and
   * marginStatus are not bound.
   */
  protected void observeAll(SavedStateHandle owner) {
    LiveDataUtils2.bindSavedValue(qualify("pane"), pane, owner);
    LiveDataUtils2.bindSavedValue(qualify("orderQuantity"), orderQuantity, owner);
    LiveDataUtils2.bindSavedValue(qualify("executionConditionType"), executionConditionType, owner);
    LiveDataUtils2.bindSavedValue(qualify("openBuySellType"), openBuySellType, owner);
    LiveDataUtils2.bindSavedValue(qualify("openOrderRate"), openOrderRate, owner);
    LiveDataUtils2.bindSavedValue(qualify("openEffectivePeriod"), openEffectivePeriod, owner);
    LiveDataUtils2.bindSavedValue(qualify("closeLimitRate"), closeLimitRate, owner);
    LiveDataUtils2.bindSavedValue(qualify("closeStopRate"), closeStopRate, owner);
    LiveDataUtils2.bindSavedValue(qualify("closeEffectivePeriod"), closeEffectivePeriod, owner);
  }

  /**
   * From another screen the pane is forced to OPEN, so setOpenOrder always applies; from
   * TradeOpenIfo itself it applies only if OPEN is already showing.
   */
  public void applyScreenOrder(Screen screen, BuySellType buySellType, BigDecimal rate) {
    if (screen != Screen.TradeOpenIfo) {
      pane.setValue(Pane.OPEN);
    }
    setOpenOrder(buySellType, rate);
  }

  /**
   * Both effective periods must hold values, which onSymbolChanged and refreshDefaults set; each
   * one's type and date-time are copied.
   */
  public OTCFXIfoOrder createOrder() {
    OTCFXIfoOrder o = new OTCFXIfoOrder();

    o.setSymbol(symbol.getValue());
    o.setOrderQuantity(orderQuantity.getValue());
    o.setNewOrderBuySellType(openBuySellType.getValue());
    o.setNewOrderExecutionConditionType(executionConditionType.getValue());
    o.setNewOrderRate(openOrderRate.getValue());
    o.setNewOrderEffectivePeriodType(openEffectivePeriod.getValue().getType());
    o.setNewOrderEffectivePeriodDatetime(openEffectivePeriod.getValue().getDateTime());
    o.setCloseLimitOrderRate(closeLimitRate.getValue());
    o.setCloseStopOrderRate(closeStopRate.getValue());
    o.setCloseOrderEffectivePeriodType(closeEffectivePeriod.getValue().getType());
    o.setCloseOrderEffectivePeriodDatetime(closeEffectivePeriod.getValue().getDateTime());
    return o;
  }

}
