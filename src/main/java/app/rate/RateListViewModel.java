/*
 * Holds the rate lists for the EX and FX pages, the visible-symbol condition, the last update
 * time, and the selected trade type and symbol. Raw rates arrive in updateRates and are split per
 * trade type by filterAndSort, which keeps only the symbols in the current condition and orders
 * them as that condition lists them. A new condition re-filters the lists already held and is
 * passed on to the polling loader. Trade type and selected symbol are tied to saved state, and
 * trade type changes are also written to Property.
 */
package app.rate;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.common.data.PollingLiveData;
import app.stream.RateListPoller;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RateListSearchCondition;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolList;

/**
 * ViewModel carrying rate list models.
 */
public class RateListViewModel extends ViewModel {

  /**
   * Both lists start empty so that onSymbolListChanged can re-filter them before any rates have
   * loaded.
   */
  private final MutableLiveData<List<Rate>> exRates = new MutableLiveData<>(new ArrayList<>());
  private final MutableLiveData<List<Rate>> fxRates = new MutableLiveData<>(new ArrayList<>());
  public final MutableLiveData<RateListSearchCondition> symbolList = new DistinctLiveData<>(
      createSymbolList());
  public final MutableLiveData<Date> updatedDatetime = new DistinctLiveData<>();
  public final MutableLiveData<Integer> rateInterval = new DistinctLiveData<>(
      Property.getRateInterval().getSeconds());
  public final MutableLiveData<TradeType> tradeType = new DistinctLiveData<>(
      Property.getRateListTradeType());
  public final MutableLiveData<Symbol> selectedSymbol = new DistinctLiveData<>(
      Property.getDefaultOrderSymbol());
  public final PollingLiveData<RateListSearchCondition, List<Rate>> rateLoader
      = new PollingLiveData<>(new RateListPoller(Property.getRateInterval().getSeconds()));

  public RateListViewModel(SavedStateHandle savedStateHandle) {
    this.symbolList.observeForever(this::onSymbolListChanged);
    this.rateInterval.observeForever(this::onRateIntervalChanged);
    // Every trade type change is persisted through Property. The saved-state key for the trade
    // type is "page".
    this.tradeType.observeForever(Property::setRateListTradeType);
    // Bind values to saved states
    LiveDataUtils2.bindSavedValue("page", this.tradeType, savedStateHandle);
    LiveDataUtils2.bindSavedValue("selectedSymbol", this.selectedSymbol, savedStateHandle);
  }

  LiveData<List<Rate>> getRates(TradeType tradeType) {
    switch (tradeType) {
      case EX:
        return this.exRates;
      case FX:
        return this.fxRates;
      default:
        // Only EX and FX have lists; any other value throws.
        throw new IllegalArgumentException();
    }
  }

  void resetSymbolList() {
    this.symbolList.setValue(createSymbolList());
  }

  void updateRates(List<Rate> rates) {
    this.exRates.setValue(filterAndSort(rates, TradeType.EX));
    this.fxRates.setValue(filterAndSort(rates, TradeType.FX));
    // An empty batch leaves the last update time unchanged; otherwise the first rate's time stands
    // for the whole batch.
    if (rates.size() > 0) {
      this.updatedDatetime.setValue(rates.get(0).getUpdatedDatetime());
    }
  }

  private void onSymbolListChanged(RateListSearchCondition condition) {
    // Re-filtering the lists already held can only drop or reorder rates. Symbols newly added to
    // the condition appear once the loader delivers fresh rates to updateRates.
    this.exRates.setValue(filterAndSort(this.exRates.getValue(), TradeType.EX));
    this.fxRates.setValue(filterAndSort(this.fxRates.getValue(), TradeType.FX));
    this.rateLoader.updateItem(condition, true);
  }

  private List<Rate> filterAndSort(List<Rate> rates, TradeType tradeType) {
    // Rates whose symbol is not in this list are dropped, and the rest follow the list's order.
    // For example, with symbols [A, B, C], rates [C, A] become [A, C].
    List<Symbol> symbols = symbolList.getValue().getSymbolsByTradeType(tradeType);
    return rates
        .stream()
        .filter(rate -> isInSymbolList(symbols, rate))
        .sorted((r1, r2) -> compareBySymbolOrder(symbols, r1, r2))
        .collect(Collectors.toList());
  }

  private void onRateIntervalChanged(Integer newInterval) {
    ((RateListPoller) rateLoader.getSource()).setPollingInterval(newInterval);
  }

  private static RateListSearchCondition createSymbolList() {
    RateListSearchCondition condition = new RateListSearchCondition();
    // Builds a fresh condition from the symbols SymbolList reports as visible. resetSymbolList
    // sets such a condition to re-apply the current visibility settings.
    condition.setSymbols(SymbolList.findByIsVisible());
    return condition;
  }

  private static boolean isInSymbolList(List<Symbol> symbols, Rate decoratedRate) {
    return symbols.contains(decoratedRate.getSymbol());
  }

  private static int compareBySymbolOrder(List<Symbol> symbols, Rate r1, Rate r2) {
    // Every rate reaching the comparator passed the filter, so both indexes are non-negative and
    // small, and the subtraction cannot overflow.
    return symbols.indexOf(r1.symbol) - symbols.indexOf(r2.symbol);
  }
}
