/*
 * Binds PollingHolder to an asset chart subscriber created with the given interval, and marks it
 * as needing login, so subscribe does nothing until the session is logged in.
 */
package app.stream;

import java.util.List;

import jp.co.alravel.macaron.ark.models.AssetChartData;
import jp.co.alravel.macaron.ark.subscriber.AssetChartSubscriber;
import jp.co.alravel.macaron.ark.subscriber.AssetChartSubscriberParam;

/**
 * 資産チャートのポーリングホルダ
 */
public class AssetChartPoller extends PollingHolder<AssetChartSubscriberParam, List<AssetChartData>> {

    public AssetChartPoller(int interval) {
        super(new AssetChartSubscriber(interval), true);
    }
}
