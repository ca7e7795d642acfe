/*
 * Extends OrderEntryFragment into a chart order panel: orders are never restricted, rate
 * subscriptions follow each symbol change, and a stored visibility is applied once the view
 * exists.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import app.seldarex.OrderEntryFragment;

public class ChartOrderPanelBase extends OrderEntryFragment {
    int visibility;

    @Override
    protected boolean isOrderRestricted() {
        return false;
    }

    @Override
    protected void showMpcToast(CharSequence msg) {
        // The order hosts offer no choice of a plain toast, so the MPC toast is shown.
        super.showMpcToast(msg);
    }

    /** Clears the order input: the host reloads the order panel. */
    public void resetInput() {
        closeOrderPanel();
    }

    @Override
    public void changeSymbol(Symbol symbol) {
        // getSubscribedSymbols is read on each side of super.changeSymbol, so the old set is
        // dropped before the change and the new set added after it.
        rateSubscriber.unsubscribe(getSubscribedSymbols(), this);
        super.changeSymbol(symbol);
        rateSubscriber.subscribe(getSubscribedSymbols(), this);
    }

    protected void initRate() {
        if (rate == null) {
            rate = new Rate();
            rate.setSymbol(Property.getDefaultOrderSymbol());
        }
        // getView() is non-null only once the view exists, so this must run after onCreateView.
        getView().setVisibility(visibility);
    }

    protected void setBuyEnabled(boolean enabled) {
        fifoOrder = enabled;
    }

    protected void setSellEnabled(boolean enabled) {
        lossCutOrder = enabled;
    }

    protected void setAmount(BigDecimal amount) {
        orderQuantity = amount;
    }
}
