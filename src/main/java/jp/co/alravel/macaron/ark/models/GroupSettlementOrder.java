/*
 * Grouped settlement order data whose save and confirm calls go to a GroupSettlementOrderDao taken
 * from the shared ServiceContainer.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.GroupSettlementOrderDao;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import lombok.Data;

@Data
public class GroupSettlementOrder extends BaseModel {

  private Symbol symbol;

  private String productId;

  private BuySellType buySellType;

  private BigDecimal totalAmount;

  private BigDecimal sellPosition;

  private BigDecimal buyPosition;

  private Date evaluationDatetime;

  private String positionNetInfos;

  /**
   * Looks the DAO up again on every call, so save and confirm use whatever the container returns
   * at that moment.
   */
  private static GroupSettlementOrderDao getSettlementService() {
    return ServiceContainer.getInstance().getOrderBookCache();
  }

  @Override
  public void save() {
    // Saving submits this order through the DAO rather than writing it directly.
    getSettlementService().submitOrder(this);
  }

  public GroupSettlementOrder confirm() {
    // Returns the object confirmOrder yields, not necessarily this instance.
    return getSettlementService().confirmOrder(this);
  }
}
