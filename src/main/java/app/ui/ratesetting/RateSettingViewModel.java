/*
 * Holds the editable EX and FX symbol lists and the selected page for the rate settings screen,
 * each bound to SavedStateHandle under its own key. On first creation it loads every stored
 * SymbolList and splits the result by each symbol's trade type. addSymbols appends to both lists,
 * getAllSymbols joins them, and saveSymbols replaces the stored data with the current lists and
 * their order.
 */
package app.ui.ratesetting;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.SymbolList;

public class RateSettingViewModel extends ViewModel {

    private final MutableLiveData<List<SymbolList>> exSymbols = new MutableLiveData<>();
    private final MutableLiveData<List<SymbolList>> fxSymbols = new MutableLiveData<>();
    public final MutableLiveData<TradeType> page = new DistinctLiveData<>();

    public RateSettingViewModel(SavedStateHandle savedState) {
        LiveDataUtils2.bindSavedValue("exSymbols", exSymbols, savedState);
        LiveDataUtils2.bindSavedValue("fxSymbols", fxSymbols, savedState);
        LiveDataUtils2.bindSavedValue("page", page, savedState);
        // Only exSymbols is checked because both lists are filled together. When a saved value was
        // restored, the reload from storage is skipped.
        if (LiveDataUtils2.hasNoValue(exSymbols)) {
            List<SymbolList> symbolList = SymbolList.findAll();
            exSymbols.setValue(filterByTradeType(symbolList, TradeType.EX));
            fxSymbols.setValue(filterByTradeType(symbolList, TradeType.FX));
        }
    }

    /**
     * Uses the same "page" key that the constructor binds, so these arguments can supply the
     * initial page.
     */
    public static Bundle createArguments(TradeType tradeType) {
        Bundle result = new Bundle();
        result.putSerializable("page", tradeType);
        return result;
    }

    private List<SymbolList> filterByTradeType(List<SymbolList> list, TradeType tradeType) {
        return list.stream()
                   .filter(symbolList -> matchesTradeType(tradeType, symbolList))
                   .collect(Collectors.toList());
    }

    private static boolean matchesTradeType(TradeType tradeType, SymbolList symbolList) {
        return symbolList.getSymbol()
                         .getTradeType() == tradeType;
    }

    private void saveSortOrder(List<SymbolList> symbolList) {
        final int listLength = symbolList.size();
        for (int i = 0; i < listLength; i++) {
            SymbolList pair = symbolList.get(i);
            // Positions are 1-based and counted per list: EX items A and B get 1 and 2, and the FX
            // list starts again at 1.
            pair.setSortOrder(i + 1);
            pair.save();
        }
    }

    void addSymbols(List<SymbolList> symbols) {
        List<SymbolList> exSymbols = this.exSymbols.getValue();
        // Incoming symbols are split by trade type. The existing list is extended and then set
        // again so that observers are notified.
        exSymbols.addAll(filterByTradeType(symbols, TradeType.EX));
        this.exSymbols.setValue(exSymbols);

        List<SymbolList> fxSymbols = this.fxSymbols.getValue();
        fxSymbols.addAll(filterByTradeType(symbols, TradeType.FX));
        this.fxSymbols.setValue(fxSymbols);
    }

    List<SymbolList> getAllSymbols() {
        List<SymbolList> allSymbols = new ArrayList<>();
        // EX entries come first, then FX. A missing list value throws NullPointerException.
        allSymbols.addAll(Objects.requireNonNull(this.exSymbols.getValue()));
        allSymbols.addAll(Objects.requireNonNull(this.fxSymbols.getValue()));
        return allSymbols;
    }

    LiveData<List<SymbolList>> getSymbolsLiveData(TradeType tradeType) {
        // A null tradeType throws NullPointerException at the switch, and any value other than EX
        // or FX reaches the IllegalArgumentException.
        switch (tradeType) {
            case EX:
                return exSymbols;
            case FX:
                return fxSymbols;
        }
        throw new IllegalArgumentException();
    }

    void saveSymbols() {
        // Deleting everything first means symbols removed on screen are not left in storage.
        SymbolList.allDelete();
        saveSortOrder(Objects.requireNonNull(exSymbols.getValue()));
        saveSortOrder(Objects.requireNonNull(fxSymbols.getValue()));
    }
}
