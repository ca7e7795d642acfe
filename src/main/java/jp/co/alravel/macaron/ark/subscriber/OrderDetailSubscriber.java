/*
 * Polls order detail lists keyed by order ID and publishes each list to that ID's listeners. Each
 * subscribed ID costs one Order.findDetail call per poll, and the subscribe and unsubscribe
 * overrides only delegate to the base class.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.List;
import java.util.Set;

import jp.co.alravel.macaron.ark.models.Order;

/**
 * 注文詳細一覧取得ポーリング(定期チェック)サブスクライバ
 *
 */
public class OrderDetailSubscriber
        extends PollingSubscriber<String, List<Order>> {

    private int pollingIntervalSec;

    public OrderDetailSubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<String> params) {

        for (String orderId : params) {
            List<Order> order = Order.findDetail(orderId);
            publishData(orderId, order);
        }
    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        // The configured seconds times 1000, e.g. 30 gives 30000.
        return pollingIntervalSec * 1000;
    }

    @Override
    public void subscribe(String param,
            Listener<List<Order>> listener) {
        super.subscribe(param, listener);
    }

    @Override
    public void unsubscribe(String param,
            Listener<List<Order>> listener) {
        super.unsubscribe(param, listener);
    }

}
