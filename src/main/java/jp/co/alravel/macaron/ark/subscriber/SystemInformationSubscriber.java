/*
 * Polls the system information list and passes each result to the listeners of each subscribed key
 * through publishData. Scheduling and listener bookkeeping stay in the base class, and subscribe
 * and unsubscribe here only delegate to it.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.SystemInformation;

/**
 * システム情報Subscriber
 */
public class SystemInformationSubscriber extends PollingSubscriber<Integer, PagingResponse<SystemInformation.Header>> {
    /** 実行間隔(秒) */
    private int pollingIntervalSec;

    /**
     * コンストラクタ
     * @param pollingIntervalSec 実行間隔(秒)
     */
    public SystemInformationSubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<Integer> keys) {

        for (Integer key : keys) {
            // find takes no key, so every key gets its own identical query, and the key only
            // decides which listeners receive the result.
            PagingResponse<SystemInformation.Header> res = SystemInformation.find();
            publishData(key, res);
        }

    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        // Converts the configured seconds to the milliseconds the base class expects, for example
        // 30 becomes 30000.
        return pollingIntervalSec * 1000;
    }

    @Override
    public void subscribe(Integer key, PollingSubscriber.Listener<PagingResponse<SystemInformation.Header>> listener) {
        super.subscribe(key, listener);
    }

    @Override
    public void unsubscribe(Integer key, PollingSubscriber.Listener<PagingResponse<SystemInformation.Header>> listener) {
        super.unsubscribe(key, listener);
    }
}
