/*
 * Holds one position's contract identifiers, quantities, rates and profit figures, and lets
 * callers page through positions or settle one. The static find passes the symbol, side and page
 * number straight to the query service. close hands this whole object to the trade service. Both
 * services are fetched from the ServiceContainer singleton on every call, so the class itself
 * keeps no service state.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.PositionDao;
import app.dao.QuickSettlementOrder;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data()
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class Position extends BasePosition {

  /**
   * Kept out of equals, hashCode and toString, so positions compare and print by their own fields
   * only.
   */
  @EqualsAndHashCode.Exclude
  @ToString.Exclude
  private Symbol symbol;
  private String contractId;
  private String contractSubNo;
  private BuySellType buySellType;
  private Date executionDatetime;
  private BigDecimal unExecutedQuantity;
  private BigDecimal orderableQuantity;
  private BigDecimal executionRate;
  private BigDecimal evaluationRate;
  private BigDecimal evaluatedPl;
  private BigDecimal swapAmount;
  private BigDecimal totalPl;
  private Date orderDatetime;
  private BigDecimal requiredMarginAmount;
  private Integer version;
  private Date updatedDatetime;
  private BigDecimal tradeCommision;

  public static PagingResponse<Position> find(Symbol symbol, BuySellType buySellType,
      int pageNunmber) {
    return getQueryService().getPositions(symbol, buySellType, pageNunmber);
  }

  public void close() {
    getTradeService().submitQuickOrder(this);
  }

  private static PositionDao getQueryService() {
    return ServiceContainer.getInstance().getUserProfile();
  }

  private static QuickSettlementOrder getTradeService() {
    return ServiceContainer.getInstance().getDepthCache();
  }

}
