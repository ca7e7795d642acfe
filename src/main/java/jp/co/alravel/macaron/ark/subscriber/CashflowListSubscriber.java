/*
 * Polls cash flow lists for each subscribed search condition and publishes each paged result under
 * its condition. Every poll passes the condition's date range, currency, page number and cash flow
 * types straight to CashflowList.find. subscribe and unsubscribe come unchanged from the base
 * class.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.CashflowList;
import jp.co.alravel.macaron.ark.models.CashflowListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponse;

/**
 * 入出金通知ポーリングクラス
 *
 */
public class CashflowListSubscriber
        extends PollingSubscriber<CashflowListSearchCondition, PagingResponse<CashflowList>> {

    private int pollingIntervalSec;

    public CashflowListSubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<CashflowListSearchCondition> subscribers) {

        for (CashflowListSearchCondition subscriber : subscribers) {
            // The page number is sent again on every poll, so a subscription keeps refreshing one
            // fixed page.
            PagingResponse<CashflowList> cashflowList = CashflowList.find(
                    subscriber.getFrom(),
                    subscriber.getTo(),
                    subscriber.getCurrency(),
                    subscriber.getPageNo(),
                    subscriber.getCashflowTypes());
            publishData(subscriber, cashflowList);
        }
    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        return pollingIntervalSec * 1000;
    }
}
