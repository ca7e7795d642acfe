/*
 * Implements nine TradePanelListener callbacks as no-ops, so a subclass overrides only the events
 * it needs; the header panel listener in TradeCloseBaseFragment overrides onSubmit,
 * onSideSelected, onStartTrading and onRefresh and lets the rest do nothing.
 */
package app.trade;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import java.util.Date;

import jp.co.alravel.macaron.ark.models.Symbol;

import app.trade.order.TradePanelFragment;

public class EmptyHeaderPanelListener implements TradePanelFragment.TradePanelListener {

    @Override
    public void onSymbolSelected(Symbol symbol) {
    }

    @Override
    public void onRateTimeUpdated(Date date) {
    }

    @Override
    public void onSubmit() {
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onChartOpened() {
    }

    @Override
    public void onChartClosed() {
    }

    @Override
    public void onStartTrading() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSideSelected(BuySellType buySellType) {
    }
}
