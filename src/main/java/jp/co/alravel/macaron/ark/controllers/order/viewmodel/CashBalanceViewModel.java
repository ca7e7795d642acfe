/*
 * Splits a paged list of cash balances into one balance for the symbol's trade currency (the sell
 * side) and one for its settlement currency (the buy side). Changing the symbol replaces the list
 * with a fresh response object, and the list observer then recomputes both sides. Only the two
 * per-side results are written to the saved state handle.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList;
import jp.co.alravel.macaron.ark.models.Symbol;

public class CashBalanceViewModel extends ViewModel {
    /**
     * Prepended to every saved-state key so these entries stay apart from other view models bound
     * to the same handle, e.g. "e.sellCashBalanceList".
     */
    private static final String keyPrefix = "e";

    public final DistinctLiveData<Symbol> symbol = new DistinctLiveData<>();

    public final DistinctLiveData<PagingResponseCashBalanceList<CashBalanceList>> cashBalanceList = new DistinctLiveData<>();
    public final DistinctLiveData<CashBalanceList> sellCashBalance = new DistinctLiveData<>();
    public final DistinctLiveData<CashBalanceList> buyCashBalance = new DistinctLiveData<>();

    public CashBalanceViewModel() {
        // observeForever has no lifecycle owner, so these observers run on every setValue for as
        // long as this object lives.
        symbol.observeForever(this::onSymbolChanged);
        cashBalanceList.observeForever(this::onCashBalancesLoaded);
    }

    /**
     * The new symbol itself is not read here; resetting the list is enough to make the balances be
     * recomputed.
     */
    private void onSymbolChanged(Symbol newSymbol) {
        cashBalanceList.setValue(new PagingResponseCashBalanceList<>());
    }

    private void onCashBalancesLoaded(PagingResponseCashBalanceList<CashBalanceList> response) {
        // With no models, both sides get an empty CashBalanceList rather than null, so observers
        // always receive an object.
        if (response.getModels() == null) {
            sellCashBalance.setValue(new CashBalanceList());
            buyCashBalance.setValue(new CashBalanceList());
            return;
        }

        // Empty defaults are published for any side whose currency has no matching entry.
        CashBalanceList sellCash = new CashBalanceList();
        CashBalanceList buyCash = new CashBalanceList();
        // Expects symbol to hold a value by the time a list arrives.
        Currency sellCurrency = symbol.getValue().getTradeCurrency();
        Currency buyCurrency = symbol.getValue().getSettlementCurrency();

        for (CashBalanceList cashBalance : response.getModels()) {
            Currency currency = cashBalance.getCurrency();

            // The continue keeps a sell-side match from also being tested against the buy
            // currency; if several entries share a currency, the last one in the list wins.
            if (currency.equals(sellCurrency)) {
                sellCash = cashBalance;
                continue;
            }

            if (currency.equals(buyCurrency)) {
                buyCash = cashBalance;
            }
        }

        sellCashBalance.setValue(sellCash);
        buyCashBalance.setValue(buyCash);
    }

    private static String qualifiedKey(String base) {
        return keyPrefix + "." + base;
    }

    /**
     * Binds the saved fields to the saved state handle under prefixed keys.
     */
    void bindSavedState(SavedStateHandle bundle) {
        LiveDataUtils2.bindSavedValue(qualifiedKey("sellCashBalanceList"), sellCashBalance, bundle);
        LiveDataUtils2.bindSavedValue(qualifiedKey("buyCashBalanceList"), buyCashBalance, bundle);
    }
}
