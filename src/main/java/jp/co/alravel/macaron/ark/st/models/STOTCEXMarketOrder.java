package jp.co.alravel.macaron.ark.st.models;

import java.io.Serializable;

import app.core.ServiceContainer;

/**
 * A market order of the OTC-EX spot market. confirm asks the server to check it
 * (exMarketOrder.confirm); saveAndGetResult places it (exMarketOrder.order) and returns the executed
 * order, or null when the server answers none.
 */
public class STOTCEXMarketOrder extends STMarketOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public void confirm() {
        ServiceContainer.getInstance().getNewsFeed().confirmOrder(this);
    }

    @Override
    public void save() {
        saveAndGetResult();
    }

    @Override
    public boolean isExOrder() {
        return true;
    }

    @Override
    public STOrder saveAndGetResult() {
        return ServiceContainer.getInstance().getNewsFeed().placeOrder(this);
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof STOTCEXMarketOrder;
    }
}
