/*
 * Holds the filters for an execution-list search (date range, currency pair, order-kind flags and
 * side) plus the page to show, with Lombok generating accessors, equality and toString.
 */
package jp.co.alravel.macaron.ark.models;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
@ToString(callSuper = true)
public class ExecutionListSearchCondition extends BaseModel {

  public Date from;

  public Date to;

  public CurrencyPair currencyPair;

  public Boolean isExOrder;

  @Getter
  @Setter
  private Boolean isCloseOrder;
  @Getter
  @Setter
  private BuySellType buySellType;

  /**
   * Left out of equals and hashCode, so two conditions that differ only by page compare equal.
   */
  @EqualsAndHashCode.Exclude
  public int pageNumber = 0;
}
