/*
 * Polls the regular margin status of each subscribed symbol, with one find per symbol, and
 * publishes each result under its symbol at an interval given in seconds.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.Symbol;

public class RegularMarginStatusSubscriber extends PollingSubscriber<Symbol, RegularMarginStatus> {

  private int pollingIntervalSec;

  public RegularMarginStatusSubscriber(int pollingIntervalSec) {
    this.pollingIntervalSec = pollingIntervalSec;
  }

  @Override
  protected void executePollingTask(Set<Symbol> symbolSet) {
    for (Symbol symbol: symbolSet) {
      // An exception stops the remaining symbols for this run and is reported to the listeners of
      // every symbol in the run.
      RegularMarginStatus status = RegularMarginStatus.find(symbol);
      publishData(symbol, status);
    }
  }

  @Override
  protected int getConnectingStatePollingIntervalMilliSec() {
    // Example: 10 gives 10000 ms while connected.
    return this.pollingIntervalSec * 1000;
  }

  public void subscribe(Symbol symbol, Listener<RegularMarginStatus> listener) {
    super.subscribe(symbol, listener);
  }

  public void unsubscribe(Symbol symbol, Listener<RegularMarginStatus> listener) {
    super.unsubscribe(symbol, listener);
  }
}
