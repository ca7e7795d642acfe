/*
 * Fans the trade screen's shared state out to five child ticket view models, keeping them on the
 * same symbol, rate and margin status. The constructor subscribes to the inherited symbolState,
 * rateState and regularMarginStatus, calls restoreState, and then binds each child to the same
 * SavedStateHandle. Side changes, screen selections and refreshes go to every child. The price for
 * the chosen side is computed once by PriceCalculator from the current rate.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

import app.order.ticket.BaseTradeViewModel;
import app.order.ticket.OtcfxOcoOrderViewModel;

public class OrderPanelViewModel extends BaseTradeViewModel {

    /**
     * The streaming and IFD/IFO children save into the handle under different key prefixes, "m."
     * and "k.", so their fields do not overwrite each other.
     */
    public final StreamingOcoViewModel streamingViewModel = new StreamingOcoViewModel();
    public final IfdIfoViewModel ifdIfoViewModel = new IfdIfoViewModel();
    public final OtcfxOcoOrderViewModel marketOrderViewModel = new OtcfxOcoOrderViewModel();
    public final OpenIfdViewModel openIfdViewModel = new OpenIfdViewModel();
    public final OpenIfoViewModel openIfoViewModel = new OpenIfoViewModel();

    public OrderPanelViewModel(SavedStateHandle lifecycleOwner) {
        super(lifecycleOwner);

        symbolState.observeForever(this::onSymbolSelected);
        rateState.observeForever(this::onRateUpdated);
        regularMarginStatus.observeForever(this::onMarginStatusUpdated);

        restoreState(lifecycleOwner);

        streamingViewModel.bindSources(lifecycleOwner);
        ifdIfoViewModel.bindSources(lifecycleOwner);
        marketOrderViewModel.observeAll(lifecycleOwner);
        openIfdViewModel.observeFields(lifecycleOwner);
        openIfoViewModel.observeAll(lifecycleOwner);
    }

    private void onSymbolSelected(Symbol symbol) {
        // Symbols go out before the rate, so each child's symbol handler has run before the new
        // Rate is published to rateState and relayed by onRateUpdated.
        streamingViewModel.symbol.setValue(symbol);
        ifdIfoViewModel.symbol.setValue(symbol);
        marketOrderViewModel.symbol.setValue(symbol);
        openIfdViewModel.symbol.setValue(symbol);
        openIfoViewModel.symbol.setValue(symbol);
        rateState.setValue(new Rate(symbol));
    }

    private void onRateUpdated(Rate rate) {
        streamingViewModel.rate.setValue(rate);
        ifdIfoViewModel.rate.setValue(rate);
        marketOrderViewModel.rate.setValue(rate);
        openIfdViewModel.rate.setValue(rate);
        openIfoViewModel.rate.setValue(rate);
    }

    /**
     * IfdIfoViewModel and the market ticket take the status in regularMarginStatus, the others in
     * marginStatus. For the streaming and IFD/IFO children, that is the field their
     * orderableQuantity is mapped from.
     */
    private void onMarginStatusUpdated(RegularMarginStatus marginStatus) {
        streamingViewModel.marginStatus.setValue(marginStatus);
        ifdIfoViewModel.regularMarginStatus.setValue(marginStatus);
        marketOrderViewModel.regularMarginStatus.setValue(marginStatus);
        openIfdViewModel.marginStatus.setValue(marginStatus);
        openIfoViewModel.marginStatus.setValue(marginStatus);
    }

    @Override
    public void refresh() {
        // For the IFD/IFO child this keeps side and order rate but resets quantity, periods,
        // switches and offsets.
        streamingViewModel.refreshSettings();
        ifdIfoViewModel.refreshDefaults();
        marketOrderViewModel.refreshDefaults();
        openIfdViewModel.refreshOrderDefaults();
        openIfoViewModel.refreshDefaults();
    }

    @Override
    public void onBuySellTypeChanged(BuySellType buySellType) {
        // The side's price is taken once from the current rateState value and shared, so every
        // child receives the same number.
        BigDecimal rate = PriceCalculator.getRateForSide(rateState.getValue(), buySellType);

        streamingViewModel.setBuySellType(buySellType, rate);
        ifdIfoViewModel.setBuySellAndRate(buySellType, rate);

        marketOrderViewModel.setOrder(buySellType, rate);
        openIfdViewModel.applyOpenOrderInput(buySellType, rate);
        openIfoViewModel.setOpenOrder(buySellType, rate);
    }

    @Override
    public void onCompletionScreenSelected(Screen screen, BuySellType buySellType) {
        // Forwards only when the panel is enabled and the chosen screen is the one held in
        // initialScreen; otherwise the call does nothing.
        if (isEnabled() && initialScreen.getValue() == screen) {

            BigDecimal rate = PriceCalculator.getRateForSide(rateState.getValue(), buySellType);

            streamingViewModel.applyScreenUpdate(screen, buySellType, rate);
            ifdIfoViewModel.applyScreenUpdate(screen, buySellType, rate);
            marketOrderViewModel.applyScreenOrder(screen, buySellType, rate);
            openIfdViewModel.onOrderInput(screen, buySellType, rate);
            openIfoViewModel.applyScreenOrder(screen, buySellType, rate);
        }
    }
}
