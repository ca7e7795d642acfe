/*
 * Polls asset chart series for each subscribed bar type and publishes the list to that
 * subscription's listeners. Subscriptions are keyed by AssetChartSubscriberParam. The overloads
 * that take a bar type wrap it in a new param, which matches an existing key because Lombok's
 * equality compares the wrapped bar type.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.List;
import java.util.Set;

import jp.co.alravel.macaron.ark.enums.AssetChartBarType;
import jp.co.alravel.macaron.ark.models.AssetChartData;

public class AssetChartSubscriber
        extends PollingSubscriber<AssetChartSubscriberParam, List<AssetChartData>> {

    private int pollingIntervalSec;

    public AssetChartSubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    @Override
    protected void executePollingTask(Set<AssetChartSubscriberParam> subscribers) {

        // Each key makes its own AssetChartData.find call, so two keys with different bar types
        // cost two lookups per poll.
        for (AssetChartSubscriberParam subscriber : subscribers) {
            AssetChartBarType assetChartBarType = subscriber.getAssetChartBarType();
            List<AssetChartData> assetChartDatas = AssetChartData.find(assetChartBarType);
            publishData(subscriber, assetChartDatas);
        }
    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        // Seconds to milliseconds, e.g. 10 gives 10000.
        return pollingIntervalSec * 1000;
    }

    public void subscribe(AssetChartBarType param,
            Listener<List<AssetChartData>> listener) {
        super.subscribe(new AssetChartSubscriberParam(param), listener);
    }

    @Override
    public void subscribe(AssetChartSubscriberParam param,
            Listener<List<AssetChartData>> listener) {
        super.subscribe(param, listener);
    }

    public void unsubscribe(AssetChartBarType param,
            Listener<List<AssetChartData>> listener) {
        super.unsubscribe(new AssetChartSubscriberParam(param), listener);
    }

    @Override
    public void unsubscribe(AssetChartSubscriberParam param,
            Listener<List<AssetChartData>> listener) {
        super.unsubscribe(param, listener);
    }
}
