/*
 * Polls tick history for each subscribed search condition and publishes each page to that
 * condition's listeners through publishData. The condition object is both the subscription key and
 * the source of every query argument, while scheduling and listener bookkeeping stay in the base
 * class.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.HistoryTick;
import jp.co.alravel.macaron.ark.models.HistoryTickSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponse;

/**
 * ティックヒストリSubscriber
 */
public class TickHistorySubscriber extends PollingSubscriber<HistoryTickSearchCondition, PagingResponse<HistoryTick>> {

    /**
     * Fixed page size sent with every query; the page number comes from the condition, so each
     * condition requests one page of 50 items per poll.
     */
    private final int PAGE_SIZE = 50;
    /** 実行間隔(秒) */
    private int pollingIntervalSec;

    /**
     * コンストラクタ
     * @param pollingIntervalSec 実行間隔(秒)
     */
    public TickHistorySubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<HistoryTickSearchCondition> keys) {

        for (HistoryTickSearchCondition condition : keys) {
            // Symbol, bar type, time range and page number all come from the condition; the fifth
            // argument is always an empty string.
            PagingResponse<HistoryTick> res =
                HistoryTick.find(condition.getSymbol(), condition.getTickHistoryBarType(), condition.getFrom(),
                    condition.getTo(), "", condition.getPageNo(), PAGE_SIZE);
            publishData(condition, res);
        }

    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        // Converts seconds to milliseconds, for example 10 becomes 10000.
        return pollingIntervalSec * 1000;
    }

    @Override
    public void subscribe(HistoryTickSearchCondition condition, PollingSubscriber.Listener<PagingResponse<HistoryTick>> listener) {
        super.subscribe(condition, listener);
    }

    @Override
    public void unsubscribe(HistoryTickSearchCondition condition, PollingSubscriber.Listener<PagingResponse<HistoryTick>> listener) {
        super.unsubscribe(condition, listener);
    }
}
