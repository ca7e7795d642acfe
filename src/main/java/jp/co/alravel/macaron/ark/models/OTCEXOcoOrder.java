/*
 * OCO order model that reports itself as an EX order and never as a closing order, adding no
 * fields of its own. confirm passes the object to placeOcoOrder and save passes it to
 * changeOcoOrder, both on an OTCEXOcoOrderDao fetched anew from the ServiceContainer singleton on
 * each call.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.OTCEXOcoOrderDao;

/** OCO注文. */
public class OTCEXOcoOrder extends OcoOrder {

  private static final long serialVersionUID = -4922978686412638760L;

  /**
   * constructor
   */
  public OTCEXOcoOrder() {
  }

  private static OTCEXOcoOrderDao getOcoOrderService() {
    return ServiceContainer.getInstance().getPortfolio();
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof OTCEXOcoOrder;
  }

  @Override
  public void confirm() {
    getOcoOrderService().placeOcoOrder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof OTCEXOcoOrder)) {
      return false;
    }
    final OTCEXOcoOrder other = (OTCEXOcoOrder) o;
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
    // This is just the inherited hash, matching equals, which compares only inherited state.
    int result = super.hashCode();
    return result;
  }

  @Override
  public boolean isExOrder() {
    return true;
  }

  @Override
  public void save() {
    getOcoOrderService().changeOcoOrder(this);
  }

  @Override
  public String toString() {
    return "OTCEXOcoOrder()";
  }

}
