/*
 * Polls RegularMarginStatus per symbol at the given interval; subscribing waits until the session
 * is logged in.
 */
package app.stream;

import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.subscriber.RegularMarginStatusSubscriber;

/**
 * RegularMarginStatus のポーリングホルダ
 */
public class RegularMarginStatusPoller extends PollingHolder<Symbol, RegularMarginStatus> {

    public RegularMarginStatusPoller(int interval) {
        super(new RegularMarginStatusSubscriber(interval), true);
    }
}
