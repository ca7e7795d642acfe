/*
 * Polls chart data for a set of chart parameters at a fixed interval and publishes one ChartData
 * per parameter. Per-key state lives in two parallel arrays, indexed by the order in which the
 * subscribed key set iterates: the cached chart and the time of its last bar. Each poll passes the
 * last bar time to ChartData.create. It then either merges a diff update into the cached chart or
 * replaces the chart, and publishes from the cache. subscribe sizes and resets both arrays, so it
 * must run before a poll reads them.
 */
package jp.co.alravel.macaron.ark.st.subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;

public class STChartSubscriber extends PollingSubscriber<STChartSubscriberParam, ChartData> {

  private int pollingIntervalSec;

  private boolean firstTime = true;

  /**
   * Parallel to lastBarDatetime: slot i belongs to the i-th key as the set iterates. The pairing
   * only holds while that iteration order stays the same between polls.
   */
  private ChartData cache[];

  private Date      lastBarDatetime[];

  public STChartSubscriber(int pollingIntervalSec) {
    this.pollingIntervalSec = pollingIntervalSec;
  }

  private boolean hasCachedData(List<STChartSubscriberParam> subscribeKeys) {
    for (int i = 0; i < subscribeKeys.size(); i++) {
      if (cache[i] != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executePollingTask(Set<STChartSubscriberParam> subscribeKeys) {
    // An empty key set skips the poll and leaves the arrays and firstTime unchanged.
    if (!subscribeKeys.iterator().hasNext()) {
      return;
    }

    boolean firstFlag = this.firstTime;
    // When the number of keys changes, the index-to-key pairing no longer holds. Both arrays are
    // then replaced with empty ones and the poll is treated as a first one.
    if (cache.length != subscribeKeys.size()) {
      cache = new ChartData[subscribeKeys.size()];
      lastBarDatetime = new Date[subscribeKeys.size()];
      firstFlag = true;
    }
    // If any slot already holds a chart, the key set counts as already subscribed and firstTime
    // ends up false.
    if (hasCachedData(new ArrayList<>(subscribeKeys))) {
      firstFlag = false; // already subscribe
    }
    ChartData[] newChartDataList = new ChartData[subscribeKeys.size()];
    int index = 0;

    for (STChartSubscriberParam param : subscribeKeys) {

      // get new data
      newChartDataList[index] = ChartData.create(param.symbol, param.barType, param.barCount, param.bidAskType,
          lastBarDatetime[index]);

      // diff update
      if (newChartDataList[index].isDiffUpdate()) {
        // A diff update is appended onto the chart already cached, with barCount passed as the
        // limit. Otherwise the fresh chart replaces the cache slot.
        cache[index].appendLimited(newChartDataList[index], param.barCount);
      } else {
        cache[index] = newChartDataList[index];
      }

      // Passed back to ChartData.create on the next poll for this key. A freshly reset slot passes
      // null.
      lastBarDatetime[index] = newChartDataList[index].getLastBarDatetime();
      index++;
    }

    // update first Flag
    this.firstTime = firstFlag;

    // publish
    int cacheIndex = 0;
    // Publishes the cached chart, which holds merged diffs, rather than the raw poll result. It
    // iterates the set in the same order used to fill the arrays.
    for (STChartSubscriberParam param : subscribeKeys) {
      publishData(param, cache[cacheIndex++]);
    }

  }

  @Override
  protected int getConnectingStatePollingIntervalMilliSec() {
    // Converts seconds to milliseconds; for example, 5 gives 5000.
    return pollingIntervalSec * 1000;
  }

  public int getPollingIntervalSec() {
    return pollingIntervalSec;
  }

  /**
   * @return firstTime
   */
  public boolean isFirstTime() {
    return firstTime;
  }

  public void setPollingInterval(int pollingIntervalSec) {
    // An unchanged value returns early, so restartPolling runs only when the interval actually
    // changes.
    if (this.pollingIntervalSec == pollingIntervalSec) {
      return;
    }
    this.pollingIntervalSec = pollingIntervalSec;
    restartPolling();
  }

  @Override
  public void subscribe(List<STChartSubscriberParam> subscribeKeys, Listener<ChartData> listener) {
    // Both arrays are sized to the new key list and firstTime is set before the keys are
    // registered. The single-key overload also ends up here.
    this.cache = new ChartData[subscribeKeys.size()];
    this.lastBarDatetime = new Date[subscribeKeys.size()];
    this.firstTime = true;
    super.subscribe(subscribeKeys, listener);
  }

  @Override
  public void subscribe(STChartSubscriberParam subscribeKey, Listener<ChartData> listener) {
    subscribe(Arrays.asList(subscribeKey), listener);
  }

  @Override
  public void unsubscribe(STChartSubscriberParam subscribeKey, Listener<ChartData> listener) {
    List<STChartSubscriberParam> list = new ArrayList<STChartSubscriberParam>();
    list.add(subscribeKey);
    super.unsubscribe(list, listener);
  }

}
