/*
 * Polls execution lists for each subscribed search condition and publishes each paged result under
 * that condition. Every poll sends the condition's currency pair, buy/sell type, two order flags,
 * date range and page number to Execution.find. subscribe and unsubscribe come from the base
 * class.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.Execution;
import jp.co.alravel.macaron.ark.models.ExecutionListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponse;

public class ExecutionListSubscriber
        extends PollingSubscriber<ExecutionListSearchCondition, PagingResponse<Execution>> {

    private int pollingIntervalSec;

    public ExecutionListSubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<ExecutionListSearchCondition> params) {
        for (ExecutionListSearchCondition param : params) {
            PagingResponse<Execution> list = Execution.find(
                    param.getCurrencyPair(),
                    param.getBuySellType(),
                    param.getIsExOrder(),
                    param.getIsCloseOrder(),
                    param.getFrom(),
                    param.getTo(),
                    param.getPageNumber());
            publishData(param, list);
        }
    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        // Seconds to milliseconds, e.g. 2 gives 2000.
        return pollingIntervalSec * 1000;
    }
}
