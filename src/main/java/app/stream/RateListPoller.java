/*
 * Polls rates through a subscriber that takes a single search condition rather than a list.
 * Subscribe and unsubscribe therefore act only when params holds exactly one element, and they
 * pass that element. No login is needed, and the polling interval can be changed after creation.
 */
package app.stream;

import java.util.List;

import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RateListSearchCondition;
import jp.co.alravel.macaron.ark.subscriber.RateListSubscriber;

/**
 * レートのポーリングホルダ
 */
public class RateListPoller extends PollingHolder<RateListSearchCondition, List<Rate>> {

    public RateListPoller(int interval) {
        super(new RateListSubscriber(interval), false);
    }

    @Override
    protected boolean shouldSubscribe() {
        // A list with zero, two or more conditions turns subscribe into a no-op.
        return super.shouldSubscribe() && params.size() == 1;
    }

    @Override
    protected boolean shouldUnsubscribe() {
        return super.shouldUnsubscribe() && params.size() == 1;
    }

    @Override
    public void subscribe() {
        if (shouldSubscribe()) {
            getSubscriber().subscribe(params.get(0), internalListener);
        }
    }

    @Override
    public void unsubscribe() {
        if (shouldUnsubscribe()) {
            getSubscriber().unsubscribe(params.get(0), internalListener);
        }
    }

    public void setPollingInterval(int interval) {
        ((RateListSubscriber) getSubscriber()).setPollingInterval(interval);
    }
}
