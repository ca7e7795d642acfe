/*
 * Polls order history for each subscribed search condition and publishes each paged result under
 * that condition. Date range, currency pair, buy/sell type, the two order flags and page number go
 * to OrderHistory.find. They are passed in a different order from the other list pollers, so the
 * argument order here follows that method.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.OrderHistory;
import jp.co.alravel.macaron.ark.models.OrderHistoryListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponse;

public class OrderHistorySubscriber
        extends PollingSubscriber<OrderHistoryListSearchCondition, PagingResponse<OrderHistory>> {

    private int pollingIntervalSec;

    public OrderHistorySubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<OrderHistoryListSearchCondition> params) {

        for (OrderHistoryListSearchCondition param : params) {
            PagingResponse<OrderHistory> list = OrderHistory.find(
                    param.getFrom(),
                    param.getTo(),
                    param.getCurrencyPair(),
                    param.getBuySellType(),
                    param.getIsExOrder(),
                    param.getIsCloseOrder(),
                    param.getPageNo());
            publishData(param, list);
        }
    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        // Seconds converted to milliseconds, e.g. 15 gives 15000.
        return pollingIntervalSec * 1000;
    }
}
