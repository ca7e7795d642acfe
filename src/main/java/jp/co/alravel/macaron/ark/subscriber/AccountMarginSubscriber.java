/*
 * Polls account margin data every pollingIntervalSec seconds and pushes it to listeners registered
 * under string keys. Each poll calls AccountMargin.find() once per key and publishes that result
 * under the key. The key is never passed to the lookup, so every key receives data fetched the
 * same way.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.AccountMargin;

/**
 * 口座維持率照会サブスクライバー
 *
 */
public class AccountMarginSubscriber
        extends PollingSubscriber<String, AccountMargin> {

    private int pollingIntervalSec;

    public AccountMarginSubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<String> params) {

        for (String param : params) {
            AccountMargin accountMargin = AccountMargin.find();
            publishData(param, accountMargin);
        }
    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        // The base class expects milliseconds, so the stored seconds are multiplied by 1000, e.g.
        // 5 becomes 5000.
        return pollingIntervalSec * 1000;
    }

    @Override
    public void subscribe(String param,
            Listener<AccountMargin> listener) {
        super.subscribe(param, listener);
    }

    @Override
    public void unsubscribe(String param,
            Listener<AccountMargin> listener) {
        super.unsubscribe(param, listener);
    }

}
