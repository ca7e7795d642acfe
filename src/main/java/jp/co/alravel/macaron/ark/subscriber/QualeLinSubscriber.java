/*
 * Polls QualeLin pages by symbol and FIFO-closable flag for each subscribed
 * QualeLinSubscriberParam, and publishes each page under its param at an interval given in
 * seconds.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.QualeLin;

public class QualeLinSubscriber extends PollingSubscriber<QualeLinSubscriberParam, PagingResponse<QualeLin>> {
  private int pollingIntervalSec;

  public QualeLinSubscriber(int pollingIntervalSec) {
    this.pollingIntervalSec = pollingIntervalSec;
  }

  @Override
  protected void executePollingTask(Set<QualeLinSubscriberParam> params) {
    for (QualeLinSubscriberParam param : params) {
      // An exception here skips the remaining params for this run and is reported to the listeners
      // of all of them.
      PagingResponse<QualeLin> response = QualeLin.find(param.getSymbol(), param.isOnlyFifoClosable());
      publishData(param, response);
    }
  }

  @Override
  protected int getConnectingStatePollingIntervalMilliSec() {
    return this.pollingIntervalSec * 1000;
  }


  public void subscribe(Listener<PagingResponse<QualeLin>> listener) {
    // Uses a default param with a null symbol and a false flag. Lombok equality compares fields,
    // so every such call shares one key and one fetch.
    super.subscribe(new QualeLinSubscriberParam(), listener);
  }

  public void subscribe(QualeLinSubscriberParam param, Listener<PagingResponse<QualeLin>> listener) {
    super.subscribe(param, listener);
  }


  public void unsubscribe(Listener<PagingResponse<QualeLin>> listener) {
    // A fresh default param matches the key from subscribe(listener) by field equality.
    super.unsubscribe(new QualeLinSubscriberParam(), listener);
  }

  public void unsubscribe(QualeLinSubscriberParam param, Listener<PagingResponse<QualeLin>> listener) {
    super.unsubscribe(param, listener);
  }
}
