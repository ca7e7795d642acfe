/*
 * Polls STMarketStatisticsModel per symbol at the given interval through PollingHolder, without
 * requiring login.
 */
package app.stream;

import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.models.STMarketStatisticsModel;
import jp.co.alravel.macaron.ark.st.subscriber.STMarketStatisticsSubscriber;

public class STMarketStatisticsPoller extends PollingHolder<Symbol, STMarketStatisticsModel> {

    public STMarketStatisticsPoller(int interval) {
        super(new STMarketStatisticsSubscriber(interval), false);
    }
}
