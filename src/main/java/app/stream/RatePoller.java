/*
 * Polls a rate per symbol without requiring login, and lets callers change the subscriber's
 * polling interval after construction.
 */
package app.stream;

import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.subscriber.RateSubscriber;

public class RatePoller extends PollingHolder<Symbol, Rate> {

    public RatePoller(int interval) {
        super(new RateSubscriber(interval), false);
    }

    public void setPollingInterval(int interval) {
        ((RateSubscriber) getSubscriber()).setPollingInterval(interval);
    }
}
