/*
 * Holds the state of an OCO entry form with two legs sharing one symbol, quantity and validity
 * period, and fills an OcoOrder from it; subclasses supply the concrete order through createOrder.
 * A symbol change resets both legs to SELL with empty rates and raises awaitingRate. The next
 * quote then seeds each empty leg rate for that leg's side. The second leg's execution condition
 * is derived from both sides and the first leg's condition, and observeAll saves the editable
 * fields in a SavedStateHandle.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.math.BigDecimal;
import java.util.Arrays;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.lifecycle.ComparableLiveData;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.EffectivePeriod;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

public abstract class OpenOcoViewModel extends ViewModel {
  static final private String TAG = "OpenOcoViewModel";

  /**
   * Set on each symbol change and cleared by the first later quote.
   */
  private boolean awaitingRate;

  /**
   * Names the leg pane shown; setOrder fills the first leg only while OCO1 shows.
   */
  public enum Pane { OCO1, OCO2 }

  public final DistinctLiveData<Symbol> symbol = new DistinctLiveData<>();

  public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();

  public final DistinctLiveData<Pane> pane = new DistinctLiveData<>();

  public final DistinctLiveData<BigDecimal> orderQuantity = new ComparableLiveData<>();

  public final DistinctLiveData<EffectivePeriod> effectivePeriod = new DistinctLiveData<>();

  /**
   * Both side fields start holding null until a symbol change sets them to SELL.
   */
  public final DistinctLiveData<BuySellType> buySellType1 = new DistinctLiveData<>(null);

  public final DistinctLiveData<ExecutionConditionType> executionConditionType1 =
      new DistinctLiveData<>();

  public final DistinctLiveData<BigDecimal> orderRate1 = new ComparableLiveData<>();

  public final DistinctLiveData<BuySellType> buySellType2 = new DistinctLiveData<>(null);

  public final DistinctLiveData<BigDecimal> orderRate2 = new ComparableLiveData<>();

  public final LiveData<ExecutionConditionType> executionConditionType2;

  public OpenOcoViewModel() {
    symbol.observeForever(this::onSymbolChanged);
    rate.observeForever(this::onRateChanged);
    // Combines buySellType1, buySellType2 and executionConditionType1; the value itself comes from
    // computeExecutionConditionType reading their current values.
    executionConditionType2 =
        LiveDataUtils2.combine(Arrays.asList(new LiveData[]{buySellType1, buySellType2, executionConditionType1}),
                              result -> computeExecutionConditionType(result));
  }

  private void onSymbolChanged(Symbol symbol) {
    // Returns to the first leg pane; both legs default to SELL, with LIMIT on leg one, and the
    // rates are cleared so the next quote fills them.
    pane.setValue(Pane.OCO1);
    rate.setValue(new Rate(symbol));
    orderQuantity.setValue(SymbolSetting.find(symbol).getUserQuantity());
    effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
    buySellType1.setValue(BuySellType.SELL);
    executionConditionType1.setValue(ExecutionConditionType.LIMIT);
    orderRate1.setValue(null);
    buySellType2.setValue(BuySellType.SELL);
    orderRate2.setValue(null);
    awaitingRate = true;
  }

  private void onRateChanged(Rate rate) {
    if (awaitingRate) {
      // Each leg is checked on its own, so a rate typed on one leg is kept while the other is
      // seeded from the quote for its own side.
      if (orderRate1.hasNoValue()) {
        orderRate1.setValue(PriceCalculator.getRateForSide(rate, buySellType1.getValue()));
      }
      if (orderRate2.hasNoValue()) {
        orderRate2.setValue(PriceCalculator.getRateForSide(rate, buySellType2.getValue()));
      }
      // Cleared once, so later quotes leave both rates alone.
      awaitingRate = false;
    }
  }

  /**
   * The argument from combine is ignored; the result is resolved from the three current field
   * values.
   */
  private ExecutionConditionType computeExecutionConditionType(LiveData unused) {
    return PriceCalculator.resolveOrderConditionType(buySellType1.getValue(), executionConditionType1.getValue(),
                                                     buySellType2.getValue());
  }

  private static String qualify(String key) {
    return TAG + "." + key;
  }

  /**
   * Reloads quantity and validity period from settings for the current symbol, which must be set;
   * leg sides and rates are kept.
   */
  protected void refreshDefaults() {
    orderQuantity.setValue(SymbolSetting.find(symbol.getValue()).getUserQuantity());
    effectivePeriod.setValue(new EffectivePeriod(Property.getNewEffectivePeriodType()));
  }

  /**
   * On OCO1 a picked order fills both legs; on OCO2 only the second leg changes. Example: with
   * OCO1 showing, BUY at 150.00 sets both legs to BUY 150.00.
   */
  public void setOrder(BuySellType buySellType, BigDecimal rate) {
    if (pane.getValue() == Pane.OCO1) {
      buySellType1.setValue(buySellType);
      orderRate1.setValue(rate);
    }
    buySellType2.setValue(buySellType);
    orderRate2.setValue(rate);
  }

  /**
   * Keys take the form "OpenOcoViewModel.orderRate1"; executionConditionType2 is derived and is
   * not saved, nor are symbol and rate.
   */
  protected void observeAll(SavedStateHandle owner) {
    LiveDataUtils2.bindSavedValue(qualify("pane"), pane, owner);
    LiveDataUtils2.bindSavedValue(qualify("orderQuantity"), orderQuantity, owner);
    LiveDataUtils2.bindSavedValue(qualify("effectivePeriod"), effectivePeriod, owner);

    LiveDataUtils2.bindSavedValue(qualify("buySellType1"), buySellType1, owner);
    LiveDataUtils2.bindSavedValue(qualify("executionConditionType1"), executionConditionType1, owner);
    LiveDataUtils2.bindSavedValue(qualify("orderRate1"), orderRate1, owner);

    LiveDataUtils2.bindSavedValue(qualify("buySellType2"), buySellType2, owner);
    LiveDataUtils2.bindSavedValue(qualify("orderRate2"), orderRate2, owner);
  }

  /**
   * From another screen the pane goes to OCO1 first, so both legs take the picked order.
   */
  public void applyScreenOrder(Screen screen, BuySellType buySellType, BigDecimal rate) {
    if (screen != Screen.TradeOpenOco) {
      pane.setValue(Pane.OCO1);
    }
    setOrder(buySellType, rate);
  }

  public abstract OcoOrder createOrder();

  /**
   * Copies the form into o and returns the same object; effectivePeriod must hold a value, as its
   * type and date-time are read.
   */
  public OcoOrder fillOrder(OcoOrder o) {
    o.setSymbol(symbol.getValue());
    o.setOrderQuantity(orderQuantity.getValue());
    o.setOco1BuySellType(buySellType1.getValue());
    o.setOco1ExecConType(executionConditionType1.getValue());
    o.setOco1OrderRate(orderRate1.getValue());
    o.setOco2BuySellType(buySellType2.getValue());
    o.setOco2ExecConType(executionConditionType2.getValue());
    o.setOco2OrderRate(orderRate2.getValue());
    o.setEffectivePeriodType(effectivePeriod.getValue().getType());
    o.setEffectivePeriodDatetime(effectivePeriod.getValue().getDateTime());
    return o;
  }

}
