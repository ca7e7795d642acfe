/*
 * Polls cash balance lists per search condition and publishes each paged result to the listeners
 * of that condition. Only the condition's symbol reaches the lookup, so conditions that differ in
 * anything else still fetch the same data. The Symbol overloads build a condition with just the
 * symbol set and hand it to the base class.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList;
import jp.co.alravel.macaron.ark.models.Symbol;

/**
 * 現金残高一覧 ポーリング(定期チェック)サブスクライバ
 *
 */
public class CashBalanceListSubscriber
        extends PollingSubscriber<CashBalanceListSearchCondition, PagingResponseCashBalanceList<CashBalanceList>> {

    private int pollingIntervalSec;

    public CashBalanceListSubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<CashBalanceListSearchCondition> subscribers) {

        // One CashBalanceList.find call is made per subscribed condition, and its result is
        // published under that same condition object.
        for (CashBalanceListSearchCondition subscriber : subscribers) {
            Symbol symbol = subscriber.getSymbol();
            PagingResponseCashBalanceList<CashBalanceList> cashBalanceList = CashBalanceList.find(symbol);
            publishData(subscriber, cashBalanceList);
        }
    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        // Interval in milliseconds, e.g. 3 seconds gives 3000.
        return pollingIntervalSec * 1000;
    }

    @Override
    public void subscribe(CashBalanceListSearchCondition param,
            Listener<PagingResponseCashBalanceList<CashBalanceList>> listener) {
        super.subscribe(param, listener);
    }

    /**
     * 通貨ペアを指定して購読します
     *
     * @param symbol 銘柄
     * @param listener リスナー
     */
    public void subscribe(Symbol symbol,
            Listener<PagingResponseCashBalanceList<CashBalanceList>> listener) {
        // A new condition is built on every call, with only the symbol set. It lines up with an
        // earlier subscription only if the condition type compares by value.
        CashBalanceListSearchCondition cond = new CashBalanceListSearchCondition();
        cond.setSymbol(symbol);
        super.subscribe(cond, listener);
    }

    @Override
    public void unsubscribe(CashBalanceListSearchCondition param,
            Listener<PagingResponseCashBalanceList<CashBalanceList>> listener) {
        super.unsubscribe(param, listener);
    }

    /**
     * 通貨ペアを指定して購読を解除します
     *
     * @param symbol 銘柄
     * @param listener リスナー
     */
    public void unsubscribe(Symbol symbol,
            Listener<PagingResponseCashBalanceList<CashBalanceList>> listener) {
        // This is built the same way as in subscribe, so unsubscribing by symbol can only remove
        // what subscribing by the same symbol added, given value equality.
        CashBalanceListSearchCondition cond = new CashBalanceListSearchCondition();
        cond.setSymbol(symbol);
        super.unsubscribe(cond, listener);
    }
}
