/*
 * Polls trade reports for each subscribed parameter object and publishes each result to that key's
 * listeners through publishData. It does not override subscribe or unsubscribe, so the base class
 * handles them directly.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.TradeReport;
import jp.co.alravel.macaron.ark.models.TradeReportListParam;

/**
 * トレード実績Subscriber
 */
public class TradeReportSubscriber extends PollingSubscriber<TradeReportListParam, PagingResponse<TradeReport>> {

    /** 実行間隔(秒) */
    private final int pollingIntervalSec;

    /**
     * コンストラクタ
     * @param pollingIntervalSec 実行間隔(秒)
     */
    public TradeReportSubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<TradeReportListParam> keys) {

        for (TradeReportListParam key : keys) {
            // The whole parameter object goes to find, so the key is both the query and the
            // routing target for the result.
            PagingResponse<TradeReport> res = TradeReport.find(key);
            publishData(key, res);
        }

    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        // Converts seconds to milliseconds, for example 60 becomes 60000.
        return pollingIntervalSec * 1000;
    }
}
