/*
 * Parent trade view model that passes the symbol, rate and user actions on to three child order
 * view models and a cash-balance view model. A symbol change goes to each child and resets
 * rateState to a new Rate for that symbol, whose observer then passes the rate to the order
 * children. The base class's cash-balance list goes to the cash-balance child, which splits it by
 * currency. The constructor restores state and then binds every child to the same
 * SavedStateHandle, each under its own key prefix.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

import app.order.ticket.BaseTradeViewModel;
import app.order.ticket.OtcexOcoOrderViewModel;
import app.order.ticket.OtcexSingleOrderViewModel;
import app.order.ticket.OtcexStreamingOrderViewModel;

public class OrderViewModel extends BaseTradeViewModel {
    // child ViewModels
    public final OtcexStreamingOrderViewModel singleCloseViewModel = new OtcexStreamingOrderViewModel();
    public final OtcexSingleOrderViewModel streamingCloseViewModel = new OtcexSingleOrderViewModel();
    public final OtcexOcoOrderViewModel otcOrderViewModel = new OtcexOcoOrderViewModel();

    public final CashBalanceViewModel cashBalanceViewModel = new CashBalanceViewModel();

    public OrderViewModel(SavedStateHandle bundle) {
        super(bundle);

        symbolState.observeForever(this::onSymbolChanged);
        rateState.observeForever(this::onRateChanged);
        // Each list the base class publishes goes straight into the child, whose observer splits
        // it into sell and buy balances.
        this.cashBalanceList.observeForever(cashBalanceViewModel.cashBalanceList::setValue);

        // State is restored before any child is bound to the handle.
        restoreState(bundle);

        // bind child saved values to the saved state handle
        ((BaseStreamingOrderViewModel) singleCloseViewModel).bindSources(bundle);
        streamingCloseViewModel.bindSources(bundle);
        otcOrderViewModel.observeAll(bundle);
        cashBalanceViewModel.bindSavedState(bundle);
    }

    private void onSymbolChanged(Symbol newSymbol) {
        singleCloseViewModel.symbol.setValue(newSymbol);
        streamingCloseViewModel.symbol.setValue(newSymbol);
        otcOrderViewModel.symbol.setValue(newSymbol);
        cashBalanceViewModel.symbol.setValue(newSymbol);

        // Resetting the rate makes onRateChanged push the new symbol's rate to the order children.
        rateState.setValue(new Rate(newSymbol));
    }

    /**
     * The cash-balance child receives no rate, since it only needs the symbol.
     */
    private void onRateChanged(Rate newRate) {
        singleCloseViewModel.rate.setValue(newRate);
        streamingCloseViewModel.rate.setValue(newRate);
        otcOrderViewModel.rate.setValue(newRate);
    }

    @Override
    public void refresh() {
        ((BaseStreamingOrderViewModel) this.singleCloseViewModel).refreshSettings();
        this.streamingCloseViewModel.refreshDefaults();
        this.otcOrderViewModel.refreshDefaults();
    }

    @Override
    public void onBuySellTypeChanged(BuySellType buySellType) {
        // One side-specific rate is computed from the current rateState and given to all three
        // children, so they stay in step.
        BigDecimal nextOrderRate = PriceCalculator.getRateForSide(rateState.getValue(), buySellType);
        singleCloseViewModel.setBuySellType(buySellType, nextOrderRate);
        streamingCloseViewModel.setBuySellAndRate(buySellType, nextOrderRate);
        otcOrderViewModel.setOrder(buySellType, nextOrderRate);
    }

    @Override
    public void onCompletionScreenSelected(Screen screen, BuySellType closeBuySellType) {
        // Ignored while disabled or when the chosen screen is not the one this view model was
        // opened on.
        if (!isEnabled() || initialScreen.getValue() != screen) {
            return;
        }

        // The close rate is taken for the closing side, not for the side of the positions.
        BigDecimal closeRate = PriceCalculator.getRateForSide(rateState.getValue(), closeBuySellType);
        singleCloseViewModel.applyScreenUpdate(screen, closeBuySellType, closeRate);
        streamingCloseViewModel.applyScreenUpdate(screen, closeBuySellType, closeRate);
        otcOrderViewModel.applyScreenOrder(screen, closeBuySellType, closeRate);
    }
}
