/*
 * Polls chart data for each STChartSubscriberParam at the given interval, with no login
 * requirement.
 */
package app.stream;

import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.st.subscriber.STChartSubscriber;
import jp.co.alravel.macaron.ark.st.subscriber.STChartSubscriberParam;

/**
 * STチャートのポーリングホルダ
 */
public class STChartPoller extends PollingHolder<STChartSubscriberParam, ChartData> {

    public STChartPoller(int interval) {
        super(new STChartSubscriber(interval), false);
    }
}
