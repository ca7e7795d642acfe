/*
 * Wires a cash balance list subscriber, built with the given polling interval, into PollingHolder.
 * Login is required, so polling starts only once the session reports a login.
 */
package app.stream;

import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList;
import jp.co.alravel.macaron.ark.subscriber.CashBalanceListSubscriber;

public class CashBalanceListPoller extends PollingHolder<CashBalanceListSearchCondition, PagingResponseCashBalanceList<CashBalanceList>> {

    public CashBalanceListPoller(int interval) {
        super(new CashBalanceListSubscriber(interval), true);
    }
}
