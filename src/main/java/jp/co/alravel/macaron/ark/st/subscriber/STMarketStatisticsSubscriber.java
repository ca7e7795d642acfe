/*
 * Polls market statistics at a fixed interval and publishes, for each subscribed symbol, the
 * result of STMarketStatisticsModel.find for that symbol. No cache is kept, so every poll fetches
 * every key afresh.
 */
package jp.co.alravel.macaron.ark.st.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.models.STMarketStatisticsModel;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;

public class STMarketStatisticsSubscriber extends PollingSubscriber<Symbol, STMarketStatisticsModel> {

  private int pollingIntervalSec;

  public STMarketStatisticsSubscriber(int pollingIntervalSec) {
    this.pollingIntervalSec = pollingIntervalSec;
  }

  @Override
  protected void executePollingTask(Set<Symbol> keys) {
    // An empty key set publishes nothing. Each symbol is looked up and published independently of
    // the others.
    for (Symbol key : keys) {
      STMarketStatisticsModel sTMarketStatisticsModel = STMarketStatisticsModel.find(key);
      publishData(key, sTMarketStatisticsModel);
    }
  }

  @Override
  protected int getConnectingStatePollingIntervalMilliSec() {
    // Seconds converted to milliseconds; for example, 10 gives 10000. No setter exists, so the
    // interval stays fixed after construction.
    return pollingIntervalSec * 1000;
  }

  @Override
  public void subscribe(Symbol symbol, Listener<STMarketStatisticsModel> listener) {
    super.subscribe(symbol, listener);
  }

  @Override
  public void unsubscribe(Symbol symbol, Listener<STMarketStatisticsModel> listener) {
    super.unsubscribe(symbol, listener);
  }

}
