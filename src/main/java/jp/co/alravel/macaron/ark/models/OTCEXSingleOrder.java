/*
 * New-order model that reports itself as an EX order and never as a closing order, with no fields
 * of its own. confirm passes the object to confirmOrder and save passes it to placeOrder, both on
 * an OTCEXSingleOrderDao fetched from the ServiceContainer singleton on each call. The two are
 * separate calls, and nothing here makes one run before the other.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.OTCEXSingleOrderDao;

/** 新規注文. */
public class OTCEXSingleOrder extends SingleOrder {

  private static final long serialVersionUID = -4922978686412638760L;

  /**
   * constructor
   */
  public OTCEXSingleOrder() {
  }

  private static OTCEXSingleOrderDao getSingleOrderService() {
    return ServiceContainer.getInstance().getAlertState();
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof OTCEXSingleOrder;
  }

  @Override
  public void confirm() {
    getSingleOrderService().confirmOrder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof OTCEXSingleOrder)) {
      return false;
    }
    final OTCEXSingleOrder other = (OTCEXSingleOrder) o;
    if (!other.canEqual((Object) this)) {
      return false;
    }
    // With no fields of its own, equality rests wholly on the superclass comparison, and hashCode
    // likewise returns only the inherited hash.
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
    getSingleOrderService().placeOrder(this);
  }

  @Override
  public String toString() {
    return "OTCEXSingleOrder()";
  }

}
