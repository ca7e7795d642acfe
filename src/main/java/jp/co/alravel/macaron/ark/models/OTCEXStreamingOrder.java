/*
 * Streaming order model that reports itself as an EX order and never as a closing order, adding no
 * fields. Both save and saveAndGetResult call fetchStreamingOrders on an OTCEXStreamingOrderDao
 * fetched from the ServiceContainer singleton on each call. saveAndGetResult returns the List of
 * Order that this call gives back, while save discards it.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.OTCEXStreamingOrderDao;

import java.util.List;

/** ストリーミング注文. */
public class OTCEXStreamingOrder extends StreamingOrder {

  private static final long serialVersionUID = -3549662045527050719L;

  private static OTCEXStreamingOrderDao getStreamingOrderService() {
    return ServiceContainer.getInstance().getBankState();
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof OTCEXStreamingOrder;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof OTCEXStreamingOrder)) {
      return false;
    }
    final OTCEXStreamingOrder other = (OTCEXStreamingOrder) o;
    // Asking other's canEqual keeps equals symmetric when a subclass narrows canEqual.
    if (!other.canEqual((Object) this)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    return true;
  }

  /** 決済注文ではない */
  @Override
  public Boolean getIsCloseOrder() {
    return false;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    return result;
  }

  @Override
  public boolean isExOrder() {
    return true;
  }

  @Override
  public void save() {
    getStreamingOrderService().fetchStreamingOrders(this);
  }

  @Override
  public List<Order> saveAndGetResult() {
    // Use this rather than save when the resulting orders are needed; the same DAO call runs
    // either way.
    return getStreamingOrderService().fetchStreamingOrders(this);
  }

  @Override
  public String toString() {
    return "OTCEXStreamingOrder()";
  }

}
