/*
 * Polls order lists for each subscribed search condition and publishes each paged result under
 * that condition. Unlike the history and execution pollers, no date range is sent. Only the
 * currency pair, buy/sell type, the two order flags and page number reach Order.find.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.OrderListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponse;

public class OrderListSubscriber
        extends PollingSubscriber<OrderListSearchCondition, PagingResponse<Order>> {

    private int pollingIntervalSec;

    public OrderListSubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<OrderListSearchCondition> params) {

        // One Order.find call is made per condition per poll, and the result is published as
        // returned.
        for (OrderListSearchCondition param : params) {
            PagingResponse<Order> list = Order.find(
                    param.getCurrencyPair(),
                    param.getBuySellType(),
                    param.getIsExOrder(),
                    param.getIsCloseOrder(),
                    param.getPageNumber());
            publishData(param, list);
        }
    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        // Milliseconds for the base class, e.g. 4 seconds gives 4000.
        return pollingIntervalSec * 1000;
    }

    @Override
    public void subscribe(OrderListSearchCondition param,
            Listener<PagingResponse<Order>> listener) {
        super.subscribe(param, listener);
    }

    @Override
    public void unsubscribe(OrderListSearchCondition param,
            Listener<PagingResponse<Order>> listener) {
        super.unsubscribe(param, listener);
    }

}
