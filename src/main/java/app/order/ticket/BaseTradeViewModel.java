/*
 * Abstract base for trade-screen view models. It holds LiveData for symbol, rate, margin status,
 * cash balances, message and flags, plus two completion screens read from the SavedStateHandle in
 * the constructor. The static builders put symbol, side, completion screens and initial page into
 * a Bundle under the keys that the constructor and restoreState read. restoreState is for
 * subclasses to call, and it may call their onBuySellTypeChanged, so whatever state that method
 * needs must be ready before the call. The enabled flag gates onCompletionScreenSelected.
 */
package app.order.ticket;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.Symbol;

public abstract class BaseTradeViewModel extends ViewModel {

    public final DistinctLiveData<Screen> initialScreen = new DistinctLiveData<>();

    public final MutableLiveData<RatePaneState> ratePaneState = new MutableLiveData<>();
    public final DistinctLiveData<Symbol> symbolState = new DistinctLiveData<>();
    public final DistinctLiveData<Rate> rateState = new DistinctLiveData<>();
    public final DistinctLiveData<RegularMarginStatus> regularMarginStatus = new DistinctLiveData<>();
    public final DistinctLiveData<PagingResponseCashBalanceList<CashBalanceList>> cashBalanceList =
            new DistinctLiveData<>();
    public final DistinctLiveData<Boolean> visibleFlag = new DistinctLiveData<>(Boolean.FALSE);
    public  final DistinctLiveData<CharSequence> message = new DistinctLiveData<>();
    public final DistinctLiveData<Boolean> rateError = new DistinctLiveData<>(Boolean.FALSE);

    public final Screen completionMarketOrderScreen;
    public final Screen completionLeaveOrderScreen;
    private boolean enabled;

    public BaseTradeViewModel(SavedStateHandle savedStateHandle) {
        // SavedStateHandle.get returns null for an absent key, so both screens may be null when
        // the arguments were built without them.
        completionMarketOrderScreen = savedStateHandle.get("completionMarketOrderScreenType");
        completionLeaveOrderScreen = savedStateHandle.get("completionLeaveOrderScreenType");
    }

    public static Bundle createArguments(Symbol symbol,
                                         BuySellType buySellType,
                                         Screen initialPage) {
        // OTCFX symbols go to the position list after a market order, and other symbols go to the
        // cash balance list. Leave orders always go to the order list.
        Screen page = (symbol.getCategoryType() == SymbolCategoryType.OTCFX) ? Screen.PositionList : Screen.CashBalanceList;
        return buildArguments(symbol, buySellType, page, Screen.OrderList, initialPage);
    }

    public static Bundle createArgumentsWithOrderScreens(Symbol symbol,
                                                         BuySellType buySellType,
                                                         Screen orderMarketScreen,
                                                         Screen orderLeaveScreen) {
        // The initial page is always TradeOpenStreaming here, and the caller picks both completion
        // screens.
        return buildArguments(symbol,
                buySellType,
                orderMarketScreen,
                orderLeaveScreen, Screen.TradeOpenStreaming);
    }

    public static Bundle buildArguments(Symbol symbol, BuySellType buySellType,
                                        Screen closeCompletionScreenType,
                                        Screen orderCompletionScreenType,
                                        Screen initialPage) {
        // The keys here must match the ones read in the constructor and in restoreState.
        Bundle bundle = new Bundle();
        bundle.putSerializable("symbol", symbol);
        bundle.putSerializable("buySellType", buySellType);
        bundle.putSerializable("completionMarketOrderScreenType", closeCompletionScreenType);
        bundle.putSerializable("completionLeaveOrderScreenType", orderCompletionScreenType);
        bundle.putSerializable("initialPage", initialPage);
        return bundle;
    }

    protected void restoreState(SavedStateHandle savedStateHandle) {
        LiveDataUtils2.restoreValue("symbol", symbolState, savedStateHandle);

        // The subclass hook runs only when a side was saved or passed in, so it never receives a
        // value for a missing key.
        if (savedStateHandle.contains("buySellType")) {
            BuySellType buySellType = savedStateHandle.get("buySellType");
            onBuySellTypeChanged(buySellType);
        }

        // The current page is kept under "page", which is separate from the "initialPage"
        // argument. If binding leaves no value, the argument is used, and if that is absent too,
        // TradeOpenStreaming is used.
        LiveDataUtils2.bindSavedValue("page", initialScreen, savedStateHandle);
        if (initialScreen.hasNoValue()) {
            if (savedStateHandle.contains("initialPage")) {
                initialScreen.setValue(savedStateHandle.get("initialPage"));
            } else {
                initialScreen.setValue(Screen.TradeOpenStreaming);
            }
        }
    }

    protected boolean isEnabled() {
        return enabled;
    }

    public abstract void refresh();

    public abstract void onBuySellTypeChanged(BuySellType buySellType);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onCompletionScreenSelected(Screen screenType, BuySellType side) {
        // While disabled, a completion screen selection is ignored.
        if (!enabled) {
            return;
        }
        initialScreen.getValue();
    }
}
