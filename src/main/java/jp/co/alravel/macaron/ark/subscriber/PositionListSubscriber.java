/*
 * Polls one page of positions for each subscribed search condition, using its symbol, buy/sell
 * type and page number, and publishes each response under that condition at an interval given in
 * seconds.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.Set;

import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.PositionListSearchCondition;

public class PositionListSubscriber extends PollingSubscriber<PositionListSearchCondition, PagingResponse<Position>> {
  private int pollingIntervalSec;

  public PositionListSubscriber(int pollingIntervalSec) {
    this.pollingIntervalSec = pollingIntervalSec;
  }

  @Override
  protected void executePollingTask(Set<PositionListSearchCondition> conditions) {
    for (PositionListSearchCondition condition : conditions) {
      // Conditions are fetched in turn; an exception ends this run for the remaining conditions
      // and is reported to the listeners of all of them.
      PagingResponse<Position> response = Position.find(condition.getSymbol(), condition.getBuySellType(), condition.getPageNumber());
      publishData(condition, response);
    }
  }

  @Override
  protected int getConnectingStatePollingIntervalMilliSec() {
    // Example: 5 gives 5000 ms while connected.
    return this.pollingIntervalSec * 1000;
  }

  public void subscribe(PositionListSearchCondition condition, Listener<PagingResponse<Position>> listener) {
    super.subscribe(condition, listener);
  }

  public void unsubscribe(PositionListSearchCondition condition, Listener<PagingResponse<Position>> listener) {
    super.unsubscribe(condition, listener);
  }
}
